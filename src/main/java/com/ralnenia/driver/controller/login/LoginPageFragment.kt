/*
 * Drives the driver login form. onViewCreated routes the subscribe, forgotten-password and help
 * clicks to onClick, and both Enter/Done in the password field and the bound login button run
 * login. login checks the email and then the password, shows a progress dialog, builds or reuses
 * the shared Retrofit service and sends the credentials with the Firebase token. The JSON reply is
 * matched on status, datas and reason to choose an error dialog; any other reply counts as
 * success, and its datas is handed to a SubscriptionActivity host, which then starts
 * LocationServicesPermissionActivity for a result.
 */
package com.ralnenia.driver.controller.login

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.api.FragmentNavigator
import app.api.DeviceTokenStore
import app.ids.ViewIds
import app.ui.dialog.AlertDialogs
import butterknife.ButterKnife
import butterknife.OnClick
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Driver
import com.ralnenia.driver.controller.help.HelpActivity
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.regex.Pattern

class LoginPageFragment: Fragment(), View.OnClickListener
{

    // True while the field masks the password; the eye button flips this flag, the icon and the
    // transformation together.
    var passwordHidden: Boolean = true

    // The login request and its dialog, both ended with the view (a rotation, the screen left).
    private var loginRequest: Disposable? = null
    private var loginDialog: ProgressDialog? = null

    //  turns a failed call into a null result
    class NullOnErrorFunction private constructor(): Function< Throwable, JsonObject? > {

        /**
         * Used with onErrorReturn, so a failed call is meant to reach the subscriber as a null
         * result rather than as an error.
         */
        override fun apply( t: Throwable ): JsonObject? = null

        companion object {

            /**
             * The constructor is private, so this shared instance is the only one.
             */
            val instance = NullOnErrorFunction()

        }

    }

    override fun onCreateView( inflater: LayoutInflater,
                               container: ViewGroup?,
                               savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate( R.layout.login_fragment, container, false )
    }

    override fun onDestroyView()
    {

        super.onDestroyView()

        loginRequest?.dispose()
        loginDialog?.dismiss()

    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? )
    {

        super.onViewCreated( view, savedInstanceState )

        // Binding is what makes the @OnClick annotation on login take effect for the R.id.login
        // view.
        ButterKnife.bind( this, view )

        view.findViewById< RelativeLayout >( ViewIds.subscribe ).setOnClickListener( this )
        view.findViewById< RelativeLayout >( ViewIds.forg_pwd ).setOnClickListener( this )
        view.findViewById< ImageView >( ViewIds.help ).setOnClickListener( this )

        // The field starts masked, which matches the initial passwordHidden value of true.
        view.findViewById< EditText >( ViewIds.pwd ).transformationMethod = PasswordTransformationMethod()
        (view.findViewById< EditText >( ViewIds.pwd )).setOnEditorActionListener( object : TextView.OnEditorActionListener {
            override fun onEditorAction( v: TextView?, actionId: Int, event: KeyEvent? ): Boolean {

                // Enter or the Done editor action submits the form. Returning false leaves
                // the event to the default handling as well.
                if ( event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE )
                {

                    login()

                }

                return false

            }
        } )

        // Each click swaps between the visible and the hidden state according to passwordHidden.
        view.findViewById< ImageButton >( ViewIds.eye_b).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {

                if ( passwordHidden )
                {

                    view.findViewById< ImageButton >( ViewIds.eye_b ).setImageDrawable( ContextCompat.getDrawable( requireActivity(), R.drawable.ic_pwd_visible ) )
                    view.findViewById< EditText >( ViewIds.pwd ).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Moves the cursor to the end of the text after the transformation is swapped.
                    view.findViewById< EditText >( ViewIds.pwd ).setSelection( view.findViewById< EditText >( ViewIds.pwd ).length() )

                    passwordHidden = false

                } else {

                    view.findViewById< ImageButton >( ViewIds.eye_b ).setImageDrawable( ContextCompat.getDrawable( requireActivity(), R.drawable.ic_eye ) )
                    view.findViewById< EditText >( ViewIds.pwd ).transformationMethod = PasswordTransformationMethod.getInstance()
                    view.findViewById< EditText >( ViewIds.pwd ).setSelection( view.findViewById< EditText >( ViewIds.pwd ).length() )

                    passwordHidden = true

                }

            }
        } )

    }

//  OnClickListener ---------------------------------

    override fun onClick( v: View )
    {

        when ( v.id ) {

            R.id.subscribe -> {
                // The path segment is appended directly to the base URL string, so that string
                // must end with a slash for subscribe to form its own path segment.
                val browserIntent = Intent( Intent.ACTION_VIEW, Uri.parse( getString( R.string.api_driver_base_url ) + "subscribe" ) )
                startActivity( browserIntent )
            }

            R.id.forg_pwd -> {

                // The fragment's class name string serves as its tag, and it is shown in
                // R.id.container.
                FragmentNavigator.showFragment( requireActivity(), PasswordForgottenFragment(), "${PasswordForgottenFragment::class.java}", R.id.container, false, true, true )

            }

            R.id.help -> {
                requireActivity().startActivity( Intent( requireContext(), HelpActivity::class.java ) )
            }

        }

    }

    @OnClick(R.id.login)
    fun login()
    {
//  form validation - START

        var isValid : Boolean

        // The checks run in order. An empty or malformed email stops there, so the password
        // field's error is neither set nor cleared on that pass.
        if ( view!!.findViewById< EditText >( ViewIds.email ).text.toString().length == 0 ) {
            view!!.findViewById< EditText >( ViewIds.email ).error = "Champ obligatoire"
            isValid = false
        } else if (!Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE).matcher( view!!.findViewById< EditText >( ViewIds.email ).getText().toString()).find()) {
            view!!.findViewById< EditText >( ViewIds.email ).error = "Syntaxe erronée"
            isValid = false
        } else {
            view!!.findViewById< EditText >( ViewIds.email ).error = null
            isValid = true

            //  the password is only checked once the email is valid
            if (view!!.findViewById<EditText>(ViewIds.pwd).text.toString().length == 0) {
                view!!.findViewById< EditText >( ViewIds.pwd ).error = "Champ obligatoire"
                isValid = false
            } else {
                view!!.findViewById< EditText >( ViewIds.pwd ).error = null
            }
        }

//  form validation - END

        if (isValid) {

            // The dialog cannot be cancelled; every result branch below dismisses it first, and so
            // does the end of the view.
            val progressDialog = ProgressDialog( requireActivity(), R.style.AppCompatAlertDialogStyle )

            progressDialog.setMessage( "Connexion en cours" )
            progressDialog.setCancelable( false )
            progressDialog.show()
            loginDialog = progressDialog

            val context: Context = requireContext()
            // The API client is built only once and is stored in Driver.driverApi for later logins.
            var driverService = Driver.driverApi
            if ( driverService == null ) {
                // HttpLoggingInterceptor created without a level uses its default level, NONE,
                // which logs nothing.
                val clientBuilder = OkHttpClient.Builder().addInterceptor( HttpLoggingInterceptor() )
                driverService = Retrofit.Builder()
                    .baseUrl( context.getString( R.string.api_driver_base_url ) )
                    .client( clientBuilder.build() )
                    .addConverterFactory( GsonConverterFactory.create() )
                    .addCallAdapterFactory( RxJava2CallAdapterFactory.createAsync() )
                    .build()
                    .create( Driver.DriverApi::class.java )
                Driver.driverApi = driverService
            }

            val login      = view!!.findViewById< EditText >( ViewIds.email ).text.toString()
            val pwd        = view!!.findViewById< EditText >( ViewIds.pwd ).text.toString()
            val mode       = 0

            // observeOn moves the callback to the main thread so it can dismiss the dialog and
            // show alerts; errors pass through NullOnErrorFunction before reaching the callback.
            loginRequest = driverService!!
                .login( login, pwd, DeviceTokenStore.getFirebaseToken() ?: "", mode )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .onErrorReturn( NullOnErrorFunction.instance )
                .subscribe(

                    fun ( result:  JsonObject?, throwable: Throwable? )
                    {

                        // A null result stands for a call that failed before any JSON reply could
                        // be read.
                        if (result == null) {

                            progressDialog.dismiss()
                            AlertDialogs.showError( requireActivity(),
/* Title */                 "Echec de la connexion",
/* Message */               "Veuillez vérifier votre connexion réseau"
                        )

                        //  invalid email
                        } else if ( result.get( "status" ).asString == "404" && result.get( "datas" ).asString == "Unknown user" && result.has( "reason" ) && result.get( "reason" ).asString == "Email incorrect" ) {

                            // These branches compare status and datas as strings, and reason is
                            // tested with has before it is read because a reply may not carry it.
                            // This branch matches a 404 whose datas is Unknown user and whose
                            // reason is Email incorrect.
                            progressDialog.dismiss()
                            AlertDialogs.showError( requireActivity(),
/* Title */                 "Message de Novacab",
/* Message */               ("Bonjour, il semble que votre adresse e-mail est invalide." + "\n" +
                                            "Renseignez une adresse e-mail valide ou inscrivez-vous sur :" + "\n" + "\n" +
                                             getString( R.string.api_driver_base_url ) + "subscribe"
                                        )
                        )

                        //  account not activated
                        } else if ( result.get( "status" ).asString == "404" && result.get( "datas" ).asString == "Unknown user" && result.has( "reason" ) && result.get( "reason" ).asString == "User not valid" ) {

                            // Same status and datas as the branch above, told apart only by the
                            // reason User not valid.
                            progressDialog.dismiss()
                            AlertDialogs.showError( requireActivity(),
/* Title */                 "Message de Novacab",
/* Message */               ("Bonjour, il semble que votre compte Chauffeur ne soit pas activé. " +
                                            "Pour remplir le formulaire, veuillez vous connecter avec vos identifiants sur :" + "\n" + "\n" +
                                             getString( R.string.api_base_url )
                                        )
                        )

                        //  invalid password
                        } else if ( result.get( "status" ).asString == "404" && result.get( "datas" ).asString == "User not found" ) {

                            // Here datas is User not found rather than Unknown user, and reason is
                            // not consulted.
                            progressDialog.dismiss()
                            AlertDialogs.showError( requireActivity(),
/* Title */                 "Message de Novacab",
/* Message */               "Veuillez vérifier votre mot de passe"
                        )

                        //  missing params
                        } else if ( result.get( "status" ).asString == "500" && result.get( "datas" ).asString == "Missing parameters" ) {

                            // Status 500 is handled only when datas is Missing parameters; any
                            // other 500 falls through to the success branch.
                            progressDialog.dismiss()
                            AlertDialogs.showError( requireActivity(),
/* Title */                 "Echec de la connexion",
/* Message */               "Veuillez vérifier vos identifiants"
                        )

                        //  log in accepted
                        } else {

                            // Any reply not matched above, including an unexpected status, is
                            // treated as an accepted login.
                            progressDialog.dismiss()

                            // datas must be present and hold a string. A missing key makes get
                            // return null and the access fails; a non-string value makes asString
                            // throw.
                            val key = result.get( "datas" ).asString

                            // Only a SubscriptionActivity host is handled. Under any other host,
                            // the key is dropped and nothing further happens after the dialog
                            // closes.
                            when ( val hostActivity = requireActivity() )
                            {

                                is SubscriptionActivity -> {

                                    val activity = hostActivity

                                    // The key is stored on the host before the permission screen
                                    // starts, so it is already in place when that screen's result
                                    // returns under the host's requestCode.
                                    activity.apiAuthorization = key

                                    activity.startActivityForResult(
                                        Intent(
                                            activity,
                                            LocationServicesPermissionActivity::class.java
                                        ), activity.requestCode
                                    )

                                }

                            }

                        }

                } ) //  subscribe

        } //  valid

    }

}
