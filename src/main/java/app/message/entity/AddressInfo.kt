/*
 * Immutable, serializable address record built only through its Builder and converted to JSON with
 * Gson. Null strings from the builder become empty strings and unset coordinates stay 0, so no
 * field is null after construction. equals and hashCode cover all five fields, treating the floats
 * by their bit pattern.
 */
package app.message.entity

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Copies the builder's values at construction, so later changes to the builder do not affect this
 * object.
 */
class AddressInfo constructor(builder: Builder) :
    Serializable {
    /**
     * @return the address
     */
    @SerializedName("adresse")
    val address: String

    /**
     * JSON key for the city name.
     */
    @SerializedName("city")
    val city: String

    /**
     * @return the latitude
     */
    @SerializedName("latitude")
    val latitude: Float

    /**
     * @return the longitude
     */
    @SerializedName("longitude")
    val longitude: Float

    /**
     * @return the country
     */
    @SerializedName("country")
    val country: String


    init {
        // Null strings from the builder become empty strings.
        address = if (builder.address != null) builder.address!! else ""
        city = if (builder.city != null) builder.city!! else ""
        latitude = builder.latitude
        longitude = builder.longitude
        country = if (builder.country != null) builder.country!! else ""
    }

    /**
     * Serializes with the SerializedName keys, so the address appears under adresse.
     */
    override fun toString(): String {
        return GsonBuilder().create()
            .toJson(this)
    }

    /**
     * Floats are compared with compareTo, so NaN equals NaN while 0.0f and -0.0f differ.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AddressInfo) return false
        val that =
            o
        return address == that.address && this.city == that.city && this.latitude.compareTo(
            that.latitude
        ) == 0 && this.longitude.compareTo(that.longitude) == 0 && this.country == that.country
    }

    override fun hashCode(): Int {
        var hash: Int = address.hashCode()
        hash =
            31 * hash + city.hashCode()
        // floatToIntBits keeps the hash consistent with the compareTo rules in equals for NaN and
        // signed zero.
        hash =
            31 * hash + java.lang.Float.floatToIntBits(latitude)
        hash =
            31 * hash + java.lang.Float.floatToIntBits(longitude)
        hash =
            31 * hash + country.hashCode()
        return hash
    }

    /**
     * This class is used to set the address parameters
     *
     * @see AddressInfo
     */
    class Builder {
        /**
         * @return the address
         */
        var address: String? = null

        /**
         * @param city the city to set
         */
        var city: String? = null

        /**
         * @return the latitude
         */
        var latitude = 0f

        /**
         * @return the longitude
         */
        var longitude = 0f

        /**
         * @return the country
         */
        var country: String? = null

        /**
         * Each call builds a separate snapshot, so the builder can be reused.
         */
        fun build(): AddressInfo = AddressInfo(this)
    }
}
