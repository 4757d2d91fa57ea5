/*
 * Told when a download starts, fails for an ad id, or finishes.
 */
package com.jd.callback;

import com.jd.model.AdInfo;

public interface DownloadCallback {
	void onDownloadStarted();

	void onDownloadFailed(String adId);

	void onDownloadFinished(String packageName, AdInfo adInfo);
}
