/*
 * RxJava BiConsumer that dismisses the progress dialog on any result or error and ignores both
 * arguments.
 */
package app.reservation.callbacks

import android.app.ProgressDialog
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer

class ProgressDismissConsumer(private val dialog: ProgressDialog) : BiConsumer<JsonObject?, Throwable?> {
	override fun accept(apiResponse: JsonObject?, throwable: Throwable?) {
		dialog.dismiss()
	}
}
