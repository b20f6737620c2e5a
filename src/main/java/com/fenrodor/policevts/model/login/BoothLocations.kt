/*
 * Moshi model of one booth location, holding nullable coordinates and a name plus a list of booth
 * numbers.
 */
package com.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class BoothLocations(
    @Json(name = "latitude")
    val latitude: Double?,
    @Json(name = "longitude")
    val longitude: Double?,
    @Json(name = "location_name")
    val location_name: String?,
    @Json(name = "booth_number")
    val booth_number: List<BoothNumber>?
)
