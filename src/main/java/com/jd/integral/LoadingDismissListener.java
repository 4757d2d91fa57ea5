package com.jd.integral;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final IntegralDialog owner;

    LoadingDismissListener(IntegralDialog _owner) {
        owner = _owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.webView.stopLoading();
    }
}
