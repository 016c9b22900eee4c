package com.ralnenia.driver.controller.sponsoring

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.ralnenia.driver.R

/**
 * Hosts R.layout.sponsoring_fragment and shows a loading dialog as soon as its view exists.
 */
class SponsoringFragment : Fragment() {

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
        // The dialog uses the view's context with the AppCompat alert style; setCancelable(false)
        // keeps Back and outside taps from closing it.
        val progressDialog= ProgressDialog(context,R.style.AppCompatAlertDialogStyle)
        progressDialog.setMessage(message)
        progressDialog.setCancelable(false)
        progressDialog.show()
       }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
