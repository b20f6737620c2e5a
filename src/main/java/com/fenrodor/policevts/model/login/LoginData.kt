/*
 * Moshi model of one login data entry, holding an ID, route points, a route_wms string, booth_url
 * integers and booth locations, all nullable.
 */
package com.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class LoginData(
    @Json(name = "vmmId")
    val vmmId: Int?,
    @Json(name = "route_details")
    val route_details: List<RouteDetails>?,
    @Json(name = "route_wms")
    val route_wms: String?,
    @Json(name = "booth_url")
    val booth_url: List<Int>?,
    @Json(name = "booth_locations")
    val booth_locations: List<BoothLocations>?
)
