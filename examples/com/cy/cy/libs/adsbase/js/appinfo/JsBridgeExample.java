/*
 * Registering the page before the task runs lets any script sent to target "page" find it. The
 * dispatcher posts scripts to the main looper, so the looper is idled before the page's last
 * loaded url is read.
 */
package com.cy.cy.libs.adsbase.js.appinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.cy.cy.libs.adsbase.js.apk.ApkInfoTask;
import com.cy.cy.libs.adsbase.js.apk.JsCallbackDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JS bridge helpers, under Robolectric: a page asks for APK info and for a package's info. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeExample {
	@Test
	public void run() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView page = new WebView(activity);
		JsCallbackDispatcher.getInstance().register("page", page);
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("packageName", "com.example.game");
		item.put("apkUrl", "http://127.0.0.1/app.apk");
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		items.add(item);
		// One item with a package name and an APK url, callback "onApks" and target "page"; run is
		// called directly, on this thread.
		new ApkInfoTask(activity, null, items, "onApks", 1, "page").run();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("page ran: " + shadowOf(page).getLastLoadedUrl());
		// The lambda serves as the JsContext and hands the action the activity; the request is
		// null.
		System.out.println("package info: " + new PackageInfoAction().handle(() -> activity, null, new JSONObject()));
	}
}
