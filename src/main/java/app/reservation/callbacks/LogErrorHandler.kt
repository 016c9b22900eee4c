package app.reservation.callbacks

import app.api.ReflectionLog
import com.ralnenia.driver.controller.MainDriverPageActivity

/**
 * Error callback that only builds a tag and message; no dialog is shown.
 */
class LogErrorHandler(private val activity: MainDriverPageActivity) : (String) -> Unit {
	override fun invoke(errorMessage: String) {
		// tag and message for debug logging
		val tag = activity.localClassName
		val message = "${ReflectionLog.getCallerMethodName()} - $errorMessage"
	}
}
