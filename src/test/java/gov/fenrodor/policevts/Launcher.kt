package gov.fenrodor.policevts

import android.app.Activity
import com.fenrodor.policevts.utils.Constants
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app the way its host (Robolectric) runs it, for tools/start.sh; not part of the test
 * run. The base URL comes from -Dpolicevts.baseUrl.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun launch() {
        System.setProperty("java.vm.name", "Dalvik")
        System.getProperty("policevts.baseUrl")?.let { Constants.WEB_BASE_URL = it }
        val app = RuntimeEnvironment.getApplication()
        TestHost.grantLocation() // what a user grants at the app's prompts
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<Activity>
        val launcher = Robolectric.buildActivity(activity, intent).setup().get()
        println("Started ${launcher.localClassName}")
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(launcher).nextStartedActivity
        println("Screen opened: ${next?.component?.className ?: "none"}")
    }
}
