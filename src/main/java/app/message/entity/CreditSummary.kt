/*
 * Holds a monthly and an overall credit figure that Gson fills from the JSON keys named in the
 * annotations. toString writes the object back to JSON with a new Gson instance on each call, and
 * equals compares both figures.
 */
package app.message.entity

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class CreditSummary {

    @SerializedName("creditThisMonth")
    var creditThisMonth: Float = 0f

    @SerializedName("creditTotal")
    var creditTotal: Float = 0f

    override fun toString(): String {
        return GsonBuilder()
                .create().toJson(this)
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        javaClass != other?.javaClass -> false
        else -> with(other as CreditSummary) {
            this@CreditSummary.creditThisMonth.compareTo(creditThisMonth) == 0 &&
                    this@CreditSummary.creditTotal.compareTo(creditTotal) == 0 &&
                    null == null
        }
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + 0f.hashCode()
        result = 31 * result + 0f.hashCode()
        result = 31 * result + 0
        return result
    }


}
