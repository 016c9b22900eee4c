/*
 * Extracts a reservation id and message from the first element of the datas array and invokes the
 * callback once on every return path.
 */
package app.api

import org.json.JSONObject

internal class ReservationHandler(private val callback: (Long?, String?) -> Unit) :
    (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        val datas = data.getJSONArray("datas")
        var id: Long? = null
        var message: String? = null

        // Both stay null for an empty array, a non-object first element or a missing key; for
        // example, [{"reservation_id":12,"message":"ok"}] gives (12, "ok").
        if (datas.length() != 0) {
            val info = datas.optJSONObject(0)
            if (info == null) {
                callback.invoke(id, message)
                return
            }
            if (!info.has("reservation_id") || !info.has("message")) {
                callback.invoke(id, message)
                return
            }
            id = info.getLong("reservation_id")
            message = info.getString("message")
        }
        callback.invoke(id, message)
    }
}
