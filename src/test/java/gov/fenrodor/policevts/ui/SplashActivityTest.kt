/*
 * Checks the splash screen's launch paths under Robolectric. With location granted, it waits 3 s,
 * then opens login (or the dashboard once IS_LOGGED_IN is set) and stores a device id. Without
 * location, it asks for foreground location and then background location, and a denial leads
 * through a dialog to the app's settings page. Permission results are fed in by calling
 * onRequestPermissionsResult directly, and clickOk() presses the positive button of the latest
 * alert.
 */
package gov.fenrodor.policevts.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.provider.Settings
import gov.fenrodor.policevts.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun setUp() {
        // This clears shared state between tests; any test that needs location grants it itself.
        TestHost.reset()
    }

    /** Starts the splash and runs the main looper through its 3 s delay. */
    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The navigation is delayed by 3 s, so without advancing the clock no next activity would
        // have been started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        return splash
    }

    private fun clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets work posted by the button's handler run before the test reads the next
        // request.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun opensLoginOrDashboardAndStoresDeviceId() {
        TestHost.grantLocation()
        val splash = launch()
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // The device id is written asynchronously, so the test waits until DEVICE_ID_SP is
        // non-empty.
        TestHost.idleUntil { !TestHost.prefs().getString("DEVICE_ID_SP", "").isNullOrEmpty() }

        TestHost.prefs().edit().putBoolean("IS_LOGGED_IN", true).commit()
        // The same flow with IS_LOGGED_IN set to true goes to the dashboard instead.
        val again = launch()
        assertEquals(DashboardActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun asksForBackgroundLocationAfterForegroundGrant() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With nothing granted, setup() itself requests coarse and fine location.
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(
            listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            asked.requestedPermissions.toList()
        )
        shadowOf(splash.application).grantPermissions(*asked.requestedPermissions)
        // Request code 1 with two results of 0 (PERMISSION_GRANTED) makes the screen show an
        // explanation dialog before it asks for background location.
        splash.onRequestPermissionsResult(1, asked.requestedPermissions, intArrayOf(0, 0))
        clickOk()
        val background = shadowOf(splash).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(
            listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.FOREGROUND_SERVICE),
            background
        )
        // Granting location here satisfies the second request's check, so its result leads to the
        // login screen after the 3 s delay.
        TestHost.grantLocation()
        splash.onRequestPermissionsResult(1, background.toTypedArray(), intArrayOf(0, 0))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun deniedLocationLeadsToAppSettings() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val asked = shadowOf(splash).lastRequestedPermission.requestedPermissions
        // The permission request also shows up as a started activity; popping it leaves the
        // settings intent next in the queue.
        shadowOf(splash).nextStartedActivity // the permission request itself
        splash.onRequestPermissionsResult(1, asked, IntArray(asked.size) { PackageManager.PERMISSION_DENIED })
        clickOk()
        val settings = shadowOf(splash).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The intent opens this app's own details page in system settings.
        assertEquals("package:gov.fenrodor.policevts", settings.dataString)

        // granted on the settings page: coming back goes on to the next screen
        TestHost.grantLocation()
        // Coming back from settings, even with RESULT_CANCELED, re-checks the permissions and,
        // since they are now granted, moves on.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
