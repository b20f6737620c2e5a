/*
 * Reply with a status, a message and an optional "post" object that Moshi reads into LoginData;
 * any of the three may be null.
 */
package gov.fenrodor.policevts.model.login

import com.fenrodor.policevts.model.login.LoginData
import com.squareup.moshi.Json

data class OTPResponseMain(
    @Json(name = "status")
    val status: Int?,
    @Json(name = "message")
    val message: String?,
    @Json(name = "post")
    val post: LoginData?
)
