/*
 * Runs the task-wall activities end to end against a local server from OffWowServer. The H5
 * plug-in starts TaskWallActivity, which loads the task list in a WebView and fills a type menu
 * from the server. A task link opens TaskDetailsActivity, whose JavaScript object "wst" drives
 * download, install, sign-in and trial. HelpActivity shows help text and the feedback page. Tests
 * set the network type with Main.network, push URLs, history and download states into the shadows,
 * idle the main looper, and poll with await for server replies.
 */
package com.valmetra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Main.await;
import static testsupport.Main.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellario.HBuilder.H5PlusPlugin.Host;
import com.sellario.HBuilder.H5PlusPlugin.OffwowPGPlugin;
import com.valmetra.sdk.activity.HelpActivity;
import com.valmetra.sdk.activity.TaskDetailsActivity;
import com.valmetra.sdk.activity.TaskWallActivity;
import com.valmetra.sdk.util.DownloadManagerPro;
import com.valmetra.sdk.util.OffWowContants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OffWowServer;
import testsupport.Main;

@RunWith(RobolectricTestRunner.class)
public class OffWowTest {
	/**
	 * Static, so the server is started once and shared by every test in the class; setUp only
	 * starts it while it is null.
	 */
	static String server;

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = OffWowServer.start();
		}
		// Set on every test because serverErrorShowsAToast points it at an unreachable address.
		System.setProperty("offwow.server", server);
		// CURR_LANGUAGE is static and some tests switch it to hk, so it is reset to zh each time.
		OffWowContants.CURR_LANGUAGE = OffWowContants.KEY_LANGUAGE_ZH;
		// Wi-Fi is the default; the no-network test changes it mid-test.
		Main.network(ConnectivityManager.TYPE_WIFI);
	}

	static TaskWallActivity wall(String site, String user, String language) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskWallActivity.class)
				.putExtra(OffWowContants.KEY_WEB_SITE_ID, site).putExtra(OffWowContants.KEY_USERID, user)
				.putExtra(OffWowContants.KEY_LANGUAGE, language);
		// setup() runs create through resume, so the page load and any prompt happen before this
		// returns.
		return Robolectric.buildActivity(TaskWallActivity.class, intent).setup().get();
	}

	static WebView web(Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	/**
	 * Scans every log entry for a substring; paired with await to wait for replies from the
	 * server.
	 */
	static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pluginOpensTheWallForTheUser() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// The plug-in only starts the activity, so the wall is built from the intent it recorded.
		new OffwowPGPlugin().execute(new Host(page), "offwowOfferOpen", new String[] { "cb1", "user42" });
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(TaskWallActivity.class.getName(), intent.getComponent().getClassName());
		TaskWallActivity wall = Robolectric.buildActivity(TaskWallActivity.class, intent).setup().get();
		// The list URL is the server base plus mobileList.do with the plug-in's site id, the user
		// from args[1], language zh from setUp, and task_effect_id -1 before any type is picked.
		assertEquals(server + "mobileList.do?website_id=YOUR_OFFWOW_SITE_ID&user_id=user42&language=zh&task_effect_id=-1",
				shadowOf(web(wall, R.id.adVer_webView)).getLastLoadedUrl());
	}

	@Test
	public void blankSiteClosesAndBlankUserIsTheDevice() {
		// A site id of a single space counts as missing and brings up the prompt instead of a
		// page.
		TaskWallActivity noSite = wall(" ", "u1", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("缺少网站ID，积分墙无法打开", shadowOf(dialog).getMessage().toString());
		// Confirming the prompt finishes the wall.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(noSite.isFinishing());

		// the prompt cancelled instead: the wall keeps no page, yet saves its state and goes back
		ActivityController<TaskWallActivity> kept = Robolectric.buildActivity(TaskWallActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TaskWallActivity.class)).setup();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Pausing and saving state must work even though no page was ever loaded.
		kept.pause().saveInstanceState(new Bundle());
		kept.get().onBackPressed();
		assertTrue(kept.get().isFinishing());

		// With no user id passed, the wall takes the device's ANDROID_ID as OffWowContants.userId.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-7");
		wall("site1", null, null);
		assertEquals("dev-7", OffWowContants.userId);
	}

	@Test
	public void typeMenuFillsFromServerAndReloadsTheList() throws Exception {
		final TaskWallActivity wall = wall("site1", "u1", null);
		// popMenu stays null until the type list arrives from the server, so the clicks below wait
		// for it.
		await(() -> {
			try {
				return field(wall, "popMenu") != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Button type = (Button) wall.findViewById(R.id.adVer_type);
		// Opening the menu flips the label's arrow to ▼.
		type.performClick();
		assertEquals("全部▼", type.getText().toString());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		// The server supplies two entries.
		assertEquals(2, list.getAdapter().getCount());
		// Picking position 1 sets the label to that entry with ▲ and reloads the list with
		// task_effect_id=2, the entry's id rather than its position.
		list.performItemClick(null, 1, 1);
		assertEquals("签到▲", type.getText().toString());
		assertTrue(shadowOf(web(wall, R.id.adVer_webView)).getLastLoadedUrl().endsWith("&task_effect_id=2"));
		assertFalse(popup.isShowing());
		// The arrow follows the popup: ▼ while it shows, ▲ once it is dismissed, whichever way it
		// closes.
		type.performClick();
		assertEquals("签到▼", type.getText().toString());
		popup.dismiss();
		assertEquals("签到▲", type.getText().toString());
	}

	@Test
	public void serverErrorShowsAToast() throws Exception {
		// Port 1 on localhost refuses the connection, so the failed request ends in a toast.
		System.setProperty("offwow.server", "http://127.0.0.1:1/");
		wall("site1", "u1", null);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void anotherLanguageRestartsOnceInHongKongChinese() {
		// Asking for hk while zh is current switches CURR_LANGUAGE, finishes the wall and restarts
		// it with the same extras. The second build finds hk already current and stays open, so
		// there is only one restart.
		TaskWallActivity first = wall("site1", "u1", "hk");
		assertEquals(OffWowContants.KEY_LANGUAGE_HK, OffWowContants.CURR_LANGUAGE);
		assertTrue(first.isFinishing());
		Intent restart = shadowOf(first).getNextStartedActivity();
		assertEquals("hk", restart.getStringExtra(OffWowContants.KEY_LANGUAGE));
		TaskWallActivity second = Robolectric.buildActivity(TaskWallActivity.class, restart).setup().get();
		assertFalse(second.isFinishing());
	}

	@Test
	public void helpAndFeedbackOpenInHelpActivity() {
		TaskWallActivity wall = wall("site1", "u1", null);
		wall.findViewById(R.id.tip_btn_help).performClick();
		Intent help = shadowOf(wall).getNextStartedActivity();
		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		// The help text is loaded as data, not fetched, and its wording follows CURR_LANGUAGE.
		assertTrue(shadowOf(web(helpActivity, R.id.webView1)).getLastLoadData().data.contains("如何赚取积分"));
		helpActivity.findViewById(R.id.comm_back).performClick();
		assertTrue(helpActivity.isFinishing());

		OffWowContants.CURR_LANGUAGE = OffWowContants.KEY_LANGUAGE_HK;
		wall.findViewById(R.id.tip_btn_help).performClick();
		// With hk current, the help intent's "url" extra carries the text in hk wording.
		assertTrue(shadowOf(wall).getNextStartedActivity().getStringExtra("url").contains("如何賺取積分"));

		wall.findViewById(R.id.tip_btn_ideaback).performClick();
		HelpActivity feedback = Robolectric.buildActivity(HelpActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		// Feedback opens the server's feedback.do for the wall's site id.
		assertTrue(shadowOf(web(feedback, R.id.webView1)).getLastLoadedUrl().startsWith(server + "feedback.do?website_id=site1"));

		Intent secure = new Intent(wall, HelpActivity.class).putExtra("url", "https://127.0.0.1/feedback.do");
		HelpActivity page = Robolectric.buildActivity(HelpActivity.class, secure).setup().get();
		// An https address in the "url" extra is loaded as given.
		assertEquals("https://127.0.0.1/feedback.do", shadowOf(web(page, R.id.webView1)).getLastLoadedUrl());
	}

	/**
	 * Feeds a getTaskDetail URL to the wall's WebViewClient; true means the WebView does not load
	 * it. The wall instead starts TaskDetailsActivity for a result, with the URL as its "url"
	 * extra.
	 */
	static TaskDetailsActivity detail(TaskWallActivity wall, String taskId) {
		WebView list = web(wall, R.id.adVer_webView);
		String url = server + "getTaskDetail.do?task_id=" + taskId + "&website_id=site1&user_id=u1";
		assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, url));
		Intent open = shadowOf(wall).getNextStartedActivityForResult().intent;
		assertEquals(url, open.getStringExtra("url"));
		return Robolectric.buildActivity(TaskDetailsActivity.class, open).setup().get();
	}

	/**
	 * The object registered as "wst" is the details activity itself. Its checkCpi posts the button
	 * update to the main thread, hence the idle. Across these tests, status 0 shows "下载", 2 shows
	 * "签到返利" and 1 shows "试玩返利".
	 */
	static Button checkCpi(TaskDetailsActivity detail, String taskId, String pkg, int status) throws Exception {
		TaskDetailsActivity wst = (TaskDetailsActivity) shadowOf(web(detail, R.id.adVer_webView)).getJavascriptInterface("wst");
		wst.checkCpi(new JSONObject().put("task_id", taskId).put("task_download", server + "app.apk")
				.put("android_package", pkg).put("task_title", "t").put("status", status).toString());
		shadowOf(Looper.getMainLooper()).idle();
		return (Button) detail.findViewById(R.id.cpi_btn_state);
	}

	/**
	 * Installs the package and registers a launcher activity for it, so a launch intent for pkg
	 * resolves to pkg.Main.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch,
				new android.content.pm.ResolveInfo() {
					{
						activityInfo = new android.content.pm.ActivityInfo();
						activityInfo.packageName = pkg;
						activityInfo.name = pkg + ".Main";
					}
				});
	}

	@Test
	public void downloadInstallAndTryTheTaskApp() throws Exception {
		TaskDetailsActivity detail = detail(wall("site1", "u1", null), "101");
		Button state = checkCpi(detail, "101", "com.example.star", 0);
		assertEquals("下载", state.getText().toString());
		// On Wi-Fi the click first reports the task start to the server, logged as "提交成功！", then
		// queues the download; its id is read from the private field downloadId.
		state.performClick();
		await(() -> logged("提交成功！"));
		long id = (Long) field(detail, "downloadId");
		DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
		assertEquals(server + "app.apk", request.getUri().toString());

		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setTotalSize(2048);
		request.setBytesSoFar(512);
		// Progress is picked up by observing DownloadManagerPro.CONTENT_URI: 512 of 2048 bytes
		// shows "25%".
		detail.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cpi_down_proess_view).getVisibility());
		assertEquals("25%", ((TextView) detail.findViewById(R.id.cpi_down_progress)).getText().toString());

		// a device keeps public downloads under external storage, where the install looks
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/" + request.getDestination().getLastPathSegment());
		apk.getParentFile().mkdirs();
		new FileOutputStream(apk).close();
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The completion broadcast carrying this id turns the button to "安装" and starts the
		// package installer on the downloaded file.
		detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("安装", state.getText().toString());
		Intent installer = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());

		install("com.example.star");
		// the system hands PACKAGE_ADDED to the receivers the manifest declares for it
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.star"));
		List<ResolveInfo> receivers = detail.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(detail, added);
		// The receiver reports the trial to the server; then the button reads "试玩返利" and the app
		// is launched.
		await(() -> logged("体验返利成功！"));
		assertEquals("试玩返利", state.getText().toString());
		assertEquals("com.example.star", shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void signInAndTryItCallTheServerAndOpenTheApp() throws Exception {
		install("com.example.sign");
		TaskDetailsActivity detail = detail(wall("site1", "u1", null), "102");
		// Status 2 with the app installed offers sign-in: the click launches the app at once, and
		// the button is disabled and reads "已签到" once the server replies.
		Button state = checkCpi(detail, "102", "com.example.sign", 2);
		assertEquals("签到返利", state.getText().toString());
		state.performClick();
		assertEquals("com.example.sign", shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
		await(() -> !state.isEnabled());
		assertEquals("已签到", state.getText().toString());

		// Status 1 launches the app and reports the trial.
		checkCpi(detail, "102", "com.example.sign", 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("试玩返利", state.getText().toString());
		assertEquals("com.example.sign", shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
		await(() -> logged("体验返利成功！"));

		// the app was removed after the page showed its state: the tap reports, and opens nothing
		install("com.example.gone");
		Button gone = checkCpi(detail, "103", "com.example.gone", 1);
		// Both the package and its launcher entry are removed, so nothing can resolve the launch
		// intent.
		shadowOf(detail.getPackageManager()).deletePackage("com.example.gone");
		shadowOf(detail.getPackageManager()).removeResolveInfosForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.gone"), "com.example.gone");
		shadowOf(detail).clearNextStartedActivities();
		gone.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void downloadWithoutNetworkShowsTheToastAndOnMobileAsksFirst() throws Exception {
		TaskDetailsActivity detail = detail(wall("site1", "u1", null), "101");
		Button state = checkCpi(detail, "101", "com.example.star", 0);
		// With the network set to -1, the click only shows the no-network toast.
		Main.network(-1);
		state.performClick();
		assertEquals("当前没有网络，请检查网络连接", ShadowToast.getTextOfLatestToast());

		// On mobile data the click asks first, and no download is queued until the prompt is
		// confirmed.
		Main.network(ConnectivityManager.TYPE_MOBILE);
		state.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您正在使用移动网络，下载将消耗流量", shadowOf(dialog).getMessage().toString());
		DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(manager).getRequestCount());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> logged("提交成功！"));
		assertEquals(server + "app.apk", shadowOf(shadowOf(manager).getRequest((Long) field(detail, "downloadId"))).getUri().toString());
	}

	@Test
	public void backWalksBackOrClosesAndTheWallReloads() throws Exception {
		TaskWallActivity wall = wall("site1", "u1", null);
		TaskDetailsActivity detail = detail(wall, "101");
		WebView page = web(detail, R.id.adVer_webView);
		String first = shadowOf(page).getLastLoadedUrl();
		// With two history entries, back goes back inside the WebView instead of finishing the
		// activity.
		shadowOf(page).pushEntryToHistory(first);
		shadowOf(page).pushEntryToHistory(server + "startTask.do");
		detail.findViewById(R.id.comm_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(detail.isFinishing());
		assertEquals(first, shadowOf(page).getLastLoadedUrl());

		// from the second of two task pages, back goes to the first, not to the task's details
		TaskDetailsActivity steps = detail(wall, "101");
		WebView stepPage = web(steps, R.id.adVer_webView);
		shadowOf(stepPage).pushEntryToHistory(shadowOf(stepPage).getLastLoadedUrl());
		shadowOf(stepPage).pushEntryToHistory(server + "task.do?step=1&website_id=site1");
		shadowOf(stepPage).pushEntryToHistory(server + "task.do?step=2&website_id=site1");
		steps.findViewById(R.id.comm_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server + "task.do?step=1&website_id=site1", stepPage.getUrl());

		TaskDetailsActivity other = detail(wall, "101");
		((TaskDetailsActivity) shadowOf(web(other, R.id.adVer_webView)).getJavascriptInterface("wst")).pageStep();
		other.findViewById(R.id.comm_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("此任务不适合您，请返回", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
		assertEquals(10, shadowOf(other).getResultCode());

		// Receiving result 10 makes the wall reload its list, exactly once.
		shadowOf(wall).receiveResult(new Intent(wall, TaskDetailsActivity.class), 10, null);
		assertEquals(1, shadowOf(web(wall, R.id.adVer_webView)).getReloadInvocations());
	}
}
