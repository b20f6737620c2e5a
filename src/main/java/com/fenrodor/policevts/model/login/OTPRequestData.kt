/*
 * Mutable OTP check request, serialized as mobile_number, otp and device_id JSON fields.
 */
package com.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class OTPRequestData(
    @Json(name = "mobile_number")
    var mobile_number: String?,

    @Json(name = "otp")
    var otp: String?,

    @Json(name = "device_id")
    var device_id: String?
)
