package app.reservations.ui

import android.content.Context
import android.net.Uri
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import c.i.f.s_2
import c.i.f.u
import c.l.b.j_2
import c.l.b.v
import com.ralnenia.driver.R
import app.message.entity.AddressInfo
import com.ralnenia.driver.utils.extensions.getMetaDataString
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutionException

/**
 * Suggests cities in France; each autocomplete hit is turned into a full address through one
 * details request.
 */
class PlacesAutocompleteAdapter(context: Context) : ArrayAdapter<String>(context, R.layout.google_places_autocomplete_item), Filterable {
    var predictions: List<AddressInfo>? = null
    override fun getCount(): Int = predictions?.size?:0

    override fun getFilter(): Filter = object : Filter() {
        // Filters run off the main thread, so the blocking get() calls below are allowed here.
        public override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            // A null constraint skips the requests and republishes the previously stored
            // predictions.
            constraint?.also { text ->
                var predictions: List<AddressInfo>? = null
                try {
                    with(context){
                        with("https://maps.googleapis.com/maps/api/place"){
                            with("$this/autocomplete"){
                                with("$this/json"){
                                    with("$this?key=${getMetaDataString("com.google.android.geo.API_KEY")}"){
                                        with("$this&components=country:fr"){
                                            with("$this&types=(cities)"){
                                                // Input is URL-encoded so spaces or "&" in the typed
                                                // text cannot break the query.
                                                with("$this&input=${Uri.encode(text.toString())}"){
                                                    val request = j_2.b(context) as v
                                                    request.g(this)
                                                    val response = request.b().get() as s_2
                                                    // With no predictions field the result stays null
                                                    // and the shown list is cleared.
                                                    if (response.n("predictions")) {
                                                        val list = ArrayList<AddressInfo>()
                                                        // Each prediction is resolved to a full address through the details endpoint
                                                        response.l("predictions").forEach { prediction ->
                                                            val pid = prediction.f().k("place_id").i()
                                                            // Requests run one after another: five predictions
                                                            // cost six round trips in total.
                                                            val details = run {
                                                                val detailsRequest = j_2.b(context) as v
                                                                // Address text follows the device language, while
                                                                // autocomplete itself has no language set.
                                                                detailsRequest.g("https://maps.googleapis.com/maps/api/place/details/json?key=${context.getMetaDataString("com.google.android.geo.API_KEY")}&placeid=$pid&language=${Locale.getDefault().language}")
                                                                detailsRequest.b().get() as s_2
                                                            }
                                                            with(AddressInfo.Builder()){
                                                                address = details.k("formatted_address").i()
                                                                details.m("geometry").m("location").apply {
                                                                    latitude = this.k("lat").c()
                                                                    longitude = this.k("lng").c()
                                                                }
                                                                // City comes from the locality component, country
                                                                // from the country short name; missing components
                                                                // leave those fields unset.
                                                                details.l("address_components").forEach { elem ->
                                                                    if (u("locality") in elem.f().l("types").e)
                                                                        city = elem.f().k("long_name").i()
                                                                    if (u("country") in elem.f().l("types").e)
                                                                        country = elem.f().k("short_name").i()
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
                    // An interrupted or failed request discards any partial list, so predictions
                    // become null.
                    e.printStackTrace()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
                this@PlacesAutocompleteAdapter.predictions = predictions
            }
            // Values are address strings, and count always matches the stored predictions.
            filterResults.values = (this@PlacesAutocompleteAdapter.predictions.orEmpty()).map { it.address }
            filterResults.count = (this@PlacesAutocompleteAdapter.predictions.orEmpty()).size
            return(filterResults)
        }
        // Zero results invalidate the list rather than just refreshing it.
        public override fun publishResults(constraint: CharSequence?, results: FilterResults?): Unit = if (results != null && results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
    }
    /**
     * An out-of-range position yields an empty string instead of throwing.
     */
    override fun getItem(position: Int): String = (predictions.orEmpty().getOrNull(position)?.address?:"")
}
