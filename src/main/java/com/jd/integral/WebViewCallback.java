/*
 * Handles web view events for IntegralDialog. Redirects load inside the same view, and the spinner
 * is shown when each page starts and hidden when it finishes. A successful load of a URL matching
 * the ad's parent URL requests an activation score.
 */
package com.jd.integral;

import android.view.View;

import com.jd.constant.ActionType;

class WebViewCallback implements com.jd.integral.web.WebCallback {
    final IntegralDialog owner;

    WebViewCallback(IntegralDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onUrlRequested(String url) {
        owner.webView.loadUrl(url);
    }

    @Override
    public void onPageStarted(String url) {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadingView.startAnimation(owner.spinAnimation);
    }

    @Override
    public void onPageFinished(boolean success, String url) {
        String parentUrl = owner.adInfo.getParentUrl();
        System.out.println("partenUrl:" + parentUrl);
        // This fires again on every matching successful load, with no ScoreCallback and empty
        // request data.
        if (success && com.jd.device.UrlUtil.matches(parentUrl, url)) {
            AddScoreManager.requestScore(owner.context, owner.adInfo.getPackageName(),
                    ActionType.ACTIVATE.getValue(), owner.adInfo, owner.handler, "", null);
        }
        owner.loadingView.clearAnimation();
        owner.loadingView.setVisibility(View.GONE);
        owner.hideLoading();
    }
}
