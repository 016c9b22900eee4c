package app.order.dialogs

import android.content.Context
import c.i.f.s_2
import com.ralnenia.driver.R

/**
 * Keeps the given context and order data; the layout is always dialog_order_details.
 */
class OrderDetailsDialog(context: Context, jsonBonCommande: s_2)
    : c.j.a.c.a(context, R.layout.dialog_order_details){
    val dialogContext: Context = context
    val orderJson: s_2 = jsonBonCommande
}
