/*
 * Wraps a Kotlin function as a dialog click listener, forwarding the dialog and the clicked
 * button.
 */
package app.ui.dialog

import android.content.DialogInterface

class DialogClickListener(private val completion: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) = completion(dialog, which)

}
