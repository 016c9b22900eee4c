/*
 * Requests driving directions between two points from the Google Maps Directions web service,
 * asking for alternative routes. Coordinates are sent as "latitude,longitude" text, and the key
 * comes from getMetaDataString for com.google.android.geo.API_KEY. Ion runs the request
 * asynchronously, and callers read the JSON from the returned Future.
 */
package app.directions

import android.content.Context
import android.net.Uri
import app.location.getMetaDataString
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.koushikdutta.async.future.Future
import com.koushikdutta.ion.Ion

fun fetchDirections(context: Context, start: LatLng, end: LatLng): Future<JsonObject> {
    val url = Uri.parse("https://maps.googleapis.com/maps/api/directions/json").buildUpon()
            .appendQueryParameter("origin", "${start.latitude},${start.longitude}")
            .appendQueryParameter("destination", "${end.latitude},${end.longitude}")
            .appendQueryParameter("mode", "driving")
            .appendQueryParameter("alternatives", "true")
            .appendQueryParameter("key", context.getMetaDataString("com.google.android.geo.API_KEY"))
            .toString()

    val request = Ion.with(context)
    return request.load(url).asJsonObject()
}
