/*
 * Drives the H5 plug-in classes through their execute(host, action, args) entry point under
 * Robolectric and checks what each call leaves behind: log lines under a tag, toasts, static
 * fields and listeners on the SDK classes, and the value execute returns. setUp gives every test a
 * fresh resumed Activity wrapped in a Host, which is passed to each plug-in as its webview.
 * Assertions mostly read ShadowLog through log and logs, or fire the static callbacks and
 * listeners a plug-in installed when its open action ran. Some tests place input in static fields
 * or a system property before calling execute, because the plug-ins read from there.
 */
package com.sellario.HBuilder.H5PlusPlugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cy.cy.os.OffersManager;
import com.qidian.intwal.QDOpenWall;
import com.sellario.qiancheng.H5EDFD83B.wxapi.WXEntryActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMSocialService;

import cn.gm.tasklist.OpenIntegralWall;
import cn.waps.AppConnect;
import io.dcloud.common.DHInterface.IFeature;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class H5PluginsTest {
	/**
	 * Rebuilt before every test, so nothing a plug-in does to one activity carries into the next
	 * test.
	 */
	Activity activity;
	Host host;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so getActivity() hands plug-ins a live activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		host = new Host(activity);
	}

	/**
	 * Keeps overwriting last while walking the tag's entries, so it returns the newest message, or
	 * null when nothing was logged under the tag; entries "a" then "b" give "b".
	 */
	static String log(String tag) {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			last = item.msg;
		}
		return last;
	}

	/**
	 * Returns every message under the tag in logged order, for checks that must find a line
	 * anywhere rather than only the latest one.
	 */
	static java.util.List<String> logs(String tag) {
		java.util.List<String> messages = new java.util.ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void eachWallOpensForTheUserWithItsAppId() {
		// Each row holds the plug-in, the action that opens its wall, the log tag its SDK writes
		// under and the id expected in that line. For example, the first row needs a line
		// containing "YOUR_BEIDUO_APP_ID user user42". The row expecting an empty id only needs "
		// user user42". Two rows share the AppConnect tag, which works because log() reads only
		// the latest entry.
		Object[][] walls = { { new BeiduoPGPlugin(), "beiduoOfferOpen", "BeiduoPlatform", "YOUR_BEIDUO_APP_ID" },
				{ new DatouNiaoPGPlugin(), "datouniaoOfferOpen", "AppConnect", "YOUR_DATOUNIAO_APP_ID" },
				{ new DianmoneyWallPGPlugin(), "dianmoneyOfferOpen", "DianCai", "YOUR_DIANCAI_APP_ID" },
				{ new GuomobWallPGPlugin(), "guomobOfferOpen", "OpenIntegralWall", "" },
				{ new JiongyouPGPlugin(), "jiongyouOfferOpen", "JYOfferWall", "YOUR_JIONGYOU_APP_ID" },
				{ new KeydotPGPlugin(), "keydotOfferOpen", "QDOpenWall", "YOUR_KEYDOT_APP_ID" },
				{ new WapsOfferPGPlugin(), "wapsOfferOpen", "AppConnect", "YOUR_WAPS_APP_ID" },
				{ new WinadsPGPlugin(), "winadsOfferOpen", "AdManager", activity.getPackageName() },
				{ new YeguoWallPGPlugin(), "yeguoWallOpen", "Yeeguo", "YOUR_YEEGUO_APP_ID" },
				{ new YoumiWallPGPlugin(), "youmiWallOpen", "OffersManager", "YOUR_YOUMI_APP_ID" },
				{ new ZmobWallPGPlugin(), "zmobOfferOpen", "SDKInit", "YOUR_ZMOB_APP_ID" } };
		for (Object[] wall : walls) {
			IFeature plugin = (IFeature) wall[0];
			// Counts entries under all tags, so the next assert proves an unknown action logs
			// nothing at all, not just nothing under the wall's tag.
			int before = ShadowLog.getLogs().size();
			assertNull(plugin.execute(host, "otherAction", new String[] { "cb", "nobody" }));
			assertEquals(before, ShadowLog.getLogs().size());
			// args[0] is the callback id and args[1] the user, which the expected line reports as
			// "user user42".
			assertNull(plugin.execute(host, (String) wall[1], new String[] { "cb", "user42" }));
			// The message names the action and the last line seen, so a failure shows which row
			// broke.
			assertTrue(wall[1] + ": " + log((String) wall[2]), log((String) wall[2]).contains(wall[3] + " user user42"));
		}
	}

	@Test
	public void wallCallbacksReadScoresAndCloseTheWalls() {
		// Opening the wall is what installs the static OpenIntegralWall.callBack fired on the next
		// line.
		new GuomobWallPGPlugin().execute(host, "guomobOfferOpen", new String[] { "cb", "u1" });
		// Two tasks in the JSON array give two lines, each ending in a newline, in array order,
		// logged under the tag "showMsg=".
		OpenIntegralWall.callBack.onSuccess(activity, "[{\"title\":\"A\",\"score\":5,\"order\":\"o1\"},{\"title\":\"B\",\"score\":7,\"order\":\"o2\"}]");
		assertEquals("接口回调方式：A任务完成,获得积分:5订单号：o1\n接口回调方式：B任务完成,获得积分:7订单号：o2\n", log("showMsg="));
		new KeydotPGPlugin().execute(host, "keydotOfferOpen", new String[] { "cb", "u1" });
		// Keydot's callback likewise exists only after its open action above.
		QDOpenWall.callBack.onSuccess(activity, "[{\"name\":\"A\",\"score\":5}]");
		// Here the raw JSON is not parsed but logged whole behind the "scoremsg=" prefix.
		assertEquals("scoremsg=[{\"name\":\"A\",\"score\":5}]", log("interface.result"));

		new YoumiWallPGPlugin().execute(host, "youmiWallOpen", new String[] { "cb", "u1" });
		OffersManager offers = OffersManager.getInstance(activity);
		assertTrue(offers.launched);
		// launched turns false and the exit toast appears only through the listener the plug-in
		// registered when opening.
		offers.listener.onActivityDestroy(activity);
		assertFalse(offers.launched);
		assertEquals("全屏积分墙退出了", ShadowToast.getTextOfLatestToast());

		new WapsOfferPGPlugin().execute(host, "wapsOfferOpen", new String[] { "cb", "u1" });
		AppConnect waps = AppConnect.getInstance(activity);
		// Fires the close listener the open action set on this AppConnect instance; it must close
		// the instance.
		waps.closeListener.onOffersClose();
		assertTrue(waps.closed);
	}

	@Test
	public void renrenSignInSendsTheProfileToThePage() {
		// The sign-in reads this map: uid becomes "openid" and screen_name becomes "name" in the
		// JSON sent to the page.
		Map<String, Object> account = new HashMap<String, Object>();
		account.put("uid", "r100");
		account.put("screen_name", "小明");
		UMSocialService.account = account;
		new BaiduOauthPGPlugin().execute(host, "renrenAuth", new String[] { "cb9" });
		// The page callback is logged under JSUtil as "callback <id> status <n> <json>", with the
		// id taken from args[0].
		String sent = log("JSUtil");
		assertTrue(sent, sent.startsWith("callback cb9 status 1 {"));
		// Keys are checked one by one because JSONObject does not fix the order of its fields.
		assertTrue(sent.contains("\"name\":\"小明\"") && sent.contains("\"openid\":\"r100\"") && sent.contains("\"platform\":\"renren\""));

		// With an empty uid the sign-in ends in the failure toast.
		account.put("uid", "");
		new BaiduOauthPGPlugin().execute(host, "renrenAuth", new String[] { "cb10" });
		assertEquals("授权失败...", ShadowToast.getTextOfLatestToast());
		// Clears the static account so later tests start without one.
		UMSocialService.account = null;
	}

	@Test
	public void feedbackKeepsOnlyTheAccountAndOpensTheScreen() throws Exception {
		FeedbackAgent.userInfo = new com.umeng.fb.model.UserInfo();
		FeedbackAgent.userInfo.setContact(new HashMap<String, String>(Map.of("qq", "1")));
		// args[1] is the contact; execute answers with the string "true".
		assertEquals("true", new UMFeedbackPGPlugin().execute(host, "umFeedbackOpenexec", new String[] { "t", "a@b.c" }));
		assertEquals(Map.of("plain", "a@b.c"), FeedbackAgent.userInfo.getContact());
		assertEquals("欢迎您反馈使用产品的感受和建议", FeedbackAgent.welcomeInfo);
		// The user info is not yet sent when execute returns, so await polls the log before the
		// screen line is checked.
		testsupport.Main.await(() -> logs("FeedbackAgent").contains("user info sent {plain=a@b.c}"));
		assertTrue(logs("FeedbackAgent").contains("feedback screen"));
	}

	@Test
	public void deviceTokenComesWrappedAfterInit() {
		FMDeviceManagerPGPlugin plugin = new FMDeviceManagerPGPlugin();
		// Init returns null; the info action afterwards returns the token JSON-quoted: 44 base64
		// characters between literal double quotes.
		assertNull(plugin.execute(host, "FMDeviceManagerInit", new String[0]));
		String token = plugin.execute(host, "FMDeviceManagerGetDeviceInfo", new String[0]);
		assertTrue(token, token.matches("\"[A-Za-z0-9+/=]{44}\""));
		// A second call returns the same token.
		assertEquals(token, plugin.execute(host, "FMDeviceManagerGetDeviceInfo", new String[0]));
	}

	@Test
	public void httpPostReturnsTheServersReplyAndGetReturnsNull() throws Exception {
		// The plug-in reads the server base URL from this property, so it must be set before
		// execute runs.
		System.setProperty("sellario.server", AppServer.start());
		HttpClientPGPlugin plugin = new HttpClientPGPlugin();
		// httppost takes the route and then the body; the server's JSON reply echoes both, and
		// execute returns it as a string.
		JSONObject reply = new JSONObject(plugin.execute(host, "httppost", new String[] { "user/login", "{\"u\":1}" }));
		assertEquals("user/login", reply.getString("route"));
		assertEquals("{\"u\":1}", reply.getString("received"));
		// httpget on the same route returns null.
		assertNull(plugin.execute(host, "httpget", new String[] { "user/login", "" }));
	}

	@Test
	public void wxEntryActivityRunsAsTheCallbackActivity() throws Exception {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertFalse(entry.isFinishing());
		// The manifest must mark the activity exported so it can be started from outside the app.
		assertTrue(entry.getPackageManager().getActivityInfo(entry.getComponentName(), 0).exported);
		// Runs the tasks still queued on the main looper so work the activity posted runs before
		// the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
