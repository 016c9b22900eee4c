/*
 * Decodes a directions response into a list of LatLng points and draws them as a single polyline
 * on the MapManager's map. parseDirections fills points, drawOnMap replaces any polyline already
 * recorded for this path, and removeFromMap takes it off the map. removePoint only edits the list,
 * so drawOnMap must run again for the change to show.
 */
package app.map

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.JsonObject

class MapPath(val mapManager: MapManager) {
    var points: MutableList<LatLng>? = null
    /**
     * ARGB color for the polyline; the default 0 has zero alpha.
     */
    var color: Int = 0
    /**
     * Line width in screen pixels.
     */
    var width: Int = 12
    var geodesic = true

    /**
     * Reads only the first route's overview_polyline. With no routes it returns this and leaves
     * points unchanged.
     */
    fun parseDirections(jsonObject: JsonObject): MapPath {
        if (!jsonObject.has("routes") || jsonObject.getAsJsonArray("routes").size() == 0)
            return this
        val points = ArrayList<LatLng>()
        this.points = points
        val route = jsonObject.getAsJsonArray("routes").get(0).asJsonObject
        val polyline = route.getAsJsonObject("overview_polyline").get("points").asString
        var index = 0
        var lat = 0
        var lng = 0
        // Uses the encoded polyline format: each value is a run of characters, and each character
        // minus 63 gives 5 data bits plus a 0x20 continuation bit, least significant group first.
        while (index < polyline.length) {
            var shift = 0
            var result = 0

            while (true) {
                // A string that ends inside a value throws StringIndexOutOfBoundsException here.
                val b = polyline[index++].code - 63
                result = result or ((b and 0x1F) shl shift)
                shift += 5
                if (b < 0x20) break
            }
            // The low bit marks the sign: result 6 gives +3, and result 7 gives inv(3) = -4. The
            // decoded value is a delta added to the previous latitude.
            lat += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)
            shift = 0
            result = 0
            while (true) {
                val b = polyline[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
                if (b < 0x20) break
            }
            lng += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)
            // Coordinates are stored multiplied by 1e5, so 3850000 becomes 38.5.
            val p = LatLng(
                lat / 100000.0, lng / 100000.0
            )
            points.add(p)
        }
        return this
    }

    fun removeFromMap() {
        with(mapManager) {
            if (paths.isNotEmpty() && paths.containsKey(this@MapPath)) {
                paths[this@MapPath]?.remove()
                paths.remove(this@MapPath)
            }
        }
    }

    fun drawOnMap() {
        if (points != null) {
            removeFromMap()
            with(mapManager) {
                paths[this@MapPath] = googleMap.addPolyline(
                    PolylineOptions().addAll(points)
                        .width(width.toFloat()).color(color)
                        .geodesic(geodesic)
                )
            }
        }
    }

    /**
     * Removes every point up to and including the first one with p's coordinates, then returns
     * true; for example, [A, B, C] with p = B leaves [C]. If p is absent, the list is untouched
     * and the result is false.
     */
    fun removePoint(p: LatLng): Boolean = if ((points ?: listOf()).contains(p)) {
        var result = false
        // Iterate over a copy, since points are removed from the list inside the loop
        for (r in (points ?: listOf()).toList()) {
            points?.remove(r)
            if (r.latitude == p.latitude && r.longitude == p.longitude) {
                result = true
                break
            }
        }
        result
    } else
        false
}
