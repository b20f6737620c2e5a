/*
 * Stores a ServiceState by its enum name under one key, in the same preferences file that
 * SplashActivity uses. On read, an unset key gives STOPPED, and valueOf throws if the stored text
 * is not a constant name.
 */
package gov.fenrodor.policevts.utils

import android.content.Context
import android.content.SharedPreferences

private const val key = "SPYSERVICE_STATE"
fun setServiceState(
    context: Context,
    state: ServiceState
){
    getPreferences(context).edit().let {
        it.putString(key,state.name)
        it.apply()
    }
}
fun getServiceState(context: Context) : ServiceState {
    return ServiceState.valueOf(
        getPreferences(context).getString(key,ServiceState.STOPPED.name).toString()
    )
}
private fun getPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences("PPMS-OD-VTS", Context.MODE_PRIVATE)
}
