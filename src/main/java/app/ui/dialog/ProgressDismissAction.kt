/*
 * Dismisses the progress dialog when called, ignoring both the result and any error, so success
 * and failure close it alike.
 */
package app.ui.dialog

import android.app.ProgressDialog
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer

class ProgressDismissAction(private val dialog: ProgressDialog) : BiConsumer<JsonObject, Throwable> {

    override fun accept(result: JsonObject?, error: Throwable?) = dialog.dismiss()

}
