/*
 * Carries a count, three float figures and a raw list of entries, all mapped by Gson from the
 * annotated JSON keys. toString writes the object back as JSON. equals compares all five fields:
 * the floats through compareTo, the count with ==, and the list through the list's own equals.
 */
package app.message.entity

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.util.List

class GodsonStats {

    @SerializedName("godsonCount")
    var godsonCount: Int = 0

    @SerializedName("valueEstimated")
    var valueEstimated: Float = 0f

    @SerializedName("evolvePercentage")
    var evolvePercentage: Float = 0f

    @SerializedName("sellableValue")
    var sellableValue: Float = 0f

    /**
     * The list is the java.util.List imported above, typed with Any. Gson therefore fills it with
     * generic values such as maps, numbers and strings rather than a dedicated class, and equals
     * compares those values element by element.
     */
    @SerializedName("godsonInfos")
    var godsonInfos: List<Any>? = null


    override fun toString(): String {
        // The date pattern affects only Date values, and none of the declared fields is a Date.
        return GsonBuilder()
                .setDateFormat("yyyy/MM/dd")
                .create().toJson(this)
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        javaClass != other?.javaClass -> false
        else -> with(other as GodsonStats) {
            this@GodsonStats.godsonCount == godsonCount &&
                    this@GodsonStats.valueEstimated.compareTo(valueEstimated) == 0 &&
                    this@GodsonStats.evolvePercentage.compareTo(evolvePercentage) == 0 &&
                    this@GodsonStats.sellableValue.compareTo(sellableValue) == 0 &&
                    this@GodsonStats.godsonInfos == godsonInfos
        }
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + 0
        result = 31 * result + 0f.hashCode()
        result = 31 * result + 0f.hashCode()
        result = 31 * result + 0f.hashCode()
        result = 31 * result + 0
        return result
    }

}
