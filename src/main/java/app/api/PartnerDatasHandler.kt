package app.api

import app.message.entity.Ride
import org.json.JSONObject

/**
 * Parses the "datas" array as partner-only rides; a missing key throws instead of returning an
 * empty list.
 */
class PartnerDatasHandler(val returnCallback: (ArrayList<Ride>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        val datas = data.getJSONArray("datas")
        val reservationList = ReservationStore.parseAssignable(datas, Ride.AssignType.PartnerOnly)
        returnCallback(reservationList)
    }
}
