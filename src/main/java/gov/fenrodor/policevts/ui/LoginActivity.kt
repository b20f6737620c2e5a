/*
 * Runs a two-step phone login: the user enters a 10-digit mobile number to request an OTP, then
 * enters the 6-digit code to verify it. One send button serves both steps, and the otpRequested
 * flag decides which network call it makes. That call follows a connectivity check that runs off
 * the main thread. A successful request switches the screen into verify mode and waits 60 seconds
 * before allowing a resend, while a successful verification stores the user's ids in shared
 * preferences and opens the dashboard. Failures either show an alert and keep the current step or
 * put the screen back in request mode; both calls send a device id that onResume loads from
 * preferences.
 */
package gov.fenrodor.policevts.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fenrodor.gcf.network.RetrofitClient
import com.fenrodor.policevts.model.login.OTPRequestData
import com.fenrodor.policevts.utils.CommonUtilities
import com.fenrodor.policevts.utils.Constants
import gov.fenrodor.policevts.R
import gov.fenrodor.policevts.databinding.ActivityLoginBinding
import gov.fenrodor.policevts.model.login.LoginRequestData
import gov.fenrodor.policevts.model.login.LoginResponseMain
import gov.fenrodor.policevts.model.login.OTPResponseMain
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the view binding, the mode flag and a coroutine scope. The views only exist after onCreate
 * inflates the binding and sets it as the content view.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    /**
     * False means the send button requests an OTP, and true means it verifies the entered code.
     * checkAndSendOTP sets it true on entering verify mode. A refused request copies it from the
     * OTP field's enabled state. Reset, resend and several failure paths clear it.
     */
    var otpRequested = false
    /**
     * A main-thread scope tied to this activity. It is cancelled in onDestroy, so a connectivity
     * check still in progress does not resume onto a destroyed screen.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * App version sent in the OTP request body. It stays empty if the package lookup in init
     * throws.
     */
    var version: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Android 13 and later deliver back gestures through OnBackInvokedDispatcher, while older
        // versions use the AndroidX dispatcher. Either way, back asks for exit confirmation
        // instead of closing at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                confirmExit()
            }
        } else {
            onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        confirmExit()
                    }
                })
        }

        // Runs after setContentView, so the binding's views exist when the listeners are attached.
        init()

    }

    /**
     * Puts the screen into request mode, with reset and resend hidden and the OTP field locked,
     * then wires the three buttons.
     */
    private fun init() {
        binding.btnResetOTP.visibility = View.GONE
        binding.btnResendOTP.visibility = View.GONE
        binding.otpText.isEnabled = false

        binding.btnSendOTP.setOnClickListener {

            // The number must be exactly 10 characters. For example, 9 or 11 characters both stop
            // here before any network call.
            if (binding.mobileno.text.toString().length != 10) {

                openAlertDialog(getString(R.string.enter_mobile_number), getString(R.string.alert_head))

            } else if (otpRequested && binding.otpText.text.toString().length < 6) {

                // In verify mode the OTP must be at least 6 characters. In request mode this check
                // is skipped, so whatever is in the OTP field is ignored.
                openAlertDialog("Please enter proper 6 digit OTP!!", getString(R.string.alert_head))

            } else {
                // Every result path hides the loading indicator again, including the no-internet
                // branch.
                showLoading()
                uiScope.launch {
                    getInternetDataCheckOTP(applicationContext)
                }
            }

        }

        // Resend clears the flag first, so the reused send handler skips the OTP check and calls
        // sendOTPRequest again. The OTP field stays enabled, and the request's refusal branch uses
        // that to restore verify mode.
        binding.btnResendOTP.setOnClickListener {
            binding.otpText.setText("")
            otpRequested = false
            binding.btnSendOTP.callOnClick()
        }

        // Returns fully to request mode and clears both fields, so a different number can be
        // entered.
        binding.btnResetOTP.setOnClickListener {
            binding.otpText.setText("")
            binding.mobileno.setText("")
            binding.otpText.isEnabled = false
            binding.mobileno.isEnabled = true
            binding.txtOTP.text = "Request OTP"
            binding.btnResetOTP.visibility = View.GONE
            binding.btnResendOTP.visibility = View.GONE
            otpRequested = false
        }

        // The package lookup only decides whether the assignment runs; the version string itself
        // is a fixed literal.
        try {
            packageManager.getPackageInfo(packageName, 0).let {
                version = "1.0.3"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Re-enables the resend button 60 seconds (60 * 1000 ms) after an OTP request. The TimerTask
     * runs on the timer's own thread, so the view change is posted to the UI thread. The timer is
     * then cancelled so its thread ends, and each call creates a new Timer.
     */
    private fun setResendActive() {
        val buttonTimer = Timer()
        buttonTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    binding.btnResendOTP.isEnabled = true
                }
                buttonTimer.cancel()
            }
        }, 60 * 1000)
    }

    /**
     * Checks internet connectivity, then requests or verifies the OTP depending on [otpRequested]
     * @param context Context of the application
     *
     */
    private suspend fun getInternetDataCheckOTP(context: Context) {

        // The connectivity check runs on the Default dispatcher, while the network calls and all
        // view work switch back to Main.
        withContext(Dispatchers.Default) {

            if (CommonUtilities.hasInternetConnected(context)) {

                withContext(Dispatchers.Main) {
                    // The flag picks the step: verify the entered code if an OTP was already
                    // requested, otherwise request one.
                    if (otpRequested)
                        sendOTPService()
                    else
                        sendOTPRequest()
                }

            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    openAlertDialog(getString(R.string.active_internet_required), getString(R.string.alert_head))
                }
            }
        }
    }

    /**
     * Requests an OTP for the entered number, sending the device id loaded in onResume and the
     * version set in init. Status 1 enters verify mode, and any other outcome shows an alert.
     */
    private fun sendOTPRequest(){

        val retrofit = RetrofitClient.getInstance()

        val loginRequestData = LoginRequestData(
            binding.mobileno.text.toString(),
            Constants.DEVICE_ID,
            version
        )

        retrofit.sendOTP(loginRequestData)
            .enqueue(object : Callback<LoginResponseMain?> {
                override fun onResponse(
                    call: Call<LoginResponseMain?>,
                    response: Response<LoginResponseMain?>
                ) {
                    hideLoading()

                    // Only 200 and 201 count as success; any other HTTP code falls to the else
                    // branch.
                    if (response.code() == 200 || response.code() == 201) {
                        val data = response.body()

                        // A missing body or missing status is treated as an error, not as a
                        // refusal.
                        if (data?.status != null) {
                            if (data.status == 1) {
                                Toast.makeText(
                                    applicationContext,
                                    "OTP Requested Successfully!!",
                                    Toast.LENGTH_SHORT
                                ).show()

                                checkAndSendOTP()

                            } else {
                                // A refused resend keeps verify mode on screen, and the flag with it.
                                otpRequested = binding.otpText.isEnabled

                                // Shows the server's message when one is present, otherwise a
                                // generic not-verified text.
                                if (data.message != null) {
                                    hideLoading()
                                    openAlertDialog(data.message, getString(R.string.alert_head))
                                } else {
                                    hideLoading()
                                    openAlertDialog(getString(R.string.mobile_not_verified), getString(R.string.alert_head))
                                }
                            }
                        } else {
                            hideLoading()
                            openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                        }
                    } else {
                        // Unlocks the number field, locks and clears the OTP field, and relabels
                        // the prompt for a new request.
                        hideLoading()
                        binding.otpText.isEnabled = false
                        binding.otpText.setText("")
                        binding.mobileno.isEnabled = true
                        binding.btnSendOTP.visibility = View.VISIBLE
                        binding.txtOTP.text = "Request OTP"
                        openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    }
                }

                // A transport error with no response at all first toasts the throwable's message.
                // It then resets every control and the flag to request mode.
                override fun onFailure(call: Call<LoginResponseMain?>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                    binding.otpText.setText("")
                    binding.otpText.isEnabled = false
                    binding.mobileno.isEnabled = true
                    binding.btnSendOTP.visibility = View.VISIBLE
                    binding.txtOTP.text = "Request OTP"
                    binding.btnResetOTP.visibility = View.GONE
                    binding.btnResendOTP.visibility = View.GONE
                    otpRequested = false
                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                }
            })

    }

    /**
     * Enters verify mode after a successful request. Locking the number keeps the number sent for
     * verification equal to the one the OTP was requested for. Resend stays disabled until the
     * timer from setResendActive fires.
     */
    private fun checkAndSendOTP(){
        binding.mobileno.isEnabled = false
        binding.otpText.isEnabled = true
        binding.txtOTP.text = "Verify OTP"
        binding.btnResetOTP.visibility = View.VISIBLE
        binding.btnResendOTP.visibility = View.VISIBLE
        binding.btnResendOTP.isEnabled = false
        setResendActive()
        otpRequested = true
    }

    /**
     * Verifies the entered OTP for the locked number. A status other than 1 keeps verify mode so
     * the user can correct the code. A non-2xx code or a transport failure drops back to request
     * mode.
     */
    private fun sendOTPService(){

        val retrofit = RetrofitClient.getInstance()

        val otpRequestData = OTPRequestData(
            binding.mobileno.text.toString(),
            binding.otpText.text.toString(),
            Constants.DEVICE_ID
        )

        retrofit.checkOTP(otpRequestData)
            .enqueue(object : Callback<OTPResponseMain?> {
                override fun onResponse(
                    call: Call<OTPResponseMain?>,
                    response: Response<OTPResponseMain?>
                ) {
                    hideLoading()

                    if (response.code() == 200 || response.code() == 201) {
                        val data = response.body()

                        // Status 1 means verified, and the response's post section then carries
                        // the ids that checkAndSaveData stores.
                        if (data?.status != null) {
                            if (data.status == 1) {

                                checkAndSaveData(data)

                            } else {

                                if (data.message != null) {
                                    openAlertDialog(data.message, getString(R.string.alert_head))
                                } else {
                                    openAlertDialog(getString(R.string.otp_not_verified), getString(R.string.alert_head))
                                }
                            }
                        } else {
                            openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                        }
                    } else {
                        // An HTTP error abandons this OTP, so the screen and the flag return to
                        // request mode.
                        binding.otpText.isEnabled = false
                        binding.otpText.setText("")
                        binding.mobileno.isEnabled = true
                        binding.btnSendOTP.visibility = View.VISIBLE
                        binding.txtOTP.text = "Request OTP"
                        binding.btnResetOTP.visibility = View.GONE
                        binding.btnResendOTP.visibility = View.GONE
                        otpRequested = false
                        openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    }
                }


                override fun onFailure(call: Call<OTPResponseMain?>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                    binding.otpText.setText("")
                    binding.otpText.isEnabled = false
                    binding.mobileno.isEnabled = true
                    binding.btnSendOTP.visibility = View.VISIBLE
                    binding.txtOTP.text = "Request OTP"
                    binding.btnResetOTP.visibility = View.GONE
                    binding.btnResendOTP.visibility = View.GONE
                    otpRequested = false
                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                }
            })

    }

    /**
     * Logs in only when the response carries a vmmId. Without one, the attempt counts as failed
     * and the number and OTP fields return to request state.
     */
    private fun checkAndSaveData(data: OTPResponseMain) {
        val vmmID = data.post?.vmmId

        if (vmmID != null) {
            // This is the same preferences file that onResume reads the device id from.
            val sharedPreference = getSharedPreferences("PPMS-OD-VTS", MODE_PRIVATE)
            val editor = sharedPreference.edit()

            editor.putInt("VMMID", vmmID)
            editor.putString("NUMBER", binding.mobileno.text.toString())
            editor.putBoolean("IS_LOGGED_IN", true)
            editor.putString("ROUTE_WMS", data.post?.route_wms)

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the dashboard started next already sees these values.
            editor.apply()

            Toast.makeText(applicationContext, "Login Successful!!", Toast.LENGTH_SHORT).show()

            val i = Intent(this, DashboardActivity::class.java)
            startActivity(i)

            overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)
            // Finishing removes the login screen from the back stack, so pressing back from the
            // dashboard does not return here.
            finish()
        } else {
            openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
            binding.otpText.isEnabled = false
            binding.otpText.setText("")
            binding.mobileno.isEnabled = true
            binding.btnSendOTP.visibility = View.VISIBLE
            binding.txtOTP.text = "Request OTP"
            otpRequested = false
        }
    }

    private fun showLoading() {
        binding.progressBar.pgBar.visibility = View.VISIBLE

    }

    fun hideLoading() {
        binding.progressBar.pgBar.visibility = View.GONE
    }

    /**
     * Shows a modal alert that only its OK button can close, because setCancelable(false) ignores
     * back presses and outside taps.
     */
    fun openAlertDialog(messageText: String, titleText: String) {
        val dialogBuilder = AlertDialog.Builder(this)


        dialogBuilder.setMessage(messageText).setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
            }

        val alert = dialogBuilder.create()


        alert.setTitle(titleText)

        alert.show()
    }

    /**
     * Asks before leaving: proceed finishes this activity with a fade-out, and cancel just closes
     * the dialog.
     */
    private fun confirmExit() {

        val dialogBuilder = AlertDialog.Builder(this)

        dialogBuilder.setMessage("Are you sure you want to exit application?").setCancelable(false)
            .setIcon(android.R.drawable.ic_lock_power_off)
            .setPositiveButton(getString(R.string.proceed_text)) { _, _ ->
                overridePendingTransition(R.anim.no_animation, R.anim.fade_out)
                finish()
            }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, _ ->
                dialog.dismiss()
            }

        val alert = dialogBuilder.create()
        alert.setTitle("Exit")


        alert.show()

    }


    /**
     * Reloads the device id into the shared Constants field on every resume. Because onResume runs
     * before the user can tap send, both network calls see the stored value.
     */
    override fun onResume() {
        super.onResume()

        val sharedPreference = getSharedPreferences("PPMS-OD-VTS", MODE_PRIVATE)
        Constants.DEVICE_ID = sharedPreference.getString("DEVICE_ID_SP", "").toString()

    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }
}
