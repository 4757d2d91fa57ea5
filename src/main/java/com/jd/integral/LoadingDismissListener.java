/*
 * Dismiss listener that stops the owning dialog's web view from loading when the dialog closes.
 */
package com.jd.integral;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final IntegralDialog owner;

    LoadingDismissListener(IntegralDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.webView.stopLoading();
    }
}
