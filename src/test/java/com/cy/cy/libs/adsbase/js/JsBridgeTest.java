/*
 * Robolectric tests for two page-bridge handlers. One runs ApkInfoTask for two packages against a
 * WebView registered with JsCallbackDispatcher and reads the script the view received. The other
 * calls PackageInfoAction's handle by reflection with different JsContext values and checks the
 * code in the result.
 */
package com.cy.cy.libs.adsbase.js;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;

import com.cy.cy.libs.adsbase.js.apk.ApkInfoTask;
import com.cy.cy.libs.adsbase.js.apk.JsCallbackDispatcher;
import com.cy.cy.libs.adsbase.js.appinfo.PackageInfoAction;
import com.cy.cy.libs.adsbase.js.base.bridge.JsContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
	@Test
	public void apkInfoTaskAnswersThePageWithOneEntryAnItem() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView page = new WebView(activity);
		// The task's last argument refers to this name, so the answer lands in this view.
		JsCallbackDispatcher.getInstance().register("page1", page);
		// the first is installed, with an icon that is no bitmap
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.one";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon("com.example.one", new ColorDrawable(Color.RED));
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (String pkg : new String[] { "com.example.one", "com.example.two" }) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("packageName", pkg);
			item.put("apkUrl", "http://127.0.0.1/" + pkg + ".apk");
			items.add(item);
		}
		new ApkInfoTask(activity, null, items, "onApks", 7, "page1").run();
		// Runs whatever the task left queued on the main looper before the view's last URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		String script = shadowOf(page).getLastLoadedUrl();
		assertTrue(script.startsWith("javascript:onApks(7,[") && script.endsWith("])"));
		// Strips "javascript:onApks(7," and the closing parenthesis, leaving the array: one entry
		// per requested item, the package that isn't installed included.
		assertEquals(2, new JSONArray(script.substring("javascript:onApks(7,".length(), script.length() - 1)).length());
	}

	/**
	 * Calls the non-public handle with a null request and empty parameters; setAccessible lets
	 * reflection reach it.
	 */
	static JSONObject handle(JsContext context) throws Exception {
		Method handle = PackageInfoAction.class.getDeclaredMethod("handle", JsContext.class,
				com.cy.cy.libs.adsbase.js.base.bridge.JsRequest.class, JSONObject.class);
		handle.setAccessible(true);
		return (JSONObject) handle.invoke(new PackageInfoAction(), context, null, new JSONObject());
	}

	@Test
	public void packageInfoActionAnswersAndNeedsAContext() throws Exception {
		// A null context and a context returning null both give code 3; only a real Activity gives
		// 0.
		assertEquals(3, handle(null).getInt("code"));
		assertEquals(3, handle(() -> null).getInt("code"));
		final Context context = Robolectric.buildActivity(Activity.class).setup().get();
		JSONObject result = handle(() -> context);
		assertEquals(0, result.getInt("code"));
		assertTrue(result.has(""));
	}
}
