package gov.fenrodor.policevts.ui

import android.Manifest
import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import gov.fenrodor.policevts.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        TestBackend.reset()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.FOREGROUND_SERVICE
        )
    }

    private fun launchAndWait(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        return splash
    }

    @Test
    fun opensLoginAfterSplashAndStoresDeviceId() {
        val splash = launchAndWait()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val prefs = app.getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        TestBackend.idleUntil { !prefs.getString("DEVICE_ID_SP", "").isNullOrEmpty() }
    }
}
