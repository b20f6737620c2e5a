/*
 * Runs the dashboard screen, where a signed-in user can start a trip or log out, and asks for
 * confirmation before a back press closes it. Both actions show a progress bar, then launch a
 * coroutine on uiScope that checks connectivity off the main thread and either opens the map
 * screen or calls sendLogout. sendLogout posts a request through RetrofitClient and, on success,
 * clears the session in the shared preference file and returns to LoginActivity. Request fields
 * come from that file and from Constants.DEVICE_ID, which onResume reloads each time the screen
 * comes forward.
 */
package gov.fenrodor.policevts.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fenrodor.gcf.network.RetrofitClient
import com.fenrodor.policevts.utils.CommonUtilities
import com.fenrodor.policevts.utils.Constants
import gov.fenrodor.policevts.R
import gov.fenrodor.policevts.databinding.ActivityDashboardBinding
import gov.fenrodor.policevts.model.TrackData.CommonResponse
import gov.fenrodor.policevts.model.TrackData.TrackStartRequest
import gov.fenrodor.policevts.model.login.LogoutRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardActivity : AppCompatActivity() {
    /**
     * Set in onCreate, and every method here reads views through it, so none of them may run
     * before the layout is inflated.
     */
    private lateinit var binding: ActivityDashboardBinding
    /**
     * Main-dispatcher scope owned by this activity and cancelled in onDestroy; coroutines start on
     * the main thread, so getInternetDataCheck switches away itself for the connectivity check.
     */
    val uiScope : CoroutineScope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must come before init, which reads binding; touching the lateinit earlier
        // would throw.
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The callback is enabled and tied to this activity's lifecycle, so each back press goes
        // to confirmExit instead of finishing the activity straight away.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    confirmExit()
                }
            })

        init()
    }

   private fun init(){
        // A literal version prefix and a space are joined in front of the version_text resource.
        binding.versionText.text = "1.0.3 " + resources.getString(R.string.version_text)

        binding.llLogOut.setOnClickListener {
            confirmLogout()
        }

        binding.llstartTrip.setOnClickListener {
            // The bar is shown before the coroutine starts, so it stays visible during the
            // connectivity check; for type 1 both outcomes of that check hide it again.
            showLoading()
            uiScope.launch {
                getInternetDataCheck(applicationContext, 1)
            }
        }

    }

    private fun confirmLogout(){

        val dialogBuilder = AlertDialog.Builder(this)
        // setCancelable(false) keeps the dialog open on outside taps and back presses, so the user
        // must pick proceed or cancel.
        dialogBuilder.setMessage("Are you sure you want to logout").setCancelable(false)
            .setIcon(android.R.drawable.ic_lock_power_off)
            .setPositiveButton(getString(R.string.proceed_text)) { dialog, id ->
                showLoading()
                // Type 2 leads to sendLogout when online, and the progress bar then stays up until
                // the logout callback hides it.
                uiScope.launch {
                    getInternetDataCheck(applicationContext,2)
                }
            }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, id -> dialog.dismiss() }
        val alert = dialogBuilder.create()
        alert.setTitle("Logout")
        alert.show()

    }

    private fun confirmExit(){

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage("Are you sure you want to exit application?").setCancelable(false)
            .setIcon(android.R.drawable.ic_lock_power_off)
            .setPositiveButton(getString(R.string.proceed_text)) { dialog, id ->

                    overridePendingTransition(
                        R.anim.no_animation,
                        R.anim.fade_out
                    )
                    // The transition is overridden before finish so the fade-out plays as this
                    // screen closes; this is the only path by which a back press closes it, since
                    // the registered callback consumes the press.
                    this.finish()

            }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, id -> dialog.dismiss() }
        val alert = dialogBuilder.create()
        alert.setTitle("Exit")
        alert.show()

    }

    // type 1 opens the map screen, any other type logs out
    internal suspend fun getInternetDataCheck(context: Context, type : Int)  {
        // The connectivity check runs on Dispatchers.Default, and each branch switches back to
        // Main because it touches views and starts activities.
        withContext(Dispatchers.Default) {
            if (CommonUtilities.hasInternetConnected(context)) {
                withContext(Dispatchers.Main) {
                    // Example: type 1 with a connection hides the bar and opens MapsActivity; type
                    // 2 with a connection calls sendLogout with the bar still showing; any type
                    // without a connection hides the bar and shows the internet-required alert.
                    if(type==1) {
                        hideLoading()

                        val i = Intent(
                            this@DashboardActivity,
                            MapsActivity::class.java
                        )
                        startActivity(i)
                        overridePendingTransition(
                            R.anim.no_animation,
                            R.anim.fade_out
                        )
                    }else{
                        // sendLogout only enqueues the call, so this returns at once and the
                        // result arrives later in its callback.
                        sendLogout()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    openAlertDialog(getString(R.string.active_internet_required), getString(R.string.alert_head))
                }
            }

        }
    }

    // creating alert dialog
    internal fun openAlertDialog(messageText : String, titleText : String){
        val dialogBuilder = AlertDialog.Builder(this)
        // The single button only dismisses; with cancel disabled, the alert stays until the user
        // taps it.
        dialogBuilder.setMessage(messageText).setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, id ->
                dialog.dismiss()
            }
        val alert = dialogBuilder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    private fun showLoading() {
        // progressBar is an included layout, so visibility is set on its root view.
        binding.progressBar.root.visibility = View.VISIBLE
    }

    internal fun hideLoading() {
        binding.progressBar.root.visibility = View.GONE
    }
    private fun sendTrackStart() {
        // This is the same file onResume reads DEVICE_ID from.
        val sp=getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        // NUMBER falls back to an empty string and VMMID to 0 when not stored; DEVICE_ID is
        // whatever onResume last loaded.
        val model = TrackStartRequest(
            sp.getString("NUMBER", ""),
            sp.getInt("VMMID", 0),
            Constants.DEVICE_ID,
            "version"
        )

        val call = RetrofitClient.getInstance().startTrack(model)

        // enqueue runs the request asynchronously, and results reach this screen only through the
        // callback below.
        call.enqueue(object : Callback<CommonResponse?> {
            override fun onResponse(
                call: Call<CommonResponse?>,
                response: Response<CommonResponse?>
            ) {
                hideLoading()
                // Only 200 and 201 lead to reading the body; any other code, for example 404 or
                // 500, goes straight to the generic error alert.
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let {
                        // A status of 1 means success; any other status shows the server's message
                        // if one is present, and a missing body or status falls back to the
                        // generic message.
                        it.status?.let { status ->
                            if (status == 1) {
                                hideLoading()
                                Toast.makeText(
                                    applicationContext,
                                    "Trip Started Successfully!!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                val i = Intent(this@DashboardActivity, MapsActivity::class.java)
                                startActivity(i)
                                overridePendingTransition(
                                    R.anim.no_animation,
                                    R.anim.fade_out
                                )

                            } else {
                                // Inside this let, it is the message string, shadowing the
                                // response body of the outer let.
                                it.message?.let {
                                    hideLoading()
                                    openAlertDialog(it, getString(R.string.alert_head))
                                } ?: run {
                                    hideLoading()
                                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                                }
                            }
                        } ?: run {
                            hideLoading()
                            openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                        }
                    } ?: run {
                        hideLoading()
                        openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    }
                } else {
                    hideLoading()
                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                }
            }

            // Reached when no HTTP response was obtained; the throwable's message is toasted
            // before the generic alert is shown.
            override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message,Toast.LENGTH_LONG).show()
                openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))

            }

        })
    }

    internal fun sendLogout() {
        val sp=getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        // Uses the same preference keys and defaults as sendTrackStart, but the constructor takes
        // DEVICE_ID before VMMID.
        val model = LogoutRequest(
            sp.getString("NUMBER", ""),
            Constants.DEVICE_ID, sp.getInt("VMMID", 0)
        )

        val call = RetrofitClient.getInstance().logout(model)

        call.enqueue(object : Callback<CommonResponse?> {
            override fun onResponse(
                call: Call<CommonResponse?>,
                response: Response<CommonResponse?>
            ) {
                hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let {
                        it.status?.let { status ->
                            if (status == 1) {
                                Toast.makeText(
                                    applicationContext,
                                    "Logout Successful!!",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                // On success the listed session keys are overwritten with empty
                                // values and IS_LOGGED_IN is set false; apply updates the
                                // in-memory preferences at once and writes to disk in the
                                // background.
                                val sharedPreference = getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
                                val editor = sharedPreference.edit()
                                editor.putString("VMMID", "")
                                editor.putString("NUMBER", "")
                                editor.putString("ROUTE_WMS", "")
                                editor.putBoolean("IS_LOGGED_IN", false)
                                editor.apply()
                                val i = Intent(this@DashboardActivity, LoginActivity::class.java)
                                startActivity(i)
                                overridePendingTransition(
                                    R.anim.no_animation,
                                    R.anim.fade_out
                                )
                                // finish removes the dashboard, so pressing back from the login
                                // screen does not return to it.
                                finish()

                            } else {
                                it.message?.let {
                                    hideLoading()
                                    openAlertDialog(it, getString(R.string.alert_head))
                                } ?: run {
                                    hideLoading()
                                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                                }
                            }
                        } ?: run {
                            hideLoading()
                            openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                        }
                    } ?: run {
                        hideLoading()
                        openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    }
                } else {
                    hideLoading()
                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                }
            }

            override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message,Toast.LENGTH_LONG).show()
                openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))

            }

        })
    }


    override fun onResume() {
        super.onResume()
        val sp = this.getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
        // This runs on every resume, not only on creation, so Constants.DEVICE_ID is reloaded
        // before either request can be built; if DEVICE_ID_SP was never stored, it becomes an
        // empty string.
        Constants.DEVICE_ID = sp.getString("DEVICE_ID_SP", "").toString()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending getInternetDataCheck coroutines so they do not touch views
        // after destruction; Retrofit calls already enqueued are not tied to this scope.
        uiScope.cancel()
    }

}
