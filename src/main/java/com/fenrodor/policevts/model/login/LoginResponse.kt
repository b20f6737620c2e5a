/*
 * Login reply model; JSON "data" maps to loginData, and any field may be null.
 */
package com.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class LoginResponse(
    @Json(name = "errorMessage")
    val errorMessage: String?,
    @Json(name = "data")
    val loginData: List<LoginData>?,
    @Json(name = "status")
    val status: Int?
)
