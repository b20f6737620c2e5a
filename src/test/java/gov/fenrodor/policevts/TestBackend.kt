package gov.fenrodor.policevts

import android.os.Looper
import com.fenrodor.policevts.utils.Constants
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * The tests' shared setup: one MockWebServer on 127.0.0.1 for the whole run (RetrofitClient keeps
 * the first base URL), answers queued per path, and the host's part that Robolectric leaves out.
 */
object TestBackend {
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

    /** Starts the server if needed and forgets what earlier tests queued or sent. */
    fun reset() {
        server
        replies.clear()
        received.clear()
    }

    fun reply(path: String, body: String, code: Int = 200) {
        replies.getOrPut(path) { ConcurrentLinkedQueue() }.add(MockResponse().setResponseCode(code).setBody(body))
    }

    /** The next request for path, waiting up to five seconds. */
    fun take(path: String): RecordedRequest {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            synchronized(received) {
                val request = received.firstOrNull { it.path!!.endsWith(path) }
                if (request != null) {
                    received.remove(request)
                    return request
                }
            }
            Thread.sleep(20)
        }
        throw AssertionError("no request for $path")
    }

    /** Requests received so far for path, without waiting. */
    fun count(path: String): Int = synchronized(received) { received.count { it.path!!.endsWith(path) } }

    /** Runs the main looper until condition holds, waiting up to five seconds. */
    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }
}
