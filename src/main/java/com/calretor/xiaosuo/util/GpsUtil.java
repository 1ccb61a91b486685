package com.calretor.xiaosuo.util;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    /**
     * True when location is on, by GPS or by network. BLE scans return nothing on many phones
     * while both are off.
     */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }
}
