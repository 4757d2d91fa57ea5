package com.jd.integral;

import android.view.View;

import com.jd.constant.ActionType;

class WebViewCallback implements com.jd.integral.web.WebCallback {
    final IntegralDialog owner;

    WebViewCallback(IntegralDialog _owner) {
        owner = _owner;
    }

    @Override
    public void onMessage(String s1) {
    }

    @Override
    public void onUrlRequested(String s1) {
        owner.webView.loadUrl(s1);
    }

    @Override
    public void onPageStarted(String s1) {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadingView.startAnimation(owner.spinAnimation);
    }

    @Override
    public void onPageFinished(boolean success, String url) {
        String s2 = owner.adInfo.getParentUrl();
        System.out.println("partenUrl:" + s2);
        if (success && com.jd.device.UrlUtil.matches(s2, url)) {
            AddScoreManager.requestScore(owner.context, owner.adInfo.getPackageName(),
                    ActionType.ACTIVATE.getValue(), owner.adInfo, owner.handler, "", null);
        }
        owner.loadingView.clearAnimation();
        owner.loadingView.setVisibility(View.GONE);
        owner.hideLoading();
    }
}
