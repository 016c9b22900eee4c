/*
 * Supplies city suggestions for an autocomplete field from the Google Places web service.
 * Filtering runs on a worker thread. For the typed text, it fetches predictions limited to cities
 * in France. It then builds an AddressInfo for each prediction, holding the address, coordinates,
 * city and country. The resulting list ends up in predictions, which getCount and getItem read;
 * getItem returns the formatted address.
 */
package app.reservations.ui

import android.content.Context
import android.net.Uri
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import com.google.gson.JsonPrimitive
import com.koushikdutta.ion.Ion
import com.ralnenia.driver.R
import app.message.entity.AddressInfo
import app.location.getMetaDataString
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutionException

class PlacesAutocompleteAdapter(context: Context) : ArrayAdapter<String>(context, R.layout.google_places_autocomplete_item), Filterable {
    var predictions: List<AddressInfo>? = null
    /**
     * Returns zero until the first filter results arrive.
     */
    override fun getCount(): Int = predictions?.size?:0

    override fun getFilter(): Filter = object : Filter() {
        public override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            // Starts from the list already shown, so a null constraint publishes that same list
            // again.
            var published = this@PlacesAutocompleteAdapter.predictions
            constraint?.also { text ->
                var predictions: List<AddressInfo>? = null
                try {
                    with(context){
                        // Each nested with appends one part to the string built so far, so the
                        // innermost this is the full autocomplete URL.
                        with("https://maps.googleapis.com/maps/api/place"){
                            with("$this/autocomplete"){
                                with("$this/json"){
                                    with("$this?key=${getMetaDataString("com.google.android.geo.API_KEY")}"){
                                        // Results are limited to France and to places of city
                                        // type.
                                        with("$this&components=country:fr"){
                                            with("$this&types=(cities)"){
                                                // Uri.encode escapes the typed text, so spaces or
                                                // accents cannot break the query string.
                                                with("$this&input=${Uri.encode(text.toString())}"){
                                                    val request = Ion.with(context)
                                                            .load(this)
                                                    // get() blocks the worker thread until the reply
                                                    // arrives. A failed request surfaces as an
                                                    // ExecutionException, which is caught below.
                                                    val response = request.asJsonObject().get()
                                                    // A reply without predictions leaves predictions
                                                    // null, so nothing is listed.
                                                    if (response.has("predictions")) {
                                                        val list = ArrayList<AddressInfo>()
                                                        // Each prediction is resolved to a full address through the details endpoint
                                                        response.getAsJsonArray("predictions").forEach { prediction ->
                                                            val pid = prediction.asJsonObject.get("place_id").asString
                                                            // Details are fetched one prediction at a time, each
                                                            // blocking. For example, five predictions mean six
                                                            // requests in one filter pass.
                                                            val details = run {
                                                                val detailsRequest = Ion.with(context)
                                                                        .load("https://maps.googleapis.com/maps/api/place/details/json?key=${context.getMetaDataString("com.google.android.geo.API_KEY")}&placeid=$pid&language=${Locale.getDefault().language}")
                                                                detailsRequest.asJsonObject().get().getAsJsonObject("result")
                                                            }
                                                            with(AddressInfo.Builder()){
                                                                address = details.get("formatted_address").asString
                                                                details.getAsJsonObject("geometry").getAsJsonObject("location").apply {
                                                                    latitude = this.get("lat").asFloat
                                                                    longitude = this.get("lng").asFloat
                                                                }
                                                                // If several components match, the last one wins for
                                                                // city or country.
                                                                details.getAsJsonArray("address_components").forEach { elem ->
                                                                    if (elem.asJsonObject.getAsJsonArray("types").contains(JsonPrimitive("locality")))
                                                                        city = elem.asJsonObject.get("long_name").asString
                                                                    if (elem.asJsonObject.getAsJsonArray("types").contains(JsonPrimitive("country")))
                                                                        country = elem.asJsonObject.get("short_name").asString
                                                                }
                                                                list += AddressInfo(this)
                                                            }
                                                        }
                                                        predictions = list
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    // Errors are only logged. Because predictions is set only after the whole
                    // loop, a failure midway discards any partial results.
                    e.printStackTrace()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
                // Any non-null constraint replaces the shown list, even with null after a failure.
                published = predictions
            }
            // Values are the predictions to show; publishResults stores them on the main thread.
            filterResults.values = published
            filterResults.count = published.orEmpty().size
            return(filterResults)
        }
        // A positive count refreshes the list. A zero count or missing results marks the data
        // invalid.
        public override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // values is the list set in performFiltering, or null. This generic cast is not
            // checked at runtime.
            @Suppress("UNCHECKED_CAST")
            predictions = results?.values as List<AddressInfo>?
            if (results != null && results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
        }
    }
    /**
     * Out-of-range positions and entries without an address yield an empty string.
     */
    override fun getItem(position: Int): String = (predictions.orEmpty().getOrNull(position)?.address?:"")
}
