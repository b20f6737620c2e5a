/*
 * Drives the map screen under Robolectric against TestHost's mock server, checking how it starts
 * the location service, loads the route layer, starts and ends trips and reacts to server replies.
 * open() seeds shared preferences and a route reply before building the activity, then captures
 * the GoogleMap that the fragment hands out on the main looper. Each test then works through that
 * map, the queue of started services and the dialogs shown. runStartedService() must run before a
 * test touches the service, and close() sends it STOP and tears the activity down.
 */
package gov.fenrodor.policevts.ui

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.maps.android.data.geojson.GeoJsonLayer
import gov.fenrodor.policevts.R
import gov.fenrodor.policevts.TestHost
import gov.fenrodor.policevts.TestHost.click
import gov.fenrodor.policevts.TestHost.message
import gov.fenrodor.policevts.bgService.LocationService
import gov.fenrodor.policevts.utils.ServiceState
import gov.fenrodor.policevts.utils.getServiceState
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {
    /**
     * The application's shadow records the service intents the screen starts; runStartedService
     * and the stop tests read them from here.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MapsActivity>
    private lateinit var maps: MapsActivity
    private lateinit var map: GoogleMap
    /**
     * Stays null until runStartedService builds the service, so close() only stops a service that
     * a test actually started.
     */
    private var service: ServiceController<LocationService>? = null

    @Before
    fun open() {
        TestHost.reset()
        TestHost.grantLocation()
        // Preferences are written before setup() because the screen reads them. The tests expect
        // 101 and the number back in the startTrack and endTrack request bodies, and ROUTE_WMS
        // points the route download at the mock server's geojson path.
        TestHost.prefs().edit().putInt("VMMID", 101).putString("NUMBER", "9876543210")
            .putString("DEVICE_ID_SP", "device-1")
            .putString("ROUTE_WMS", TestHost.server.url("/ppbms/routes/101.geojson").toString()).commit()
        // A single Feature whose route_name property the first test checks. It is queued before
        // the activity is built because the route is requested once the map is ready.
        TestHost.reply(
            "routes/101.geojson",
            """{"type":"FeatureCollection","features":[{"type":"Feature","properties":{"route_name":"Route 1"},
               "geometry":{"type":"LineString","coordinates":[[85.8,20.2],[85.9,20.3]]}}]}"""
        )
        // setup() runs create, start and resume, so every test begins from a resumed screen, which
        // the pause/resume check relies on.
        controller = Robolectric.buildActivity(MapsActivity::class.java).setup()
        maps = controller.get()
        (maps.supportFragmentManager.findFragmentById(R.id.mapData) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync only posts to the main looper, so idling is what assigns map; without it the
        // lateinit map would throw on first use.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun close() {
        // startId 2 follows the 1 used in runStartedService; the ?. skips this when no test
        // started the service.
        service?.withIntent(Intent().setAction("STOP"))?.startCommand(0, 2)
        controller.pause().stop().destroy()
    }

    /** Plays the system's part: runs the service that the map screen started. */
    private fun runStartedService(): LocationService {
        // nextStartedService pops the intent, so each call consumes one. The assertions check that
        // it is the START intent for LocationService.
        val started = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, started.component!!.className)
        assertEquals("START", started.action)
        // create followed by startCommand with startId 1 replays what the system would do with
        // that intent.
        service = Robolectric.buildService(LocationService::class.java, started).create().startCommand(0, 1)
        return service!!.get()
    }

    @Test
    fun mapReadyStartsServiceLoadsRouteAndShowsOverview() {
        val running = runStartedService()
        // Tapping the foreground notification must lead back to MapsActivity.
        val notification = shadowOf(running).lastForegroundNotification
        assertEquals(
            MapsActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className
        )
        // This is the starting camera, set when the map is ready and before any fix arrives.
        assertEquals(20.9517, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(7f, map.cameraPosition.zoom)

        // The route download finishes asynchronously, so the test idles until a layer has been
        // added to map.layers.
        TestHost.idleUntil { map.layers.isNotEmpty() }
        val layer = map.layers[0] as GeoJsonLayer
        assertEquals("Route 1", layer.features[0].getProperty("route_name"))
        // The screen colours route lines blue; the layer's default line style starts out black.
        assertEquals(Color.BLUE, layer.defaultLineStringStyle.color)
    }

    @Test
    fun firstFixStartsTheTripAndPlacesTheMarker() {
        // The reply is queued before the fix because the first fix is what sends the startTrack
        // request.
        TestHost.reply("api/startTrack.php", """{"status":1,"message":"Trip started"}""")
        TestHost.gpsFix(20.30, 85.83)
        // take() returns the recorded request. Its JSON body carries mobile_number and vmm_id from
        // preferences, along with the app version.
        val body = JSONObject(TestHost.take("api/startTrack.php").body.readUtf8())
        assertEquals("9876543210", body.getString("mobile_number"))
        assertEquals(101, body.getInt("vmm_id"))
        assertEquals("1.0.3", body.getString("version"))
        TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == "Trip Started Successfully!!" }
        assertEquals(1, map.markers.size)
        assertEquals(20.30, map.markers[0].position.latitude, 1e-9)
        // The first fix adds exactly one marker and zooms the camera in to 17.
        assertEquals(17f, map.cameraPosition.zoom)

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS) // past the 4 s minimum between updates
        TestHost.gpsFix(20.31, 85.84)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // A later fix moves the existing marker instead of adding a second one.
        assertEquals(1, map.markers.size)
        assertEquals(20.31, map.markers[0].position.latitude, 1e-9)
        assertEquals(85.84, map.markers[0].position.longitude, 1e-9)
        // The count is 0 because take() already consumed the only startTrack request, so the
        // second fix sent none.
        assertEquals(0, TestHost.count("api/startTrack.php"))

        // a paused screen takes no fixes; resumed, it follows them again
        controller.pause()
        // The clock is again past the 4 s gap, so only the pause can explain the marker staying at
        // 20.31.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        TestHost.gpsFix(20.32, 85.85)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(20.31, map.markers[0].position.latitude, 1e-9)
        controller.resume()
        TestHost.gpsFix(20.33, 85.86)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(20.33, map.markers[0].position.latitude, 1e-9)
    }

    @Test
    fun outdatedVersionStopsTheServiceAndCloses() {
        // The service is started first so that the STOP intent sent by the alert can be applied to
        // it.
        val running = runStartedService()
        // A status 2 reply shows its message as an alert; pressing OK finishes the screen and
        // starts the service with STOP.
        TestHost.reply("api/startTrack.php", """{"status":2,"message":"Please update the app"}""")
        TestHost.gpsFix(20.30, 85.83)
        TestHost.alertShown("Please update the app")
        TestHost.latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(maps.isFinishing)
        val stop = shadowOf(app).nextStartedService
        assertEquals("STOP", stop.action)
        // Robolectric does not deliver started-service intents by itself, so STOP is passed in by
        // hand with startId 2.
        service!!.withIntent(stop).startCommand(0, 2)
        assertEquals(ServiceState.STOPPED, getServiceState(running))
    }

    @Test
    fun refusedStartShowsExitDialog() {
        // A status 0 reply refuses the start; its message is shown, and OK closes the screen.
        TestHost.reply("api/startTrack.php", """{"status":0,"message":"Unknown vehicle!!"}""")
        TestHost.gpsFix(20.30, 85.83)
        TestHost.alertShown("Unknown vehicle!!")
        TestHost.latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(maps.isFinishing)
    }

    @Test
    fun followAndMapTypeButtonsToggle() {
        // The follow button's tint switches to green when on and back to white when off.
        val follow = maps.findViewById<View>(R.id.btnLocGo)
        follow.performClick()
        assertEquals(Color.rgb(0, 255, 0), follow.backgroundTintList!!.defaultColor)
        follow.performClick()
        assertEquals(Color.rgb(255, 255, 255), follow.backgroundTintList!!.defaultColor)

        val mapType = maps.findViewById<Button>(R.id.btnMapType)
        // One button flips between normal and hybrid, and its label names the type it will switch
        // to next.
        mapType.performClick()
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        assertEquals("Road", mapType.text.toString())
        mapType.performClick()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
        assertEquals("Satellite", mapType.text.toString())
    }

    @Test
    fun backArrowAndStopButtonAskBeforeStopping() {
        val toolbar = maps.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation arrow has no id, so it is found as the toolbar's first
        // ImageButton child.
        val arrow = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        // The Back key, the arrow and the stop button must each raise the same confirmation, and
        // No dismisses it each time.
        for (ask in listOf({ TestHost.pressBack(maps) }, { arrow.performClick() },
                { maps.findViewById<View>(R.id.btnTripStop).performClick() })) {
            ask()
            // Idling shows the dialog raised by the click before latestDialog() reads it.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Are you sure you want to stop trip?", TestHost.latestDialog().message())
            TestHost.latestDialog().click(AlertDialog.BUTTON_NEGATIVE)
        }
        assertFalse(maps.isFinishing)
        // Declining never calls endTrack, and the screen stays open.
        assertEquals(0, TestHost.count("api/endTrack.php"))
    }

    @Test
    fun stopTripEndsTrackAndStopsTheService() {
        runStartedService()
        TestHost.reply("api/endTrack.php", """{"status":1,"message":"Trip ended"}""")
        maps.findViewById<View>(R.id.btnTripStop).performClick()
        TestHost.latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        // After Yes, endTrack is posted with vmm_id taken from preferences.
        assertEquals(101, JSONObject(TestHost.take("api/endTrack.php").body.readUtf8()).getInt("vmm_id"))
        TestHost.idleUntil { maps.isFinishing }
        // runStartedService already consumed START, so the next intent popped is the STOP sent
        // after the status 1 reply.
        assertEquals("STOP", shadowOf(app).nextStartedService.action)
    }

    @Test
    fun refusedStopKeepsTheTrip() {
        // A status 0 reply to endTrack leaves the trip running: its message is shown and the
        // screen stays open.
        TestHost.reply("api/endTrack.php", """{"status":0,"message":"No trip is running!!"}""")
        maps.findViewById<View>(R.id.btnTripStop).performClick()
        TestHost.latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        TestHost.alertShown("No trip is running!!")
        assertFalse(maps.isFinishing)
    }

    @Test
    fun offRouteReportShowsOneDeviationDialogAndMessagesToast() {
        val running = runStartedService()
        // The fix is fed straight to the service, east of the route's coordinates; gpsFix returns
        // the location it pushed.
        running.onLocationChanged(TestHost.gpsFix(20.30, 86.50))
        val offRoute = """{"status":1,"data":{"alert_details":{"alertType":"OFF_ROUTE","latitude":20.3,"longitude":86.5}}}"""
        // Two identical OFF_ROUTE replies are queued, one for each sendTrack call below.
        TestHost.reply("api/trackingSave.php", offRoute)
        TestHost.reply("api/trackingSave.php", offRoute)
        running.sendTrack()
        // The first report raises the deviation alert, and the second arrives while that alert is
        // still showing.
        TestHost.alertShown("You are deviating from your scheduled route!!")
        running.sendTrack()
        TestHost.take("api/trackingSave.php")
        TestHost.take("api/trackingSave.php")
        ShadowLooper.idleMainLooper()
        // Although both reports carry OFF_ROUTE, only one deviation dialog is showing afterwards.
        val deviating = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .filter { it.isShowing && it.message() == "You are deviating from your scheduled route!!" }
        assertEquals(1, deviating.size)

        // A 500 reply ends in the generic something_went_wrong toast rather than a dialog.
        TestHost.reply("api/trackingSave.php", "error", code = 500)
        running.sendTrack()
        TestHost.idleUntil { ShadowToast.getTextOfLatestToast() == maps.getString(R.string.something_went_wrong) }
    }
}
