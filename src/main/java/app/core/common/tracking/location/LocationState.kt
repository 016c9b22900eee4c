package app.core.common.tracking.location

import android.content.Context
import app.location.isLocationEnabled as isLocationModeOn

/**
 * Whether the device's location setting is on; see app.location.isLocationEnabled.
 */
fun isLocationEnabled(context: Context): Boolean = context.isLocationModeOn()
