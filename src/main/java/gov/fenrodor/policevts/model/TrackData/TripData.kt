/*
 * Wraps a nullable AlertDetails under the JSON key alert_details.
 */
package gov.fenrodor.policevts.model.TrackData

import com.squareup.moshi.Json

data class TripData(
    @Json(name = "alert_details")
    val alert_details: AlertDetails?
)
