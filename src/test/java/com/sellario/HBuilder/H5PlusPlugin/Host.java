package com.sellario.HBuilder.H5PlusPlugin;

import android.app.Activity;
import android.content.Context;

import io.dcloud.common.DHInterface.IWebview;

/** What the H5 runtime hands a plug-in: the page's webview on an activity. */
public class Host implements IWebview {
	/**
	 * getActivity and getContext both return this activity, so a plug-in may use either.
	 */
	final Activity activity;

	public Host(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public Context getContext() {
		return activity;
	}
}
