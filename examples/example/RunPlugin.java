/*
 * Order matters here: properties and the account are set before the plug-in class loads, the log
 * size is taken before execute, and the looper is drained after it, so the output shows only what
 * this call caused.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.umeng.socialize.controller.UMSocialService;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.AppServer;
import stubserver.JdServer;
import stubserver.LocationServer;
import stubserver.OffWowServer;

/**
 * The H5 runtime's part, under Robolectric: starts the server stand-ins, hands the plug-in named by
 * -Dplugin an IWebview on an activity, calls execute with -Daction and -Dargs (comma separated),
 * and prints the value returned, the Intent the activity started and the log lines the call wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class RunPlugin {
	@Test
	public void run() throws Exception {
		// Properties must be set before anything reads them: ApiConfig, for one, copies jd.baseUrl
		// and jd.serverUrl into static fields when its class first loads, so later changes would
		// not be seen.
		System.setProperty("offwow.server", OffWowServer.start());
		System.setProperty("jd.baseUrl", JdServer.start());
		// Scores go to the same local server as pages and offers.
		System.setProperty("jd.serverUrl", System.getProperty("jd.baseUrl"));
		// Plain HTTP that honours the JVM proxy settings goes to the port LocationServer returns.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(LocationServer.start()));
		System.setProperty("sellario.server", AppServer.start());
		Map<String, Object> account = new HashMap<String, Object>();
		account.put("uid", "r100");
		account.put("screen_name", "example user");
		UMSocialService.account = account;

		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IWebview webview = new IWebview() {
			public Activity getActivity() {
				return activity;
			}

			public Context getContext() {
				return activity;
			}
		};
		// The class is looked up by simple name in the H5PlusPlugin package and built with its
		// no-argument constructor; without -Dplugin the name ends in "null" and the lookup throws.
		IFeature plugin = (IFeature) Class.forName("com.sellario.HBuilder.H5PlusPlugin." + System.getProperty("plugin"))
				.getDeclaredConstructor().newInstance();
		// Count taken before the call, so only the lines the call writes are printed later.
		int logged = ShadowLog.getLogs().size();
		// A missing -Dargs gives one empty argument; the -1 limit keeps trailing empty fields, so
		// "a," gives two.
		String value = plugin.execute(webview, System.getProperty("action"), System.getProperty("args", "").split(",", -1));
		// Gives background work half a second, then runs what was posted to the main looper,
		// before any result is read.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("returned: " + value);
		// Takes the earliest Intent not yet taken; any later ones stay unprinted.
		Intent started = shadowOf(activity).getNextStartedActivity();
		System.out.println("started: " + started);
		if (started != null && started.getExtras() != null) {
			for (String key : started.getExtras().keySet()) {
				System.out.println("  extra " + key + " = " + started.getExtras().get(key));
			}
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
			System.out.println("log: " + item.tag + ": " + item.msg);
		}
	}
}
