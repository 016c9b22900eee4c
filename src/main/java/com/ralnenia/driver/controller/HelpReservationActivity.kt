/*
 * Help form for one ride: the user enters a subject and a message, may attach one camera photo,
 * and sends it all as a multipart request. The ride comes from the "id" intent extra. Submitting
 * checks the fields, shows a blocking progress dialog, and builds or reuses the shared Reservation
 * API client. It then runs the upload on the io scheduler and handles the answer on the main
 * thread. The request is held in a CompositeDisposable that onDestroy disposes, which also
 * dismisses the dialog.
 */
package com.ralnenia.driver.controller

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import app.ui.dialog.AlertDialogs
import app.api.ReservationManager
import app.message.entity.Ride
import app.message.entity.SessionManager
import app.network.headers.HeaderInterceptor

import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.google.gson.JsonObject
import com.renvotro.renvotroCamera.internal.RenvotroCamera
import com.renvotro.renvotroCamera.internal.manager.CameraOutputModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HelpReservationActivity : AppCompatActivity() {

    var reservation : Ride? = null
    var subjectInput : EditText? = null
    var messageInput : EditText? = null
    var photoFile : File? = null
    /**
     * The help request in flight, disposed with the screen so that its answer reaches no dead
     * screen.
     */
    private val requests = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_help_reservation)
        // The screen stays on only while the user's status is FREE; other statuses keep the
        // default screen timeout.
        if (SessionManager.userInfos?.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // A missing extra closes the screen at once, so the 0 default passed to getLongExtra below
        // is never used.
        if (!intent.hasExtra("id")) {
            finish()
            return
        }
        reservation = ReservationManager.findById(intent.getLongExtra("id", 0))

        subjectInput = findViewById<EditText>(R.id.sujet)
        messageInput = findViewById<EditText>(R.id.message)

        // The photo is optional and can be retaken: each completed capture replaces photoFile, and
        // only the last file is uploaded.
        findViewById<View>(R.id.take_picture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RenvotroCamera
                    .with(this@HelpReservationActivity)
                    .setShowPicker(false)
                    .setMediaAction(111)
                    .enableImageCropping(true)
                    .launchCamera(object : RenvotroCamera.CameraCallback {
                        override fun onComplete(model: CameraOutputModel) {
                            photoFile = File(model.getPath())
                        }
                    })
            }

        })

        findViewById<View>(R.id.submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The subject is checked before the message, so at most one error shows per tap. A
                // field's error is cleared only when a later submit gets past its check.
                if (subjectInput!!.text.toString().isEmpty()) {
                    subjectInput!!.error = "Champ obligatoire"
                    return
                }
                subjectInput!!.error = null

                if (messageInput!!.text.toString().isEmpty()) {
                    messageInput!!.error = "Champ obligatoire"
                    return
                }
                messageInput!!.error = null

                val loading = getString(R.string.general_loading)
                // Being non-cancelable, the dialog blocks more taps on submit until the chain
                // dismisses it.
                val loadingDialogue = ProgressDialog(this@HelpReservationActivity, R.style.AppCompatAlertDialogStyle)
                loadingDialogue.setMessage(loading)
                loadingDialogue.setCancelable(false)
                loadingDialogue.show()

                // The API client is built once and then reused
                val context: Context = this@HelpReservationActivity
                // The client lives in the static Reservation.reservationApi. The first submit
                // builds it with this activity's base URL string and this activity as the
                // HeaderInterceptor context, and every later screen uses that same client.
                var api = Reservation.reservationApi
                if (api == null) {
                    val clientBuilder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor())
                    val retrofitBuilder = Retrofit.Builder().baseUrl(context.getString(R.string.api_base_url))
                    clientBuilder.addInterceptor(HeaderInterceptor(context))
                    api = retrofitBuilder.client(clientBuilder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(Reservation.ReservationApi::class.java)
                    Reservation.reservationApi = api
                }
                // Each form field is sent as a text/plain part. The ride is identified by its
                // rideId, the same id the intent carried.
                val rideId = RequestBody.create(MediaType.parse("text/plain"), reservation!!.rideId.toString())
                val subject = RequestBody.create(MediaType.parse("text/plain"), subjectInput!!.text.toString())
                val message = RequestBody.create(MediaType.parse("text/plain"), messageInput!!.text.toString())
                var fileBody : MultipartBody.Part? = null
                // With no photo, fileBody stays null and no capture file is built.
                photoFile?.let {
                    val fileName = it.name
                    // The MIME type comes from the file extension. For example, "shot.jpg" gives
                    // "jpg", then "image/jpeg". An unknown extension falls back to an empty string
                    // for MediaType.parse.
                    val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(it).toString())
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    val fileReqBody = RequestBody.create(MediaType.parse(mimeType ?: ""), it)
                    // The file goes in the multipart part named "capture" and keeps its own file
                    // name.
                    fileBody = MultipartBody.Part.createFormData("capture", fileName, fileReqBody)
                }

                // onErrorReturn comes before doOnEvent, so the dismiss consumer runs after error
                // mapping. Adding the subscription to requests ties it to onDestroy.
                requests.add(api!!.help(rideId, subject, message, fileBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(ErrorToNullFunction)
                    .doOnEvent(DismissDialogConsumer(loadingDialogue))
                    // closed with the screen, the loading goes too
                    .doOnDispose(loadingDialogue::dismiss)
                    .subscribe(object : BiConsumer<JsonObject?, Throwable?> {
                        override fun accept(t1: JsonObject?, e: Throwable?) {
                            // A null body shows the network alert and keeps the form filled in, so
                            // the user can submit again.
                            if (t1 == null) {
                                AlertDialogs.showError(
                                    this@HelpReservationActivity,
                                    "Alerte",
                                    "Veuillez vérifier votre connexion réseau"
                                )
                                return
                            }

                            // Success needs a "status" field whose string value is exactly "200".
                            // The caller then gets RESULT_OK and this screen closes.
                            if (t1.get("status").asString == "200") {
                                setResult(Activity.RESULT_OK)
                                finish()
                                return
                            }

                            // Any other status shows a generic failure alert and leaves the screen
                            // open.
                            AlertDialogs.showError(
                                this@HelpReservationActivity,
                                "Message de Drivo",
                                "Drivo n'a pas pu traiter votre demande. " + "Rafraîchissez votre application et essayez à nouveau."
                            )
                        }
                    }))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops delivery of a pending answer to this finished screen, and through
        // doOnDispose it dismisses the loading dialog.
        requests.dispose()
    }

}
