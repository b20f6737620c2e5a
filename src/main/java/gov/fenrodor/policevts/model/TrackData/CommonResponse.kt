/*
 * Carries a nullable status code and message from a JSON reply.
 */
package gov.fenrodor.policevts.model.TrackData

import com.squareup.moshi.Json

data class CommonResponse(
    @Json(name = "status")
    val status: Int?,
    @Json(name = "message")
    val message: String?
)
