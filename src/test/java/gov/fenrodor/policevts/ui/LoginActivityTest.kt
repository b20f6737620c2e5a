/*
 * Robolectric tests of LoginActivity's two-step sign-in. First the number goes to chkTrackLogin,
 * whose status 1 reply switches the screen to verify mode. Then the OTP goes to chkTrackOtp, whose
 * accepted reply stores the session and opens the dashboard. One send button does both steps, and
 * txtOTP shows which mode is active. The tests cover input checks, refusals, failed calls, reset,
 * resend after its timer and the confirmation shown on back.
 */
package gov.fenrodor.policevts.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import gov.fenrodor.policevts.R
import gov.fenrodor.policevts.TestHost
import gov.fenrodor.policevts.TestHost.click
import gov.fenrodor.policevts.TestHost.message
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var login: LoginActivity

    @Before
    fun open() {
        TestHost.reset()
        // Only DEVICE_ID_SP is set, so the screen opens with no session; the device id is included
        // in every request.
        TestHost.prefs().edit().putString("DEVICE_ID_SP", "device-1").commit()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun view(id: Int): View = login.findViewById<View>(id)!!
    private fun text(id: Int): String = login.findViewById<TextView>(id).text.toString()

    /**
     * Fills both fields and taps send. The screen's current mode decides which request is made, if
     * any.
     */
    private fun tapSend(number: String, otp: String = "") {
        login.findViewById<TextView>(R.id.mobileno).text = number
        login.findViewById<TextView>(R.id.otpText).text = otp
        view(R.id.btnSendOTP).performClick()
    }

    /**
     * Queues an accepted reply and waits until txtOTP reads "Verify OTP", which marks verify mode.
     */
    private fun requestOtp(number: String = "9876543210") {
        TestHost.reply("api/chkTrackLogin.php", """{"status":1,"message":"OTP sent"}""")
        tapSend(number)
        TestHost.idleUntil { text(R.id.txtOTP) == "Verify OTP" }
    }

    @Test
    fun requestOtpSwitchesToVerifyMode() {
        requestOtp()
        val body = JSONObject(TestHost.take("api/chkTrackLogin.php").body.readUtf8())
        assertEquals("9876543210", body.getString("mobile_number"))
        assertEquals("device-1", body.getString("device_id"))
        assertEquals("1.0.3", body.getString("version"))
        // In verify mode the number field is locked and the OTP field unlocked; resend stays
        // disabled until its timer runs out.
        assertFalse(view(R.id.mobileno).isEnabled)
        assertTrue(view(R.id.otpText).isEnabled)
        assertEquals(View.VISIBLE, view(R.id.btnResendOTP).visibility)
        assertEquals(View.VISIBLE, view(R.id.btnResetOTP).visibility)
        assertFalse(view(R.id.btnResendOTP).isEnabled)
    }

    @Test
    fun refusedRequestShowsServerMessage() {
        TestHost.reply("api/chkTrackLogin.php", """{"status":0,"message":"Not registered"}""")
        tapSend("9000000000")
        TestHost.alertShown("Not registered")
        // A refused request leaves the screen in request mode.
        assertEquals("Request OTP", text(R.id.txtOTP))
    }

    @Test
    fun failedRequestReturnsToRequestMode() {
        requestOtp()
        // Reset returns the screen to request mode, so the next send makes a new chkTrackLogin
        // call.
        view(R.id.btnResetOTP).performClick()
        // An HTTP 500 reply shows the generic error and keeps request mode.
        TestHost.reply("api/chkTrackLogin.php", "oops", code = 500)
        tapSend("9876543210")
        TestHost.alertShown(login.getString(R.string.something_went_wrong))
        assertTrue(view(R.id.mobileno).isEnabled)
        assertFalse(view(R.id.otpText).isEnabled)
    }

    @Test
    fun shortNumberOrOtpIsRefusedWithoutRequest() {
        // Nine digits are refused locally. No request goes out, as the count of one below, which
        // comes from requestOtp, shows.
        tapSend("987654321")
        TestHost.alertShown(login.getString(R.string.enter_mobile_number))
        requestOtp()
        // A five-digit OTP is refused before any chkTrackOtp request is made.
        tapSend("9876543210", "12345")
        TestHost.alertShown("Please enter proper 6 digit OTP!!")
        assertEquals(1, TestHost.count("api/chkTrackLogin.php"))
        assertEquals(0, TestHost.count("api/chkTrackOtp.php"))
    }

    @Test
    fun verifiedOtpStoresSessionAndOpensDashboard() {
        requestOtp()
        // The post object carries vmmId, the route link, and lists of route points and booth
        // locations.
        TestHost.reply(
            "api/chkTrackOtp.php",
            """{"status":1,"post":{"vmmId":101,"route_wms":"http://127.0.0.1/route.geojson",
               "route_details":[{"latitude":20.27,"longitude":85.8432}],
               "booth_locations":[{"latitude":20.2961,"longitude":85.8245,"location_name":"Booth 1"}]}}"""
        )
        tapSend("9876543210", "123456")
        // Success finishes the login screen.
        TestHost.idleUntil { login.isFinishing }
        val body = JSONObject(TestHost.take("api/chkTrackOtp.php").body.readUtf8())
        assertEquals("123456", body.getString("otp"))
        assertEquals("9876543210", body.getString("mobile_number"))
        assertEquals("device-1", body.getString("device_id"))
        val prefs = TestHost.prefs()
        assertEquals(101, prefs.getInt("VMMID", 0))
        assertEquals("9876543210", prefs.getString("NUMBER", ""))
        assertTrue(prefs.getBoolean("IS_LOGGED_IN", false))
        assertEquals("http://127.0.0.1/route.geojson", prefs.getString("ROUTE_WMS", ""))
        assertEquals(DashboardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun acceptedOtpWithoutVmmIdStoresNothing() {
        requestOtp()
        // An accepted reply without vmmId is handled as an error: nothing is written to
        // preferences and the screen stays open.
        TestHost.reply("api/chkTrackOtp.php", """{"status":1,"post":{}}""")
        tapSend("9876543210", "123456")
        TestHost.alertShown(login.getString(R.string.something_went_wrong))
        assertFalse(TestHost.prefs().contains("IS_LOGGED_IN"))
        assertFalse(login.isFinishing)
    }

    @Test
    fun resendAfterTimerRequestsTheSameNumberAgain() {
        requestOtp()
        TestHost.take("api/chkTrackLogin.php")
        // Waits up to 65 seconds for the resend timer to enable the button.
        TestHost.idleUntil(65_000) { view(R.id.btnResendOTP).isEnabled }
        TestHost.reply("api/chkTrackLogin.php", """{"status":1}""")
        view(R.id.btnResendOTP).performClick()
        val body = JSONObject(TestHost.take("api/chkTrackLogin.php").body.readUtf8())
        // Resend posts the number entered earlier, without it being typed again.
        assertEquals("9876543210", body.getString("mobile_number"))
    }

    @Test
    fun resetReturnsToRequestMode() {
        requestOtp()
        // A partial OTP is typed so that reset can be seen clearing it.
        login.findViewById<TextView>(R.id.otpText).text = "123"
        view(R.id.btnResetOTP).performClick()
        assertEquals("", text(R.id.mobileno))
        assertEquals("", text(R.id.otpText))
        assertTrue(view(R.id.mobileno).isEnabled)
        assertFalse(view(R.id.otpText).isEnabled)
        assertEquals("Request OTP", text(R.id.txtOTP))
        // Reset hides the resend button again.
        assertEquals(View.GONE, view(R.id.btnResendOTP).visibility)
    }

    @Test
    fun backAsksBeforeClosing() {
        TestHost.assertBackAsksBeforeClosing(login)
    }
}
