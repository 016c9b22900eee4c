/*
 * Builds an AlertDialog showing an order's vehicle, driver, customer, dates, addresses and amount,
 * taken from the JsonObject passed in and from SessionManager.userInfos. All work runs in init:
 * the layout is inflated, each row's label is styled, and each value is set only when its key is
 * present, so absent keys leave the layout's own text. The close and share buttons get listeners
 * holding this instance, and they reach dialog and context through it. If
 * ReservationManager.currentReservation is null at construction, nothing is filled and dialog
 * stays uninitialized, so reading it throws.
 */
package app.ui.orderdetails

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.api.ReservationManager
import app.message.entity.SessionManager
import com.ralnenia.driver.R
import com.google.gson.JsonObject
import i.z.z

class OrderDetailsDialog(val context: Context, jsonBonCommande: JsonObject) {
    /**
     * Assigned only at the end of init, and CloseClickListener dismisses it through this instance.
     */
    lateinit var dialog: AlertDialog

    init {
        val builder = AlertDialog.Builder(context)
        // Inflated with no parent, and builder.setView below hands it to the dialog.
        @SuppressLint("InflateParams")
        val view = View.inflate(context, R.layout.dialog_order_details, null)
        if (ReservationManager.currentReservation != null) {
            // Scratch variables reused row after row: rowLayout is a value's parent and labelView
            // is that parent's first child.
            var textView: TextView
            var labelView: TextView
            var rowLayout: LinearLayout

            //vehicule
            val vehiculeText = view.findViewById<TextView>(R.id.vehicule)
            val immatriculation = view.findViewById<TextView>(R.id.immatriculation)
            // Each value view sits in a LinearLayout whose first child is its label, and that
            // label is passed to z.styleLabel. These casts throw if the layout's nesting changes.
            rowLayout = vehiculeText.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            rowLayout = immatriculation.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)

            //Chauffeur
            val nomChauffeur = view.findViewById<TextView>(R.id.nom_chauffeur)
            val licence = view.findViewById<TextView>(R.id.licence)
            val adressePostale =
                view.findViewById<TextView>(R.id.dialog_order_details_address_value_text_view)
            rowLayout = nomChauffeur.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            rowLayout = licence.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            rowLayout = adressePostale.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            // Joins first and last name with one space, e.g. "A" and "B" give "A B"; if userInfos
            // is null, each missing part is appended as the text "null".
            nomChauffeur.text =
                StringBuilder().append(SessionManager.userInfos?.prenom).append(' ')
                    .append(SessionManager.userInfos?.nom)
                    .toString()
            // Licence, address and vehicle are set only inside this block, so an order without
            // driver leaves all of them, even the session address, at their layout text.
            if (jsonBonCommande.has("driver")) {
                // Throws ClassCastException when driver holds anything but a JSON object, JSON
                // null included.
                val driverInfos = jsonBonCommande.get("driver") as JsonObject
                if (driverInfos.has("numero_licence")) {
                    // asString also turns a number into text, e.g. 12345 into "12345", but throws
                    // on an object, an array or JSON null.
                    licence.text = driverInfos.get("numero_licence").asString
                }
                SessionManager.userInfos?.let { adressePostale.text = it.address }
                if (driverInfos.has("vehicule")) {
                    // Same cast rule as driver: a vehicule that is not an object throws.
                    val vehiculeInfos = driverInfos.get("vehicule") as JsonObject
                    if (vehiculeInfos.has("modele")) {
                        vehiculeText.text = vehiculeInfos.get("modele").asString
                    }
                    if (vehiculeInfos.has("license_plate")) {
                        immatriculation.text = vehiculeInfos.get("license_plate").asString
                    }
                }
            }

            //Client
            val nomClient = view.findViewById<TextView>(R.id.nom_client)
            rowLayout = nomClient.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            if (jsonBonCommande.has("customer")) {
                val customerInfos = jsonBonCommande.get("customer") as JsonObject
                if (customerInfos.has("name")) {
                    nomClient.text = customerInfos.get("name").asString
                }
            }

            // Date de la reservation
            val dateReservation = view.findViewById<TextView>(R.id.date_reservation)
            rowLayout = dateReservation.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            // Dates are shown exactly as the JSON string gives them, with no parsing or
            // formatting.
            if (jsonBonCommande.has("date_commande")) {
                dateReservation.text = jsonBonCommande.get("date_commande").asString
            }

            // Date de prise en charge
            val datePriseEnCharge = view.findViewById<TextView>(R.id.date_prise_en_charge)
            rowLayout = datePriseEnCharge.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            if (jsonBonCommande.has("date_depart")) {
                datePriseEnCharge.text = jsonBonCommande.get("date_depart").asString
            }

            // Adresse depart
            val adresseDepart = view.findViewById<TextView>(R.id.adresse_depart)
            rowLayout = adresseDepart.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            if (jsonBonCommande.has("adresse_depart")) {
                adresseDepart.text = jsonBonCommande.get("adresse_depart").asString
            }

            // Adresse d'arrivee
            val adresseArrivee = view.findViewById<TextView>(R.id.adresse_arrivee)
            rowLayout = adresseArrivee.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            if (jsonBonCommande.has("adresse_arrivee")) {
                adresseArrivee.text = jsonBonCommande.get("adresse_arrivee").asString
            }

            //Montant
            textView = view.findViewById(R.id.dialog_order_details_price_value_text_view)
            rowLayout = textView.parent as LinearLayout
            labelView = rowLayout.getChildAt(0) as TextView
            z.styleLabel(labelView)
            // paid_amount is shown with a euro sign, e.g. 25.5 becomes "25.5 €"; a missing payment
            // or a missing paid_amount both fall back to order_details_amount_taxi.
            if (jsonBonCommande.has("payment")) {
                // asJsonObject throws like the casts above if payment is not an object.
                val paymentJsonObject = jsonBonCommande.get("payment").asJsonObject
                if (paymentJsonObject.has("paid_amount")) {
                    val paidAmount = paymentJsonObject.get("paid_amount")
                    textView.text = "${paidAmount.asString} €"
                } else {
                    textView.text = context.getString(R.string.order_details_amount_taxi)
                }
            } else {
                textView.text = context.getString(R.string.order_details_amount_taxi)
            }
            val closeButton = view.findViewById<View>(R.id.close)
            val shareButton = view.findViewById<View>(R.id.share)
            // The listeners get this instance rather than the dialog; dialog is assigned a few
            // lines below, before any click can reach it.
            closeButton.setOnClickListener(
                CloseClickListener(
                    this,
                    view,
                    jsonBonCommande,
                    builder
                )
            )
            shareButton.setOnClickListener(ShareClickListener(this, view, jsonBonCommande, builder))
            builder.setView(view)
            // create builds the dialog without showing it.
            dialog = builder.create()
        }
    }
}
