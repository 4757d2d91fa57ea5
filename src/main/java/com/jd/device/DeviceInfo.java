/*
 * Reads device facts and keeps the wall's state in two private preference files: single values
 * such as the publisher id under "jdvalues", and comma-separated package lists under "jdrecords".
 * record is the one place lists change: it reads the list stored under a name, adds a package
 * once, clears the list on "delete", and writes back only when something changed.
 * recordInstalledApps passes each non-system package through record and then reads the result
 * back.
 */
package com.jd.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device, the wall's preferences and the lists of packages it records.
 */
public class DeviceInfo {
	/** The key of request bodies. */
	public static final String encryptionKey = "jdIntegralReqKey";
	private static final String VALUES = "jdvalues";
	private static final String RECORDS = "jdrecords";

	public static String currentDate() {
		// The US locale keeps the digits the same whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No manager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String readStringPref(Context context, String file, String key) {
		// A missing key reads as "", never null.
		return prefs(context, file).getString(key, "");
	}

	public static void writeStringPref(Context context, String file, String key, String value) {
		// commit writes synchronously, so a read right after sees the value.
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static boolean readBooleanPref(Context context, String file, String key) {
		return prefs(context, file).getBoolean(key, false);
	}

	public static String readValue(Context context, String key) {
		return readStringPref(context, VALUES, key);
	}

	public static void saveValue(Context context, String key, String value) {
		writeStringPref(context, VALUES, key, value);
	}

	public static String getPublisherId(Context context) {
		return readValue(context, "publisherId");
	}

	public static void setPublisherId(Context context, String publisherId) {
		saveValue(context, "publisherId", publisherId);
	}

	/**
	 * The list of package names kept under name, comma separated: null reads it, "delete" clears
	 * it, a package name is added once.
	 */
	static String record(Context context, String name, String packageName) {
		String list = readStringPref(context, RECORDS, name);
		// "delete" empties the list rather than being added as a package name.
		if ("delete".equals(packageName)) {
			list = "";
		} else if (StringUtil.isNotEmpty(packageName) && !("," + list + ",").contains("," + packageName + ",")) {
			list = list.length() == 0 ? packageName : list + "," + packageName;
		} else {
			return list;
		}
		writeStringPref(context, RECORDS, name, list);
		return list;
	}

	public static String recordInstalled(Context context, String packageName) {
		return record(context, "installed", packageName);
	}

	public static String recordSelfActive(Context context, String packageName) {
		return record(context, "selfActive", packageName);
	}

	public static String recordSubmitSelfActive(Context context, String packageName) {
		return record(context, "submitSelfActive", packageName);
	}

	/** Records the user-installed apps now on the device and returns their list. */
	public static String recordInstalledApps(Context context) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// Packages without application info are kept; those flagged as system apps are
			// skipped.
			if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				record(context, "installedApps", info.packageName);
			}
		}
		// The list returned also holds names recorded by earlier calls, since nothing here clears
		// it first.
		return record(context, "installedApps", null);
	}
}
