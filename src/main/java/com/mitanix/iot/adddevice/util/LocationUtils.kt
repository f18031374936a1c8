/*
 * Reports whether location services are on, checking the application context's LocationManager. It
 * returns true when either the GPS or the network provider is enabled.
 */
package com.mitanix.iot.adddevice.util

import android.content.Context
import android.location.LocationManager
import com.welbelix.baselib.utils.AppContext

class LocationUtils {
    companion object {

        /**
         * This is read once when the companion object is first used, so AppContext must already
         * hold a context by then.
         */
        val context: Context = AppContext.getInstance().context

        //校验定位服务是否开启
        fun isLocServiceEnable(): Boolean{
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Either provider is enough. For example, GPS off with network on still returns true.
            if (gps || network) {
                return true
            }

            return false
        }
    }
}
