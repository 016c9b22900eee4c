/*
 * Reads the first result of an address lookup response into an AddressInfo and shows it on the
 * picker screen. The formatted address and coordinates come straight from the result, while the
 * city and country come from the components tagged locality and country. The stored address is set
 * on the activity before the search field is rewritten with a short label.
 */
package app.reservation.callbacks

import android.widget.EditText
import app.message.entity.AddressInfo
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.SimpleAdressPickerActivity
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import io.reactivex.functions.Consumer

internal class AddressResultConsumer(val activity: SimpleAdressPickerActivity) : Consumer<JsonObject> {
    override fun accept(response: JsonObject) {
        // An empty results array throws here, as does any missing field read below.
        val result = response.getAsJsonArray("results")[0].asJsonObject

        val formattedAddress = result["formatted_address"]
        val addressBuilder = AddressInfo.Builder()
        addressBuilder.address = formattedAddress.asString

        val geometry = result.getAsJsonObject("geometry").getAsJsonObject("location")

        val latitude = geometry["lat"]
        val longitude = geometry["lng"]
        // asFloat narrows the coordinates to float, which keeps about seven significant digits.
        addressBuilder.latitude = latitude.asFloat
        addressBuilder.longitude = longitude.asFloat

        val addressComponents = result.getAsJsonArray("address_components")
        for (pair in addressComponents) {
            val component = pair.asJsonObject
            val componentTypes = component.getAsJsonArray("types")
            // If several components carry the type, the last one wins; if none does, the builder's
            // field is left unset.
            if (componentTypes.contains(JsonPrimitive("locality")))
                addressBuilder.city = pair.asJsonObject["long_name"].asString

            if (component.getAsJsonArray("types")
                            .contains(JsonPrimitive("country")))
                addressBuilder.country = pair.asJsonObject["short_name"].asString

        }
        activity.selectedAddress = AddressInfo(addressBuilder)
        activity.run {
            // Label built from the first two address components
            val addressLabel = String.format("%s, %s",
                    response.getAsJsonArray("results")[0].asJsonObject.getAsJsonArray("address_components")[0].asJsonObject["long_name"].asString,
                    response.getAsJsonArray("results")[0].asJsonObject.getAsJsonArray("address_components")[1].asJsonObject["long_name"].asString)
            val addressSearch = findViewById<EditText>(R.id.adresse_search)
            addressSearch.setText(addressLabel)
            addressSearch.setSelection(addressSearch.length())
            cameraMoving = false
        }
    }
}
