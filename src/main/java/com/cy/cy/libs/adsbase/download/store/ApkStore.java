package com.cy.cy.libs.adsbase.download.store;

import android.content.Context;

import java.io.File;

/** Where the APK downloaded from a url is kept. */
public class ApkStore {
	/**
	 * One store per process, built from the application context so that no activity is held.
	 */
	private static ApkStore instance;
	private final File folder;

	private ApkStore(Context context) {
		folder = new File(context.getFilesDir(), "apk");
	}

	public static synchronized ApkStore getInstance(Context context) {
		if (instance == null) {
			instance = new ApkStore(context.getApplicationContext());
		}
		return instance;
	}

	/** The file for url, named name when one is given, else after the url. */
	public File getApkFile(String url, String name) {
		// With no name, the file is named after the url's hash in hex, so the same url always maps
		// to the same file. Different urls can share a hash.
		return new File(folder, (name != null ? name : Integer.toHexString(url.hashCode())) + ".apk");
	}
}
