/*
 * Shows a live trip map: once the map is ready it draws a GeoJSON route fetched from a URL saved
 * in shared preferences, starts LocationService, and then follows GPS fixes that LocationManager
 * delivers straight to this activity. The first fix sends a trip-start request over Retrofit, and
 * each fix after that moves a police marker and, if follow mode is on, the camera. Stopping goes
 * through a confirm dialog, a connectivity check run on a background dispatcher, and a trip-end
 * request; a success there stops the service and finishes the activity. A local broadcast
 * receiver, registered only between onResume and onPause, turns "PPMS_OFF_ROUTE" broadcasts into a
 * toast or a route-deviation alert. The latest fix values, firstTimeFlag and isRouteDeviationShown
 * are state shared across these callbacks, and mMap is usable only after onMapReady has assigned
 * it.
 */
package gov.fenrodor.policevts.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.fenrodor.gcf.network.RetrofitClient
import com.fenrodor.policevts.utils.CommonUtilities
import com.fenrodor.policevts.utils.Constants

import gov.fenrodor.policevts.R
import gov.fenrodor.policevts.bgService.LocationService
import gov.fenrodor.policevts.databinding.ActivityMapsBinding
import gov.fenrodor.policevts.model.TrackData.CommonResponse
import gov.fenrodor.policevts.model.TrackData.TrackEndRequest
import gov.fenrodor.policevts.model.TrackData.TrackStartRequest
import gov.fenrodor.policevts.model.TrackData.TripData
import gov.fenrodor.policevts.model.TrackData.TripDataRequest
import gov.fenrodor.policevts.model.TrackData.TripDataResponse
import gov.fenrodor.policevts.utils.Actions
import gov.fenrodor.policevts.utils.LatLngInterpolator
import gov.fenrodor.policevts.utils.MarkerAnimation
import gov.fenrodor.policevts.utils.ServiceState
import gov.fenrodor.policevts.utils.getServiceState

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the screen, the map-ready callback and the GPS listener at once, so the map, the
 * location updates and the network callbacks all run on the main thread against the same fields.
 */
class MapsActivity : AppCompatActivity(), OnMapReadyCallback, LocationListener {
    var locationManager: LocationManager? = null
    private lateinit var mMap: GoogleMap
    /**
     * Stays true until the first fix has been handled; it gates the one-time trip-start request
     * and the first camera move.
     */
    private var firstTimeFlag = true
    /**
     * Request code passed to requestPermissions when both location permissions are asked for.
     */
    var MY_PERMISSIONS_REQUEST_LOCATION = 100
    private var currentLocationMarker: Marker? =null
    /**
     * Copy of the latest fix, read by sendTrack. They start at 0.0, so the "> 0" checks elsewhere
     * act as a "no fix yet" test: before any fix, 0.0 > 0 is false.
     */
    var currLat : Double = 0.0
    var currLon : Double = 0.0
    var currAlt : Double = 0.0
    var currAcc : Double = 0.0
    var currSpeed : Double = 0.0
    /**
     * Fix time in milliseconds since the epoch, taken from Location.time and formatted into a date
     * string in sendTrack.
     */
    var gpsDTM : Long = 0L
    private var currentLocation: Location?=null
    /**
     * Toggled by btnLocGo; while true, every fix re-centres the camera on the vehicle.
     */
    var isFollowCurrent : Boolean = false
    /**
     * Set in onCreate to a fixed string and sent with the trip-start request.
     */
    var version = ""
    /**
     * Main-thread scope for the connectivity checks; onDestroy cancels it, and that cancels any
     * check still running.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    private lateinit var binding : ActivityMapsBinding
    /**
     * Used only by callLocationHandler, which keeps the runnable it posts in runnable so that the
     * runnable can post itself again.
     */
    var handler: Handler = Handler()
    var runnable: Runnable? = null
    lateinit var lbm : LocalBroadcastManager
    /**
     * True while the route-deviation dialog is showing, so repeated alerts play a sound but never
     * stack dialogs.
     */
    var isRouteDeviationShown : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The navigation icon calls onBackPressed, which passes through the dispatcher callback
        // registered below, so it also ends up in confirmExit.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        binding.toolbar.setTitle("Track Vehicle")


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.mapData) as SupportMapFragment
        // The map loads asynchronously into onMapReady; the spinner shown here stays up until the
        // first fix or the trip-start response hides it.
        mapFragment.getMapAsync(this)
        showLoading()

        // White tint means follow mode is off and green means it is on; each press flips both the
        // tint and the flag.
        binding.btnLocGo.backgroundTintList = ColorStateList.valueOf(Color.rgb(255, 255, 255))
        binding.btnLocGo.setOnClickListener {
            if(!isFollowCurrent){
                binding.btnLocGo.backgroundTintList = ColorStateList.valueOf(Color.rgb(0, 255, 0))
                isFollowCurrent = true
            }else{
                binding.btnLocGo.backgroundTintList = ColorStateList.valueOf(Color.rgb(255, 255, 255))
                isFollowCurrent = false
            }
            // Either toggle direction re-centres the camera once when a fix is already known.
            if(currentLocation!=null) {
                animateCamera(currentLocation!!)
            }
        }

        binding.btnTripStop.setOnClickListener {
            this.onBackPressed()
        }


        binding.btnMapType.setOnClickListener {
            // The button text names the type the next press will switch to: while it reads
            // "Satellite" (compared ignoring case), a press shows the hybrid map and relabels the
            // button "Road".
            if(binding.btnMapType.text.toString().equals("Satellite",true)){
                mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                binding.btnMapType.setText("Road")
            }else{
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                binding.btnMapType.setText("Satellite")
            }
        }
        // It must be set here because onResume, which always runs after onCreate, registers the
        // receiver through it.
        lbm = LocalBroadcastManager.getInstance(this)
        // System back, the toolbar icon and btnTripStop all land in confirmExit instead of closing
        // the screen straight away.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                confirmExit()
            }
        })

        // The lookup only confirms the package exists; version is a fixed string and is not read
        // from the package info.
        try {
            packageManager.getPackageInfo(packageName, 0)
            version = "1.0.3"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the mobile number and VMMID from preferences (defaulting to "" and 0) and posts the
     * start request asynchronously. Status 1 shows a success toast. Status 2 shows the server
     * message in a dialog that also stops LocationService. Any other status, a null body or
     * status, a code other than 200 or 201, and a network failure each end in a dialog whose OK
     * finishes the activity.
     */
    private fun sendTrackStart(){
        val sharedPreference =  getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)

        val trackStartRequest = TrackStartRequest(sharedPreference.getString("NUMBER",""),sharedPreference.getInt("VMMID",0),
            Constants.DEVICE_ID,version)

        RetrofitClient.getInstance().startTrack(trackStartRequest).enqueue(object :
            Callback<CommonResponse>{
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext,t.message,Toast.LENGTH_LONG).show()
                openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
            }
            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                if(response.code()==200||response.code()==201) {
                    val rData = response.body()
                    if (rData != null && rData.status != null) {
                        when (rData.status) {
                            1 -> {
                                // For a fix such as 20.3, 85.8 both checks pass; onLocationChanged
                                // also hides the spinner right after making this call.
                                if(currLat > 0 && currLon > 0) {
                                    hideLoading()
                                }
                                Toast.makeText(
                                    applicationContext,
                                    "Trip Started Successfully!!",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            // Only this branch goes through openDialogVersionExit, which sends
                            // STOP to LocationService before finishing; the other error paths just
                            // finish.
                            2 -> {
                               val msg = rData.message
                                if(msg!=null){
                                    hideLoading()
                                    openDialogVersionExit(msg,"WARNING!!")
                                }else{
                                    hideLoading()
                                    openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                                }
                            }

                            else -> {
                                val msg = rData.message
                                if(msg!=null){
                                    hideLoading()
                                    openAlertDialogExit(msg, getString(R.string.alert_head))
                                }else{
                                    hideLoading()
                                    openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                                }
                            }
                        }
                    }else{
                        hideLoading()
                        openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    }
                }else{
                    hideLoading()
                    openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                }
            }
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The Volley queue is built on a plain thread. The GeoJSON layer is created inside
        // runOnUiThread because it adds shapes to mMap.
        Thread {
            val queue = Volley.newRequestQueue(this@MapsActivity)
            val sharedPreference = getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
            try {
                val url = sharedPreference.getString("ROUTE_WMS", "")
                // A missing or empty ROUTE_WMS value skips route drawing, and the map shows no
                // route.
                if (!url.isNullOrEmpty()) {
                    val stringReq = StringRequest(Request.Method.GET, url,
                        { response ->
                            try {
                                // A body that is not valid JSON throws here; the catch only prints
                                // it, so the map simply has no route.
                                val jobj = JSONObject(response.toString())
                                runOnUiThread {
                                    val layer = GeoJsonLayer(mMap, jobj)
                                    // Makes the default LineString style blue for the layer's
                                    // features.
                                    val style = layer.defaultLineStringStyle
                                    style.color = Color.BLUE
                                    layer.addLayerToMap()
                                    // Tapping a route feature shows its "route_name" property in a
                                    // toast.
                                    layer.setOnFeatureClickListener {
                                        Toast.makeText(applicationContext, "Route Name: ${it.getProperty("route_name")}", Toast.LENGTH_SHORT).show()

                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }) { it.printStackTrace() }
                    queue.add(stringReq)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
        // The background service is started once the map is ready, not in onCreate.
        actionOnService(Actions.START)

        // Fixed starting view at zoom 7 until the first fix animates the camera to zoom 17.
        val odisha = LatLng(20.9517, 85.0985)
        val cameraPosition = CameraPosition.Builder()
            .target(odisha) // Sets the new camera position
            .zoom(7f) // Sets the zoom
            .build() // Creates a CameraPosition from the builder
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

    }

    /**
     * Sends the action's name as the intent action. A STOP is dropped when the service state is
     * already STOPPED. On Android O and later startForegroundService is used, and the return keeps
     * startService from also being called.
     */
    private fun actionOnService(action: Actions) {
        if (getServiceState(this) == ServiceState.STOPPED && action == Actions.STOP) return
        Intent(this, LocationService::class.java).also {
            it.action = action.name
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(it)
                return
            }
            startService(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Updates and the receiver are removed together. Errors from unregistering are swallowed,
        // so a second unregister (the stop paths also unregister) has no visible effect.
        locationManager?.removeUpdates(this)
        try{
            lbm.unregisterReceiver(receiver)
        }catch(e : Exception){}
    }

    /**
     * Location updates and the receiver are re-registered on every resume. Both are removed in
     * onPause, so they only run while the activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from the settings screen or the
        // permission dialog checks GPS and permissions again and starts updates once both are
        // fine.
        getLocation()
        lbm.registerReceiver(
            receiver,
            IntentFilter("PPMS_OFF_ROUTE")
        )
    }

    private fun animateCamera(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        // The builder in getCameraPositionWithBearing sets only target and zoom 17, so bearing and
        // tilt stay at their defaults.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(getCameraPositionWithBearing(latLng)))
    }

    /**
     * The first call adds a marker with the police icon. Later calls pass the same marker to
     * MarkerAnimation.animateMarkerToGB with a spherical interpolator instead of adding another
     * one.
     */
    private fun showMarker(currentLocation: Location) {
        val latLng = LatLng(currentLocation.latitude, currentLocation.longitude)
        if (currentLocationMarker == null){
            currentLocationMarker = mMap.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.police_ico)).position(latLng))
        }else{
            MarkerAnimation.animateMarkerToGB(currentLocationMarker!!, latLng, LatLngInterpolator.Spherical())
        }
    }

    private fun getCameraPositionWithBearing(latLng: LatLng): CameraPosition {
        return CameraPosition.Builder().target(latLng).zoom(17f).build()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines launched in uiScope, such as a pending stop check.
        uiScope.cancel()
        try{
            lbm.unregisterReceiver(receiver)
        }catch(e : Exception){}
    }

    /**
     * The location parameter is non-null, so on the first call currentLocation is set and
     * firstTimeFlag is always cleared. Every call then moves the marker, and follows it with the
     * camera when isFollowCurrent is true.
     */
    override fun onLocationChanged(location: Location) {
        currentLocation = location
        currLat = location.latitude
        currLon = location.longitude
        currAlt = location.altitude
        currAcc  = location.accuracy.toDouble()
        // Location.speed is in metres per second; sendTrack converts it to km/h.
        currSpeed = location.speed.toDouble()
        gpsDTM = location.time
        if(firstTimeFlag) {
            // The trip start is tied to the first GPS fix, so the server hears of a trip only once
            // a position exists; later fixes never resend it from this instance.
            sendTrackStart()
            hideLoading()
            if(currentLocation!=null) {
                animateCamera(currentLocation!!)
                firstTimeFlag = false

            }
        }
        if(currentLocation!=null) {
            showMarker(currentLocation!!)
            if (isFollowCurrent) {
                animateCamera(currentLocation!!)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun showLoading() {
        binding.progressBarLoad.pgBar.visibility=View.VISIBLE
    }

    @SuppressLint("RestrictedApi")
    fun hideLoading() {
        binding.progressBarLoad.pgBar.visibility=View.GONE
    }
    /**
     * With both permissions granted and GPS on, updates arrive every Constants.GPS_FREQUENCY
     * milliseconds with a zero minimum distance, so even a stationary vehicle gets fixes. With GPS
     * off, a dialog offers the location settings, and no updates start until the next resume. If
     * permissions are missing and no rationale applies to either one, both are requested with code
     * 100; otherwise the app details settings screen opens.
     */
    @SuppressLint("MissingPermission")
    private fun getLocation() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            locationManager?.let {
                if (it.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    // A 0f minimum distance means fixes are delivered whatever the distance moved.
                    it.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.GPS_FREQUENCY, 0f, this)
                else {
                    val builder = android.app.AlertDialog.Builder(this)
                    builder.setMessage("Please enable GPS service to find current location." + "Please click OK to go to location services settings to let you do so.")
                        .setPositiveButton(
                            "Ok"
                        ) { dialogInterface, _ ->
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            dialogInterface.dismiss()
                        }
                    val alert = builder.create()
                    alert.show()
                    builder.setCancelable(true)
                }
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), MY_PERMISSIONS_REQUEST_LOCATION
            ) else {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
        }
    }


    /**
     * The dialog cannot be cancelled by tapping outside. Proceed shows the spinner and starts the
     * type 1 check, which leads to sendTrackStop; Cancel leaves the trip running.
     */
    private fun confirmExit() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage("Are you sure you want to stop trip?")
            .setCancelable(false)
            .setIcon(android.R.drawable.ic_lock_power_off)
            .setPositiveButton(getString(R.string.proceed_text)) { dialog, id ->
                binding.progressBarLoad.pgBar.visibility=View.VISIBLE
                uiScope.launch { getInternetDataCheck(
                    applicationContext,1)
                }
            }.setNegativeButton(getString(R.string.cancel_text)) { dialog, which -> dialog.dismiss() }
        val alert = dialogBuilder.create()
        alert.setTitle("Stop Trip")
        alert.show()
    }

    /**
     * The connectivity check runs on the Default dispatcher, and all UI work switches back to
     * Main. The when matches only type 1, so another type (callLocationHandler passes 2) does
     * nothing when online. When offline, type 1 gets a dialog with the spinner hidden, and any
     * other type gets a toast.
     */
    private suspend fun getInternetDataCheck(context: Context, type : Int){
        withContext(Dispatchers.Default) {
            if (CommonUtilities.hasInternetConnected(context)) {
                withContext(Dispatchers.Main) {
                    when(type) {
                        1 -> {
                            sendTrackStop()
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    if (type ==1) {
                        hideLoading()
                        openAlertDialog(getString(R.string.active_internet_required), getString(R.string.alert_head))
                    }else{
                        Toast.makeText(applicationContext,getString(R.string.active_internet_required),Toast.LENGTH_SHORT).show()

                    }
                }
            }
        }
    }

    /**
     * Informational dialog that keeps the activity open, so the stop paths let the user try again.
     */
    private fun openAlertDialog(messageText: String, titleText: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, id -> dialog.dismiss() }
        val alert = dialogBuilder.create()
        alert.setTitle(titleText)
        alert.show()
    }
    /**
     * Its OK finishes the activity. Trip-start failures use it, and it sends no STOP to
     * LocationService.
     */
    private fun openAlertDialogExit(messageText: String, titleText: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, id ->
                dialog.dismiss()
                finish()  }
        val alert = dialogBuilder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /**
     * The finally block hides the spinner and finishes even if unregistering or stopping the
     * service throws.
     */
    private fun openDialogVersionExit(messageText: String, titleText: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, id ->
                try{
                    lbm.unregisterReceiver(receiver)
                    actionOnService(Actions.STOP)
                }catch (e : Exception){
                }finally {
                    hideLoading()
                    overridePendingTransition(R.anim.no_animation, R.anim.fade_out)
                    finish()
                }
            }
        val alert = dialogBuilder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /**
     * Same identity fields as the start request, but without version. Only status 1 ends the trip:
     * it unregisters the receiver, stops the service and finishes with a fade-out. Every other
     * outcome shows a dialog and leaves the screen open for another attempt.
     */
    private fun sendTrackStop(){
        val sharedPreference =  getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        val trackStopRequest = TrackEndRequest(sharedPreference.getString("NUMBER",""),sharedPreference.getInt("VMMID",0),
            Constants.DEVICE_ID)

        RetrofitClient.getInstance().endTrack(trackStopRequest).enqueue(object :
            Callback<CommonResponse>{
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                binding.progressBarLoad.pgBar.visibility=View.GONE
                Toast.makeText(applicationContext,t.message,Toast.LENGTH_LONG).show()
                openAlertDialog(getString(R.string.something_went_wrong),getString(R.string.alert_head))
            }
            override fun onResponse(
                call: Call<CommonResponse>,
                response: Response<CommonResponse>
            ) {
                // The spinner is hidden up front for every response; the hideLoading calls below
                // repeat this.
                binding.progressBarLoad.pgBar.visibility=View.GONE
                if(response.code()==200||response.code()==201) {
                    val rData = response.body()
                    if (rData != null && rData.status != null) {
                        if(rData.status==1){
                            hideLoading()
                            Toast.makeText(applicationContext, "Trip Stopped Successfully!!", Toast.LENGTH_SHORT).show()
                            try{
                                lbm.unregisterReceiver(receiver)
                                actionOnService(Actions.STOP)
                            }catch(e:Exception){}
                            finish()
                            overridePendingTransition(R.anim.no_animation, R.anim.fade_out)
                        }else {
                            val msg = rData.message
                            if (msg != null) {
                                hideLoading()
                                openAlertDialog(msg, getString(R.string.alert_head))
                            } else {
                                hideLoading()
                                openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                            }
                        }
                    }else{
                        hideLoading()
                        openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    }
                }else{
                    hideLoading()
                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                }
            }
        })
    }

    /**
     * Sends the latest fix as a trip point. The time is formatted as "yyyy-MM-dd HH:mm:ss" in the
     * device's default time zone. Status 1 passes the returned data to checkAndAlertRoute; every
     * error path only shows toasts, and a network failure shows two.
     */
    private fun sendTrack(){
        val sharedPreference =  getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        var dtmGPS = ""
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val netDate = Date(gpsDTM)
            dtmGPS = sdf.format(netDate)
        }catch (e : Exception){
            e.toString()
        }
        // Speed goes out in km/h: a stored 10 m/s becomes 10 × 3.6 = 36.
        val trackRequest = TripDataRequest(mobile_number = sharedPreference.getString("NUMBER",""), vmm_id = sharedPreference.getInt("VMMID",0),
            device_id = Constants.DEVICE_ID, latitude = currLat, longitude = currLon, altitude = currAlt,accuracy = currAcc,speed = currSpeed*3.6,gps_dtm = dtmGPS)
        RetrofitClient.getInstance().sendTripData(trackRequest).enqueue(object :
            Callback<TripDataResponse>{
            override fun onFailure(call: Call<TripDataResponse>, t: Throwable) {
                Toast.makeText(applicationContext,t.message,Toast.LENGTH_LONG).show()
                Toast.makeText(applicationContext,R.string.something_went_wrong, Toast.LENGTH_LONG).show()

            }
            override fun onResponse(
                call: Call<TripDataResponse>,
                response: Response<TripDataResponse>
            ) {
                if(response.code()==200||response.code()==201) {
                    val rData = response.body()
                    if (rData != null && rData.status != null) {
                        if(rData.status==1){
                            checkAndAlertRoute(rData.data)
                        }else {
                            val msg = rData.message
                            if (msg != null) {
                                Toast.makeText(applicationContext,msg,Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(applicationContext,getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()

                            }
                        }
                    }else{
                        Toast.makeText(applicationContext,getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
                    }
                }else{
                    Toast.makeText(applicationContext,getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Handles only "PPMS_OFF_ROUTE". When the "type" extra is true, it toasts the "message" extra.
     * When "type" is false or missing, the alert fires only if OFF_ROUTE is true. Broadcasts sent
     * while the activity is paused are not received, because the receiver is unregistered then.
     */
    var receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action.equals("PPMS_OFF_ROUTE"))
            {
                val type = intent.getBooleanExtra("type",false)
                if(type){
                    try {
                        Toast.makeText(applicationContext,intent.getStringExtra("message"),
                            Toast.LENGTH_LONG).show()
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }else {
                    val offRoute = intent.getBooleanExtra("OFF_ROUTE", false)
                    if (offRoute) {
                        callRouteAlert()
                    }
                }
            }
        }
    }
    /**
     * The first post runs after DATA_FREQUENCY ms. Because also stores the runnable before it ever
     * runs, runnable!! is non-null, and each run reposts itself first, which keeps ticks one
     * DATA_FREQUENCY apart.
     */
    fun callLocationHandler(){
        handler.postDelayed(Runnable {
            handler.postDelayed(runnable!!, Constants.DATA_FREQUENCY)

            // Ticks before the first fix are skipped, because both values are still 0.0.
            if(currLat > 0 && currLon > 0){
                uiScope.launch { getInternetDataCheck(
                    this@MapsActivity,2)
                }
            }

        }.also { runnable = it }, Constants.DATA_FREQUENCY)
    }

    /**
     * Nothing happens for null data or null alert_details. Otherwise the default notification
     * sound plays on every such response, but a dialog opens only when none is already showing.
     */
    fun checkAndAlertRoute(data: TripData?){
        if(data!=null) {
            if (data.alert_details != null) {
                try {
                    val notification =
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val r: Ringtone = RingtoneManager.getRingtone(applicationContext, notification)
                    r.play()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!isRouteDeviationShown) {
                    showRouteDeviationAlert()
                }
            }
        }
    }

    fun showRouteDeviationAlert(){
        try{
            // The flag is set before the dialog is built and cleared only by OK, so alerts that
            // arrive while the dialog is showing add a sound and no second dialog.
            isRouteDeviationShown = true
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setMessage("You are deviating from your scheduled route!!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                    dialog.dismiss()
                    isRouteDeviationShown = false
                }

            val alert = dialogBuilder.create()
            alert.setTitle("Alert")
            alert.show()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Plays the bundled asset alarm.mp3 once at full volume. The asset descriptor is closed right
     * after setDataSource returns, and any error is only printed.
     */
    fun playBeep(){
        try {
            var mp = MediaPlayer()
            if (mp.isPlaying) {
                mp.stop()
                mp.release()
                mp = MediaPlayer()
            }
            val descriptor = assets.openFd("alarm.mp3")
            mp.setDataSource(
                descriptor.fileDescriptor,
                descriptor.startOffset,
                descriptor.length
            )
            descriptor.close()
            mp.prepare()
            mp.setVolume(1.0f, 1.0f)
            mp.isLooping = false
            mp.start()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Same sound-plus-dialog behaviour as checkAndAlertRoute, but driven by the broadcast receiver
     * and without any data check.
     */
    private fun callRouteAlert(){
        try {
            val notification =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r: Ringtone = RingtoneManager.getRingtone(applicationContext, notification)
            r.play()
        }catch (e : Exception){
            e.printStackTrace()
        }
        if (!isRouteDeviationShown) {
            showRouteDeviationAlert()
        }
    }

    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
    }

    /**
     * Empty, so turning GPS back on starts no updates by itself; they begin when the next onResume
     * calls getLocation.
     */
    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }
}
