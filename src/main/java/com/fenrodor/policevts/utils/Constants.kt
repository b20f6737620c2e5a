/*
 * Holds app-wide fixed values in one singleton: key strings whose value equals their own name,
 * timing numbers, a database name, a permission request code and a few mutable globals that any
 * code can read or reassign.
 */
package com.fenrodor.policevts.utils

object Constants {
    const val LOCATION_NAME: String = "LOCATION_NAME"
    const val NUMBER: String = "NUMBER"
    const val BOOTH_NUMBER: String = "BOOTH_NUMBER"
    const val ROUTE_DETAILS: String = "ROUTE_DETAILS"
    const val VMMID: String = "VMMID"
    const val ROUTE_WMS: String = "ROUTE_WMS"
    const val BOOTH_LOCATIONS: String = "BOOTH_LOCATIONS"
    const val SHARED_PREFERENCE_KEY: String = "PPMS-OD-VTS"
    const val SPLASH_TIMEOUT: Long = 3000
    const val IS_MASTER_SYNC: String = "IS_MASTER_SYNC"
    const val IS_LOGGED_IN: String = "IS_LOGGED_IN"
    const val GPS_MESSAGE: String =
        "Please enable GPS service to find current location.Please click OK to go to location services settings to let you do so."
    /**
     * TARGET_IMAGE_PATH, WEB_BASE_URL and DEVICE_ID are var, not const, so these are only starting
     * values that can be replaced at runtime and are shared by every reader.
     */
    var TARGET_IMAGE_PATH: String = "";
    const val DEVICE_ID_SP: String = "DEVICE_ID_SP";
    var WEB_BASE_URL = "http://203.0.113.10/ppbms/";
    var DEVICE_ID = "";
    const val LATITUDE = "LATITUDE"
    const val LONGITUDE = "LONGITUDE"
    const val DB_NAME = "db_policeVts"
    const val MY_PERMISSIONS_REQUEST_ACCOUNTS = 1
    const val INTERNET_CHECK_URL = "https://www.google.com"
    const val GPS_FREQUENCY:Long = 4000
    const val DATA_FREQUENCY :Long = 10000


}
