/*
 * One route point as nullable latitude and longitude from JSON.
 */
package com.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class RouteDetails(
    @Json(name = "latitude")
    val latitude: Double?,
    @Json(name = "longitude")
    val longitude: Double?
)
