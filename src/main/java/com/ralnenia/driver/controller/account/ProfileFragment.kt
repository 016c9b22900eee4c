/*
 * Shows the signed-in driver's profile from SessionManager.userInfos and lets the driver edit the
 * name, city and avatar and choose the active vehicle. onViewCreated fills the form, loads the
 * avatar, and wires the city editor action and the vehicle spinner listener. userUpdate reads the
 * fields back, sends them with an optional avatar file part through the User API, and on a "200"
 * status writes the edits into the shared session object and posts ProfileUpdatedEvent.
 * VehicleSelectionListener asks the Driver API to activate a newly chosen vehicle, then updates
 * the session or puts the spinner back. Both network paths show a non-cancelable progress dialog
 * until a result or failure arrives.
 */
package com.ralnenia.driver.controller.account

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.OnClick

import app.ui.dialog.AlertDialogs
import app.ids.ViewIds
import app.reservations.ui.PlacesAutocompleteAdapter
import app.reservations.ui.VehiculeSpinnerAdapter
import app.api.VehicleManager
import app.message.entity.SessionManager
import app.message.entity.VehicleInfo
import app.events.ProfileUpdatedEvent

import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Driver
import com.ralnenia.driver.apiConnector.User

import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import com.bumptech.glide.request.RequestOptions

import util.image.GlideApp

class ProfileFragment : Fragment() {

    /**
     * Read only by userUpdate; while it is null the update request carries no image part.
     */
    var avatarFile: File? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.profile_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding here connects the @OnClick handler to the inflated view before any field is
        // filled.
        ButterKnife.bind(this, view)
        // When no session info exists, every field below receives null instead of a value.
        val infos = SessionManager.userInfos
        val firstna = requireView().findViewById<EditText>(ViewIds.firstna)
        firstna.setText(infos?.prenom)
        val lastna = requireView().findViewById<EditText>(ViewIds.lastna)
        lastna.setText(infos?.nom)
        val email = requireView().findViewById<TextView>(ViewIds.email)
        email.setText(infos?.email)
        val phone = requireView().findViewById<TextView>(ViewIds.phone)
        phone.setText(infos?.telephone)
        val city = requireView().findViewById<AutoCompleteTextView>(ViewIds.city)
        city.setText(infos?.city)
        city.setAdapter(PlacesAutocompleteAdapter(requireContext()))
        city.clearFocus()
        // Precedence groups the condition as (event present and Enter key) or Done action, so
        // either one saves the profile. In every case the field loses focus and the keyboard is
        // hidden. Returning false leaves the event unconsumed.
        city.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode === KeyEvent.KEYCODE_ENTER
                || actionId === EditorInfo.IME_ACTION_DONE
            ) userUpdate()
            city.clearFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            false
        }
        val birth = infos?.dateNaissance
        if (birth != null) {
            val calendar : Calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            // The stored date must match dd/MM/yyyy, e.g. "05/03/1990" gives day 5, month index 2
            // and year 1990.
            calendar.time = sdf.parse(birth) as Date
            val dayView = requireView().findViewById<TextView>(ViewIds.day_birthdate)
            // Calendar returns plain ints, so one-digit days are padded by hand, e.g. 5 becomes
            // "05".
            dayView.setText(if (calendar.get(Calendar.DAY_OF_MONTH)<10) "0"
                    .plus(calendar.get(Calendar.DAY_OF_MONTH)).toString()
            else calendar.get(Calendar.DAY_OF_MONTH).toString())
            val monthView = requireView().findViewById<TextView>(ViewIds.month_birthdate)
            // Calendar.MONTH counts from zero, so 1 is added before padding: index 2 (March) shows
            // as "03".
            monthView.setText(if (calendar.get(Calendar.MONTH)+1<10) "0"
                    .plus(calendar.get(Calendar.MONTH)+1).toString()
                else (calendar.get(Calendar.MONTH)+1).toString())
            val yearView = requireView().findViewById<TextView>(ViewIds.year_birthdate)
            yearView.setText(calendar.get(Calendar.YEAR).toString()
            )
        }
        val pic = requireView().findViewById<ImageView>(ViewIds.usr_pic)
        // Leading slashes are trimmed from the stored image path so it joins the base URL cleanly,
        // e.g. "/img/a.png" becomes "img/a.png". The logo is shown while loading, on error, and
        // when the model is null.
        GlideApp.with(this).asBitmap().load(getString(R.string.api_base_url) +
                (infos?.image ?:"").trimStart('/'))
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.ic_logo)
            .error(R.drawable.ic_logo)
            .fallback(R.drawable.ic_logo)
            .into(pic)
        var activeCarId: Long? = infos?.currentVehiculeId
        val spin = requireView().findViewById<Spinner>(ViewIds.cars)
        val cars = VehicleManager.vehicles
        // The counter tracks adapter positions, which match list order because the adapter is
        // built from the same list. For ids [4, 7, 9] with active id 7, position 1 is selected.
        // With no match or no active id, the spinner keeps its default position.
        var i = 0
        spin.adapter = VehiculeSpinnerAdapter(cars)
        for (car in cars) {
            if (activeCarId != null)
                if (car.id == activeCarId) {
                    spin.setSelection(i)
                }
            i++
        }
        // The listener is attached after the initial selection. A selection event that matches
        // currentVehiculeId makes no request.
        spin.onItemSelectedListener = VehicleSelectionListener(cars)
        val commissionSection = requireView().findViewById<LinearLayout>(ViewIds.subscription_by_commission)
        // The commission subscription block is always hidden on this screen.
        commissionSection.visibility = View.GONE
    }

    @OnClick
    fun userUpdate() {
        // The activity is captured now so the asynchronous callbacks can show dialogs and toasts
        // on it.
        val activity = requireActivity()
        val loadMessage = requireContext().getString(R.string.general_loading)

        val progressDialog = ProgressDialog(activity, R.style.AppCompatAlertDialogStyle)
        progressDialog.setMessage(loadMessage)
        progressDialog.setCancelable(false)
        progressDialog.show()
        val context: Context = requireContext()
        val userApi = User.getUserApi(context)
        // Each text field is sent as its own text/plain part. The values are read at the moment of
        // the call.
        val firstName = RequestBody.create(MediaType.parse("text/plain"),
            requireView().findViewById<EditText>(ViewIds.firstna).text.toString())
        val lastName = RequestBody.create(MediaType.parse("text/plain"),
            requireView().findViewById<EditText>(ViewIds.lastna).text.toString())
        val cityName = RequestBody.create(MediaType.parse("text/plain"),
            requireView().findViewById<AutoCompleteTextView>(ViewIds.city).text.toString())
        var avatarPart: MultipartBody.Part? = null
        var avatarReq: RequestBody? = null
        val avatar = avatarFile
        if (avatarFile != null) {
            // The extension comes from the file's URI and is mapped to a MIME type, e.g. "me.jpg"
            // gives "jpg" and then "image/jpeg".
            val extension: String? = avatar?.name?.let { MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(avatar).toString()) }
            avatarReq = RequestBody.create(MediaType.parse(MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension) ?: ""), avatar)
            // The image travels in a form part named "file", under the file's own name.
            avatarPart = MultipartBody.Part
                .createFormData("file", avatar?.getName(), avatarReq)
        }
        val call =
            userApi?.update(firstName, lastName, cityName, avatarPart)
        // doOnEvent comes before onErrorReturn, so the dialog is dismissed on both success and
        // failure. A failure then reaches the subscriber with no result, which shows the
        // connection alert.
        call
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnEvent(DismissDialogConsumer(progressDialog))
            ?.onErrorReturn(UserUpdateErrorMapper)
            ?.subscribe(BiConsumer<JsonObject?, Throwable?> { result, err: Throwable? ->
                if (result == null) {
                    // Connectivité...
                    AlertDialogs.showError(activity,
                        "Alerte", "Problème de connexion réseau.")
                    return@BiConsumer
                }
                // The status is compared as a string, so any value other than "200" shows the
                // generic failure message.
                if (result.get("status").asString != "200"
                ) {
                    AlertDialogs.showError(
                        activity,
                        "Message de Nolaro",
                        "Nolaro n'a pas pu traiter votre demande. Rafraîchissez votre application et essayez à nouveau.")

                    return@BiConsumer
                }
                // The session is updated from the form's current text rather than from the
                // server's reply. Only the image path is taken from the response's "datas" object,
                // when present.
                val data = SessionManager.userInfos
                if (data != null) {
                    data.prenom = requireView().findViewById<EditText>(ViewIds.firstna).text.toString()
                    data.nom = requireView().findViewById<EditText>(ViewIds.lastna).text.toString()
                    data.city = requireView().findViewById<AutoCompleteTextView>(ViewIds.city).text.toString()
                    if (result.has("datas")) data.image =
                        result.get("datas").asJsonObject
                            .get("image")
                            .asString
                }

                // Other screens observing this event can refresh the profile they display.
                EventBus.getDefault().post(ProfileUpdatedEvent())
                Toast.makeText(activity, "Votre compte a été mis à jour", Toast.LENGTH_SHORT).show()

            })
    }

    /**
     * Runs once for either outcome of the update call, so the blocking dialog never depends on the
     * result.
     */
    private class DismissDialogConsumer internal constructor(private val dialog: ProgressDialog) :
        BiConsumer<JsonObject?, Throwable?> {
        @Throws(Exception::class)
        override fun accept(
            result: JsonObject?,
            err: Throwable?
        ) {
            dialog.dismiss()
        }
    }

    /**
     * Spinner positions index directly into this list, so it must be the same list, in the same
     * order, that the adapter was given.
     */
    private class VehicleSelectionListener(private val list: ArrayList<VehicleInfo>) :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            adapterView: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
        ) {
            val selected = list.get(position).id
            val infos = SessionManager.userInfos
            // Re-selecting the current vehicle, including the spinner's own initial selection,
            // sends no request.
            if (infos == null || selected != infos.currentVehiculeId) {
                val context: Context = view.context
                val loadMessage = context.getString(R.string.general_loading)

                val progressDialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle)
                progressDialog.setMessage(loadMessage)
                progressDialog.setCancelable(false)
                progressDialog.show()

                val driverApi = Driver.getDriverApi(context)
                // The vehicle id is passed to the endpoint as an Int.
                val activateCall = driverApi.activateVehicule(Integer.valueOf(list.get(position).id.toInt()))
                activateCall.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(VehicleActivateErrorMapper)
                    .subscribe { response, _ ->
                        progressDialog.dismiss()
                        // After a failure, the spinner is moved back to the vehicle recorded in
                        // the session. That reselection matches currentVehiculeId, so it starts no
                        // new request.
                        if (response == null) {
                            // Erreur serveur...
                            val info = SessionManager.userInfos
                            val actualVehicle = VehicleManager.findVehicleById(if (info != null) info.currentVehiculeId else -1L)
                            adapterView.setSelection(list.indexOf(actualVehicle))
                        } else {
                            val profil = SessionManager.userInfos
                            // Recording the new id makes later selections compare against the
                            // vehicle that was just activated.
                            if (profil != null) profil.currentVehiculeId = list.get(position).id
                        }
                    }
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {}

        /**
         * Turns any activation error into an empty result, so the subscriber takes the revert
         * branch.
         */
        private object VehicleActivateErrorMapper : Function<Throwable, JsonObject?> {
            @Throws(Exception::class)
            override fun apply(t: Throwable): JsonObject? {
                return null
            }
        }
    }

    /**
     * Turns any update error into an empty result, so the subscriber shows the network alert.
     */
    private object UserUpdateErrorMapper : Function<Throwable, JsonObject?> {
        @Throws(Exception::class)
        override fun apply(
            t: Throwable
        ): JsonObject? {
            return null
        }
    }
}
