/*
 * Logs the stored event name and parameter bundle to Firebase Analytics each time run() is called,
 * so it can be handed to any executor.
 */
package app.api

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

internal class AnalyticsLogger(
    private val context: Context,
    private val eventName: String,
    private val params: Bundle
) : Runnable {
    override fun run() {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params)
    }
}
