/*
 * Dismisses the progress dialog on every callback, whatever the reply or error.
 */
package app.pelririx.callbacks

import android.app.ProgressDialog
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer

class DismissProgressConsumerAlt(val dialog: ProgressDialog) : BiConsumer<JsonObject?, Throwable?> {
    override fun accept(t1: JsonObject?, t2: Throwable?) : Unit = dialog.dismiss()
}
