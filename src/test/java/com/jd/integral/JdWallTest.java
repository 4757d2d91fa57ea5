/*
 * Robolectric tests of the wall against two stub servers. setUp starts JdServer and LocationServer
 * once and points ApiConfig and the HTTP proxy at them. It also gives each test a new user, a
 * cleared request log, Wi-Fi and room on storage. Tests drive ShowJdActivity through callBack with
 * JSON calls, and drive AddScoreManager, JdAdManager, AppDownloadTask, IntegralDialog and the
 * location classes directly. They check web view URLs, dialogs, toasts, preferences and the
 * user:ad:action lines that JdServer received.
 */
package com.jd.integral;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Main.await;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;

import com.jd.callback.JdAddScoreListener;
import com.jd.callback.JdSpendScoreListener;
import com.jd.config.ApiConfig;
import com.jd.constant.ActionType;
import com.jd.device.DeviceInfo;
import com.jd.model.AdInfo;
import com.sellario.HBuilder.H5PlusPlugin.Host;
import com.sellario.HBuilder.H5PlusPlugin.JdadsWallPGPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.JdServer;
import stubserver.LocationServer;
import testsupport.Main;

@RunWith(RobolectricTestRunner.class)
public class JdWallTest {
	/**
	 * Static so the servers start once per JVM; JUnit makes a new instance for every test.
	 */
	static String server;
	static int locationPort;
	Context context;

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = JdServer.start();
			locationPort = LocationServer.start();
		}
		// The standard Java proxy properties send plain HTTP connections made through the JVM's
		// URL classes to LocationServer's port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(locationPort));
		// Both addresses point at JdServer, so wall requests built from them reach it.
		ApiConfig.baseUrl = server;
		ApiConfig.serverUrl = server;
		context = RuntimeEnvironment.getApplication();
		JdAdManager.setAPPID(context, "pub1");
		// A fresh user id for each test; it is also the first part of every expected sent() line.
		JdAdManager.setUserID(context, "u" + System.nanoTime());
		// Cleared so counts such as the single request expected in the dialog test see only this
		// test's traffic.
		JdServer.received.clear();
		Main.network(ConnectivityManager.TYPE_WIFI);
		// Gives the external storage directory free blocks, so downloads see room on the card.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
	}

	/**
	 * Expected log line, e.g. user u7, ad "501" and ActionType.CLICK give "u7:501:" followed by
	 * CLICK's value.
	 */
	String sent(String adId, ActionType type) {
		return JdAdManager.getUserID(context) + ":" + adId + ":" + type.getValue();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its web views have already
	 * loaded their first URLs.
	 */
	static ShowJdActivity wall() {
		return Robolectric.buildActivity(ShowJdActivity.class).setup().get();
	}

	/**
	 * E.g. call("toast", "hi") gives {"type":"toast","data":"hi"}; tests add data2 to data4 on top
	 * where a call needs them.
	 */
	static String call(String type, String data) throws Exception {
		return new JSONObject().put("type", type).put("data", data).toString();
	}

	static String lastUrl(android.webkit.WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/**
	 * Makes pkg installed and launchable and sets it as the only running process, in the
	 * foreground; running picks between the two processState values the tests use.
	 */
	static void install(String pkg, boolean running) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		process.processState = running ? 2 : 10;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	@Test
	public void pluginStoresTheUserAndOpensTheWall() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		JdAdManager.setAPPID(page, "");
		// The arguments are a callback id and the user id. The test expects the user to be stored,
		// the publisher id to read "YOUR_JD_APP_ID" and ShowJdActivity to be started.
		new JdadsWallPGPlugin().execute(new Host(page), "jdadsOfferOpen", new String[] { "cb1", "user42" });
		assertEquals("user42", JdAdManager.getUserID(page));
		assertEquals("YOUR_JD_APP_ID", DeviceInfo.getPublisherId(page));
		assertEquals(ShowJdActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheErrorScreenAndWithItThePages() {
		Main.network(-1);
		ShowJdActivity offline = wall();
		// The offline screen's root: child 1 opens wireless settings and child 2 finishes the
		// activity.
		ViewGroup screen = (ViewGroup) ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
		((Button) screen.getChildAt(1)).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
		((Button) screen.getChildAt(2)).performClick();
		assertTrue(offline.isFinishing());

		Main.network(ConnectivityManager.TYPE_WIFI);
		ShowJdActivity wall = wall();
		// With a network, both pages load from JdServer with pkey taken from the app id set in
		// setUp.
		assertEquals(server + "jdIntegral/indexjd.html?pkey=pub1", lastUrl(wall.mainWebView));
		assertEquals(server + "jdIntegral/itemjd.html?pkey=pub1", lastUrl(wall.itemWebView));
		assertTrue(wall.dialog.isShowing());
	}

	@Test
	public void pageLoadsOffersAndTheScoreIntoThePage() throws Exception {
		ShowJdActivity wall = wall();
		wall.callBack(new JSONObject(call("page", "1")).put("data3", "first").put("data4", "").toString());
		// Waits until the offers and the score have been pushed to the page as a rigthjf script.
		await(() -> lastUrl(wall.mainWebView).startsWith("javascript:rigthjf("));
		JSONArray offers = new JSONArray(wall.adData);
		assertEquals("501", offers.getJSONObject(0).getString("adid"));
		assertEquals(2, wall.firstPageScore);
		// The URL is encoded, so it is decoded before looking for the "c" key.
		assertTrue(java.net.URLDecoder.decode(lastUrl(wall.mainWebView), "UTF-8").contains("\"c\""));

		String second = new JSONObject(call("page", "1")).put("data3", "second").put("data4", "").toString();
		wall.callBack(second);
		// The second page call writes the offers into the jdofferscache preferences, stamped with
		// today's date.
		await(() -> DeviceInfo.readStringPref(context, "jdofferscache", "adjson").contains("501"));
		assertEquals(DeviceInfo.currentDate(), DeviceInfo.readStringPref(context, "jdofferscache", "cacheTime"));

		// Seeds the cache with one offer whose adid is "cached" and turns on cache-first. It then
		// points baseUrl at a local port where JdServer doesn't listen, so a new wall shows the
		// cached offers along with a toast.
		DeviceInfo.writeStringPref(context, "jdofferscache", "adjson", "[{\"adid\":\"cached\"}]");
		context.getSharedPreferences("jdwebCache", 0).edit().putBoolean("isCacheFirst", true).commit();
		ApiConfig.baseUrl = "http://127.0.0.1:1/";
		ShowJdActivity again = wall();
		again.callBack(second);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("[{\"adid\":\"cached\"}]", again.adData);
		assertTrue(lastUrl(again.mainWebView).startsWith("javascript:rigthjf("));
	}

	/**
	 * Each call type has its own visible effect: item dialog, loading dialog, toast, alert, getpn
	 * script, show report and finish. Idling the main looper lets posted work run before each
	 * check.
	 */
	@Test
	public void pageCallsDoWhatTheirSendersSay() throws Exception {
		ShowJdActivity wall = wall();
		wall.callBack(call("pageItem", "http://item/1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wall.itemDialog.isShowing());
		// pageItem hands its data to the item page as a showUrl script.
		assertEquals("javascript:showUrl('http://item/1')", lastUrl(wall.itemWebView));
		wall.callBack(call("closedItem", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wall.itemDialog.isShowing());

		wall.callBack(call("loadingfinsh", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wall.dialog.isShowing());
		wall.callBack(call("loadingstart", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wall.dialog.isShowing());

		wall.callBack(call("toast", "你好"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		wall.alert("注意");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("注意", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		wall.callBack(call("getpn", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastUrl(wall.mainWebView).startsWith("javascript:getpn('"));

		// showids reports the listed ids as SHOW; the repeated identical call must add no second
		// "show " log line.
		wall.callBack(new JSONObject(call("showids", "501,502")).put("data2", "p1").toString());
		await(() -> JdServer.received.contains(sent("501,502", ActionType.SHOW)));
		wall.callBack(new JSONObject(call("showids", "501,502")).put("data2", "p1").toString());
		assertEquals(1, ShadowLog.getLogsForTag("jd:  ").stream().filter(log -> log.msg.equals("show ")).count());

		wall.callBack(call("closed", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wall.isFinishing());
	}

	/**
	 * An offer as the page sends it, with url and downloadurl on JdServer; only pkg varies between
	 * tests.
	 */
	static String offer(String pkg) throws Exception {
		return new JSONObject().put("adid", "501").put("appname", "星球大战").put("packagename", pkg)
				.put("actioncode", 8).put("flag", "1").put("opentype", "1").put("url", server + "ad/501")
				.put("downloadurl", server + "app.apk").toString();
	}

	@Test
	public void downloadOfAnInstalledAppLaunchesAndActivatesIt() throws Exception {
		// Installed on the device and recorded by DeviceInfo, so the download call launches the
		// app at once.
		install("com.example.installed", true);
		DeviceInfo.recordInstalled(context, "com.example.installed");
		ShowJdActivity wall = wall();
		wall.callBack(call("download", offer("com.example.installed")));
		assertEquals("com.example.installed", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
		await(() -> JdServer.received.contains(sent("501", ActionType.CLICK)));
		// Two seconds of main-looper time pass before the ACTIVATE report is expected; INSTALL
		// must never be sent for an app that was already there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> JdServer.received.contains(sent("501", ActionType.ACTIVATE)));
		assertFalse(JdServer.received.contains(sent("501", ActionType.INSTALL)));
	}

	@Test
	public void downloadOfANewAppInstallsThenScoresInstallAndActivation() throws Exception {
		ShowJdActivity wall = wall();
		wall.callBack(call("download", offer("com.example.jdoffer")));
		// The start toast names the app from appname.
		assertEquals("开始下载应用：星球大战", ShadowToast.getTextOfLatestToast());
		await(() -> JdServer.received.contains(sent("501", ActionType.DOWNLOAD)));
		// Once DOWNLOAD is reported, the wall has started the package installer for the APK and
		// remembers the offer's package.
		Intent installer = shadowOf(wall).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("com.example.jdoffer", wall.currentPackage);

		// Installing the app and letting two seconds pass yields both ACTIVATE and INSTALL.
		install("com.example.jdoffer", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> JdServer.received.contains(sent("501", ActionType.ACTIVATE)));
		await(() -> JdServer.received.contains(sent("501", ActionType.INSTALL)));
	}

	@Test
	public void downloadsCreatedTogetherKeepTheirOwnNotification() throws Exception {
		AdInfo one = new AdInfo();
		// Both URLs use a local port with no server behind it.
		one.setData("{\"adid\":\"601\",\"appname\":\"one\",\"url\":\"http://127.0.0.1:1/601.apk\"}");
		AdInfo two = new AdInfo();
		two.setData("{\"adid\":\"602\",\"appname\":\"two\",\"url\":\"http://127.0.0.1:1/602.apk\"}");
		AppDownloadTask first = new AppDownloadTask(context, one);
		AppDownloadTask second = new AppDownloadTask(context, two);
		// room on the card: only the two start toasts
		assertEquals(2, ShadowToast.shownToastCount());
		int[] firstResult = (int[]) first.downloadApk(one.getUrl());
		int[] secondResult = (int[]) second.downloadApk(two.getUrl());
		// Index 1 of each result differs between the two tasks; the test's name calls this each
		// download's own notification.
		assertNotEquals(firstResult[1], secondResult[1]);
	}

	@Test
	public void managerScoresAndListeners() throws Exception {
		assertEquals("pub1", DeviceInfo.getPublisherId(context));
		// Synchronized because listeners are called from worker threads such as SpendScoreThread.
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		JdAdManager.setAddScoreListener(context, new JdAddScoreListener() {
			public void jdAddScoreSucceed(int taskScore, int totalScore, String keyword, String adId, String jsonParam) {
				heard.add("add " + taskScore + " " + totalScore + " " + adId);
			}

			public void jdAddScoreFaild(String result, String adId, String jsonParam) {
				heard.add("fail " + result + " " + adId);
			}
		});
		AdInfo ad = new AdInfo();
		ad.setData("{\"adid\":\"501\",\"opentype\":\"1\"}");
		// Each ACTIVATE for offer 501 earns 30: the first gives total 30, the second 30 + 30 = 60,
		// which is also saved as allScore.
		AddScoreManager.requestScore(context, "p", ActionType.ACTIVATE.getValue(), ad, new Handler(Looper.getMainLooper()), "", null);
		await(() -> heard.contains("add 30 30 501"));
		AddScoreManager.requestScore(context, "p", ActionType.ACTIVATE.getValue(), ad, new Handler(Looper.getMainLooper()), "", null);
		await(() -> heard.contains("add 30 60 501"));
		assertEquals("60", DeviceInfo.readValue(context, "allScore"));
		AdInfo unknown = new AdInfo();
		unknown.setData("{\"adid\":\"999\",\"opentype\":\"1\"}");
		// An ad id that JdServer doesn't know fails, with "fail" as the result text.
		AddScoreManager.requestScore(context, "p", ActionType.ACTIVATE.getValue(), unknown, new Handler(Looper.getMainLooper()), "", null);
		await(() -> heard.contains("fail fail 999"));

		assertEquals(60, JdAdManager.getSyncAllScore(context));
		// The async total comes back through the listener with the same 60.
		JdAdManager.getAsyncAllScore(context, score -> heard.add("total " + score));
		await(() -> heard.contains("total 60"));
		JdSpendScoreListener spend = new JdSpendScoreListener() {
			public void jdSpendScoreSucceed(int totalScore) {
				heard.add("spent " + totalScore);
			}

			public void jdSpendScoreFaild(String code) {
				heard.add("refused " + code);
			}
		};
		// Spending 10 leaves 60 - 10 = 50; spending 100 after that is refused with JdServer's code
		// "100002".
		JdAdManager.spendScore(context, 10, spend);
		await(() -> heard.contains("spent 50"));
		JdAdManager.spendScore(context, 100, spend);
		await(() -> heard.contains("refused 100002"));
	}

	@Test
	public void integralDialogShowsTheAdAndScoresItsParentPage() throws Exception {
		ShowJdActivity wall = wall();
		AdInfo ad = new AdInfo();
		ad.setData("{\"adid\":\"502\",\"opentype\":\"1\",\"url\":\"" + server + "ad/502\",\"parenturl\":\"" + server + "ad/502/done\"}");
		// The dialog is bound to the wall's handler and to an offer with an ad url and a
		// parenturl.
		IntegralDialog integral = new IntegralDialog(wall, wall.handler, ad);
		integral.show().show();
		integral.loadUrl(ad.getUrl());
		assertEquals(server + "ad/502", lastUrl(integral.webView));
		// Finishing the ad page itself scores nothing; finishing parenturl sends ACTIVATE, and
		// that is the only request JdServer receives.
		shadowOf(integral.webView).getWebViewClient().onPageFinished(integral.webView, server + "ad/502");
		shadowOf(integral.webView).getWebViewClient().onPageFinished(integral.webView, server + "ad/502/done");
		await(() -> JdServer.received.contains(sent("502", ActionType.ACTIVATE)));
		assertEquals(1, JdServer.received.size());
	}

	@Test
	public void locationIsFetchedWhenStaleAndOnlyGivenWhileLocationIsOn() throws Exception {
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// A stale stored date makes LocationFetcher fetch again, and it writes today's date when
		// done.
		DeviceInfo.writeStringPref(context, "location", "locationdateNew", "2000-01-01");
		LocationFetcher.start(context);
		await(() -> DeviceInfo.currentDate().equals(DeviceInfo.readStringPref(context, "location", "locationdateNew")));
		// The location as LocationHelper returns it from LocationServer's answer.
		assertEquals("39.91,116.40#北京市,北京市", LocationHelper.getLocation(context));

		// With the network and GPS providers both off, the location is withheld as an empty
		// string.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals("", LocationHelper.getLocation(context));
	}
}
