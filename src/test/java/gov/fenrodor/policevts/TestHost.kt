package gov.fenrodor.policevts

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenrodor.policevts.utils.Constants
import gov.fenrodor.policevts.roomdb.AppDatabase
import gov.fenrodor.policevts.roomdb.LocationEntity
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The tests' shared setup: one MockWebServer on 127.0.0.1 for the whole run (RetrofitClient keeps
 * the first base URL), answers queued per path, and the host's part that Robolectric leaves out.
 */
object TestHost {
    private val replies = ConcurrentHashMap<String, ConcurrentLinkedQueue<MockResponse>>()
    private val received: MutableList<RecordedRequest> = Collections.synchronizedList(ArrayList())

    val server: MockWebServer by lazy {
        // Retrofit and OkHttp deliver callbacks on the main looper only on their Android platform.
        System.setProperty("java.vm.name", "Dalvik")
        MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    received.add(request)
                    val path = request.path!!.substringAfter("/ppbms/")
                    return replies[path]?.poll() ?: MockResponse().setResponseCode(404)
                }
            }
            start(java.net.InetAddress.getByName("127.0.0.1"), 0)
            Constants.WEB_BASE_URL = url("/ppbms/").toString()
        }
    }

    /**
     * Starts the server if needed, forgets what earlier tests queued or sent, and gives the phone
     * a network with internet (Robolectric's default network has no capabilities).
     */
    fun reset() {
        server
        // Robolectric's manifest reading leaves out android:enableOnBackInvokedCallback="true".
        RuntimeEnvironment.getApplication().applicationInfo.setEnableOnBackInvokedCallback(true)
        // Each test is a fresh install: drop the database singleton an earlier test opened.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        replies.clear()
        received.clear()
        networkUp(true)
    }

    fun networkUp(up: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        if (up) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        } else {
            shadowOf(cm).clearAllNetworks()
        }
    }

    fun grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.FOREGROUND_SERVICE
        )
    }

    /** The fixes queued in Room, read off the main thread as Room requires. */
    fun storedFixes(): List<LocationEntity> {
        var fixes: List<LocationEntity> = emptyList()
        thread { fixes = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).locationDao().getAll() }.join()
        return fixes
    }

    /** A GPS fix from Robolectric's location manager, delivered to the registered listeners. */
    fun gpsFix(latitude: Double, longitude: Double, time: Long = System.currentTimeMillis()): Location {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.time = time
        location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        location.speed = 10f
        location.accuracy = 5f
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
        return location
    }

    fun prefs(): SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)

    /** The system's back: the top callback of the window's back dispatcher (API 33+). */
    fun pressBack(activity: Activity) {
        activity.window.decorView.viewRootImpl.onBackInvokedDispatcher.topCallback.onBackInvoked()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Back asks first: Cancel keeps the screen, Proceed closes it. */
    fun assertBackAsksBeforeClosing(activity: Activity) {
        pressBack(activity)
        latestDialog().click(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        pressBack(activity)
        latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    /** Runs the main looper until an alert with this message is the latest dialog. */
    fun alertShown(text: String) = idleUntil { runCatching { latestDialog().message() }.getOrNull() == text }

    /** The latest AppCompat dialog and its message. */
    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)!!.text.toString()

    fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun reply(path: String, body: String, code: Int = 200) =
        reply(path, MockResponse().setResponseCode(code).setBody(body))

    fun reply(path: String, response: MockResponse) {
        replies.getOrPut(path) { ConcurrentLinkedQueue() }.add(response)
    }

    /** The next request for path, running the main looper while waiting up to five seconds. */
    fun take(path: String, timeoutMs: Long = 5000): RecordedRequest {
        var request: RecordedRequest? = null
        idleUntil(timeoutMs) {
            synchronized(received) {
                request = received.firstOrNull { it.path!!.endsWith(path) }?.also { received.remove(it) }
            }
            request != null
        }
        return request!!
    }

    /** Requests received so far for path, without waiting. */
    fun count(path: String): Int = synchronized(received) { received.count { it.path!!.endsWith(path) } }

    /** Runs the main looper until condition holds, waiting up to five seconds (or timeoutMs). */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }
}
