/*
 * Shows a task page in a WebView and runs the download, install, open and rebate steps for the app
 * that page advertises. Page scripts call this activity through the JavaScript bridge "wst".
 * checkCpi passes task data to the main-thread Handler as message 13, and changeView then sets the
 * action button and curr_state. A click on the button reads curr_state and either installs
 * (message 4), launches and reports (message 5 or a sign-in request), or enqueues a
 * DownloadManager download. Progress for that download arrives through a ContentObserver as
 * message 14, and completion arrives through a BroadcastReceiver. Back requests go through goback
 * and message 10, which either steps through WebView history using back() or finishes the
 * activity.
 */
package com.valmetra.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmetra.sdk.R;
import com.valmetra.sdk.activity.widget.MyDialog;
import com.valmetra.sdk.activity.widget.PopMenu;
import com.valmetra.sdk.apadter.OffWowDataListener;
import com.valmetra.sdk.http.HttpUtils;
import com.valmetra.sdk.util.DialogUtil;
import com.valmetra.sdk.util.DownloadManagerPro;
import com.valmetra.sdk.util.FileUtils;
import com.valmetra.sdk.util.LogUtil;
import com.valmetra.sdk.util.OffWowContants;
import com.valmetra.sdk.util.PackageUtils;
import com.valmetra.sdk.util.PreferencesUtils;
import com.valmetra.sdk.util.RandomUtils;
import com.valmetra.sdk.util.StringUtils;
import com.valmetra.sdk.util.SystemUtils;
import com.valmetra.sdk.util.ToastUtils;

import java.io.File;

import org.json.JSONObject;

public class TaskDetailsActivity extends Activity implements View.OnClickListener {

	protected static final String tag = "TaskDetailsActivity";
	private WebView mWebView;
	private ImageButton back;
	private TextView title;
	private String url;
	private View cpi_view, cpi_down_proess_view;
	private Button cpi_btn_state;
	private String cpi_appurl, cpi_title, cpi_packageName;
	private DownloadChangeObserver downloadObserver;
	private CompleteReceiver completeReceiver;
	private DownloadManagerPro downloadManagerPro;
	private DownloadManager downloadManager;
	/**
	 * Preferences key under which downLoadApp stores the id returned by enqueue.
	 */
	private String KEY_NAME_DOWNLOAD_ID = "downloadId";
	/**
	 * Id of the enqueued download; the observer and the completion receiver compare against it,
	 * and it stays 0 until downLoadApp runs.
	 */
	private long downloadId;
	private ProgressBar cpi_down_progressBar;
	private TextView cpi_down_progress;
	private String download_file_name;
	private String cpi_task_id;
	/**
	 * Reset on each button click; the download starts only once this becomes true, either at once
	 * or from the mobile-network dialog.
	 */
	private boolean isDownload = false;
	/**
	 * Status exactly as the page sent it; startDownload reports to the server only when this is 0.
	 */
	private int cpi_state;
	private MyDialog myDialog;
	private boolean isExit; // 活动是否关闭标识。
	/**
	 * Button state that onClick dispatches on; changeView rewrites it, mapping 2 and 5 to 1, while
	 * checkCpi stores the raw status.
	 */
	private int curr_state; // 当前cpi的 state。
	private PopMenu popMenu;
	private View comm_head;
	/**
	 * Written on the UI thread in onPageStarted and read by isFromTaskHost on the bridge thread,
	 * hence volatile.
	 */
	private volatile String pageUrl; // 当前正在加载的页面地址。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adwall_activity_task_details);
		// The launch intent must carry a non-blank "url"; without it the activity finishes before
		// any view or listener is set up.
		url = getIntent().getStringExtra("url");
		if (StringUtils.isBlank(url)) {
			finish();
		} else {
			initViews();
			initListener();
		}

	}

	private void initListener() {
		cpi_btn_state.setOnClickListener(this);
		back.setOnClickListener(this);
		// Every link is loaded inside this WebView, and returning true keeps the system from
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Log.i(tag, mWebView.copyBackForwardList().getSize() + "");
				// Clearing history once a task-detail page finishes makes that page the oldest
				// entry, so later back steps cannot go past it.
				if (url.indexOf("getTaskDetail.do") > -1)
					mWebView.clearHistory();
				Log.i(tag, mWebView.copyBackForwardList().getSize() + "");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records the page about to load so bridge calls can be checked against its host.
				pageUrl = url;
				LogUtil.i(tag, "onPageStarted：  " + url);
				// One dialog is created lazily and reused, shown on each page start and dismissed
				// on finish or by loadFinsh.
				if (myDialog == null)
					myDialog = new MyDialog(TaskDetailsActivity.this);
				myDialog.show();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				Log.e(tag, "isReload:" + isReload);
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.adVer_webView);
		comm_head = findViewById(R.id.comm_head);
		back = (ImageButton) findViewById(R.id.comm_back);
		title = (TextView) findViewById(R.id.comm_title);
		title.setText(getResources().getString(R.string.offwow_task_deails));

		cpi_view = findViewById(R.id.cpi_view);
		cpi_btn_state = (Button) findViewById(R.id.cpi_btn_state);
		cpi_down_proess_view = findViewById(R.id.cpi_down_proess_view);
		cpi_down_progressBar = (ProgressBar) findViewById(R.id.cpi_down_progressBar);
		cpi_down_progress = (TextView) findViewById(R.id.cpi_down_progress);

		WebSettings webSettings = mWebView.getSettings();
		// Scripts must run for the page to reach the "wst" bridge methods.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setPluginsEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);

		// Exposes every @JavascriptInterface method of this activity to page scripts under the
		// name "wst".
		mWebView.addJavascriptInterface(this, "wst");
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// Seeded before the first onPageStarted so checkCpi calls from the first page pass the
		// host check.
		pageUrl = url;
		mWebView.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_back) {
			goback();
		}
		// 下载任务
		else if (v.getId() == R.id.cpi_btn_state) {
			isDownload = false;
			// State 4 means downloaded but not installed, so the click installs through message 4.
			if (curr_state == 4) {
				handle.sendEmptyMessage(4);

			} else
					// 审核中或是已经打开此应用
					if (curr_state == 1 || curr_state == 2 || curr_state == 5) {
						// States 1 and 5 launch the app and report the opening through message 5;
						// state 2 sends a sign-in request instead.
						if (curr_state == 1 || curr_state == 5)
							handle.sendEmptyMessage(5);
						// 返利
						else if (curr_state == 2) {
							// 签到
							HttpUtils.httpGet(OffWowContants.saveUserSignIn(cpi_task_id),
									new OffWowDataListener(this, new OffWowDataListener.LoadDatahandler() {

										@Override
										public void onStart() {
											super.onStart();
											// The app is launched as soon as the sign-in request
											// starts, before any reply; a success then disables
											// the button through changeView(-1).
											Intent launchIntent = getPackageManager().getLaunchIntentForPackage(cpi_packageName);
											if (launchIntent == null) {
												LogUtil.i(tag, cpi_packageName + "APP not found!");
											} else
												startActivity(launchIntent);
										}

										@Override
										public void onFailure(int error, String message) {
											LogUtil.i(tag, "签到返利失败！" + message);
										}

										@Override
										public void onSuccess(String data) {
											LogUtil.i(tag, "签到返利成功！");
											changeView(-1);
										}
									}));
						}
					} else
						// 如果是未下载
						if (curr_state == 0) {

							// Without connectivity only a toast is shown and nothing is enqueued.
							if (!SystemUtils.checkNetworkConnectingToInternet(getApplicationContext()))
								ToastUtils.show(this, getResources().getString(R.string.offwow_wu_network));
							else {
								// 提示是否下载 3G、4G网络提示
								if (SystemUtils.getNetWorkType(getApplicationContext()) == ConnectivityManager.TYPE_MOBILE)
									DialogUtil.showOriginalDialog(this,
											getResources().getString(R.string.offwow_3G_netwrok_tips),
											getResources().getString(R.string.offwow_proceed_download),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(final DialogInterface dialog, int which) {
													dialog.dismiss();
													isDownload = true;
													startDownload();
												}
											});
								else
									isDownload = true;
								if (isDownload)
									startDownload();
							}
						}
		}
	}

	/**
	 * Enqueues the download first so downloadManager and downloadManagerPro exist before the
	 * failure handler uses them; the server is told only when the page's status was 0, and a
	 * failed report pauses and removes the just-enqueued download and hides the progress panel.
	 */
	private void startDownload() {
		// 下载APK
		downLoadApp(cpi_appurl);
		// 提交服务器 下载
		if (cpi_state == 0) {
			LogUtil.i(tag, cpi_state + "开始下载！。。");
			HttpUtils.httpGet(OffWowContants.downloadStatus(cpi_task_id),
					new OffWowDataListener(this, new OffWowDataListener.LoadDatahandler() {

						@Override
						public void onSuccess(String data) {
							LogUtil.i(tag, "提交成功！");
						}

						@Override
						public void onFailure(int error_code, String message) {
							LogUtil.i(tag, "失败原因:" + message);
							ToastUtils.show(TaskDetailsActivity.this, "下载失败，" + message);
							cpi_down_progressBar.setIndeterminate(false);
							downloadManagerPro.pauseDownload(downloadId);
							downloadManager.remove(downloadId);
							cpi_down_proess_view.setVisibility(View.GONE);
						}
					}));
		}
	}

	/**
	 * All UI updates run here on the main thread: 13 carries task data, 4 installs, 5 opens and
	 * reports, 10 goes back or closes, and 14 carries download progress with arg1 as bytes so far,
	 * arg2 as total and obj as the status.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(tag + " handleMessage", msg.toString());
			switch (msg.what) {
			case 13:
				cpi_appurl = msg.getData().getString("appurl");
				cpi_title = msg.getData().getString("title");
				cpi_packageName = msg.getData().getString("packageName");// 获取应用的包名
				LogUtil.i(tag, "cpi_packageName:" + cpi_packageName);
				cpi_state = msg.getData().getInt("state");// 获取服务器cpi
															// state状态码
				cpi_task_id = msg.getData().getString("task_id");
				// An installed app with a nonzero status only shows that state and returns, so no
				// observer or receiver is registered; a missing app or status 0 falls through to
				// the download setup.
				if (PackageUtils.isAppInstalled(getApplicationContext(), cpi_packageName)) // 判断是否安装此应用
				{
					if (cpi_state != 0) {
						// 设置按钮背景颜色并设置按钮状态
						changeView(cpi_state);
						curr_state = cpi_state;
						return;
					}
				}
				changeView(0);
				downloadObserver = new DownloadChangeObserver();
				completeReceiver = new CompleteReceiver();
				IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				registerReceiver(completeReceiver, intentFilter);
				getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
				// The name is chosen once here, and downLoadApp and installApk both build the same
				// path from it, so it must be set before either runs; for example "Advertising_"
				// plus four random characters plus ".apk".
				download_file_name = "Advertising_" + RandomUtils.getRandom("qwertyuiopasdfghjklzxcvbnm123456789", 4)
						+ ".apk";
				break;
			case 4:
				// Hands this handler and the package name to PackageReceiver's static fields
				// before the installer starts.
				PackageReceiver.handle = handle;
				PackageReceiver.pkgName = cpi_packageName;
				installApk();
				break;
			case 5:
				// Shows the rebate text and sets curr_state to 1; the listener's onStart launches
				// the app when the request begins.
				changeView(5);
				HttpUtils.httpGet(OffWowContants.getOpenStatus(cpi_task_id),
						new OffWowDataListener(getApplicationContext(), new OffWowDataListener.LoadDatahandler() {

							@Override
							public void onStart() {
								Intent launchIntent = getPackageManager().getLaunchIntentForPackage(cpi_packageName);
								if (launchIntent != null)
									startActivity(launchIntent);
							}

							@Override
							public void onSuccess(String data) {
								LogUtil.i(tag, "体验返利成功！");
								changeView(7);
							}

							@Override
							public void onFailure(int error_code, String error_msg) {
								LogUtil.i(tag, "体验返利失败！" + error_msg);
							}
						}));
				break;
			// Hides both CPI panels before navigating.
			case 10:
				if (cpi_down_proess_view != null)
					cpi_down_proess_view.setVisibility(View.GONE);
				if (cpi_view != null)
					cpi_view.setVisibility(View.GONE);
				// If the page flagged exit, or there is no history, the else branch tears down the
				// WebView and finishes with result code 10.
				if (mWebView.canGoBack() && !isExit) {
					mWebView.clearCache(true);
					mWebView.destroyDrawingCache();
					int back = back();
					// Example: current index 5 and back() returning 2 gives target 3.
					int target = mWebView.copyBackForwardList().getCurrentIndex() - back;
					// A task-detail target is reloaded fresh with history cleared, not stepped to,
					// so it again becomes the oldest entry.
					if (mWebView.copyBackForwardList().getItemAtIndex(target).getUrl().indexOf("getTaskDetail.do") > -1) {
						String url = mWebView.copyBackForwardList().getItemAtIndex(target).getUrl();
						mWebView.clearHistory();
						mWebView.loadUrl(url);
					} else {
						// A zero step count from back() still moves one page back.
						if (back != 0) {
							mWebView.goBackOrForward(-back);
						} else {
							mWebView.goBack();
						}
					}
				} else {
					mWebView.clearView();
					mWebView.clearDisappearingChildren();
					mWebView.clearHistory();
					mWebView.clearCache(true);
					mWebView.destroy();
					TaskDetailsActivity.this.setResult(10);
					TaskDetailsActivity.this.finish();
				}
				break;
			case 14:
				// The status arrives boxed in obj, as sent by the observer or downLoadApp.
				int status = (Integer) msg.obj;
				if (isDownloading(status)) {
					cpi_view.setVisibility(View.GONE);
					cpi_down_proess_view.setVisibility(View.VISIBLE);
					// A negative total means the size is unknown, so the bar turns indeterminate
					// and shows 0%.
					if (msg.arg2 < 0) {
						// 当无法获取文件大小的时候 设置为无法计算运行时间的
						cpi_down_progressBar.setIndeterminate(true);
						cpi_down_progress.setText("0%");
					} else {
						cpi_down_progressBar.setIndeterminate(false);
						cpi_down_progressBar.setMax(msg.arg2);
						cpi_down_progressBar.setProgress(msg.arg1);
						cpi_down_progress.setText(getNotiPercent(msg.arg1, msg.arg2));
					}
				} else {
					// Of the finished statuses only success switches to the install button; a
					// failure leaves the panel as it is.
					if (status == DownloadManager.STATUS_SUCCESSFUL)
						changeView(4); // 下载完成后显示安装按钮
				}
				break;
			default:
				break;
			}
		}

	};

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// In landscape, set by CancelFullSreecn for full-screen video, back first restores the
		// header and portrait and tells the page; only in portrait does it navigate.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			comm_head.setVisibility(comm_head.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mWebView.loadUrl("javascript:isCancelFullSreecn()");
		} else
			goback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (myDialog != null)
			myDialog.dismiss();
		// The receiver may already have unregistered itself in onReceive without clearing this
		// field, and a second unregister throws; the exception is caught here.
		try {
			if (completeReceiver != null) {
				unregisterReceiver(completeReceiver);
				completeReceiver = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears the page's exit flag, so a pageStep call has effect only until the
		// activity next pauses.
		isExit = false;
		// Re-registers the progress observer that onPause removed, once message 13 has created it.
		if (downloadObserver != null)
			getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (downloadObserver != null)
			getContentResolver().unregisterContentObserver(downloadObserver);
	}

	/**
	 * With isExit set, a confirmation dialog appears first; confirming sends message 10, which
	 * then finishes the activity because isExit blocks the history branch.
	 */
	public void goback() {
		if (isExit)
			handle.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.showOriginalDialog(TaskDetailsActivity.this,
							getResources().getString(R.string.offwow_task_noheshi),
							getResources().getString(R.string.offwow_task_sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									handle.sendEmptyMessage(10);
								}
							});
				}
			});
		else
			handle.sendEmptyMessage(10);
	}

	class MyWebChromeClient extends WebChromeClient {
		private CustomViewCallback customViewCallback;
		private int mOriginalOrientation = 0;

		/**
		 * 视频播放相关的方法
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// Forwards to the overload that takes a requested orientation, passing 0.
			onShowCustomView(view, mOriginalOrientation, callback);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		/* 更新TextView的内容 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Replaces the header text with the page title only when the title is non-blank.
			if (!StringUtils.isBlank(title))
				TaskDetailsActivity.this.title.setText(title);
		}
	}

	@JavascriptInterface
	public void CancelFullSreecn(boolean isFullSreecn) {
		// Bridge calls arrive off the main thread, so the orientation and header change is posted
		// to the handler.
		handle.post(new Runnable() {
			@Override
			public void run() {
				// Portrait switches to landscape and hides the header; any other orientation
				// switches back to portrait and shows it.
				boolean fullscreen = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				comm_head.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
				setRequestedOrientation(
						fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
								: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
	}

	@JavascriptInterface
	public boolean isSDK() {
		// Returns true to any page script that calls it through the bridge.
		return true;
	}

	@JavascriptInterface
	public void pageStep() {
		LogUtil.i(tag, "活动不适合 关闭活动!");
		// Makes the next back request ask for confirmation and then close the activity instead of
		// stepping back.
		isExit = true;
	}

	@JavascriptInterface
	public void checkCpi(String json) {
		LogUtil.i(tag, " checkCpi  --------------------" + json);
		// Acts only on non-blank JSON sent while the current page's host matches the launch URL's
		// host.
		if (!StringUtils.isBlank(json) && isFromTaskHost())
			try {
				JSONObject object = new JSONObject(json);
				Message message = handle.obtainMessage();
				message.what = 13;
				Bundle bundle = new Bundle();
				bundle.putString("appurl", object.optString("task_download", ""));
				bundle.putString("packageName", object.optString("android_package", ""));
				bundle.putString("title", object.optString("task_title", ""));
				// A missing "status" becomes -1, and missing strings become empty.
				bundle.putInt("state", object.optInt("status", -1));
				bundle.putString("task_id", object.optString("task_id"));
				// curr_state is updated here on the bridge thread at once, before the handler
				// processes message 13.
				curr_state = object.optInt("status", -1);
				message.setData(bundle);
				handle.sendMessage(message);
			} catch (Exception e) {
			}
	}

	private boolean isFromTaskHost() {
		// Read once into a local because the field may change on the UI thread during the check.
		String current = pageUrl;
		if (current == null)
			return false;
		String host = Uri.parse(url).getHost();
		String pageHost = Uri.parse(current).getHost();
		// Hosts compare case-insensitively, and two URLs without a host count as a match.
		return host == null ? pageHost == null : host.equalsIgnoreCase(pageHost);
	}

	@JavascriptInterface
	public void isShowTitle(boolean isEnd, boolean isShowTitle) {
		// Only logs its arguments.
		LogUtil.i(tag, "isShowTitle:" + isEnd + "  --  " + isShowTitle);

	}

	@JavascriptInterface
	public void loadFinsh() {
		// Posted to the WebView because bridge calls do not arrive on the UI thread.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				if (myDialog != null && myDialog.isShowing())
					myDialog.dismiss();
			}
		});
	}

	/**
	 * @category 监听下载进度变化的监听者
	 */

	private class DownloadChangeObserver extends ContentObserver {
		/**
		 * Passing the handler makes onChange run on the main thread.
		 */
		public DownloadChangeObserver() {
			super(handle);
		}

		/**
		 * 当下载查询到的数据发生改变时此方法会被回调。notifyChange方法对应的是onChange方法执行
		 */
		public void onChange(boolean selfChange) {
			// Nothing is sent until downLoadApp has created downloadManagerPro; values go out in
			// the order the handler reads for message 14.
			if (downloadManagerPro != null) {
				int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
				handle.sendMessage(handle.obtainMessage(14, bytesAndStatus[0],
						bytesAndStatus[1], bytesAndStatus[2]));
			}
		};
	}

	/**
	 * @category 启动下载
	 * @param appurl
	 */
	private void downLoadApp(String appurl) {
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appurl));
		// 指定下载路径和下载文件名
		request.setDestinationInExternalPublicDir("Download", download_file_name);
		// 设置通知栏标题
		request.setTitle(cpi_title);
		request.setDescription("meilishuo desc");
		// 设置通知显示
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 不在下载管理界面中显示
		request.setVisibleInDownloadsUi(false);
		request.setMimeType("application/example.download.file");
		// Stores the id so the observer and receiver can pick this download out.
		downloadId = downloadManager.enqueue(request);
		PreferencesUtils.putLong(getApplicationContext(), KEY_NAME_DOWNLOAD_ID, downloadId);
		// An immediate message 14 shows the progress panel without waiting for the first observer
		// change.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		handle.sendMessage(handle.obtainMessage(14, bytesAndStatus[0], bytesAndStatus[1],
				bytesAndStatus[2]));

	}

	/**
	 * @category 判断当前下载状态
	 * @param downloadManagerStatus
	 * @return
	 */
	private boolean isDownloading(int downloadManagerStatus) {
		// Pending, running and paused count as in progress; successful and failed do not.
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

	/**
	 * @category 通知栏当前的下载进度（百分比）
	 * @param currentBytes
	 * @param totalBytes
	 * @return
	 */
	private String getNotiPercent(long currentBytes, long totalBytes) {
		long retProgress = 0;
		// Example: 512 of 2048 bytes gives 25%; the fraction is truncated, a non-positive value on
		// either side gives 0%, and current above total is capped at 100%.
		if (totalBytes <= 0 || currentBytes <= 0) {
			retProgress = 0;
		} else if (currentBytes > totalBytes) {
			retProgress = 100;
		} else {
			retProgress = (long) (((double) currentBytes / (double) totalBytes) * 100);
		}
		StringBuilder sb = new StringBuilder(16);
		sb.append(retProgress);
		sb.append('%');
		return sb.toString();
	}

	/**
	 * @category 成功下载以后执行的接收者
	 */
	public class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// 下载完成
				long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// Broadcasts for other downloads are ignored; the default of -1 covers intents
				// without an id.
				if (completedId == downloadId) {
					// Installs only on success, but unregisters after this download ends whatever
					// its outcome.
					if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL)
						handle.sendEmptyMessage(4);
					unregisterReceiver(this);
				}

			}
		}
	}

	/**
	 * @category 改变当前CPI界面显示
	 * @param state
	 */
	private void changeView(int state) {
		// Every call hides the progress panel and shows the CPI panel; values not listed below,
		// such as 7, change only these panels and keep the text and curr_state.
		cpi_down_proess_view.setVisibility(View.GONE);
		cpi_view.setVisibility(View.VISIBLE);
		if (state == 0) { // 未下载
			cpi_btn_state.setText(R.string.offwow_cpi_dnowload);
			curr_state = 0;
		} else if (state == 1) {
			cpi_btn_state.setText(R.string.offwow_cpi_examination_rebate);
			curr_state = 1;
		} else if (state == -1) {
			cpi_btn_state.setText(R.string.offwow_cpi_user_checked);
			// State -1 is the only one that disables the button and swaps its background.
			cpi_btn_state.setEnabled(false);
			cpi_btn_state.setBackgroundResource(R.drawable.adwall_dialog_btn_disable);
			curr_state = -1;
		} else if (state == 2) {
			cpi_btn_state.setText(R.string.offwow_cpi_user_checked_rebate);
			// States 2 and 5 keep their own text but set curr_state to 1, so the next click takes
			// the launch-and-report path.
			curr_state = 1;
		} else if (state == 4) { // 已下载但是未安装
			cpi_btn_state.setText(R.string.offwow_cpi_intall_app);
			curr_state = 4;
		} else if (state == 5) {
			cpi_btn_state.setText(R.string.offwow_cpi_examination_rebate);
			curr_state = 1;
		}
	}

	/**
	 * @category安装apk功能实现
	 */
	private void installApk() {
		// Rebuilt from external storage, "Download" and download_file_name to match the
		// destination given in downLoadApp.
		String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separator).append("Download").append(File.separator).append(download_file_name).toString();
		// A missing file only logs; the button keeps whatever it showed before.
		if (FileUtils.isFileExist(apkFilePath)) {

			changeView(4);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
			startActivity(intent);

		} else {
			LogUtil.i(tag, "文件不存在 需要下载" + apkFilePath);
		}
	}

	/**
	 * @category 当前活动不适合时使用后退的时候调用。
	 * @return 返回值是从当前页开始后退的步骤数量。
	 */
	private int back() {
		WebBackForwardList webBack = mWebView.copyBackForwardList();
		// If the current page lacks "website_id", the loop finds the nearest earlier entry that
		// has it; for example current index 4 with a match at 2 returns 2.
		if (mWebView.getUrl().indexOf("website_id") == -1) {
			for (int i = webBack.getCurrentIndex(); i > -1; i--) {
				if (webBack.getItemAtIndex(i).getUrl().indexOf("website_id") > -1)
					return webBack.getCurrentIndex() - i;
			}
		} else {
			if (webBack.getSize() > 1) {
				// The scan starts at the newest entry, which may lie after the current index; the
				// last condition skips such forward entries and returns the distance to the first
				// entry lacking the three listed page names.
				for (int i = webBack.getSize() - 1; i > -1; i--) {
					if (webBack.getItemAtIndex(i).getUrl().indexOf("complete.do") <= -1
							&& webBack.getItemAtIndex(i).getUrl().indexOf("filter.do") <= -1
							&& webBack.getItemAtIndex(i).getUrl().indexOf("startTask.do") <= -1
							&& webBack.getCurrentIndex() - i > -1) {
						LogUtil.e(webBack.getCurrentIndex() - i + "");
						LogUtil.e(webBack.getItemAtIndex(webBack.getCurrentIndex() - i).getUrl());
						return webBack.getCurrentIndex() - i;
					}
				}
			}
		}
		return 0;
	}

}
