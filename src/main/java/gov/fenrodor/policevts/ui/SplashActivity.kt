/*
 * Gates entry to the app on location permissions, then opens the dashboard or login screen after a
 * delay. onCreate asks for coarse and fine location. Once both are held, on Android 10 (Q) and
 * above it goes on to background location and foreground-service permissions, shown behind a
 * dialog; on older versions it goes straight to init. Both permission requests use request code 1,
 * so onRequestPermissionsResult carries on the same chain. A denial sends the user to the app's
 * settings page, and their return comes back in through onActivityResult. init loads or creates
 * the device id and, after Constants.SPLASH_TIMEOUT, picks the next screen from the stored login
 * flag.
 */
package gov.fenrodor.policevts.ui

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.FOREGROUND_SERVICE
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.net.Uri.fromParts
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenrodor.policevts.utils.Constants
import gov.fenrodor.policevts.R
import gov.fenrodor.policevts.databinding.ActivitySplashBinding
import gov.fenrodor.policevts.utils.Utils

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // When a permission is missing, a system request has already been started and nothing more
        // happens here; the flow picks up again in onRequestPermissionsResult.
        if (checkAndRequestPermissions()){
            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q){
                checkAndRequestPermissionsBg()
            }else{
                init()
            }
        }

    }

    private fun init() {
        // Posting to the main looper delays the routing by the splash timeout; the activity
        // finishes inside the callback, not in onCreate.
        Handler(Looper.getMainLooper()).postDelayed({
            val sharedPreference = getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
            // A missing key yields the empty default, which the blank check below takes as no id
            // stored yet.
            Constants.DEVICE_ID = sharedPreference.getString("DEVICE_ID_SP", "").toString()
            // First launch: generate the device id off the main thread and persist it
            if (Constants.DEVICE_ID.isBlank()) {
                // The routing code below does not wait for this thread to finish.
                Thread {
                    Constants.DEVICE_ID = Utils.getUniqueID(this)
                    val editor: SharedPreferences.Editor = sharedPreference.edit()
                    editor.putString("DEVICE_ID_SP", Constants.DEVICE_ID)
                    editor.apply()
                }.start()

            }
            // The flag defaults to false, so a fresh install always goes to LoginActivity.
            val isLoggedIn = sharedPreference.getBoolean("IS_LOGGED_IN", false)
            if (isLoggedIn)
                startActivity(Intent(this@SplashActivity, DashboardActivity::class.java))
            else
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))

            // finish drops the splash from the back stack, and overridePendingTransition, called
            // right after it, sets the exit animation.
            finish()
            overridePendingTransition(R.anim.no_animation, R.anim.fade_out)
        }, Constants.SPLASH_TIMEOUT)
    }

    /**
     * Reached only on API 29 and up. It collects background location and foreground service if
     * either is not granted. If any is missing, a dialog that cannot be cancelled asks for them
     * with code 1 when Ok is pressed; if both are granted, the list is empty and init runs at
     * once.
     */
    private fun checkAndRequestPermissionsBg() {
        val backgroundPermission =
            ContextCompat.checkSelfPermission(this@SplashActivity, ACCESS_BACKGROUND_LOCATION)
        val listPermissionsNeeded: MutableList<String?> = ArrayList()
        if (backgroundPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_BACKGROUND_LOCATION)
        }
        val foregroundServicePermission =
            ContextCompat.checkSelfPermission(this@SplashActivity, FOREGROUND_SERVICE)
        if (foregroundServicePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(FOREGROUND_SERVICE)
        }
        if (listPermissionsNeeded.isNotEmpty()) {
            val alertBuilder = AlertDialog.Builder(this@SplashActivity)
            alertBuilder.setTitle("Location permission required!!")
            alertBuilder.setIcon(android.R.drawable.ic_dialog_alert)
            alertBuilder.setMessage("PPBMS application is an internal application for the Commissionerate Police of Bhubaneswar and Cuttack! To use the application please allow to track location for ALL TIME for proper tracking of vehicles and officials!!")
            alertBuilder.setPositiveButton("Ok") { _, _ ->
                ActivityCompat.requestPermissions(
                    this@SplashActivity,
                    listPermissionsNeeded.toTypedArray(),
                    1
                )
            }
            alertBuilder.setCancelable(false)
            alertBuilder.show()
        } else init()

    }

    /**
     * Returns true only when coarse and fine are both already granted. Otherwise it requests just
     * the missing ones with code 1 and returns false. For example, with coarse granted and fine
     * not, it requests [FINE] and returns false.
     */
    private fun checkAndRequestPermissions(): Boolean {
        val coarsePermission =
            ContextCompat.checkSelfPermission(this@SplashActivity, ACCESS_COARSE_LOCATION)
        val listPermissionsNeeded: MutableList<String?> = ArrayList()
        if (coarsePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_COARSE_LOCATION)
        }
        val finePermission =
            ContextCompat.checkSelfPermission(this@SplashActivity, ACCESS_FINE_LOCATION)
        if (finePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_FINE_LOCATION)
        }
        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this@SplashActivity,
                listPermissionsNeeded.toTypedArray(),
                1
            )
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Only the first result is checked. After the coarse/fine request, a grant leads
                // to the background check. After the background request, that check finds nothing
                // missing and calls init.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        checkAndRequestPermissionsBg()
                    } else {
                        init()
                    }
                } else {
                    // On denial, the dialog's Ok opens this app's details page in system settings
                    // with request code 1, which onActivityResult handles.
                    val alertBuilder = AlertDialog.Builder(this@SplashActivity)
                    alertBuilder.setTitle("Location permission required!!")
                    alertBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    alertBuilder.setMessage("PPBMS application is an internal application for the Commissionerate Police of Bhubaneswar and Cuttack! To use the application please allow to track location for ALL TIME for proper tracking of vehicles and officials!!")
                    alertBuilder.setPositiveButton("Ok") { _, _ ->
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri: Uri = fromParts("package", packageName, null)
                        intent.data = uri
                        startActivityForResult(intent, 1)
                    }
                    alertBuilder.setCancelable(false)
                    alertBuilder.show()
                }
            }
        }
    }

    /**
     * Back from the settings page: the permissions are checked again, and the flow goes on as in
     * onCreate, or asks once more.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && checkAndRequestPermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) checkAndRequestPermissionsBg() else init()
        }
    }
}
