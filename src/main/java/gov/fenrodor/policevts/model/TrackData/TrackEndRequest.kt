/*
 * Serializes a mobile number, vmm_id and device id under the same snake_case JSON keys.
 */
package gov.fenrodor.policevts.model.TrackData

import com.squareup.moshi.Json

data class TrackEndRequest(
    @Json(name = "mobile_number")
    val mobile_number: String?,
    @Json(name = "vmm_id")
    val vmm_id: Int?,
    @Json(name = "device_id")
    val device_id: String?
)
