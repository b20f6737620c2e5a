/*
 * Declares the tracking server's HTTP endpoints for Retrofit, covering login and OTP check,
 * logout, starting and ending a track, and uploading trip data one record at a time or in bulk.
 * Every method is a POST whose argument Moshi serializes as the JSON body. Each returns an
 * unexecuted Call that the caller must run with execute or enqueue.
 */
package com.fenrodor.gcf.network

import com.fenrodor.policevts.model.login.OTPRequestData

import gov.fenrodor.policevts.model.TrackData.CommonResponse
import gov.fenrodor.policevts.model.TrackData.TrackEndRequest
import gov.fenrodor.policevts.model.TrackData.TrackStartRequest
import gov.fenrodor.policevts.model.TrackData.TripDataRequest
import gov.fenrodor.policevts.model.TrackData.TripDataResponse
import gov.fenrodor.policevts.model.login.LoginRequestData
import gov.fenrodor.policevts.model.login.LoginResponseMain
import gov.fenrodor.policevts.model.login.LogoutRequest
import gov.fenrodor.policevts.model.login.OTPResponseMain

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface APIService {

    @POST("api/chkTrackLogin.php")
    fun sendOTP(@Body syncData: LoginRequestData): Call<LoginResponseMain>

    @POST("api/chkTrackOtp.php")
    fun checkOTP(@Body syncData: OTPRequestData): Call<OTPResponseMain>

    @POST("api/chkTrackLogout.php")
    fun logout(@Body syncData: LogoutRequest): Call<CommonResponse>

    @POST("api/startTrack.php")
    fun startTrack(@Body syncData: TrackStartRequest): Call<CommonResponse>

    @POST("api/endTrack.php")
    fun endTrack(@Body syncData: TrackEndRequest): Call<CommonResponse>

    @POST("api/trackingSave.php")
    fun sendTripData(@Body syncData: TripDataRequest): Call<TripDataResponse>

    /**
     * The whole list is sent as one JSON array and answered with a single TripDataResponse.
     */
    @POST("api/trackingBulkSave.php")
    fun sendBulkTripData(@Body syncData: List<TripDataRequest>): Call<TripDataResponse>

}
