/*
 * Returns the location string cached by LocationFetcher, or an empty string when location is
 * disabled or nothing is cached. It never triggers a fetch, and it stores the value it read in
 * cachedLocation.
 */
package com.jd.integral;

import android.content.Context;

import com.jd.device.DeviceUtil;
import com.jd.device.StringUtil;

public class LocationHelper {
    static String  cachedLocation;

    public static String getLocation(Context context) {
        String result = null;
        if(DeviceUtil.isLocationDisabled(context)){
            result = "";
            cachedLocation = "";
        }else{
            cachedLocation = DeviceUtil.getStringPref(context, "location", "locationdataNew");
            if (StringUtil.isEmpty(cachedLocation)) {
                result = "";
            } else {
                result = cachedLocation;
            }
        }
        return result;

    }
}
