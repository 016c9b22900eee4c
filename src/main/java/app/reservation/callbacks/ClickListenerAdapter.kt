/*
 * Wraps a Kotlin lambda as a DialogInterface.OnClickListener, passing the dialog and button index
 * through unchanged.
 */
package app.reservation.callbacks

import android.content.DialogInterface

class ClickListenerAdapter(private val callback: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		callback(dialog, which)
	}
}
