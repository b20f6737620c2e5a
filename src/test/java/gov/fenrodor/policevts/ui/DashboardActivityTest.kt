/*
 * Robolectric tests of DashboardActivity, opened with a logged-in session in preferences: VMMID,
 * NUMBER, IS_LOGGED_IN, ROUTE_WMS and DEVICE_ID_SP. They check the version label, that starting a
 * trip needs internet, and the confirmation shown on back. For logout, an accepted chkTrackLogout
 * clears the session and opens login, while a refused one keeps the session and shows the server's
 * message.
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    private lateinit var dashboard: DashboardActivity

    @Before
    fun open() {
        TestHost.reset()
        TestHost.prefs().edit().putInt("VMMID", 101).putString("NUMBER", "9876543210")
            .putBoolean("IS_LOGGED_IN", true).putString("ROUTE_WMS", "http://127.0.0.1/r.geojson")
            .putString("DEVICE_ID_SP", "device-1").commit()
        // setup() runs the lifecycle through resume and makes the views visible, so the views can
        // be found and clicked at once.
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    }

    private fun click(id: Int) = dashboard.findViewById<View>(id).performClick()

    /**
     * peek leaves the started intent in place, so it can be read again later.
     */
    private fun nextScreen(): String? = shadowOf(dashboard).peekNextStartedActivity()?.component?.className

    @Test
    fun showsVersion() {
        // The label is the app version followed by " Version".
        assertEquals("1.0.3 Version", dashboard.findViewById<TextView>(R.id.versionText).text.toString())
    }

    @Test
    fun startTripOpensMapOnlyWithInternet() {
        // With networkUp(false) the ConnectivityManager has no networks, so the internet check
        // fails and the dashboard shows an alert instead of opening the map.
        TestHost.networkUp(false)
        click(R.id.llstartTrip)
        TestHost.alertShown(dashboard.getString(R.string.active_internet_required))
        assertEquals(null, nextScreen())
        TestHost.networkUp(true)
        click(R.id.llstartTrip)
        // The map screen opens only once internet is back.
        TestHost.idleUntil { nextScreen() == MapsActivity::class.java.name }
    }

    @Test
    fun backAsksBeforeClosing() {
        TestHost.assertBackAsksBeforeClosing(dashboard)
    }

    @Test
    fun logoutClearsSessionAndOpensLogin() {
        TestHost.reply("api/chkTrackLogout.php", """{"status":1,"message":"Logged out"}""")
        click(R.id.llLogOut)
        // Logout first asks for confirmation, and only the positive button sends the request.
        TestHost.latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        TestHost.idleUntil { dashboard.isFinishing }
        val body = JSONObject(TestHost.take("api/chkTrackLogout.php").body.readUtf8())
        assertEquals("9876543210", body.getString("mobile_number"))
        assertEquals("device-1", body.getString("device_id"))
        assertEquals(101, body.getInt("vmm_id"))
        val prefs = TestHost.prefs()
        assertFalse(prefs.getBoolean("IS_LOGGED_IN", true))
        // Logout overwrites NUMBER and ROUTE_WMS with empty strings instead of removing them,
        // which is why the null default is not returned.
        assertEquals("", prefs.getString("NUMBER", null))
        assertEquals("", prefs.getString("ROUTE_WMS", null))
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    @Test
    fun refusedLogoutShowsMessageAndKeepsSession() {
        TestHost.reply("api/chkTrackLogout.php", """{"status":0,"message":"Unknown user!!"}""")
        click(R.id.llLogOut)
        TestHost.latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        // A status 0 reply shows the server's message in an alert and leaves the screen open.
        TestHost.alertShown("Unknown user!!")
        assertFalse(dashboard.isFinishing)
        assertTrue(TestHost.prefs().getBoolean("IS_LOGGED_IN", false))
    }
}
