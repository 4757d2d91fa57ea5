/*
 * Shows an ad page in a translucent full-screen dialog. A web view fills a RelativeLayout, a
 * spinning loading image sits centred over it, and the layout slides up when shown. The
 * constructor prepares the image and both animations. show() builds the views and returns the
 * Dialog without showing it, and loadUrl works only after show() has created the web view.
 * WebViewCallback toggles the spinner for each page load, and LoadingDismissListener stops loading
 * on dismiss.
 */
package com.jd.integral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.integral.web.WebCallback;
import com.jd.model.AdInfo;

import java.io.IOException;
import java.io.InputStream;

public class IntegralDialog {

	Context				context;
	private RelativeLayout		container;
	ImageView			loadingView;
	Handler				handler;
	AdInfo				adInfo;
	private Dialog				dialog;
	private String				adUrl;
	/**
	 * Screen density factor used to convert the 40 dp spinner size to pixels.
	 */
	private float				density				= 1;
	com.jd.integral.web.AdWebView		webView;
	/**
	 * Created during field initialisation, before the constructor body runs, and handed to the web
	 * view in createWebView.
	 */
	private WebCallback	webListener			= new WebViewCallback(this);
	private TranslateAnimation	slideInAnimation;
	RotateAnimation		spinAnimation;

	public IntegralDialog(Activity activity, Handler handler, AdInfo adInfo) {
		this.adInfo = adInfo;
		this.context = activity;
		this.handler = handler;
		this.adUrl = adInfo.getUrl();
		this.density = activity.getResources().getDisplayMetrics().density;
		{
			try {
				// An asset read failure is only printed and not rethrown, which leaves loadingView
				// unset.
				loadingView = createLoadingView();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Slides from one full height of its own below (Y from 1.0) up to its final place over
			// 800 ms, decelerating.
			slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideInAnimation.setDuration(800);
			slideInAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
			// spin
			spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			// One full turn about its centre every 1.5 s, at constant speed, repeating until
			// clearAnimation is called.
			spinAnimation.setDuration(1500L);
			spinAnimation.setInterpolator(new LinearInterpolator());
			spinAnimation.setRepeatCount(Animation.INFINITE);
		}
	}

	/**
	 * Reads a bitmap from assets under jd/integral/; the stream is closed even when decoding
	 * throws.
	 */
	private BitmapDrawable loadAsset(String fileName) throws IOException {
		String assetPath = "jd/integral/" + fileName;
		InputStream in = context.getAssets().open(assetPath);
		try {
			return new BitmapDrawable(BitmapFactory.decodeStream(in));
		} finally {
			in.close();
		}
	}

	final void hideLoading() {
	}

	private ImageView createLoadingView() throws IOException {
		loadingView = new ImageView(context);
		loadingView.setBackgroundDrawable(loadAsset("jd_loading.png"));
		loadingView.setVisibility(View.GONE);
		return loadingView;
	}

	private com.jd.integral.web.AdWebView createWebView() {
		webView = new com.jd.integral.web.AdWebView(this.context, this.webListener);
		LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		webView.setLayoutParams(layoutparams);
		return webView;
	}

	public Dialog show() {
		container = new RelativeLayout(this.context);
		container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.addView(createWebView());
		// A 40 dp square; for example, at density 2.0 this is 80 x 80 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (density * 40), (int) (density * 40));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(loadingView, params);

		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(spinAnimation);

		container.startAnimation(this.slideInAnimation);

		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

		// lp refers to the window's own attributes object, so the changes below apply when the
		// dialog is first shown. Assigning flags replaces any flags already set, and dimAmount 0.5
		// darkens what lies behind to half.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setBackgroundDrawable(null);
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
		lp.dimAmount = 0.5f;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		dialog.setContentView(container);
		// Stops any page still loading when the dialog closes.
		dialog.setOnDismissListener(new LoadingDismissListener(this));

		return dialog;
	}

	/**
	 * Call show() first, because webView is created there.
	 */
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
