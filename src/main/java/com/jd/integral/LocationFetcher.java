/*
 * Keeps a coarse, IP-based location cached in preferences and refreshes it at most once per day.
 * start() reads the cached string and the stored date. If the date is not today or the cache is
 * empty, it runs a fetcher on a new thread. run() queries an IP location web service, extracts the
 * coordinates, province and city, and writes them together with today's date. LocationHelper reads
 * the same preference key.
 */
package com.jd.integral;

import android.content.Context;

import com.jd.device.DeviceUtil;
import com.jd.device.JsonUtil;
import com.jd.device.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LocationFetcher implements Runnable {
    /**
     * Holds the cached value read by start(); run() writes to preferences, not to this field.
     */
    static String locationJson;
    /**
     * Set by start() so the background run() can write preferences, so start() must come before
     * any fetcher thread.
     */
    static Context appContext;

    public static void start(Context context) {
        appContext = context;
        String preDate = DeviceUtil.getStringPref(context, "location",
                "locationdateNew");
        String curDate =  DeviceUtil.getCurrentDate();
        locationJson = DeviceUtil.getStringPref(context, "location",
                "locationdataNew");
        System.out.println("L: " + locationJson);
        // For example, a cache dated yesterday, or an empty cache today, triggers one fetch.
        if (!curDate.equals(preDate) || !StringUtil.isNotEmpty(locationJson)) {
            new Thread(new LocationFetcher()).start();
        }
    }

    /**
     * Returns the whole response body as one string with line breaks removed, or null on any
     * exception.
     */
    public String fetchLocation() {
        InputStreamReader in = null;
        HttpURLConnection baidu_location_connection = null;
        try {
            String base_url = "http://api.map.baidu.com/location/ip";
            String params = "ak=YOUR_BAIDU_AK&coor=bd09ll";
            URL url = new URL(base_url + "?" + params);
            baidu_location_connection = (HttpURLConnection) url.openConnection();
            in = new InputStreamReader(baidu_location_connection.getInputStream());
            BufferedReader bufr = new BufferedReader(in);
            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = bufr.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baidu_location_connection != null) {
                baidu_location_connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void run() {
        String locationString = fetchLocation();
        // On a null or empty response nothing is stored, so start() tries again next time.
        if (!StringUtil.isNotEmpty(locationString)) {
            return;
        }
        String status = JsonUtil.getString(locationString, "status");
        String locationdata = "";
        // Status "0" is the success value checked here. Any other status leaves locationdata empty
        // and skips the write.
        if ("0".equals(status)) {
            String content = JsonUtil.getString(locationString, "content");
            String point = JsonUtil.getString(content, "point");
            String x = JsonUtil.getString(point, "x");
            String y = JsonUtil.getString(point, "y");
            String address_detail = JsonUtil.getString(content, "address_detail");
            String province = JsonUtil.getString(address_detail, "province");
            String city = JsonUtil.getString(address_detail, "city");
            // Missing fields fall back to the literal words city, province, x or y, so the string
            // always has four fields.
            String city1 = StringUtil.isEmpty(city) ? "city" : city;
            String province1 = StringUtil.isEmpty(province) ? "province" : province;
            String x1 = StringUtil.isEmpty(x) ? "x" : x;
            String y1 = StringUtil.isEmpty(y) ? "y" : y;
            // The format is y,x#province,city. For example, y 39.9, x 116.4, province P and city C
            // give "39.9,116.4#P,C".
            locationdata = y1 + "," + x1 + "#" + province1 + "," + city1;
        }
        String curDate =  DeviceUtil.getCurrentDate();
        // Data and date are written together, so a failed fetch keeps the old date and the next
        // start() retries.
        if (StringUtil.isNotEmpty(locationdata)) {
            DeviceUtil.putStringPref(appContext, "location", "locationdataNew",
                    locationdata);
            DeviceUtil.putStringPref(appContext, "location", "locationdateNew", curDate);
        }
    }
}
