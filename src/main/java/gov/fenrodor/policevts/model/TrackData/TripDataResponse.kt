/*
 * Reply with a nullable status and message, as in CommonResponse, plus a TripData that may hold
 * alert details.
 */
package gov.fenrodor.policevts.model.TrackData

import com.squareup.moshi.Json

data class TripDataResponse(
    @Json(name = "status")
    val status: Int?,
    @Json(name = "message")
    val message: String?,
    @Json(name = "data")
    val data: TripData?
)
