/*
 * Builds a Page from the dialog_order_details layout and keeps the given context and order JSON as
 * fields.
 */
package app.order.dialogs

import android.content.Context
import app.pdf.page.Page
import com.google.gson.JsonObject
import com.ralnenia.driver.R

class OrderDetailsPdfView(context: Context, val jsonBonCommande: JsonObject)
    : Page(context, R.layout.dialog_order_details){
    val dialogContext: Context = context
    val orderJson: JsonObject = jsonBonCommande
}
