@file:JvmName("LocationFunctions")

package app.location

import android.content.Context

/**
 * ContextUtils.kt's isLocationEnabled in the plain-function form that a caller uses:
 * isLocationEnabled(context) for context.isLocationEnabled().
 */
fun isLocationEnabled(context: Context): Boolean = context.isLocationEnabled()
