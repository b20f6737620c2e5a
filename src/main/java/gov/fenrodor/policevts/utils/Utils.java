/*
 * Produces a device identifier string: the telephony device ID when it is non-empty, otherwise the
 * Google Play services advertising ID, which may come back null.
 */
package gov.fenrodor.policevts.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class Utils {
    public static String getUniqueID(Activity activity){
        try {
            // A null device ID makes equalsIgnoreCase throw, so it lands in the catch and falls
            // back just like an empty one.
            if((!getIMEI(activity).equalsIgnoreCase(""))) {
                return getIMEI(activity);
            }else{
                return getIdThread(activity);
            }
        }catch (Exception e){
                // Any exception while reading the device ID, such as a SecurityException, also
                // falls back to the advertising ID.
                return getIdThread(activity);
        }
    }
    public static String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
    public static String getIdThread(Context context) {
        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesNotAvailableException e) {
            // Unrecoverable error connecting to Google Play services.
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        // Each caught failure leaves idInfo null, so callers must handle a null result.
        if (idInfo == null) {
            return null;
        }
        return idInfo.getId();
    }
}
