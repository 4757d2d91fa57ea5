/*
 * Hosts the offer wall: a full-screen main WebView and an item WebView shown inside a transparent
 * dialog, both loaded from ApiConfig.baseUrl with the publisher id. Page JavaScript calls callBack
 * with JSON holding a "type" and "data"; callBack records state and posts numbered messages to
 * MainHandler for the UI work. Offers come from OfferLoadTask through onOffersLoaded, and the
 * "second" page's data is cached in preferences with the day it was stored, so CacheLoadThread can
 * serve it first. A clicked ad is downloaded by AppDownloadTask or launched directly, then
 * registered in the static downloadTasks map for a delayed activation report through
 * AddScoreManager. The static maps and appContext outlive instances and are reset in onCreate and
 * onResume.
 */
package com.jd.integral;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.jd.model.AdInfo;
import com.jd.crypto.CipherUtil;
import com.jd.config.ApiConfig;
import com.jd.callback.DownloadCallback;
import com.jd.callback.PageCallback;
import com.jd.constant.ActionType;
import com.jd.device.DeviceInfo;
import com.jd.device.JsonUtil;
import com.jd.device.StrUtil;

public class ShowJdActivity extends Activity implements DownloadCallback,
		JsCall, AdEventListener, PageEventListener {

	/**
	 * Package name of the last finished download, set by onDownloadFinished before it is used as
	 * the downloadTasks key.
	 */
	String currentPackage;
	AdInfo currentDownloadItem;
	String currentItemData;
	/**
	 * Set back to "0" whenever callBack launches an installed app.
	 */
	String lastLaunchState = "0";
	/**
	 * Path appended to ApiConfig.baseUrl for every OfferLoadTask request.
	 */
	private static final String offersUrlPath = CipherUtil
			.decrypt("/ktA0Pghg6R1u2jStzLTVyuHrRbQ81rABBGWmufsgFA=",
					"fdfenuigjelkewst");
	String cachedJson;
	/**
	 * The "data" of the last "page" callback; onOffersLoaded passes it to the page's forwardNoFun
	 * call.
	 */
	static String pageType;
	String currentPageName;
	String currentPageParam;
	RelativeLayout rootLayout;
	TransparentDialog dialog = null;
	private RelativeLayout loadingHolder = null;
	private RelativeLayout loadingInner = null;
	private ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	OfferWebView mainWebView;
	boolean isLoading;
	private ImageView loadingView;
	private RotateAnimation loadingAnimation;
	private float density = 1.0F;
	String adData;
	/**
	 * Set true after a download finishes and false just before an app is launched.
	 */
	static boolean waitingForInstall = true;
	static int resetCounter;
	boolean needRefresh = true;
	Handler handler = new MainHandler(this);
	OfferWebView itemWebView;
	String alertMessage = "";
	/**
	 * The three static maps are shared by all instances. In the shown puts, downloadTasks is keyed
	 * by package name, and callBack and onResume clear the other two.
	 */
	static HashMap pendingDownloads = new HashMap();
	static HashMap downloadTasks = new HashMap();
	static HashMap cachedItems = new HashMap();
	/**
	 * Keys are the "data2" values of "showids" callbacks, so each shown id is reported at most
	 * once per activity instance.
	 */
	HashMap shownIds = new HashMap();
	TransparentDialog itemDialog = null;
	private RelativeLayout itemHolder = null;
	private RelativeLayout itemInner = null;
	static Context appContext;
	int pageIndex = 1;
	PageCallback listener;
	/**
	 * Becomes true once fresh "second"-page data has been written to the cache, letting callBack
	 * answer a later "second" page request at once.
	 */
	boolean cacheLoaded = false;
	/**
	 * The last score reported for the pages named "first", "second" and "third", plus any other
	 * page; loadOffers sends the matching one back with the next request.
	 */
	int firstPageScore;
	int secondPageScore;
	int thirdPageScore;
	int otherPageScore;
	/**
	 * Tracks cache use: +1 when cached offers are loaded and +2 when fresh data is written, which
	 * only happens while the value is at most 1. Starting at 0, a cache load gives 1 and a later
	 * write gives 3; without a cache load, a write gives 2. In both cases neither step repeats,
	 * because loading needs 0 and writing needs at most 1.
	 */
	int cacheState;
	/**
	 * Content passed to onQuitContent.
	 */
	String sessionData = "";
	static Dialog loadingDialog;
	String toastMessage;

	protected static ComponentName getTopActivity(Context context) {
		// Takes the first entry of getRunningTasks(1), so it expects at least one running task.
		return ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
	}

	private TransparentDialog createLoadingDialog(View view) {
		// The spinner is 40 dp square, converted with density; at density 2.0 that is 80 by 80
		// pixels. density must be set before this runs.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (40.0F * density), (int) (40.0F * density));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingInner = new RelativeLayout(this);
		loadingInner.setLayoutParams(matchParams);
		loadingInner.addView(view, params);
		loadingInner.setBackgroundColor(Color.TRANSPARENT);
		loadingHolder = new RelativeLayout(this);
		loadingHolder.addView(loadingInner);
		// Assigns the shared dialog field as well as returning it; showLoading and hideLoading use
		// that field.
		dialog = new TransparentDialog(this,
				android.R.style.Theme_NoTitleBar);
		dialog.setContainer(loadingInner);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new MainKeyListener(this));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(this.loadingHolder);

		return dialog;
	}

	final void startDownload(Context context, String adId, Handler handler) {
		// The entry is removed before reporting, so each registration yields one activation
		// request.
		AdInfo adInfo = (AdInfo) downloadTasks.get(adId);
		downloadTasks.remove(adId);
		AddScoreManager.requestScore(context, adInfo.getPackageName(),
				ActionType.ACTIVATE.getValue(), adInfo, handler, null,
				new ActivateCallback(this));

	}

	protected static boolean isPackageInstalled(Context context,
			String packageName) {
		boolean installed = false;
		PackageInfo packageInfo;
		try {
			Log.d("jd:  ", "install is : " + packageName);
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the only "not installed" signal here.
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			Log.d("jd:  ", " catch");
		}
		if (packageInfo != null) {
			installed = true;
		}
		return installed;
	}

	protected static boolean isProcessRunning(Context context,
			String packageName) {
		if (context == null) {
			return false;
		}
		Log.d("jd:  CR ", packageName);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// From API 21, getRunningTasks no longer reports other apps' tasks, so the top-activity
		// check is used only up to KITKAT_WATCH.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks == null || tasks.isEmpty()) {
				return false;
			}
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity == null) {
				return false;
			}
			String topName = topActivity.toString();
			Log.d("jd: CR ", topName);
			// Substring test on the component string, so any package name contained in it matches.
			return topName.indexOf(packageName) != -1;

		}
		// newer systems: look for the foreground process whose hidden
		// processState is 2
		Field processStateField;

		try {
			// If the field cannot be found, the check gives up and reports false.
			processStateField = ActivityManager.RunningAppProcessInfo.class
					.getDeclaredField("processState");
		} catch (Exception e) {
			return false;
		}

		List appList = am.getRunningAppProcesses();
		if (appList == null || appList.isEmpty()) {
			return false;
		}
		System.out.println("appsize: " + appList.size());
		Iterator iterator = appList.iterator();
		RunningAppProcessInfo foregroundApp = null;
		while (iterator.hasNext()) {
			RunningAppProcessInfo info = (RunningAppProcessInfo) iterator.next();
			if (info == null) {
				continue;
			}
			// Only processes marked IMPORTANCE_FOREGROUND are examined; the first one whose state
			// reads 2 is taken.
			if (info.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				continue;
			}
			Integer processState;
			try {
				processState = processStateField.getInt(info);
			} catch (Exception e) {
				// A failed read on any process ends the whole check with false rather than
				// skipping that process.
				return false;
			}
			if (processState != null && processState == 2) {
				foregroundApp = info;
				break;
			}
		}

		System.out.println("currentInfo: " + foregroundApp);
		if (foregroundApp == null) {
			return false;
		}
		String processName = foregroundApp.processName;
		System.out.println("pkgName: " + processName);
		// Like the older branch, this matches when processName contains packageName as a
		// substring.
		return processName.indexOf(packageName) != -1;

	}



	final boolean launchPackage(Context context, String packageName) {
		// getLaunchIntentForPackage gives null when the package has no launcher entry, and the
		// method then returns false without touching waitingForInstall.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		boolean launched = false;
		if (intent != null) {
			try {
				// The flag is cleared before startActivity, so it stays false even when the start
				// then throws.
				waitingForInstall = false;
				context.startActivity(intent);
				launched = true;
			} catch (Exception e) {
			}
		}
		return launched;
	}

	private BitmapDrawable loadAssetBitmap(String fileName)
			throws IOException {
		String assetPath = "jd/Integral/" + fileName;
		InputStream in = getAssets().open(assetPath);
		try {
			return new BitmapDrawable(BitmapFactory.decodeStream(in));
		} finally {
			in.close();
		}
	}

	private void initMainView() {
		// Runs once per instance; onResume calls it on every resume, and rootLayout being set is
		// the guard.
		if (rootLayout == null) {
			// density must be read first, because createLoadingDialog and the item dialog sizes
			// depend on it.
			density = getResources().getDisplayMetrics().density;

			this.rootLayout = new RelativeLayout(this);

			// One full turn around the view's centre every 1.5 seconds, repeated without end.
			loadingAnimation = new RotateAnimation(0.0F, 360.0F,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			this.loadingAnimation.setDuration(1500L);
			this.loadingAnimation.setInterpolator(new LinearInterpolator());
			this.loadingAnimation.setRepeatCount(Animation.INFINITE);
			this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The main WebView goes into the layout first; addView converts its LinearLayout
			// params into RelativeLayout params, which makes the cast below valid.
			this.rootLayout.addView(createMainWebView());
			createItemWebView();
			loadingView = createLoadingImage();
			dialog = createLoadingDialog(loadingView);
			// The message is handled by MainHandler after this method returns, once the content
			// view is set.
			handler.sendEmptyMessage(50009);
			((RelativeLayout.LayoutParams) this.mainWebView.getLayoutParams()).bottomMargin = ((int) (0.0F * density));
			setContentView(rootLayout);
		}
	}

	/**
	 * If the asset cannot be opened, the image is kept without a background.
	 */
	private ImageView createLoadingImage() {
		loadingView = new ImageView(this);
		try {
			loadingView.setBackgroundDrawable(loadAssetBitmap("jd1_loading.png"));
		} catch (IOException e) {
		}
		return loadingView;
	}

	private OfferWebView createMainWebView() {
		// Uses appContext for the publisher id, so onCreate must have run first to set it.
		mainWebView = new OfferWebView(this, this, this, "mainpage");
		mainWebView.setVisibility(View.VISIBLE);
		mainWebView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
		mainWebView.loadUrl(ApiConfig.baseUrl + "jdIntegral/indexjd.html?pkey="
				+ DeviceInfo.getPublisherId(appContext), null);
		return mainWebView;
	}

	private OfferWebView createItemWebView() {
		// The item view lives in its own dialog and is revealed only by showItemUrl.
		itemWebView = new OfferWebView(this, this, this, "");
		itemWebView.setBackgroundColor(Color.TRANSPARENT);
		itemWebView.loadUrl(ApiConfig.baseUrl + "jdIntegral/itemjd.html?pkey="
				+ DeviceInfo.getPublisherId(appContext));
		itemWebView.setLayoutParams(matchParams);
		itemInner = new RelativeLayout(this);
		itemInner.setLayoutParams(matchParams);
		itemInner.addView(itemWebView);
		itemInner.setBackgroundColor(Color.TRANSPARENT);
		itemHolder = new RelativeLayout(this);
		itemHolder.addView(itemInner);
		itemDialog = new TransparentDialog(this,
				android.R.style.Theme_NoTitleBar);
		itemDialog.setContainer(itemInner);
		itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		itemDialog.setCanceledOnTouchOutside(false);
		// ItemKeyListener handles keys for this dialog, while MainKeyListener serves the loading
		// dialog.
		itemDialog.setOnKeyListener(new ItemKeyListener(this));
		itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		itemDialog.setContentView(this.itemHolder);
		return itemWebView;
	}

	final String getPkey() {
		// Delegates to DeviceInfo.recordInstalledApps and returns its string.
		return DeviceInfo.recordInstalledApps(this);
	}

	final void hideLoading() {
		// Relies on initMainView having created loadingView and dialog.
		loadingView.clearAnimation();
		dialog.dismiss();
	}

	final void showLoading() {
		if (!dialog.isShowing()) {
			dialog.show();
			// When the page reports it is not loading, the dialog is shown with the spinner
			// stopped and hidden.
			if (!this.isLoading) {
				loadingView.clearAnimation();
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	private void loadCachedOffers() {
		// Reads the cache off the UI thread; loadOffers has already bumped cacheState before this
		// starts.
		new CacheLoadThread(this).start();
	}


	@Override
	public void onDownloadStarted() {

	}

	void setListener(PageCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onDownloadFailed(final String adId) {
	}

	@Override
	public void onDownloadFinished(final String packageName, AdInfo adInfo) {
		currentPackage = packageName;
		handler.sendEmptyMessage(50006);
		downloadTasks.put(currentPackage, adInfo);
		AddScoreManager.requestScore(this, currentPackage,
				ActionType.DOWNLOAD.getValue(), adInfo, handler, "", null);
		waitingForInstall = true;
		handler.sendEmptyMessageDelayed(20009, 2000L);
	}

	@Override
	public void onOffersLoaded(final String pageData, final boolean status, final int score,
			final String tabName, final String token,
			final boolean hasMore) {
		// Any tabName other than "light" is treated as a failure and passed to MainHandler as
		// "error" under message 50007.
		if (!"light".equals(tabName)) {
			Bundle bundle = new Bundle();
			bundle.putString("error", tabName);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 50007;
			handler.sendMessage(msg);
		} else {

			if ("first".equals(currentPageName)) {
				firstPageScore = score;
			} else if ("second".equals(currentPageName)) {
				secondPageScore = score;
			} else if ("third".equals(currentPageName)) {
				thirdPageScore = score;
			} else {
				otherPageScore = score;
			}
			// A score of -1 while more offers remain makes the page move on through forwardNoFun
			// with the page type and token.
			if (score == -1 && hasMore) {
				mainWebView.loadUrl("javascript:forwardNoFun('" + pageType
						+ "','" + token + "')");
			}

			adData = pageData;
			Log.d("jd:  ", "starShow: " + hasMore);
			if ((StrUtil.hasText(pageData)) && hasMore) {
				// Today's date is stored as the cache time whenever non-empty data arrives and
				// more offers remain; loadOffers compares it with the current date.
				DeviceInfo.writeStringPref(appContext, "jdofferscache",
						"cacheTime", DeviceInfo.currentDate());
				handler.sendEmptyMessage(40000);

			}
			// Only "second"-page data is cached, and only once per instance, because cacheState
			// rises above 1 after the write.
			if (StrUtil.hasText(pageData) && cacheState <= 1
					&& "second".equals(currentPageName)) {
				Log.d("jd:  ", "cache: " + cacheState);
				cacheState += 2;
				DeviceInfo.writeStringPref(appContext, "jdofferscache",
						"adjson", pageData);
				if(listener != null)
				     listener.onCacheReady(score);
				cacheLoaded = true;

			}

		}
	}

	@Override
	public void onQuitContent(final boolean alert, final String quitContent) {
		sessionData = quitContent;
	}

	@Override
	@JavascriptInterface
	public void alert(final String message) {
		// Called on the JavaScript bridge thread, so the message is kept in a field and
		// MainHandler shows it on the UI thread.
		this.alertMessage = message;
		handler.sendEmptyMessage(300000);
	}

	void showNetworkError() {
		// Replaces the whole content view with a centred message, a settings button at the bottom
		// right and a back button at the bottom left.
		RelativeLayout layout = new RelativeLayout(this);
		TextView messageView = new TextView(this);
		messageView.setText("请检查您的网络是否连接正常！");
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(messageView, textParams);
		Button settingsButton = new Button(this);
		settingsButton.setOnClickListener(new NetworkSettingsListener(this));
		settingsButton.setText("设置网络");
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(settingsButton, btnParams);
		Button backButton = new Button(this);
		backButton.setOnClickListener(new BackClickListener(this));
		backButton.setText("返回");
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layout.addView(backButton, backParams);
		setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void openUrl(final String url) {
		// Any failure to start the view intent is ignored, for example when no app can handle the
		// URL.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);

		} catch (Exception e) {
		}

	}

	@Override
	public void onStatusChanged(String status) {

	}

	void loadOffers() {
		// The score last reported for the current page is sent back with the next request; unnamed
		// pages share otherPageScore.
		int currentScore = 0;
		if ("first".equals(currentPageName)) {
			currentScore = this.firstPageScore;
		} else if ("second".equals(currentPageName)) {
			currentScore = this.secondPageScore;
		} else if ("third".equals(currentPageName)) {
			currentScore = this.thirdPageScore;
		} else {
			currentScore = this.otherPageScore;
		}

		cachedJson = DeviceInfo.readStringPref(this, "jdofferscache", "adjson");
		boolean isLoad = true;
		boolean isCacheFirst = DeviceInfo.readBooleanPref(this, "jdwebCache",
				"isCacheFirst");
		boolean cachedToday = DeviceInfo.readStringPref(appContext, "jdofferscache",
				"cacheTime").equals(DeviceInfo.currentDate());
		System.out.println("ct : " + cachedToday);

		// Cached offers are used only if they were stored today, exist, the isCacheFirst
		// preference is set, no cache load has happened yet and the page is "second".
		if (cachedToday && StrUtil.hasText(cachedJson) && isCacheFirst
				&& cacheState == 0 && "second".equals(currentPageName)) {
			cacheState++;
			loadCachedOffers();
			isLoad = false;
		}

		// The request still runs after a cache load; isLoad is false then, and OfferLoadTask
		// receives it.
		OfferLoadTask task = new OfferLoadTask(this, null, ApiConfig.baseUrl
				+ offersUrlPath, currentScore, currentPageName,
				currentPageParam, isLoad);

		task.setListener(this);
		task.execute(new String[0]);
	}

	@Override
	@JavascriptInterface
	public void callBack(final String content) {

		// Every branch below dispatches on "type"; most only store fields and post a message,
		// because this runs on the JavaScript bridge thread.
		String type = JsonUtil.getJsonField(content, "type");
		String data = JsonUtil.getJsonField(content, "data");

		if (type.equals("page")) {
			this.currentPageName = JsonUtil.getJsonField(content, "data3");
			this.currentPageParam = JsonUtil.getJsonField(content, "data4");
			pageType = data;

			// The cached "second" page is shown at once if it is ready. Otherwise a callback is
			// registered that onOffersLoaded triggers through onCacheReady when the data arrives.
			if ("2".equals(pageType) && "second".equals(currentPageName)) {
				if (cacheLoaded) {
					handler.sendEmptyMessage(10);
				} else {
					this.setListener(new OfferWebViewCacheCallback(this));
				}
			} else {
				this.handler.sendEmptyMessage(10);
			}

		} else if (type.equals("pageItem")) {
			currentItemData = data;
			handler.sendEmptyMessage(50001);
		} else if (type.equals("download")) {
			currentDownloadItem = JsonUtil.parseAdInfo(data, this);
			// Ads whose flag is "2" skip the click report.
			if (!"2".equals(currentDownloadItem.getFlag())) {
				AddScoreManager.requestScore(this, data,
						ActionType.CLICK.getValue(), currentDownloadItem,
						handler, "", null);
			}

			// Action code 8 opens the app if it can be launched and downloads it otherwise; codes
			// 1 and 7 only post messages 50004 and 7.
			if (currentDownloadItem.getActionCode() == 8) {

				Intent intent = getPackageManager()
						.getLaunchIntentForPackage(
								currentDownloadItem.getPackageName());
				boolean launched = false;
				if (intent != null) {
					try {
						waitingForInstall = false;
						appContext.startActivity(intent);
						lastLaunchState = "0";
						String selfActivePackage = DeviceInfo.recordSelfActive(
								appContext, null);
						String installedPackage = DeviceInfo.recordInstalled(
								appContext, null);
						// After launching, the ad is queued for a delayed activation check when
						// its package appears in DeviceInfo.recordInstalled but not in
						// recordSelfActive, or when its flag is "2".
						if (selfActivePackage.indexOf(currentDownloadItem
								.getPackageName()) == -1
								&& installedPackage.indexOf(currentDownloadItem
										.getPackageName()) != -1) {

							cachedItems.clear();
							pendingDownloads.clear();

							downloadTasks.put(
									currentDownloadItem.getPackageName(),
									currentDownloadItem);

							handler.sendEmptyMessageDelayed(20009, 2000L);

						}
						else if ("2".equals(currentDownloadItem.getFlag())) {

							cachedItems.clear();
							pendingDownloads.clear();

							downloadTasks.put(
									currentDownloadItem.getPackageName(),
									currentDownloadItem);

							handler.sendEmptyMessageDelayed(20009, 2000L);
						}
						launched = true;
					} catch (Exception e) {
					}
				}
				if (!launched) {
					// A second click while the same ad is still downloading shows a "please wait"
					// toast instead of starting another download.
					if (!AppDownloadTask.isDownloading(currentDownloadItem
							.getAdId())) {
						AppDownloadTask task = new AppDownloadTask(this,
								currentDownloadItem);

						task.setDownloadCallback(this);
						task.execute(new String[] { currentDownloadItem
								.getDownloadUrl() });
					} else {
						toastMessage = String.format("%s下载中，请您稍后...",
								currentDownloadItem.getAppName());
						handler.sendEmptyMessage(50005);
					}
				}
			} else if (currentDownloadItem.getActionCode() == 1) {
				handler.sendEmptyMessage(50004);
			} else if (currentDownloadItem.getActionCode() == 7) {
				handler.sendEmptyMessage(7);
			}
		} else if (type.equals("closed")) {
			handler.sendEmptyMessage(50010);

		} else if (type.equals("loadingstart")) {
			if ("0".equals(data)) {
				this.isLoading = false;
			} else {
				this.isLoading = true;
			}
			handler.sendEmptyMessage(50009);
		} else if (type.equals("loadingfinsh")) {
			handler.sendEmptyMessage(50002);
		} else if (type.equals("closedItem")) {
			handler.sendEmptyMessage(50003);
		} else if (type.equals("showids")) {
			// The "data2" value marks which ad was shown; the show action is reported only the
			// first time it appears.
			if (!shownIds.containsKey(JsonUtil.getJsonField(content, "data2"))) {
				Log.d("jd:  ", "show ");
				AdInfo shownAd = new AdInfo();
				shownAd.setData(data);
				AddScoreManager.requestScore(this, "",
						ActionType.SHOW.getValue(), shownAd, handler, "",
						null);
				shownIds.put(JsonUtil.getJsonField(content, "data2"), true);
			}
		} else if (type.equals("getpn")) {
			handler.sendEmptyMessage(50008);
		} else if (type.equals("toast")) {
			toastMessage = data;
			handler.sendEmptyMessage(50005);
		}
	}

	void showItemUrl(String url) {
		itemWebView.loadUrl("javascript:showUrl('" + url + "')");
		itemDialog.show();
	}

	void sendAdToWeb(String data) {
		try {
			if (StrUtil.hasText(data)) {
				// Both values are URL-encoded as UTF-8 so they can sit inside single-quoted
				// JavaScript string arguments.
				String encodedData = URLEncoder.encode(data, "UTF-8");
				mainWebView.setVisibility(View.VISIBLE);

				String uniqueCode = DeviceInfo
						.recordSubmitSelfActive(this, null);

				String encodedUniqueCode = URLEncoder.encode(uniqueCode, "UTF-8");

				mainWebView.loadUrl("javascript:getad('" + encodedData + "','"
						+ encodedUniqueCode + "')");

				// These are the values JdAdManager.getAllscore saved; they are sent to the page as
				// JSON under the same keys "c", "ret" and "unit".
				String allScore = DeviceInfo.readValue(this, "allScore");
				String visible = DeviceInfo.readValue(this, "visibale");
				String unit = DeviceInfo.readValue(this, "unit");

				Map<String, String> scoreInfo = new HashMap<String, String>();
				scoreInfo.put("c", allScore);
				scoreInfo.put("ret", visible);
				scoreInfo.put("unit", unit);
				JSONObject object = new JSONObject(scoreInfo);

				String coin = URLEncoder.encode(object.toString(), "UTF-8");
				mainWebView.loadUrl("javascript:rigthjf('" + coin + "')");

			}
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		    // Window features must be requested before any content is set; the content view is
		    // only set later, in onResume through initMainView.
		    this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		    this.setProgressBarIndeterminateVisibility(true);  
		
		this.isLoading = true;
		// The static context must be set before initMainView, because both WebViews read the
		// publisher id through it.
		appContext = this;
		if (DeviceInfo.isNetworkAvailable(this)) {
			try {
				LocationFetcher.start(this);
			} catch (Exception e) {
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeviceInfo.recordSubmitSelfActive(this, "delete");
		// The static maps survive across instances, so each new activity starts with them empty,
		// along with its page scores and cache state.
		pendingDownloads.clear();
		downloadTasks.clear();
		cachedItems.clear();
		shownIds.clear();
		otherPageScore = 0;
		firstPageScore = 0;
		secondPageScore = 0;
		thirdPageScore = 0;
		this.cacheState = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Posts the same message as a "closed" callback from the page; any failure is ignored.
			handler.sendEmptyMessage(50010);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		needRefresh = true;
		// Any ad queued before the user left is dropped on each resume.
		downloadTasks.clear();
		if (!DeviceInfo.isNetworkAvailable(this)) {
			showNetworkError();
		} else {
			// On later resumes the existing views stay in place and message 40000 is posted; on
			// the first resume initMainView builds the views.
			if (rootLayout != null) {
				handler.sendEmptyMessage(40000);
			}
			initMainView();
		}
		// After any ad was clicked, returning here clears the pending state, cancels a scheduled
		// 20009 check and posts 50000 instead.
		if (currentDownloadItem != null) {
			cachedItems.clear();
			pendingDownloads.clear();
			resetCounter = 0;
			handler.removeMessages(20009);
			handler.sendEmptyMessage(50000);
		}
	}

}
