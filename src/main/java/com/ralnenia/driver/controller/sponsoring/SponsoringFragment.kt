/*
 * Loads the sponsoring figures once when the view is created and hands them to two detail screens.
 * onViewCreated shows a blocking dialog, requests the figures off the main thread, and back on the
 * main thread parses the "solde" and "network" parts of the reply into the two fields.
 * displaySellable and displayUsable send whatever the fields hold at that moment, so a tap before
 * the reply passes the defaults. onDestroyView ends the request and closes the dialog.
 */
package com.ralnenia.driver.controller.sponsoring

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import app.message.entity.CreditSummary
import app.message.entity.GodsonStats
import com.google.gson.GsonBuilder
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Sponsoring
import com.ralnenia.driver.apiConnector.buildApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SponsoringFragment : Fragment() {

    // The figures shown by the sellable and usable screens; zero until GET api/sponsoring answers.
    private var creditSummary = CreditSummary()
    private var godsonStats = GodsonStats()

    // The figures' request and its loading dialog, both ended with the view.
    private var infos: Disposable? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.sponsoring_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)

        val context=view.context

        val message= getString(R.string.general_loading)
        val progressDialog= ProgressDialog(context,R.style.AppCompatAlertDialogStyle)
        progressDialog.setMessage(message)
        // Not cancelable, so the dialog stays up until the reply arrives or the view is destroyed.
        progressDialog.setCancelable(false)
        progressDialog.show()
        this.progressDialog = progressDialog
        // Success and failure land in the same callback; an error only closes the dialog, and the
        // fields keep their previous values.
        infos = buildApi(context, R.string.api_base_url, Sponsoring.SponsoringApi::class.java).getInfos()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result, _ ->
                progressDialog.dismiss()
                // A reply with no "datas" object leaves both fields unchanged; each part gets its
                // own Gson because only "network" carries dates.
                result?.getAsJsonObject("datas")?.let { datas ->
                    creditSummary = GsonBuilder().create().fromJson(datas.get("solde"), CreditSummary::class.java)
                    // The "yyyy/MM/dd" pattern matches the one SponsoringWalletActivity uses when
                    // it parses these stats back.
                    godsonStats = GsonBuilder().setDateFormat("yyyy/MM/dd").create().fromJson(datas.get("network"), GodsonStats::class.java)
                }
            }
       }

    // Each screen reads its figures as the JSON that toString() writes.
    fun displaySellable() {
        startActivity(Intent(context, SponsoringSoldeActivity::class.java).putExtra("SOLDE_PARAM", creditSummary.toString()))
    }

    fun displayUsable() {
        startActivity(Intent(context, SponsoringWalletActivity::class.java).putExtra("NETWORK_PARAM", godsonStats.toString()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Left before the figures came: no answer reaches the old view, and its dialog goes too.
        infos?.dispose()
        progressDialog?.dismiss()
    }

}
