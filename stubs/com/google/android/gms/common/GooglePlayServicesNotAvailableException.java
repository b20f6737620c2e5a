// Stand-in for Google Play services' exception (an ad service's library that can't be had here).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
