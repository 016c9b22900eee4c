/*
 * Completion listener for a location task that turns a successful, non-null location into a
 * reverse-geocoding request to the Google geocoding API, sent with Ion off the main thread through
 * RxJava. On an OK reply the first result becomes the filters activity's adresse, and its
 * formatted address is written into the address text view.
 */
package app.planning.ui

import android.location.Location
import android.net.Uri
import android.widget.TextView
import app.location.getMetaDataString
import app.message.entity.AddressInfo
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.planning.WiPlanningFiltersActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.JsonPrimitive
import com.koushikdutta.ion.Ion
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Listener of the location request, resolves the address of the found location.
 */
class UserLocationListener(private val host: WiPlanningFiltersActivity.LocationPermissionCallback) : OnCompleteListener<Location> {

    /**
     * Looks up the address of the found location with the Google geocoding API
     * and displays it in the filters screen.
     */
    override fun onComplete(task: Task<Location>) {
        // Without a location result (none known, or the request failed) nothing is looked up and
        // the current address stays unchanged.
        if (!task.isSuccessful || task.result == null) return
        val activity = host.activity
        val latLng = LatLng(task.result!!.latitude, task.result!!.longitude)

        // The key is read with getMetaDataString under the com.google.android.geo.API_KEY name;
        // the reply language is the default locale's language, e.g. fr on a French-language
        // device.
        val builder = Uri.parse("https://maps.googleapis.com/maps/api/geocode/json").buildUpon()
                .appendQueryParameter("key", activity.getMetaDataString("com.google.android.geo.API_KEY"))
                .appendQueryParameter("language", Locale.getDefault().language)
        // latlng is "latitude,longitude" built from Double.toString, e.g. 48.85,2.35.
        builder.appendQueryParameter("latlng", latLng.latitude.toString() + "," + latLng.longitude)

        // fromFuture blocks while waiting on Ion's future, so the subscription runs on the io
        // scheduler and the reply is handled on the main thread, where views may be changed.
        Single.fromFuture(Ion.with(activity)
                .load(builder.toString())
                .asJsonObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result, _ ->
                    if (result != null && result.get("status").asString == "OK") {
                        // Reached only for a non-null reply with status OK; an error or any other
                        // status leaves adresse and the text view unchanged. Only the first entry
                        // of results is used.
                        val json = result.getAsJsonArray("results").get(0).asJsonObject

                        activity.adresse = AddressInfo.Builder()
                                .apply {
                                    this.address = json.get("formatted_address").asString
                                    json.getAsJsonObject("geometry").getAsJsonObject("location").let {
                                        // The coordinates are narrowed from JSON numbers to Float,
                                        // losing some precision.
                                        this.latitude = it.get("lat").asFloat
                                        this.longitude = it.get("lng").asFloat
                                    }

                                    // Components are scanned in order; if several carry the
                                    // locality or country type, the last one wins. city takes
                                    // long_name, country takes short_name, e.g. FR.
                                    json.getAsJsonArray("address_components").forEach {
                                        if (it.asJsonObject.getAsJsonArray("types").contains(JsonPrimitive("locality"))
                                        ) {
                                            this.city = it.asJsonObject.get("long_name").asString
                                        }
                                        if (it.asJsonObject.getAsJsonArray("types").contains(
                                                        JsonPrimitive("country")
                                                )) {
                                            this.country = it.asJsonObject.get("short_name").asString
                                        }
                                    }
                                }.build()
                        host.activity.findViewById<TextView>(R.id.adresse_textview).text = host.activity.adresse?.address

                    }
                }
    }
}
