package app.pelririx.callbacks

import android.app.ProgressDialog
import c.i.f.s_2
import o.d.b0.b

/**
 * Dismisses the dialog whether a result or an error arrived; both arguments ignored.
 */
class DismissProgressConsumer(val dialog: ProgressDialog) : b<s_2?, Throwable?> {
    override fun accept(t1: s_2?, t2: Throwable?) : Unit = dialog.dismiss()
}
