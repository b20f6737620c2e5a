/*
 * Robolectric tests of LocationService. The service is driven by start commands with the START and
 * STOP actions and by direct calls to onLocationChanged and sendTrack, while TestHost answers each
 * request from queued replies. Every test begins from a reset host with location granted and
 * preferences holding VMMID, NUMBER and DEVICE_ID_SP. The tests check the JSON the service posts,
 * the Room queue of undelivered fixes, the wake lock, the stored service state and local
 * broadcasts. Replies are queued before the call that sends the request, because a request for a
 * path with no queued reply gets a 404.
 */
package gov.fenrodor.policevts.bgService

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import gov.fenrodor.policevts.TestHost
import gov.fenrodor.policevts.utils.ServiceState
import gov.fenrodor.policevts.utils.getServiceState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ServiceController<LocationService>
    /**
     * A getter, so each use reads the instance the controller currently holds.
     */
    private val service get() = controller.get()

    @Before
    fun setUp() {
        // reset comes first: it starts the mock server, sets the base URL and drops the database
        // singleton before the service is built.
        TestHost.reset()
        TestHost.grantLocation()
        // commit writes the values synchronously, before create() builds the service.
        TestHost.prefs().edit().putInt("VMMID", 101).putString("NUMBER", "9876543210")
            .putString("DEVICE_ID_SP", "device-1").commit()
        // Only create() runs here; each test decides whether to send START.
        controller = Robolectric.buildService(LocationService::class.java).create()
    }

    @After
    fun stop() {
        // STOP after every test, so no wake lock or location listener carries over into the next
        // test.
        command("STOP")
    }

    private fun command(action: String) {
        // startCommand with flags 0 and start id 1 delivers the action to onStartCommand, as
        // startService would.
        controller.withIntent(Intent(app, LocationService::class.java).setAction(action)).startCommand(0, 1)
    }

    @Test
    fun sendsTheLatestFixEveryTenSeconds() {
        TestHost.reply("api/trackingSave.php", """{"status":1,"message":"Saved"}""")
        command("START")
        val fix = TestHost.gpsFix(20.30, 85.83)
        // Waits up to 15 seconds, which covers one ten-second send period.
        val body = JSONObject(TestHost.take("api/trackingSave.php", 15_000).body.readUtf8())
        assertEquals(20.30, body.getDouble("latitude"), 1e-9)
        assertEquals(85.83, body.getDouble("longitude"), 1e-9)
        // Speed is sent in km/h: gpsFix's 10 m/s times 3.6 gives 36.
        assertEquals(36.0, body.getDouble("speed"), 1e-4)
        // gps_dtm is the fix's own time, formatted yyyy-MM-dd HH:mm:ss in the default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(fix.time)), body.getString("gps_dtm"))
        assertEquals("9876543210", body.getString("mobile_number"))
        assertEquals(101, body.getInt("vmm_id"))
        assertEquals("device-1", body.getString("device_id"))
        savedToastShown()
    }

    /** Waits for the reply's handling, so that nothing of it runs on into the next test. */
    private fun savedToastShown() =
        TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Data Saved Successfully!!" }

    @Test
    fun failedReportsAreQueuedAndResentInBulk() {
        // Without START, this test drives the service directly: onLocationChanged records the fix
        // and sendTrack posts it.
        service.onLocationChanged(TestHost.gpsFix(20.1, 85.1))
        // An HTTP 500 reply counts as a failed save, so the fix is queued in Room.
        TestHost.reply("api/trackingSave.php", "error", code = 500)
        service.sendTrack()
        // storedFixes reads Room on a worker thread, while idleUntil keeps the main looper running
        // so the reply's handling can finish.
        TestHost.idleUntil { TestHost.storedFixes().size == 1 }
        service.onLocationChanged(TestHost.gpsFix(20.2, 85.2))
        TestHost.reply("api/trackingSave.php", "not json") // a transport or parse failure: onFailure
        service.sendTrack()
        TestHost.idleUntil { TestHost.storedFixes().size == 2 }

        // an accepted report resends the queue; a refused bulk save keeps it
        TestHost.reply("api/trackingSave.php", """{"status":1}""")
        TestHost.reply("api/trackingBulkSave.php", """{"status":0}""")
        service.sendTrack()
        // Both queued fixes go out as one JSON array. Status 0 leaves them in Room, as the next
        // round's array of two shows.
        assertEquals(2, JSONArray(TestHost.take("api/trackingBulkSave.php").body.readUtf8()).length())

        // an accepted bulk save clears what it sent, not a fix queued while it was on its way
        TestHost.reply("api/trackingSave.php", """{"status":1}""")
        // The two-second header delay holds the bulk reply back, so the fix at 20.3 is queued
        // while the bulk save is still pending.
        TestHost.reply("api/trackingBulkSave.php", MockResponse().setBody("""{"status":1}""").setHeadersDelay(2, TimeUnit.SECONDS))
        service.sendTrack()
        val bulk = JSONArray(TestHost.take("api/trackingBulkSave.php").body.readUtf8())
        // Queued fixes are sent oldest first, in id order, and each carries the vmm_id stored with
        // it.
        assertEquals(listOf(20.1, 20.2), (0 until 2).map { bulk.getJSONObject(it).getDouble("latitude") })
        assertEquals(101, bulk.getJSONObject(0).getInt("vmm_id"))
        service.onLocationChanged(TestHost.gpsFix(20.3, 85.3))
        TestHost.reply("api/trackingSave.php", "error", code = 500)
        service.sendTrack()
        // After the delayed acceptance only 20.3 is left: the acceptance removes just the rows it
        // sent.
        TestHost.idleUntil { TestHost.storedFixes().map { it.latitude } == listOf(20.3) }
    }

    @Test
    fun fixOnANewDayOpensANewTrackFirst() {
        service.onLocationChanged(TestHost.gpsFix(20.3, 85.8))
        // A past date makes the next send count as a new day, so START posts startTrack before
        // trackingSave.
        service.lastDataDate = "2000-01-01"
        TestHost.reply("api/startTrack.php", """{"status":1}""")
        TestHost.reply("api/trackingSave.php", """{"status":1}""")
        command("START")
        assertEquals(101, JSONObject(TestHost.take("api/startTrack.php").body.readUtf8()).getInt("vmm_id"))
        TestHost.take("api/trackingSave.php")
        savedToastShown()
    }

    @Test
    fun refusedNewTrackStopsTracking() {
        service.onLocationChanged(TestHost.gpsFix(20.3, 85.8))
        service.lastDataDate = "2000-01-01"
        // Status 2 refuses the new track; the service then stops and never posts trackingSave.
        TestHost.reply("api/startTrack.php", """{"status":2,"message":"update"}""")
        command("START")
        TestHost.take("api/startTrack.php")
        TestHost.idleUntil { getServiceState(app) == ServiceState.STOPPED }
        assertEquals(0, TestHost.count("api/trackingSave.php"))
    }

    @Test
    fun stopReleasesWakeLockAndDisabledGpsIsBroadcast() {
        val messages = mutableListOf<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                messages.add(intent.getStringExtra("message")!!)
            }
        }
        // Local broadcasts on PPMS_OFF_ROUTE carry the service's text in the "message" extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("PPMS_OFF_ROUTE"))
        command("START")
        // START takes a wake lock and stores the STARTED state.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(ServiceState.STARTED, getServiceState(app))

        // Turning the GPS provider off makes the service broadcast a prompt to enable GPS.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        TestHost.idleUntil { messages.isNotEmpty() }
        assertTrue(messages[0].startsWith("Enable either GPS"))
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)

        command("STOP")
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(ServiceState.STOPPED, getServiceState(app))
        // isStoppedBySelf shows that STOP ends the service through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // After STOP a new fix no longer reaches the service: currLat stays at its initial 0.0, so
        // the location listener is gone.
        TestHost.gpsFix(21.0, 86.0)
        assertEquals(0.0, service.currLat, 0.0)
    }

    @Test
    fun destroyWithoutStopEndsTracking() {
        command("START")
        // Destroying the service without STOP still releases the wake lock, stores STOPPED and
        // removes the listener.
        controller.destroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(ServiceState.STOPPED, getServiceState(app))
        TestHost.gpsFix(21.0, 86.0)
        assertEquals(0.0, service.currLat, 0.0)
    }

    @Test
    fun removingTheTaskSchedulesARestart() {
        // Removing the task schedules an alarm whose PendingIntent restarts LocationService.
        service.onTaskRemoved(Intent())
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()
        val restart = shadowOf(alarm!!.operation)
        assertEquals(LocationService::class.java.name, restart.savedIntent.component!!.className)
        // The test requires the restart PendingIntent to be created immutable.
        assertTrue(restart.isImmutable)
    }
}
