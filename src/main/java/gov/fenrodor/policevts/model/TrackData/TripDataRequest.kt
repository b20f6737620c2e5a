/*
 * Request body for one position sample: the mobile number, vmm_id and device id, plus latitude,
 * longitude, altitude, accuracy, speed and a gps_dtm string. Every field is nullable and keeps its
 * snake_case JSON key.
 */
package gov.fenrodor.policevts.model.TrackData

import com.squareup.moshi.Json

data class TripDataRequest(
    @Json(name = "mobile_number")
    val mobile_number: String?,
    @Json(name = "vmm_id")
    val vmm_id: Int?,
    @Json(name = "device_id")
    val device_id: String?,
    @Json(name = "latitude")
    val latitude: Double?,
    @Json(name = "longitude")
    val longitude: Double?,
    @Json(name = "altitude")
    val altitude: Double?,
    @Json(name = "accuracy")
    val accuracy: Double?,
    @Json(name = "speed")
    val speed: Double?,
    @Json(name = "gps_dtm")
    val gps_dtm: String?
)
