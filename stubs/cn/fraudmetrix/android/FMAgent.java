// Stand-in for the Fraudmetrix device check SDK: the token is a digest of the device it was initialised on.
package cn.fraudmetrix.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;

public class FMAgent {
	static String device;

	public static void init(Context context, boolean production) {
		device = context.getPackageName() + "|" + Build.FINGERPRINT + "|"
				+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String onEvent() {
		if (device == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
