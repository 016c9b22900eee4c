/*
 * Keeps the app-wide session state in one singleton: the waiting zone, the session token and the
 * signed-in user's details. The token lives in the "SP_NAME" private preferences, and
 * loadSessionToken copies it into memory. logout removes the stored token, drops the user details,
 * logs out of Intercom and stops TrackerService. It then calls loadSessionToken, which reads the
 * token back as null and posts TripEnd.
 */
package app.message.entity

import android.content.Context
import android.content.Intent
import app.events.trip.TripEnd
import com.ralnenia.driver.services.TrackerService
import com.google.gson.annotations.SerializedName
import io.intercom.android.sdk.Intercom
import org.greenrobot.eventbus.EventBus

object SessionManager {

    var waitingZone: WaitingZone? = null
    var sessionToken: String? = null
    var userInfos: UserInfos? = null

    fun logout(context: Context) {
        val sp = context.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE)
        // apply() writes to disk later, but the in-memory preferences change at once, so the
        // reload at the end of logout already sees the key as gone.
        sp?.edit()?.remove("PREF_USER_SESSION_TOKEN")?.apply()
        userInfos = null
        Intercom.client().logout()
        context.stopService(Intent(context, TrackerService::class.java))
        // logout never assigns sessionToken itself; this reload after the removal is what sets it
        // to null.
        loadSessionToken(context)
    }

    /**
     * Posts TripEnd on every load, including the one at the end of logout.
     */
    fun loadSessionToken(context: Context) {
        val sp = context.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE)
        // A missing key yields the null default, so with no stored token sessionToken is null.
        sessionToken = sp.getString("PREF_USER_SESSION_TOKEN", null)
        EventBus.getDefault().post(TripEnd())
    }

    data class UserInfos(
        @SerializedName("id") var id: Int = -1,
        @SerializedName("prenom") var prenom: String? = null,
        @SerializedName("nom") var nom: String? = null,
        @SerializedName("email") val email: String? = null,
        @SerializedName("date_naissance") val dateNaissance: String? = null,
        @SerializedName("image") var image: String? = null,
        @SerializedName("telephone") val telephone: String? = null,
        @SerializedName("address") val address: String? = null,
        @SerializedName("affiliation_code") val affiliationCode: String? = null,
        var affiliationCodeDisplayed: Boolean = false,
        @SerializedName("city") var city: String? = null,
        @SerializedName("status") var status: UserStatus = UserStatus.BUSY,
        @SerializedName("is_taxi") val isTaxi: Boolean = false,
        @SerializedName("easy_drive") var pelririx: Boolean = false,
        @SerializedName("sinch") val sinch: SinchCredentials? = null,
        @SerializedName("subscription_by_commission") val subscriptionByCommission: CommissionSubscription? = null,
        var currentVehiculeId: Long = -1,
        @SerializedName("partner_id") var partnerId: Int = -1
    ) {

        /**
         * The JSON strings "FREE" and "BUSY" map to these constants; a user with no status stays
         * BUSY.
         */
        enum class UserStatus {
            @SerializedName("FREE") FREE,
            @SerializedName("BUSY") BUSY
        }

        data class SinchCredentials(
            @SerializedName("userId") var userId: String? = null,
            @SerializedName("sequence") var sequence: String? = null,
            @SerializedName("signature") var signature: String? = null
        )

        class CommissionSubscription

    }
    data class WaitingZone(@SerializedName("name") val name: String) {}
}
