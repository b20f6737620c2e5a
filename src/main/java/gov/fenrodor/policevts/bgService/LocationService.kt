/*
 * Runs a foreground service that keeps GPS on and posts the latest fix to a remote tracking API at
 * a fixed interval. onCreate shows the persistent notification. A start command then registers for
 * GPS updates, takes a partial wake lock and begins a coroutine loop that reads the curr* fields
 * and gpsDTM which onLocationChanged overwrites. On each tick the loop calls sendTrack, or first
 * calls sendTrackStart when the fix falls on a different calendar day from lastDataDate, and
 * sendTrackStart continues only if the server accepts. Fixes that fail to upload are stored in a
 * Room table and resent in bulk after the next accepted upload, and errors and route alerts reach
 * the UI as local broadcasts.
 */
package gov.fenrodor.policevts.bgService

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fenrodor.gcf.network.RetrofitClient
import com.fenrodor.policevts.utils.Constants

import gov.fenrodor.policevts.R
import gov.fenrodor.policevts.model.TrackData.CommonResponse
import gov.fenrodor.policevts.model.TrackData.TrackStartRequest
import gov.fenrodor.policevts.model.TrackData.TripData
import gov.fenrodor.policevts.model.TrackData.TripDataRequest
import gov.fenrodor.policevts.model.TrackData.TripDataResponse
import gov.fenrodor.policevts.roomdb.AppDatabase
import gov.fenrodor.policevts.roomdb.LocationEntity
import gov.fenrodor.policevts.ui.MapsActivity
import gov.fenrodor.policevts.utils.Actions
import gov.fenrodor.policevts.utils.ServiceState
import gov.fenrodor.policevts.utils.setServiceState

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Is both the service and its own GPS listener, so the LocationManager calls back into this
 * instance and all tracking state lives in its fields rather than being passed between components.
 */
class LocationService : Service(), LocationListener {
    @Volatile private var isServiceStarted = false
    /**
     * Held from startService until stopService; null before the first start.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Calendar day, as yyyy-MM-dd, of the fix last passed to sendTrack. It stays empty until the
     * first send, so the first tick never sends a track start.
     */
    var lastDataDate: String = ""


    /**
     * Returns null, so clients can only start and stop the service through intents, not bind to
     * it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * A null intent, which the system may pass when it recreates a sticky service, matches no
     * branch and starts nothing. Any action other than STOP, including none, starts tracking;
     * START_STICKY asks the system to recreate the service if it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            when (it.action) {
                Actions.START.name -> startService()
                Actions.STOP.name -> stopService()
                else -> startService()
            }
        }
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        val notification = createNotification()
        // Runs before any start command so the service is in the foreground as soon as it exists;
        // id 1 is the notification that stopForeground(true) later removes.
        startForeground(1, notification)
        try {

            // version is set only when this lookup succeeds; on NameNotFoundException it stays
            // empty and sendTrackStart sends the empty string.
            this.packageManager.getPackageInfo(packageName, 0)
            version = "1.0.3"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Running stopService again after a STOP command does not release the wake lock twice,
        // because the release is guarded by isHeld.
        stopService()
    }

    private fun startService() {
        // Guards against repeated START intents, each of which would otherwise register another
        // listener, take another wake lock and start a second send loop.
        if (isServiceStarted) return
        isServiceStarted = true
        setServiceState(this, ServiceState.STARTED)
        // Registers for GPS before the loop starts; until the first fix arrives the coordinates
        // stay 0.0 and the loop skips sending.
        getLocation()
        // keep the CPU running while tracking
        wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).run {
            // A partial lock keeps the CPU running with the screen off; it is taken with no
            // timeout, so only stopService releases it.
            newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationService::lock").apply {
                acquire()
            }
        }
        // every 10 seconds send the latest fix; a new day starts a new track first
        GlobalScope.launch(Dispatchers.IO) {
            // After stopService clears the flag, the loop ends at this check once the current
            // delay has finished.
            while (isServiceStarted) {
                // Each tick runs the send in a child coroutine so a slow send does not push back
                // the next tick; the delay paces the loop, not the sends.
                launch(Dispatchers.IO) {
                    // Both must be above zero, which skips the initial 0.0 values before the first
                    // fix and any fix with a zero or negative coordinate.
                    if (currLat > 0 && currLon > 0) {
                        // With no fix sent yet there is no day to compare, so the else branch
                        // sends a plain track.
                        if (lastDataDate.length > 0) {
                            // Formats the fix time in the device's default time zone; any
                            // exception yields an empty string, which the check below treats as no
                            // change, so a plain track is sent.
                            val newDate = try {
                                val sdf = SimpleDateFormat("yyyy-MM-dd")
                                val netDate = Date(gpsDTM)
                                sdf.format(netDate)
                            } catch (e: Exception) {
                                ""
                            }
                            // For example, if lastDataDate holds one day and the fix time formats
                            // to the next day, a track start is sent first; its success path calls
                            // sendTrack, which moves lastDataDate to the new day so later ticks
                            // send plain tracks again.
                            if (newDate.length > 0 && newDate != lastDataDate) {
                                sendTrackStart()
                            } else {
                                sendTrack()
                            }
                        } else {
                            sendTrack()
                        }
                    }
                }
                delay(Constants.DATA_FREQUENCY)
            }
        }
    }

    /**
     * Runs on STOP, from onDestroy, and when a track start is refused or fails. The steps share
     * one try, so if one throws the later ones are skipped, but the flag and stored state below
     * are still updated.
     */
    private fun stopService() {
        try {
            wakeLock?.let {
                if (it.isHeld) {
                    it.release()
                }
            }
            // Unregisters this listener so no more fixes overwrite the fields after stopping.
            locationManager?.removeUpdates(this)
            // Passing true also removes the notification shown by startForeground.
            stopForeground(true)
            stopSelf()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clearing the flag ends the send loop and lets a later START run startService again.
        isServiceStarted = false
        setServiceState(this, ServiceState.STOPPED)
    }

    /**
     * Builds the persistent notification shown while tracking; tapping it opens MapsActivity.
     */
    private fun createNotification(): Notification {
        val notificationChannelId = "PPBMS CHANNEL"
        // depending on the Android API that we're dealing with we will have
        // to use a specific method to create the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                notificationChannelId,
                "PPBMS Location Tracking Started",
                NotificationManager.IMPORTANCE_HIGH
            ).let {
                it.description = "PPBMS Location Tracking"
                it.enableLights(true)
                it.lightColor = Color.RED
                it.enableVibration(true)
                it.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                it
            }
            // Creating a channel whose id already exists does not reset settings the user changed,
            // so this runs on every onCreate without overwriting them.
            notificationManager.createNotificationChannel(channel)
        }
        val notificationIntent = Intent(this, MapsActivity::class.java)


        // Android 12 and later require a mutability flag on PendingIntents; request code 0 is the
        // one onTaskRemoved avoids.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // Channel ids only exist from Android 8 (API 26), so older versions use the deprecated
        // constructor and rely on setPriority below.
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Notification.Builder(this, notificationChannelId)
        else Notification.Builder(this)
        return builder
            .setContentTitle("PPBMS Odisha")
            .setContentText("PPBMS Location Tracking Started")
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.cp_logo)
            .setTicker("PPBMS Tracking")
            .setPriority(Notification.PRIORITY_HIGH) // for under android 26 compatibility
            .build()
    }


    /**
     * Set by getLocation and used by stopService to unregister; if it is still null when
     * stopService runs, removeUpdates is skipped.
     */
    var locationManager: LocationManager? = null

    /**
     * Synchronized on the service like sendTrack, so sendTrack never reads a mix of two fixes'
     * fields while one is being written.
     */
    @Synchronized
    override fun onLocationChanged(location: Location) {
        // Called when a new location is found by the GPS provider.
        currLat = location.latitude
        currLon = location.longitude
        currAlt = location.altitude
        // Accuracy and speed are widened from Float to Double to match the other fields; speed is
        // in metres per second here and is converted when sent.
        currAcc = location.accuracy.toDouble()
        currSpeed = location.speed.toDouble()
        // Location.time is UTC milliseconds since the epoch; sendTrack and the loop format it into
        // dates.
        gpsDTM = location.time
    }

    override fun onProviderEnabled(provider: String) {}


    /**
     * Fires when the user turns off a provider this listener is registered for; the UI receives
     * the prompt as an error broadcast (type true).
     */
    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
        val msg =
            "Enable either GPS or any other location service to find current location.Please click OK to go to location services settings to let you do so."
        offRouteToActivity(true, msg)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    /**
     * All three permissions must already be granted, since a service cannot ask for them; if any
     * is missing or GPS is off at this moment, no updates are requested and the fields keep their
     * 0.0 values.
     */
    private fun getLocation() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getting GPS status
        var isGPSEnabled = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (locationManager != null) {
                isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // Updates come at most every Constants.GPS_FREQUENCY milliseconds; a minimum
                    // distance of 0 means a fix is delivered even when the device has not moved.
                    locationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        Constants.GPS_FREQUENCY,
                        0f,
                        this
                    )
                }
            }
        }


    }

    /**
     * Latest GPS fix, written by onLocationChanged and read by the send loop and sendTrack; 0.0
     * means no fix has arrived yet.
     */
    var currLat: Double = 0.0
    var currLon: Double = 0.0
    var gpsDTM: Long = 0
    var currAcc = 0.0
    var currAlt: Double = 0.0
    var currSpeed: Double = 0.0
    /**
     * Sent with each track start; filled in onCreate.
     */
    var version: String = ""


    /**
     * Sends the current fix once. Each failure path broadcasts an error and queues the fix in Room
     * for a later bulk resend, and a success hands the server's data to checkAndAlertRoute. A
     * status other than 1 that carries a message is only broadcast, and that fix is not queued.
     */
    @Synchronized
    fun sendTrack() {
        val db = AppDatabase.getDatabase(this.applicationContext)
        val sharedPreference = getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        var dtmGPS = ""
        try {
            // On a formatting error dtmGPS stays empty and the fix is still sent with an empty
            // time.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val netDate = Date(gpsDTM)
            dtmGPS = sdf.format(netDate)
        } catch (e: Exception) {
            e.toString()
        }
        // Reloads the shared device id from preferences before each send, so a changed value is
        // picked up on the next tick.
        Constants.DEVICE_ID = sharedPreference.getString("DEVICE_ID_SP", "").toString()
        // Speed is converted from metres per second to km/h: 10 m/s times 3.6 gives 36.0.
        val trackRequest = TripDataRequest(
            sharedPreference.getString("NUMBER", ""),
            sharedPreference.getInt("VMMID", 0),
            Constants.DEVICE_ID,
            currLat,
            currLon,
            currAlt,
            currAcc,
            currSpeed.times(3.6),
            dtmGPS,
        )
        // Updated before the request is answered, so a failed send still counts for the day check
        // in the loop.
        lastDataDate = try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val netDate = Date(gpsDTM)
            sdf.format(netDate)
        } catch (e: Exception) {
            ""
        }
        // Retrofit runs these callbacks on the Android main thread, which is why the Toast can be
        // shown directly and why each Room insert is moved to its own thread.
        RetrofitClient.getInstance().sendTripData(trackRequest).enqueue(object :
            Callback<TripDataResponse> {
            override fun onFailure(call: Call<TripDataResponse>, t: Throwable) {
                // Network errors and timeouts land here, and the exception message becomes the
                // broadcast text.
                offRouteToActivity(true, t.message.toString())
                Thread {
                    db.locationDao().insertAll(
                        LocationEntity(
                            0,
                            trackRequest.latitude,
                            trackRequest.longitude,
                            trackRequest.altitude,
                            trackRequest.accuracy,
                            trackRequest.mobile_number,
                            trackRequest.vmm_id,
                            trackRequest.device_id,
                            trackRequest.speed,
                            trackRequest.gps_dtm
                        )
                    )
                }.start()
            }

            override fun onResponse(
                call: Call<TripDataResponse>,
                response: Response<TripDataResponse>
            ) {
                // Only 200 and 201 count as reached; any other status code takes the final else
                // branch.
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let {
                        it.status?.let { status ->
                            if (status == 1) {
                                Toast.makeText(
                                    this@LocationService.applicationContext,
                                    "Data Saved Successfully!!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // it.data may be null; checkAndAlertRoute then skips the alert but
                                // still resends queued fixes.
                                checkAndAlertRoute(it.data)
                            } else {
                                // When the server sends a message the user sees it and the fix is
                                // dropped; the fix is queued below only when the message is null.
                                it.message?.let { message -> offRouteToActivity(true, message) }
                                    ?: run {
                                        offRouteToActivity(
                                            true,
                                            getString(R.string.something_went_wrong)
                                        )
                                        Thread {
                                            db.locationDao().insertAll(
                                                LocationEntity(
                                                    0,
                                                    trackRequest.latitude,
                                                    trackRequest.longitude,
                                                    trackRequest.altitude,
                                                    trackRequest.accuracy,
                                                    trackRequest.mobile_number,
                                                    trackRequest.vmm_id,
                                                    trackRequest.device_id,
                                                    trackRequest.speed,
                                                    trackRequest.gps_dtm
                                                )
                                            )
                                        }.start()
                                    }
                            }
                        } ?: run {
                            // Reached when the body has no status.
                            offRouteToActivity(true, getString(R.string.something_went_wrong))
                            Thread {
                                db.locationDao().insertAll(
                                    LocationEntity(
                                        0,
                                        trackRequest.latitude,
                                        trackRequest.longitude,
                                        trackRequest.altitude,
                                        trackRequest.accuracy,
                                        trackRequest.mobile_number,
                                        trackRequest.vmm_id,
                                        trackRequest.device_id,
                                        trackRequest.speed,
                                        trackRequest.gps_dtm
                                    )
                                )
                            }.start()
                        }
                    } ?: run {
                        // Reached when a 200 or 201 response has no body.
                        offRouteToActivity(true, getString(R.string.something_went_wrong))
                        Thread {
                            db.locationDao().insertAll(
                                LocationEntity(
                                    0,
                                    trackRequest.latitude,
                                    trackRequest.longitude,
                                    trackRequest.altitude,
                                    trackRequest.accuracy,
                                    trackRequest.mobile_number,
                                    trackRequest.vmm_id,
                                    trackRequest.device_id,
                                    trackRequest.speed,
                                    trackRequest.gps_dtm
                                )
                            )
                        }.start()
                    }
                } else {
                    // Reached for any other HTTP status code.
                    offRouteToActivity(true, getString(R.string.something_went_wrong))
                    Thread {
                        db.locationDao().insertAll(
                            LocationEntity(
                                0,
                                trackRequest.latitude,
                                trackRequest.longitude,
                                trackRequest.altitude,
                                trackRequest.accuracy,
                                trackRequest.mobile_number,
                                trackRequest.vmm_id,
                                trackRequest.device_id,
                                trackRequest.speed,
                                trackRequest.gps_dtm
                            )
                        )
                    }.start()
                }
            }
        })
    }

    /**
     * Called after each accepted upload. A non-null alert_details, whatever its content,
     * broadcasts a route alert (type false, empty message). Then every queued fix is read and
     * resent in one bulk request.
     */
    fun checkAndAlertRoute(data: TripData?) {
        try {
            data?.let {
                it.alert_details?.let { details ->
                    offRouteToActivity(false, "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // resend the locally stored fixes in bulk and clear them once accepted
        Thread {
            // Room queries must not run on the main thread, and this method is called from a
            // Retrofit callback on it, so the whole read and send runs on a new thread.
            val db = AppDatabase.getDatabase(this.applicationContext)
            val queuedLocations = db.locationDao().getAll()
            if (queuedLocations.size > 0) {
                val bulkList = ArrayList<TripDataRequest>()
                queuedLocations.forEach { item ->
                    bulkList.add(
                        TripDataRequest(
                            item.mobile_number,
                            item.vmm_id,
                            item.device_id,
                            item.latitude,
                            item.longitude,
                            item.altitude,
                            item.accuracy,
                            item.speed,
                            item.gps_dtm,
                        )
                    )
                }
                if (bulkList.size > 0) {
                    RetrofitClient.getInstance().sendBulkTripData(bulkList)
                        .enqueue(object : Callback<TripDataResponse> {
                            // A failed bulk send leaves the rows in the table, and they are tried
                            // again after the next accepted single upload.
                            override fun onFailure(call: Call<TripDataResponse>, t: Throwable) {

                            }

                            override fun onResponse(
                                call: Call<TripDataResponse>,
                                response: Response<TripDataResponse>
                            ) {
                                if (response.code() == 200 || response.code() == 201) {
                                    response.body()?.let {
                                        it.status?.let { status ->
                                            if (status == 1) {
                                                // The fixes sent are deleted only after the server
                                                // answers with status 1; any queued since stay.
                                                Thread { db.locationDao().delete(queuedLocations) }.start()
                                            } else {

                                            }
                                        } ?: run {

                                        }
                                    } ?: run {

                                    }
                                } else {

                                }
                            }
                        })
                }
            }
        }.start()
    }

    /**
     * Delivers a message to PPMS_OFF_ROUTE listeners within this app's process. Type true carries
     * error or prompt text, and type false with an empty message signals a route alert from
     * checkAndAlertRoute; OFF_ROUTE is always true.
     */
    private fun offRouteToActivity(type: Boolean, message: String) {
        val offRouteIntent = Intent()

        offRouteIntent.action = "PPMS_OFF_ROUTE"
        offRouteIntent.putExtra("type", type)
        offRouteIntent.putExtra("message", message)
        offRouteIntent.putExtra("OFF_ROUTE", true)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(offRouteIntent)
    }

    private fun createRouteNotification(): Notification {
        val notificationChannelId = "PPMS CHANNEL"
        // depending on the Android API that we're dealing with we will have
        // to use a specific method to create the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                notificationChannelId,
                "PPMS Off Route Alert",
                NotificationManager.IMPORTANCE_HIGH
            ).let {
                it.description = ""
                it.enableLights(true)
                it.lightColor = Color.RED
                it.enableVibration(true)
                it.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                it
            }
            notificationManager.createNotificationChannel(channel)
        }
        val notificationIntent = Intent(this, MapsActivity::class.java)


        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Notification.Builder(this, notificationChannelId)
        else Notification.Builder(this)
        return builder
            .setContentTitle("PPMS Odisha")
            .setContentText("You are deviating from your scheduled route!!")
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.cp_logo)
            .setTicker("PPMS Tracking")
            .setPriority(Notification.PRIORITY_HIGH) // for under android 26 compatibility
            .build()
    }

    /**
     * Tells the server that a new track begins; it is sent when the fix's day differs from
     * lastDataDate. Only status 1 in a 200 or 201 response continues, with an immediate sendTrack.
     * Every other outcome, including a network failure, stops the whole service.
     */
    fun sendTrackStart() {
        val sharedPreference = getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        Constants.DEVICE_ID = sharedPreference.getString("DEVICE_ID_SP", "").toString()
        val trackStartRequest = TrackStartRequest(
            sharedPreference.getString("NUMBER", ""),
            sharedPreference.getInt("VMMID", 0),
            Constants.DEVICE_ID,
            version
        )
        // Unlike sendTrack, a failure here queues nothing, so the current fix is not stored.
        RetrofitClient.getInstance().startTrack(trackStartRequest)
            .enqueue(object : Callback<CommonResponse> {
                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    stopService()
                }

                override fun onResponse(
                    call: Call<CommonResponse>,
                    response: Response<CommonResponse>
                ) {
                    if (response.code() == 200 || response.code() == 201) {
                        response.body()?.let {
                            it.status?.let { status ->
                                if (status == 1) {
                                    sendTrack()
                                } else {
                                    stopService()
                                }
                            } ?: run {
                                stopService()
                            }
                        } ?: run {
                            stopService()
                        }
                    } else {
                        stopService()
                    }
                }
            })
    }

    /**
     * Runs when the user swipes the app from the recent tasks list; it schedules this service to
     * be started again one second later.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        val restartServiceIntent = Intent(applicationContext, LocationService::class.java)
        restartServiceIntent.setPackage(packageName)
        // Request code 1 keeps this PendingIntent distinct from the notification one, which uses
        // 0. FLAG_ONE_SHOT lets it fire once; Android 12+ also requires a mutability flag.
        val restartServicePendingIntent = PendingIntent.getService(
            this, 1, restartServiceIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmService =
            applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // ELAPSED_REALTIME counts time since boot and does not wake a sleeping device. The intent
        // has no action, so onStartCommand takes its else branch and calls startService; if the
        // service is still running, the isServiceStarted guard makes that call do nothing.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000] =
            restartServicePendingIntent
    }
}
