/*
 * Request body holding a mobile number, device id and version, which Moshi writes under the
 * snake_case keys named in @Json.
 */
package gov.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class LoginRequestData(
    @Json(name = "mobile_number")
    val mobile_number: String?,
    @Json(name = "device_id")
    val device_id: String?,
    @Json(name = "version")
    val version: String?
)
