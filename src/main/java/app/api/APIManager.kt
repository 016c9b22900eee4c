package app.api

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import app.events.RideEvent
import app.events.trip.TripStart
import app.location.startServiceCompat
import app.message.entity.Ride
import app.message.entity.SessionManager
import app.net.request.HttpClient
import app.net.request.HttpClient.HttpMethod
import app.util.trace.StackUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralnenia.driver.services.SinchClientService
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/**
 * ApiRequests class creation as an object and use of the [object companion] keyword because a companion object allows you to
 * define functions and properties that belong to the class itself, rather than to
 * an instance of the class.
 */

class APIManager {
    /**
     * Named companion, so callers can write APIManager.ApiRequests.sendRequest or
     * APIManager.sendRequest.
     */
    companion object ApiRequests {

        // Tag built from the class name.
        val tag = StackUtils.instance.simpleClassName(APIManager::class.java.name)

        /**
         * Main method that handles the request, the response and the call back for the request
         * @param context It provides the context of the app to the function for accessing resources.
         * @param method Define the HTTP method of the request : GET, POST, PUT or DELETE
         * @param url Define the URL of the request as on string
         * @param query Used when the query params are necessary (optionnal)
         * @param params Used when the request parameters are necessary (optionnal)
         * @param onSuccess Called with the JSON response when the request was successfully done
         * @param onError Handle the error as a string that is sent back to notify that there is an error with the request
         */

        fun sendRequest(
            context: Context,
            method: HttpMethod,
            url: String,
            query: HashMap<String, String>? = null,
            params: HashMap<String, String>? = null,
            onSuccess: (JSONObject) -> Unit,
            onError: (Int?, String) -> Unit,
        ) {

            // Headers
            val headers: java.util.HashMap<String, String> = HashMap()
            headers["Content-Type"] = "application/json"

            // Authorization is sent only when a session token exists, and the token is passed
            // as-is with no scheme prefix.
            if (SessionManager.sessionToken != null) {
                headers["Authorization"] = SessionManager.sessionToken.orEmpty()
            }

            // These are literals, not read from the package, so they must be edited by hand.
            headers["app-version"] = "1.1.3"
            headers["app-build"] = 28.toString()
            val locale: Locale = Locale.getDefault()
            // Language code only, such as "fr" for a French locale; the region is not sent.
            headers["device-lang"] = locale.language
            headers["os-type"] = "android"
            headers["os-version"] = Build.VERSION.SDK_INT.toString()

            // Retrieve device ID.
            var deviceID = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )
            // When ANDROID_ID is null, blank or equal to the listed value, a random UUID is used
            // instead. It is stored so later requests send the same id.
            if (deviceID == null || deviceID.isBlank() || deviceID == "9774d56d682e549c") {
                val sharedPreferences =
                    context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
                deviceID = sharedPreferences.getString("device_id", null)
                if (deviceID == null) {
                    deviceID = UUID.randomUUID().toString()
                }
                val editor = sharedPreferences.edit()
                editor.putString("device_id", deviceID)
                // apply() writes in the background, but the value is already in memory for the
                // next read.
                editor.apply()
            }

            // deviceID is non-null here: either the system value or the stored or generated UUID.
            headers["device-id"] = deviceID
            headers["device-model-name"] =
                Build.MANUFACTURER + " " + Build.PRODUCT
            val wm =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            wm.defaultDisplay.getRealSize(size)
            // Height comes first: a portrait screen of 1080 by 2400 pixels is sent as "2400x1080".
            // getRealSize includes the system bars.
            headers["device-resolution"] = size.y.toString() + "x" + size.x
            // Empty string when no push token is stored yet, so the header is always present.
            headers["push-token-id"] = DeviceTokenStore.getFirebaseToken() ?: ""

            var stringMethod: String
            when (method) {
                HttpMethod.GET -> stringMethod = "GET"
                HttpMethod.POST -> stringMethod = "POST"
                HttpMethod.PUT -> stringMethod = "PUT"
                HttpMethod.DELETE -> stringMethod = "DELETE"
            }

            // The method name is only used to build the request log.
            val requestLog = RequestLog(url, stringMethod)
            // The same onError reaches both ResponseHandler and ErrorCallback, so callers handle
            // all failures in one place.
            HttpClient.request(
                context,
                method,
                url,
                headers,
                query,
                params,
                null,
                20000,
                0,
                false,
                ResponseHandler(requestLog, context, onSuccess, onError, url),
                ErrorCallback(onError)
            )

        }


        /**
         * Confirm a reservation
         * @param context It provides the context of the app to the function for accessing resources.
         * @param reservationID Id of the reservation to be confirmed
         * @param confirm Boolean indicating if the ride is confirmed
         * @param cancellationReason The reason of the reservation cancalation.
         * @param completionSuccess Indicates if the request was successfully done
         * @param completionError Handle the error as a string to indicate if there is a request error
         */

        fun confirmReservation(context: Context, reservationID: String, confirm: Boolean, cancellationReason: String, completionSuccess: () -> Unit, completionError: (String) -> Unit) {

            val params: HashMap<String, String> = HashMap()
            params["id"] = reservationID
            params["confirm"] = confirm.toString()
            params["cancellation_reason"] = cancellationReason

            // When confirm is true, the current reservation is refetched and its outcome ignored.
            // completionSuccess fires at once without waiting for that refetch.
            ApiRequests.sendRequest(context, HttpClient.HttpMethod.POST,
                "https://booking.example/reservation/api/confirm", params = params,
                onSuccess = { _ ->    if(confirm == true) fetchCurrentReservation(context, EmptyCallback, NoOpStringCallback)
                                      completionSuccess()
                              },
                onError = { _, error -> completionError(error) }
            )
        }



        /**
         * Fetch current reservation
         * @param context It provides the context of the app to the function for accessing resources.
         * @param completionSuccess Provided to indicate if the request was successfully done
         * @param completionError Handle the error as a string to indicate if there is a request
         */

        fun fetchCurrentReservation(context: Context, completionSuccess: () -> Unit, completionError: (String) -> Unit) {

            // Both outcomes post RideEvent. On error the current reservation is cleared first, so
            // listeners see no current ride.
            ApiRequests.sendRequest(context, HttpClient.HttpMethod.GET, "https://driver.booking.example/api/reservation/current",
                onSuccess = { response ->    val data = response.getJSONObject("datas")
                    ReservationManager.loadCurrentReservation(data)
                    completionSuccess()
                    EventBus.getDefault().post(RideEvent())
                              },
                onError = { _, error ->
                    // On error, remove current reservation.
                    ReservationManager.loadCurrentReservation(null)
                    completionError(error)
                    EventBus.getDefault().post(RideEvent())
                }
            )
        }


        /**
         * Disengage a reservation
         * @param context It provides the context of the app to the function for accessing resources.
         * @param reservation Objet of the canceled reservation.
         * @param completionSuccess Provided to indicate if the request was successfully done
         * @param completionError Handle the error as a string to indicate if there is a request
         */

        fun disengageReservation(context: Context, reservation: Ride, completionSuccess: () -> Unit, completionError: (String) -> Unit) {

            val params: HashMap<String, String> = HashMap()
            // This key is sent as the literal "?_format" through params, not through query.
            params["?_format"] = "json"
            params["id"] = reservation.rideId.toString()

            ApiRequests.sendRequest(context, HttpClient.HttpMethod.POST, "https://booking.example/reservation/api/disengage",
                params = params,
                onSuccess = { _ ->
                              if (ReservationManager.isCurrent(reservation)) {
                                  // The current reservation is cleared only when it is this ride;
                                  // the pending entry is removed either way.
                                  ReservationManager.setCurrentReservation(null)
                              }
                              ReservationManager.removePending(reservation)
                              completionSuccess() },
                onError = { _, error -> completionError(error) }
            )
        }


        /**
         * Fetch Upcoming Reservation
         * @param context It provides the context of the app to the function for accessing resources.
         * @param completionSuccess provided to indicate if the request was successfully done
         * @param completionError handle the error as a string to indicate if there is a request
         */

        fun fetchUpcomingReservations(context: Context, completionSuccess: () -> Unit, completionError: (String) -> Unit) {

            ApiRequests.sendRequest(context, HttpClient.HttpMethod.GET, "https://driver.booking.example/api/reservations/upcoming",
                onSuccess = { response ->
                    val datas = response.getJSONArray("datas")
                    Log.d(ReservationManager.TAG, StackUtils.instance.callerMethodName())
                    ReservationManager.pendingReservations = ArrayList()
                    for (i in 0..<datas.length()) {
                        // The pending list is replaced on each success, not appended to. Entries
                        // Ride.fromJson cannot parse are skipped.
                        val ride = Ride.fromJson(datas.getJSONObject(i), Ride.DisplayStatus.UPCOMING, Ride.AssignType.None)
                        if (ride != null) ReservationManager.pendingReservations.add(ride)
                    }
                    completionSuccess()
                              },
                onError = { _, error -> completionError(error) }
            )
        }

        /**
         * Fetch the driver info
         * @param context It provides the context of the app to the function for accessing resources.
         * @param completionSuccess provided to indicate if the request was successfully done
         * @param completionError handle the error as a string to indicate if there is a request
         */

        fun fetchInfos(context: Context, completionSuccess: () -> Unit, completionError: (String) -> Unit) {

            ApiRequests.sendRequest(context, HttpClient.HttpMethod.GET, "https://booking.example/api/infos",
                onSuccess = { response ->
                    val datas = response.getJSONObject("datas")
                    val json = JsonParser().parse(datas.toString())
                    if (json is JsonObject) {
                        val gson = GsonBuilder().create()
                        // User info is stored before the Intercom registration that reads the
                        // email back; a missing email registers an empty string.
                        SessionManager.userInfos = gson.fromJson(json, SessionManager.UserInfos::class.java)
                        Intercom.client().registerIdentifiedUser(Registration.create().withEmail(SessionManager.userInfos?.email ?: ""))
                        // TripStart is posted only after user info is stored.
                        EventBus.getDefault().post(TripStart())
                        // The calling client registers with the Sinch credentials just stored.
                        context.startServiceCompat(Intent(context, SinchClientService::class.java))
                    } else {
                        // A failed conversion is only logged; completionSuccess is still called.
                        Log.d("User", "converting failed")
                    }
                    completionSuccess()
                              },
                onError = { _, error -> completionError(error) }
            )
        }

        /**
         * Assign a reservation to the driver
         * @param context It provides the context of the app to the function for accessing resources.
         * @param reservationID Id of the reservation to assign
         * @param completionSuccess Called once the reservation is removed from the upcoming list
         * @param completionError Handle the error as a string; a 403 gives the localised message
         */

        fun reservationAssign(context: Context, reservationID: Long, completionSuccess: () -> Unit, completionError: (String) -> Unit) {

            val params: HashMap<String, String> = HashMap()
            params["reservation_id"] = reservationID.toString()

            ApiRequests.sendRequest(context, HttpClient.HttpMethod.POST, "https://mobilo.example/reservation/api/assign",
                params = params,
                onSuccess = ReservationReleaser(reservationID, completionSuccess),
                onError = AssignErrorHandler(completionError, context)
            )
        }

    }
}
