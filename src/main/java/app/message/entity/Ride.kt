/*
 * Builds a single ride from a server JSON payload and answers timing and assignment questions
 * about it. fromJson converts an org.json object to a Gson tree and hands it to parseRide.
 * parseRide reuses the instance ReservationManager already holds for that id, or makes a new one,
 * then overwrites the fields present in the payload. On a reused instance, most fields absent from
 * the payload keep their earlier values. The other methods derive time text and deadlines from
 * departureDate, and decide assignment eligibility from assignType, displayStatus, driver and
 * manualDispatch.
 */
package app.message.entity

import app.api.ReservationManager
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Ride() {

    companion object {

        /**
         * Day/month/year with 24-hour time. Strings are read in the device's default locale and
         * time zone, and every date in the payload must match this pattern.
         */
        private val DATE_FORMAT = "dd/MM/yyyy HH:mm"
        private val TIME_FORMAT = "HH:mm"

        @JvmStatic
        fun fromJson(json: JSONObject?, displayStatus: DisplayStatus, assignType: AssignType): Ride? {
            // The JSON text is reparsed to move from org.json to Gson. A null json serializes to
            // the text null, which parses to JsonNull, so the cast throws ClassCastException.
            val input = JsonParser().parse(json.toString()) as JsonObject
            val ret = parseRide(input)
            // Both statuses are applied after parsing because parseRide never sets assignType and
            // leaves displayStatus as it was.
            if (ret != null) {
                ret.displayStatus = displayStatus
                ret.assignType = assignType
            }
            return ret
        }

        @JvmStatic
        fun parseRide(res: JsonObject?): Ride? {
            // Without a usable id the ride cannot be looked up or stored, so the payload is
            // rejected with null.
            if (res == null || !res.has("id") || res.get("id") is JsonNull) {
                return null
            }

            // A known id gives back the stored object, its fields read again from res.
            val ret = ReservationManager.findById(res.get("id").asLong) ?: Ride()

            ret.rideId = res.get("id").asLong

            // The empty-string fallback covers only a missing key. A JSON null value makes
            // asString throw.
            ret.departureAddress = if (res.has("adresse_depart")) res.get("adresse_depart").asString else ""
            ret.arrivalAddress = if (res.has("adresse_arrivee")) res.get("adresse_arrivee").asString else ""

            val lat = res.get("latitude_depart")
            val lng = res.get("longitude_depart")
            // Coordinates are copied only when present, so a reused ride keeps its older
            // coordinates and a new one keeps 0.0.
            if (lat != null) {
                ret.departureLatitude = lat.asDouble
            }
            if (lng != null) {
                ret.departureLongitude = lng.asDouble
            }

            val lat2 = res.get("latitude_arrivee")
            val lng2 = res.get("longitude_arrivee")
            if (lat2 != null) {
                ret.arrivalLatitude = lat2.asDouble
            }
            if (lng2 != null) {
                ret.arrivalLongitude = lng2.asDouble
            }

            val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
            // date_depart is required. A missing key ends in a NullPointerException, and text that
            // does not match DATE_FORMAT raises ParseException.
            ret.departureDate = dateFormat.parse(res.get("date_depart").asString)
            val arrivalDate = res.get("date_arrivee")
            if (arrivalDate != null && arrivalDate !is JsonNull) {
                dateFormat.parse(arrivalDate.asString)
            }

            val acceptLimit = res.get("accept_limit")
            // Both a missing key and an explicit JSON null leave acceptLimit as it was.
            if (acceptLimit != null && acceptLimit !is JsonNull) {
                ret.acceptLimit = dateFormat.parse(acceptLimit.asString)
            }

            val pickupTime = res.get("date_prise_en_charge")
            if(pickupTime != null && pickupTime !is JsonNull) {
                dateFormat.parse(pickupTime.asString)
            }

            val departureUpdate = res.get("departure_update")
            if (departureUpdate != null) {
                ret.departureUpdate = departureUpdate.asBoolean
            }

            if (res.has("flight_designator")) {
                val flightDesignator = res.get("flight_designator")
                // Empty strings are ignored, so an earlier designator survives an empty value.
                if (flightDesignator != null && (flightDesignator.getAsString().length > 0)) {
                    ret.flightDesignator = flightDesignator.getAsString()
                }
            }

            if (res.has("url_flight_status")) {
                val flightStatusUrl = res.get("url_flight_status")
                if (flightStatusUrl != null && (flightStatusUrl.getAsString().length > 0)) {
                    ret.flightStatusUrl = flightStatusUrl.asString
                }
            }

            // The safe call covers only a missing key, which clears the field to null. For a JSON
            // null, get returns JsonNull and asString throws.
            ret.durationEstimate = res.get("duration_estimate")?.asString
            ret.fareEstimate = res.get("fare_estimate")?.asString
            res.get("distance")?.asString
            res.get("temps_trajet")?.asString
            val time = res.get("time")
            if (time != null && time !is JsonNull) {
                time.asString
            }

            ret.status = res.get("status")?.asString
            ret.displayStatus = ret.displayStatus

            val canceled = res.get("canceled")
            // A true canceled flag replaces whatever status the payload sent, so status reads
            // canceled even when the server's status field says otherwise.
            if (canceled != null && canceled.asBoolean) {
                ret.status = "canceled"
            }

            val payment = res.get("payment")
            // The payment amounts are read only when payment is an object, and only paid_amount
            // and mode are stored on the ride.
            if (payment != null && payment is JsonObject) {
                val paymentObj = payment.asJsonObject
                val cancelAmount = paymentObj.get("cancelation_amount")
                if (cancelAmount != null) {
                    cancelAmount.asDouble
                }

                val sponsoringAmount = paymentObj.get("sponsoring_amount")
                if (sponsoringAmount != null) {
                    sponsoringAmount.asString
                }

                val stripeAmount = paymentObj.get("stripe_amount")
                if (stripeAmount != null) {
                    stripeAmount.asString
                }

                paymentObj.get("paid_amount")?.asString?.let {
                    if(it != null) { ret.paidAmount = it }
                }

                val paymentMode = paymentObj.get("mode")
                if (paymentMode != null) {
                    ret.paymentMode = paymentMode.asInt
                }
            }

            // A missing pourboire key stores the string 0, so tip is never left null by a
            // successful parse.
            ret.tip = res.get("pourboire")?.asString ?: 0.toString()
            // Unlike most fields, a missing customer key clears customer to null. The Gson object
            // is kept as is and read later by toCustomerProfile.
            ret.customer = res.get("customer")?.asJsonObject
            // The driver is turned into an org.json object by reparsing its text. A missing, null
            // or non-object value leaves any earlier driver in place.
            if (res.get("driver") != null && res.get("driver") !is JsonNull && res.get("driver") is JsonObject) {
                val driverJson = res.get("driver").toString()
                ret.driver = JSONObject(driverJson)
            }

            res.get("easy_drive")?.asBoolean
            res.get("rated")?.asBoolean
            res.get("is_favorite_driver")?.asBoolean

            val pelririxRide = res.get("is_pelririx")
            if (pelririxRide != null) {
                ret.isPelririx = pelririxRide.asBoolean
            }

            val vehicleType = res.get("type_vehicule")
            if (vehicleType != null) {
                ret.vehicleType = vehicleType.asInt
            }

            val compatibleDriversId = res.get("compatible_drivers_id")
            // The list is replaced each time the array is present, never appended to. Every
            // element must be numeric, or asInt throws.
            if (compatibleDriversId != null && compatibleDriversId is JsonArray) {
                ret.compatibleDriverIds = ArrayList<Int>()
                compatibleDriversId.forEach {
                    ret.compatibleDriverIds.add(it.asInt)
                }
            }

            if (res.has("operator")) {
                val operator = res.get("operator")
                if (operator != null && (operator.asString.length > 0)) {
                    ret.operator = operator.asString
                }
            }


            val ecologyPriority = res.get("ecology_priority")
            if (ecologyPriority != null) {
                ret.ecologyPriority = ecologyPriority.asBoolean
            }
            val manualDispatch = res.get("manual_dispatch")
            if (manualDispatch != null) {
                ret.manualDispatch = manualDispatch.asBoolean
            }


            val main = res.get("main")
            if (main != null) {
                val mainObj = main.asJsonObject
                // A main object lacking text or value sets mainStep to null, while a missing main
                // key leaves it unchanged.
                val mainTextValue = if (mainObj.has("text") && mainObj.has("value"))
                    TextValue(mainObj.get("text").asString, mainObj.get("value").asString)
                else null
                ret.mainStep = mainTextValue
            }

            val details = res.get("details")
            if (details != null) {
                val detailsJsonArray = details.asJsonArray
                val detailsList: MutableList<TextValue> = arrayListOf()
                // Entries that are not objects, or that lack text or value, are skipped. The whole
                // list is replaced whenever details is present, even by an empty array.
                detailsJsonArray.forEach({ detail ->
                    if (detail is JsonObject) {
                        val detailObj = detail.asJsonObject
                        val detailTextValue = if (detailObj.has("text") && detailObj.has("value"))
                            TextValue(detailObj.get("text").asString, detailObj.get("value").asString)
                        else null

                        if (detailTextValue != null) {
                            detailsList.add(detailTextValue)
                        }
                    }
                })
                ret.details = detailsList
            }

            val messageForDriver = res.get("message_for_driver")
            // Empty messages are skipped, so a reused ride keeps its earlier message.
            if (messageForDriver != null && messageForDriver !is JsonNull && (messageForDriver.asString.length > 0)) {
                ret.messageForDriver = messageForDriver.asString
            }
            if(res.has("partner_name")) {
                val partnerName = res.get("partner_name")
                if(partnerName != null && partnerName !is JsonNull && (partnerName.asString.length > 0)) {
                    ret.partnerName = partnerName.asString
                }
            }

            return ret
        }
    }

    /**
     * Set only by fromJson. It decides, through isAssignableNow and isAssignableToPartner, whether
     * the partner side can take the ride.
     */
    enum class AssignType() {
        DriverOnly,
        PartnerOnly,
        DriverAndPartner,
        None
    }

    /**
     * Set by fromJson. ASSIGNABLE is the default and the only value isAssignableNow accepts.
     */
    enum class DisplayStatus() {
        ASSIGNABLE,
        UPCOMING,
        IN_PROGRESS,
        DONE
    }

    /**
     * Moves the departure back by ten minutes through Calendar, which rolls back the hour or day
     * when needed. For example, 00:05 gives 23:55 of the previous day. Returns null without a
     * departure date.
     */
    fun getTenMinutesBeforeDeparture(): Date? {
        departureDate?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it
            calendar.add(Calendar.MINUTE, -10)
            return calendar.time
        }
        return null
    }

    /**
     * Every status other than ASSIGNABLE counts as past the assignable stage.
     */
    fun isBeyondAssignable(): Boolean {
        return when(this.displayStatus) {
            Ride.DisplayStatus.ASSIGNABLE -> false
            Ride.DisplayStatus.UPCOMING -> true
            Ride.DisplayStatus.IN_PROGRESS -> true
            Ride.DisplayStatus.DONE -> true
        }
    }

    /**
     * Gives only the hour and minute, such as 09:05, or an empty string when no departure date is
     * set.
     */
    fun getDepartureTimeText(): String {
        departureDate?.let {
            val f = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
            return f.format(it)
        }
        return ""
    }

    var rideId: Long = 0
    var departureAddress: String? = null
    var departureLatitude: Double = 0.0
    var departureLongitude: Double = 0.0
    var departureDate: Date? = null
    var departureUpdate: Boolean = false
    /**
     * Until when a ride offered to the driver (driver_found) may be accepted.
     */
    var acceptLimit: Date? = null
    var arrivalAddress: String? = null
    var arrivalLatitude: Double = 0.0
    var arrivalLongitude: Double = 0.0
    var flightDesignator: String? = null
    var flightStatusUrl: String? = null
    var durationEstimate: String? = null
    var status: String? = null
    var displayStatus: DisplayStatus = DisplayStatus.ASSIGNABLE
    var fareEstimate: String? = null
    var paidAmount: String? = null
    /**
     * Returns the string 0 when no paid amount has been parsed.
     */
    fun getPaidAmountOrZero(): String {
        paidAmount?.let {
            return it
        }
        return 0.toString()
    }
    var tip: String? = null
    var paymentMode: Int = 0
    var customer: JsonObject? = null
    var driver: JSONObject? = null
    var operator: String? = null
    var ecologyPriority: Boolean = false
    var manualDispatch: Boolean = false
    var isPelririx: Boolean = false
    /**
     * Stays -1 unless the payload carries type_vehicule.
     */
    var vehicleType: Int = -1
    var compatibleDriverIds: ArrayList<Int> = ArrayList<Int>()
    var mainStep: TextValue? = null
    var details: MutableList<TextValue> = mutableListOf()
    var messageForDriver: String? = null
    var partnerName: String = ""
    var assignType: AssignType = AssignType.None


    /**
     * True once the current time is past ten minutes before departure. For a 14:30 departure it
     * turns true after 14:20. Without a departure date it is false.
     */
    fun isAfterAssignDeadline(): Boolean {
        getTenMinutesBeforeDeparture()?.let {
            val currentDate = Calendar.getInstance()
            if(currentDate.time > it) {
               return true
            }
        }
        return false
    }

    /**
     * Requires both an assign type that includes the partner and the ASSIGNABLE display status.
     * DriverOnly and None are never assignable here.
     */
    fun isAssignableNow(): Boolean {
        return when(this.assignType) {
            AssignType.DriverOnly -> false
            AssignType.PartnerOnly -> true
            AssignType.DriverAndPartner -> true
            AssignType.None -> false
        } && displayStatus == DisplayStatus.ASSIGNABLE
    }

    /**
     * For partner-including types, the ride qualifies when a driver is already set or dispatch is
     * not manual. For example, PartnerOnly with manualDispatch true and no driver gives false.
     */
    fun isAssignableToPartner(): Boolean {
        when(this.assignType) {
            AssignType.DriverOnly -> return false
            AssignType.PartnerOnly -> return (driver != null) || !manualDispatch
            AssignType.DriverAndPartner -> return (driver != null) || !manualDispatch
            AssignType.None -> return false
        }
    }

    fun isAutoAssignable(): Boolean {
        // When manualDispatch is false, isAssignableToPartner is true for every partner-including
        // type. The whole result therefore reduces to a partner-including type with manualDispatch
        // false, and the driver no longer matters.
        return isAssignableToPartner() && !manualDispatch
    }

    /**
     * With a profile, replaces driver with an object built from its id and display name, with
     * empty photo and notation. With null, leaves driver untouched and clears manualDispatch.
     */
    fun setDriverProfile(driverInfo: DriverInfo?) {
        driverInfo?.let {
            val resultMap: MutableMap<String, String> = hashMapOf()
            resultMap["id"] = it.driverId.toString()
            resultMap["name"] = it.getDisplayName(false)
            resultMap["photo"] = ""
            resultMap["notation"] = ""

            // Creates a JSON object holding the driver's profile.
            driver = JSONObject(resultMap)
        } ?: run {
            manualDispatch = false
        }
    }

    /**
     * When customer is set it must contain a name key, or get returns null and asString throws.
     * Photo, telephone and notation are copied only when present and not JSON null, and the
     * telephone goes into description.
     */
    fun toCustomerProfile(): UserProfile? {
        val customer = this.customer
        customer ?: return null

        if (customer != null) {
            val name = customer.get("name")
            val userProfile = UserProfile()
            userProfile.name = name.asString
            if (customer.has("photo") && customer.get("photo") != null && customer.get("photo") !is JsonNull) {
                userProfile.photoUrl = customer.get("photo").asString
            }
            if (customer.has("telephone") && customer.get("telephone") != null && customer.get("telephone") !is JsonNull) {
                userProfile.description = customer.get("telephone").asString
            }
            if (customer.has("notation") && customer.get("notation") != null && customer.get("notation") !is JsonNull) {
                userProfile.notation = customer.get("notation").asString
            }
            return userProfile
        }
        return null
    }

    /**
     * Returns null when no main step has been parsed.
     */
    fun getMainText(): String? {
        this.mainStep?.let {
            return it.text
        }
        return null
    }

    /**
     * True when the departure is less than an hour from now, or already past. False without a
     * departure date.
     */
    fun startIsInLessThanOneHour(): Boolean {
        departureDate?.let {
            val inOneHour = Calendar.getInstance()
            // Adding one hour rolls over midnight, so at 23:30 the departure is compared with
            // 00:30 of the next day.
            inOneHour.add(Calendar.HOUR_OF_DAY, 1)
            return it.before(inOneHour.time)
        }
        return false
    }

    /**
     * Returns null when no main step has been parsed, just like getMainText.
     */
    fun getMainValue(): String? {
        this.mainStep?.let {
            return it.value
        }
        return null
    }


}
