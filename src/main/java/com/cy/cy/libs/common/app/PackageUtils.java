package com.cy.cy.libs.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups that report a missing package as null instead of throwing.
 */
public class PackageUtils {
	/** The installed package's info, or null when it is not installed. */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 ask only for the basic info, with no extra sections.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
