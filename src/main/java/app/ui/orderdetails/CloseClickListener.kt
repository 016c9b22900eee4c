/*
 * Dismisses the AlertDialog held by the OrderDetailsDialog it was built with when clicked; the
 * clicked view itself plays no part.
 */
package app.ui.orderdetails

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject

class CloseClickListener(
    private val orderDetails: OrderDetailsDialog,
    view: View,
    bonCommande: JsonObject,
    builder: AlertDialog.Builder
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        orderDetails.dialog.dismiss()
    }
}
