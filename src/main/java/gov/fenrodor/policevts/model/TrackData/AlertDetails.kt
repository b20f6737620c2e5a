/*
 * Holds an alert type and one position reading, mapped by Moshi from JSON keys of the same names;
 * every field is nullable.
 */
package gov.fenrodor.policevts.model.TrackData

import com.squareup.moshi.Json

data class AlertDetails(
    @Json(name = "alertType")
    val alertType: String?,
    @Json(name = "latitude")
    val latitude: Double?,
    @Json(name = "longitude")
    val longitude: Double?,
    @Json(name = "altitude")
    val altitude: Double?,
    @Json(name = "accuracy")
    val accuracy: Double?
)
