package com.jd.device;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.StatFs;

import java.util.Random;

/** DeviceInfo under the names the score and download code uses, and what only that code needs. */
public class DeviceUtil extends DeviceInfo {
	/** The key of reply bodies. */
	public static final String secondaryKey = "jdIntegralRspKey";
	/**
	 * One Random is shared by every call.
	 */
	private static final Random random = new Random();

	public static String getCurrentDate() {
		return currentDate();
	}

	public static String getStringPref(Context context, String file, String key) {
		return readStringPref(context, file, key);
	}

	public static void putStringPref(Context context, String file, String key, String value) {
		writeStringPref(context, file, key, value);
	}

	public static int getIntPref(Context context, String file, String key) {
		// A missing key reads as 0.
		return prefs(context, file).getInt(key, 0);
	}

	public static void putIntPref(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static String recordInstall(Context context, String packageName) {
		return recordInstalled(context, packageName);
	}

	public static String recordActivation(Context context, String packageName) {
		return record(context, "activated", packageName);
	}

	public static String recordReward(Context context, String packageName) {
		return record(context, "rewarded", packageName);
	}

	public static String recordSign(Context context, String packageName) {
		return record(context, "signed", packageName);
	}

	/** A number from min up to, not including, max. */
	public static int randomInt(int min, int max) {
		// max must be greater than min, or nextInt throws. For example, randomInt(3, 5) gives 3 or
		// 4.
		return min + random.nextInt(max - min);
	}

	/** True when external storage has at least megabytes free. */
	public static boolean hasFreeSpace(int megabytes) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// 1024L keeps the product a long, so large sizes do not overflow int. For example, 100
		// needs 104857600 bytes.
		return stat.getAvailableBytes() >= megabytes * 1024L * 1024L;
	}

	/** True when the file is an APK the system can read. */
	public static boolean isApkValid(Context context, String path) {
		// The file check comes first, so a missing path skips the parse. Null archive info means
		// the system cannot read the APK.
		return new java.io.File(path).isFile()
				&& context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	public static boolean isLocationDisabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Disabled means neither the GPS nor the network provider is on. A missing manager also
		// counts as disabled.
		return manager == null || !(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}
}
