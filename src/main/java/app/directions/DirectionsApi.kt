package app.directions

import android.content.Context
import android.net.Uri
import app.api.extensions.getMetaDataString
import c.i.f.s_2
import c.l.a.j0.e
import c.l.b.j_2
import c.l.b.p0.c_2
import c.l.b.v
import com.google.android.gms.maps.model.LatLng

/**
 * Origin and destination are sent as "lat,lng" using Kotlin's default Double text, e.g.
 * "48.85,2.35". Driving mode is fixed, and alternatives=true asks for more than one route.
 */
fun fetchDirections(context: Context, start: LatLng, end: LatLng): e<s_2> {
    val url = Uri.parse("https://maps.googleapis.com/maps/api/directions/json").buildUpon()
            .appendQueryParameter("origin", "${start.latitude},${start.longitude}")
            .appendQueryParameter("destination", "${end.latitude},${end.longitude}")
            .appendQueryParameter("mode", "driving")
            .appendQueryParameter("alternatives", "true")
            .appendQueryParameter("key", context.getMetaDataString("com.google.android.geo.API_KEY"))
            .toString()

    val request = j_2.b(context) as v
    request.g(url)
    return (request as c_2).b()
}
