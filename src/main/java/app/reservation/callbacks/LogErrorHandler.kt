package app.reservation.callbacks

import android.util.Log
import app.api.ReflectionLog
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity

/**
 * Error callback that logs the error and shows its text under a generic title.
 */
class LogErrorHandler(private val activity: MainDriverPageActivity) : (String) -> Unit {
	override fun invoke(errorMessage: String) {
		// tag and message for debug logging
		val tag = activity.localClassName
		val message = "${ReflectionLog.getCallerMethodName()} - $errorMessage"
		Log.e(tag, message)
		AlertDialogs.showError(activity, activity.getString(R.string.general_error), errorMessage)
	}
}
