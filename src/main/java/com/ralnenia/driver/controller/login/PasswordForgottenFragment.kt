/*
 * Shows a form that takes an email address, checks it on the device and asks the server to send a
 * password reset message. A submit with a bad address only sets an error on the TextInputLayout. A
 * valid one shows a progress dialog, builds or reuses the Security API and sends the request on
 * the io scheduler, with the reply handled on the main thread. The dialog is dismissed on every
 * outcome, and one of three alerts reports a failed request, a status other than "200", or
 * success.
 */
package com.ralnenia.driver.controller.login

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import app.ui.dialog.AlertDialogs
import app.network.headers.HeaderInterceptor
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Security
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class PasswordForgottenFragment : Fragment() {

    /**
     * Both views are set by ButterKnife.bind in onViewCreated, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.edit_email)
    lateinit var email: EditText
    @BindView(R.id.login_layout)
    lateinit var emailLayout: TextInputLayout

    // The reset request and its dialog, both ended with the view (a rotation, the screen left).
    private var resetRequest: Disposable? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_password_forgotten, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come before the click listener is set, since the listener reads email and
        // emailLayout.
        ButterKnife.bind(this, view)

        view.findViewById<View>(R.id.submit).setOnClickListener(View.OnClickListener {
            var validationOk = true
            // The empty check runs first, so an empty field gets the required-field message rather
            // than the syntax one.
            if (email.text.toString().isEmpty()) {
                emailLayout.error =  "Champ obligatoire"
                validationOk = false
            } else if (!Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)
                    .matcher(email.text.toString()).find()) {
                emailLayout.error = "Syntaxe Erronée"
                validationOk = false
            } else {
                // Clears the message left by an earlier failed attempt.
                emailLayout.error = null
            }

            if (!validationOk) {
                return@OnClickListener
            }

            val progress = ProgressDialog(it.context, R.style.AppCompatAlertDialogStyle)
            progress.setMessage(it.context.getString(R.string.general_loading))
            // Not cancelable, so the user cannot dismiss it. It is dismissed in doOnEvent below, or
            // with the view.
            progress.setCancelable(false)
            progress.show()
            // Kept so onDestroyView can dismiss it if the view goes before the reply arrives.
            progressDialog = progress

            // The API instance is created once and cached on Security
            var securityApi = Security.securityApi
            // Later submits reuse the cached instance, with the base URL and interceptors from its
            // first build.
            if (securityApi == null) {
                val clientBuilder = OkHttpClient.Builder()
                // Interceptors run in the order they are added, so the logging interceptor sees
                // each request before HeaderInterceptor does.
                clientBuilder.addInterceptor(HttpLoggingInterceptor())
                val retrofitBuilder = Retrofit.Builder().baseUrl(it.context.getString(R.string.api_base_url))
                clientBuilder.addInterceptor(HeaderInterceptor(it.context))
                // createAsync makes the calls run through OkHttp's own async dispatch, and Gson
                // turns the body into the JsonObject the subscriber reads.
                securityApi = retrofitBuilder.client(clientBuilder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(Security.SecurityApi::class.java)
                Security.securityApi = securityApi
            }

            // doOnEvent comes after observeOn, so the dialog is dismissed on the main thread for a
            // result and for an error alike.
            resetRequest = securityApi!!
                    .passwordForgotten(email.text.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn { null }
                    .doOnEvent { _, _ ->
                        progress.dismiss()
                    }
                    .subscribe {result: JsonObject?, _: Throwable? ->
                        fun showResetEmailSent() {
                            AlertDialogs.showError(requireActivity(), "Information", "Nous vous avons envoyé un e-mail contenant un lien pour que vous puissiez réinitialiser votre mot de passe.")
                        }
                        // A failed request reaches the subscriber with no result, so it is
                        // reported as a network error.
                        if (result === null) {
                            AlertDialogs.showError(requireActivity(), "Alerte", "Erreur de connexion réseau")
                            return@subscribe
                        }
                        // The status is compared as text, so a JSON number 200 also passes because
                        // asString gives "200". A value such as "404" shows the processing error.
                        if (result.get("status").asString != "200") {
                            AlertDialogs.showError(requireActivity(), "Message de Kovo", "Kovo n'a pas pu traiter votre demande. Rafraîchissez votre application et essayez à nouveau.")
                            return@subscribe
                        }
                        showResetEmailSent()
                    }
        })
    }

    /**
     * Disposing before the reply arrives means the subscriber never runs, so no alert appears over
     * a screen that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resetRequest?.dispose()
        progressDialog?.dismiss()
    }
}
