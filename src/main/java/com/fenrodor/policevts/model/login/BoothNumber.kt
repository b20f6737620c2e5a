/*
 * Moshi model holding one booth number, read from JSON "number".
 */
package com.fenrodor.policevts.model.login

import com.squareup.moshi.Json

data class BoothNumber(
    @Json(name = "number")
    val number: String?
)
