/*
 * Hosts a task wall inside a WebView: onCreate reads the site id, user id and language from the
 * launching Intent, stores the ids in static fields on OffWowContants, then builds the views and
 * wires listeners. Page navigation is routed through a WebViewClient that sends task-detail links
 * to TaskDetailsActivity, reloading the wall when it returns, and keeps the title bar in step with
 * the list or history page. onResume fetches the task-type list once to build a drop-down PopMenu
 * whose picks reload the list. Vertical drags on the WebView slide a bottom help-and-feedback bar
 * out of or into view.
 */
package com.valmetra.sdk.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmetra.sdk.R;
import com.valmetra.sdk.activity.widget.MyDialog;
import com.valmetra.sdk.activity.widget.PopMenu;
import com.valmetra.sdk.apadter.OffWowDataListener;
import com.valmetra.sdk.bean.Effertype;
import com.valmetra.sdk.http.HttpUtils;
import com.valmetra.sdk.util.FileUtils;
import com.valmetra.sdk.util.LogUtil;
import com.valmetra.sdk.util.OffWowContants;
import com.valmetra.sdk.util.StringUtils;
import com.valmetra.sdk.util.ToastUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title and tip buttons, the item listener for the type menu
 * and the dismiss listener that restores the button's arrow marker.
 */
public class TaskWallActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	protected static final String tag = "TaskWallActivity";
	/*** 用于更改标题logo */
	private ImageView title_icon;
	/*** 切换任务类型Button */
	private Button adVer_type;
	/*** 用于自定义标题 */
	private TextView title;
	/*** 返回键 */
	private ImageButton back;
	/*** 意见反馈 */
	private Button btn_ideaback;
	/*** 帮助 */
	private Button btn_help;

	/*** 可切换任务类型的标题本部 */
	private TextView comm_title;
	/*** 加载网页的webview */
	private WebView mWebView;

	/*** 本地隐藏的任务类型菜单 */
	private PopMenu popMenu;

	/*** 底部导航 帮助与反馈 */
	private LinearLayout tips_view;

	/*** 展开帮助与反馈 */
	ObjectAnimator animatorUp;

	/*** 收起帮助与反馈 */
	ObjectAnimator animatorDown;

	/** 显示加载的小菊花 */
	private MyDialog myDialog;

	/**
	 * Language code from the launching Intent, replaced by KEY_LANGUAGE_ZH when blank so
	 * switchLanguage can compare it without a null check.
	 */
	private String lang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adwall_activity_task_wall);
		String websiteId = getIntent()
				.getStringExtra(OffWowContants.KEY_WEB_SITE_ID);
		String userid = getIntent().getStringExtra(OffWowContants.KEY_USERID);
		lang = getIntent().getStringExtra(OffWowContants.KEY_LANGUAGE);
        if (StringUtils.isBlank(lang)) {
            lang = OffWowContants.KEY_LANGUAGE_ZH;
        }
		// Without a site id the activity only shows a dialog that finishes it; returning here
		// skips initViews, so mWebView and the other views stay null, which is why onDestroy and
		// onSaveInstanceState check mWebView for null.
		if (StringUtils.isBlank(websiteId)) {
			new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.offwow_dialog_title))
					.setMessage(
							getResources()
									.getString(R.string.offwow_dialog_msg))
					.setPositiveButton(
							getResources()
									.getString(R.string.offwow_dialog_btn),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									TaskWallActivity.this.finish();
								}
							}).create().show();
			return;
		}
		// A blank user id falls back to the device id, so OffWowContants.userId is set on every
		// path that reaches initViews.
		if (StringUtils.isBlank(userid)) {
			userid = OffWowContants.getDeviceId(this);
		}

		OffWowContants.websiteId = websiteId;
		OffWowContants.userId = userid;

		// initViews starts loading the list page before switchLanguage runs; if switchLanguage
		// restarts the activity, that load and the listeners wired afterwards belong to an
		// instance that is already finishing.
		initViews();
		//添加到onCreate中，用于判断是否需要跳转
        switchLanguage();
		initListener();

	}

    /**
     * 切换语言
     */
    public void switchLanguage(){
        LogUtil.i("OffWowContants.CURR_LANGUAGE:" + OffWowContants.CURR_LANGUAGE + " == " + OffWowContants.KEY_LANGUAGE_HK + " == " + OffWowContants.KEY_LANGUAGE_ZH);
        // Acts only when the requested language differs from the one already recorded and is not
        // the default Chinese code; writing CURR_LANGUAGE first means the restarted instance sees
        // a match and does not restart again.
        if (!OffWowContants.CURR_LANGUAGE.equals(lang) && !lang.equals(OffWowContants.KEY_LANGUAGE_ZH)) {
            OffWowContants.CURR_LANGUAGE = lang;
            Configuration config = getResources().getConfiguration();
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Every non-default language takes this branch, so any code other than KEY_LANGUAGE_ZH
            // switches resources to Traditional Chinese.
            config.locale = Locale.TRADITIONAL_CHINESE; // 港澳台
            resources.updateConfiguration(config, dm);
            Intent intent = new Intent(getApplicationContext(), TaskWallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(OffWowContants.KEY_WEB_SITE_ID, OffWowContants.websiteId);
            intent.putExtra(OffWowContants.KEY_USERID, OffWowContants.userId);
            intent.putExtra(OffWowContants.KEY_LANGUAGE, lang);
            // The activity finishes itself and is started again from its own Intent, so its layout
            // is inflated under the updated locale.
            finish();
            startActivity(getIntent());
        }
    }

	private void initViews() {
		mWebView = (WebView) findViewById(R.id.adVer_webView);

		adVer_type = (Button) findViewById(R.id.adVer_type);
		title = (TextView) findViewById(R.id.adVer_comm_title);
		title_icon = (ImageView) findViewById(R.id.img_title_icon);
		back = (ImageButton) findViewById(R.id.adVer_comm_back);
		btn_ideaback = (Button) findViewById(R.id.tip_btn_ideaback);
		btn_help = (Button) findViewById(R.id.tip_btn_help);

		tips_view = (LinearLayout) findViewById(R.id.tips_view);

		// With file access turned off and the cache bypassed, every page comes from the network on
		// each load.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 是否使用javascript脚本
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 使用javascript弹出窗口

		webSettings.setPluginsEnabled(true);// 是否可以使用插件
		webSettings.setPluginState(WebSettings.PluginState.ON);// 是否打开插件
		webSettings.setSupportZoom(false);// 不支持页面缩放
		webSettings.setAllowFileAccess(false);// 不允许访问文件数据

		webSettings.setBuiltInZoomControls(false);// 不使用内置缩放控件
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);// 是否使用广角viewport
		webSettings.setLoadWithOverviewMode(true);// 页面缩放至屏幕宽度
		webSettings.setSavePassword(true); // 保存密码
		webSettings.setSaveFormData(true); // 保存表单数据
		webSettings.setDomStorageEnabled(true);// DOM 存储
		mWebView.setWebChromeClient(new WebChromeClient());
		// The first list load passes -1, while picks from the type menu pass the chosen item's
		// task_effect_id to the same builder.
		mWebView.loadUrl(OffWowContants.mobileList(-1));
	}

	/**
	 * 为控件设置监听
	 */
	private void initListener() {
		adVer_type.setOnClickListener(this);
		btn_ideaback.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		back.setOnClickListener(this);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("getTaskDetail")) {
					Intent intent = new Intent(TaskWallActivity.this,TaskDetailsActivity.class);
					intent.putExtra("url", url);
					TaskWallActivity.this.startActivityForResult(intent, 10);
				} else {
					mWebView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				// Clearing history once a list page has loaded means onBack exits the activity
				// from the list instead of stepping back through earlier pages.
				if (url.contains("mobileList.do")) {
					view.clearHistory();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("TaskWallActivity onPageStarted", url);
				// 记录列表不显示切换按钮
				if (url.contains("mobileHistoryList.do")) {
					adVer_type.setVisibility(View.INVISIBLE);
					title_icon.setVisibility(View.GONE);
					title.setText("任务记录");
				}
				else if (url.contains("mobileList.do")) {
					LogUtil.i(tag, url);
					adVer_type.setVisibility(View.VISIBLE);
					title_icon.setVisibility(View.VISIBLE);
					title.setText(getResources()
							.getString(R.string.offwow_headTitle));
				}

				// One MyDialog is created lazily and reused; it is shown on each page start and
				// dismissed in onPageFinished or loadFinsh.
				if (myDialog == null) {
					myDialog = new MyDialog(TaskWallActivity.this);
				}
				myDialog.show();
			}
		});

		// 滚动监听
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw screen coordinates are used, so the thresholds are measured against the
				// screen rather than the scrolled page.
				int y = (int) event.getRawY();
				int x = (int) event.getRawX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 当屏幕检测到第一个触点按下之后就会触发到这个事件。
					xSpan = (int) event.getRawX();
					ySpan = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE: // 当触点在屏幕上移动时触发，如果触点没有移动，这个事件不会触发。
					// A move counts as a vertical drag only when the finger has travelled more
					// than 7 px vertically while drifting under 10 px sideways from the down
					// point; for example, a down at y=300 and a move to y=310 with 3 px drift
					// gives 10 > 7 and hides the bar.
					if (((y - ySpan) > 7) && (Math.abs(xSpan - x) < 10)) {
						scrolldown();
					} else if (((y - ySpan) < -7)
							&& (Math.abs(xSpan - x) < 10)) {
						scrollup();
					}
					break;
				default:
					break;
				}
				// 如果返回true，onTouch将会吞掉所有的事件。当webview收不到move，和up事件的时候，将不会滚动页面内容。
				return false;
			}
		});
	}

	/**
	 * 用于判断ACTION_DOWN和ACTION_MOVE事件的坐标
	 */
	private int ySpan;
	/**
	 * Raw coordinates of the last ACTION_DOWN, the reference point for the drag thresholds in the
	 * touch listener.
	 */
	private int xSpan;

	/**
	 * 按钮监听实现
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.adVer_type) {
			// If the button text lacks the "all" label, only its up marker is swapped for the down
			// marker, keeping the selected type name; otherwise the whole text is replaced by the
			// down-state string.
			if (adVer_type.getText().toString()
					.indexOf(getResources().getString(R.string.offwow_type_all)) == -1) {
				adVer_type.setText(adVer_type
						.getText()
						.toString()
						.replace(
								getResources().getString(
										R.string.offwow_type_shape_up),
								getResources().getString(
										R.string.offwow_type_shape_dowm)));
			} else {
				adVer_type.setText(getResources().getString(
						R.string.offwow_type_dowm));
			}
			// The menu exists only after onResume's request has succeeded, so before then the
			// button changes its text but opens nothing.
			if (popMenu != null) {
				popMenu.showAsDropDown(v);
			}
		} else if (v.getId() == R.id.tip_btn_ideaback) {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("url", OffWowContants.getFeedback());
			startActivity(intent);
		} else if (v.getId() == R.id.tip_btn_help) {
			Intent intent = new Intent(this, HelpActivity.class);
			// The help page is read from a raw HTML resource chosen by CURR_LANGUAGE and passed in
			// the "url" extra as page content, whereas feedback passes an address.
			String htmldata = FileUtils
					.readStream(getResources()
							.openRawResource(
									OffWowContants.CURR_LANGUAGE.equals(OffWowContants.KEY_LANGUAGE_HK) ? R.raw.help_hk
											: R.raw.help));
			intent.putExtra("url", htmldata);
			startActivity(intent);
		} else if (v.getId() == R.id.adVer_comm_back) {
			onBack();
		}
	}

	/**
	 * Shared by the title back button and the system back key: it steps back in the WebView while
	 * history exists and finishes the activity otherwise.
	 */
	public void onBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * 导航菜单的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Effertype type = popMenu.getItem(position);
		LogUtil.i("TaskWallActivity",type.getTask_effect_name());
		// The button shows the chosen type name followed by the up marker, which onClick later
		// swaps for the down marker while the menu is open.
		adVer_type.setText(type.getTask_effect_name()
				+ getResources().getString(R.string.offwow_type_shape_up));
		mWebView.loadUrl(OffWowContants.mobileList(type.getTask_effect_id()));
		if (popMenu != null) {
			popMenu.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and the field nulled so later callbacks that check mWebView
		// skip it.
		super.onDestroy();
		// 未传入websiteId时没有初始化webview
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}

	/**
	 * 关闭dialog
	 */
	public void loadFinsh() {
		// Posting to the WebView runs the dismissal on the UI thread whichever thread calls this.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mWebView != null)
			mWebView.saveState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The type list is requested only while popMenu is null, so a successful load happens once
		// per instance, and a JSON failure resets popMenu so the next onResume retries.
		if (popMenu == null) {
			HttpUtils.httpGet(OffWowContants.getEffectType(),
					new OffWowDataListener(this,
							new OffWowDataListener.LoadDatahandler() {

								@Override
								public void onSuccess(String data) {
									popMenu = new PopMenu(
											TaskWallActivity.this);
									popMenu.setOnItemClickListener(TaskWallActivity.this);
									popMenu.setOnDismissListener(TaskWallActivity.this);
									try {
										if (!StringUtils.isBlank(data)) {

											JSONArray array = new JSONArray(
													data);
											Effertype efftype = new Effertype();
											// Each array element fills a fresh Effertype; a
											// missing id becomes 0 and missing names or image
											// paths become empty strings.
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array
														.optJSONObject(i);
												efftype.setTask_effect_id(object
														.optInt("task_effect_id",
																0)); // 类型ID
												efftype.setTask_effect_name(object
														.optString(
																"task_effect_name",
																"")); // 类型名称
                                                efftype.setTask_effect_name_hk(object
                                                            .optString(
                                                                    "task_effect_name_hk",
                                                                    ""));
                                                efftype.setMobile_tab_img(object
                                                            .optString(
                                                                    "mobile_tab_img",
                                                                    ""));
                                                efftype.setMobile_tab_img_hk(object
                                                            .optString(
                                                                    "mobile_tab_img_hk",
                                                                    ""));
												popMenu.addItem(efftype);
												// A new Effertype is created after each addItem so
												// the menu never holds one object written over by
												// the next element.
												efftype = new Effertype();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										popMenu = null;
									}
								}

								@Override
								public void onFailure(int errorCode,
										String errorMsg) {
									// On a request failure popMenu stays null, so the next
									// onResume sends the request again.
									ToastUtils.show(TaskWallActivity.this,errorMsg);
								}
							}));
		}
	}

	/**
	 * 底部导航条是否显示
	 */
	private boolean isShowBottom = true;

	/********** 以下用于动画滑动帮助与反馈 ********************/

	/**
	 * 向上滑动
	 */
	public void scrollup() {
		// A slide-up starts only when no slide-down is running and the bar is hidden, which stops
		// repeated move events from stacking animations.
		if ((animatorDown == null || !animatorDown.isRunning())
				&& !isShowBottom) {
			isShowBottom = true;
			// The bar moves by its own height from its current y; for example, a bar at y=1120
			// with height 120 slides to 1000.
			animatorUp = ObjectAnimator.ofFloat(tips_view, "y", new float[] {
					tips_view.getY(),
					tips_view.getY() - tips_view.getHeight() }).setDuration(500);
			animatorUp.start();
		}
	}

	/**
	 * 向下滑动
	 */
	public void scrolldown() {
		// Mirror of scrollup: it runs only while the bar is shown and no slide-up is running,
		// moving it down by its height, e.g. from 1000 to 1120.
		if ((animatorUp == null || !animatorUp.isRunning()) && isShowBottom) {
			isShowBottom = false;
			animatorDown = ObjectAnimator.ofFloat(tips_view, "y", new float[] {
					tips_view.getY(),
					tips_view.getY() + tips_view.getHeight() }).setDuration(500);
			animatorDown.start();
		}
	}

	@Override
	public void onDismiss() {
		// When the menu closes by any path, the down marker is turned back into the up marker so
		// the arrow matches the closed state.
		if (adVer_type.getText().toString()
				.contains(getResources().
						getString(R.string.offwow_type_shape_dowm))){
			adVer_type.setText(adVer_type.getText().toString().replace(getResources().
					getString(R.string.offwow_type_shape_dowm),getResources().
					getString(R.string.offwow_type_shape_up)));
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		private int mOriginalOrientation = 0;

		private CustomViewCallback customViewCallback;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			onShowCustomView(view, mOriginalOrientation, callback);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!StringUtils.isBlank(title))
				TaskWallActivity.this.title.setText(title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("onActivityResult");
		// Any return from a started activity reloads the current page, whatever the request code
		// or result.
		mWebView.reload();
	}
}
