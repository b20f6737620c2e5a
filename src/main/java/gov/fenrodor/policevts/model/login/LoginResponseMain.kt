/*
 * Reply holding a numeric status and a message, either of which may be null.
 */
package gov.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class LoginResponseMain(
    @Json(name = "status")
    val status: Int?,
    @Json(name = "message")
    val message: String?
)
