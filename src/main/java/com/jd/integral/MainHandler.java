package com.jd.integral;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jd.constant.ActionType;
import com.jd.model.AdInfo;

import java.util.ArrayList;

/** Carries out on the main thread what ShowJdActivity and its threads ask for, by message number. */
class MainHandler extends Handler {
	/** How often a downloaded or launched package is checked, every 2 seconds, before it is given up. */
	static final int MAX_CHECKS = 150;
	/**
	 * Every case reads the owner's fields when the message is handled, not when it was sent.
	 */
	final ShowJdActivity owner;

	MainHandler(ShowJdActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			owner.loadOffers();
			break;
		case 40000:
			owner.sendAdToWeb(owner.adData);
			break;
		case 50001:
			owner.showItemUrl(owner.currentItemData);
			break;
		case 50002:
		case 50006:
			owner.hideLoading();
			break;
		case 50009:
			owner.showLoading();
			break;
		case 50003:
			// The item dialog must already exist when 50003 arrives.
			owner.itemDialog.dismiss();
			break;
		case 1:
			Toast.makeText(owner, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
			break;
		case 50005:
			Toast.makeText(owner, owner.toastMessage, Toast.LENGTH_SHORT).show();
			break;
		case 50007:
			Toast.makeText(owner, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
			break;
		case 300000:
			new AlertDialog.Builder(owner).setMessage(owner.alertMessage).setPositiveButton(android.R.string.ok, null).show();
			break;
		case 50008:
			owner.mainWebView.loadUrl("javascript:getpn('" + owner.getPkey() + "')");
			break;
		case 50010:
			owner.finish();
			break;
		case 20009:
		// 20009 is the delayed recheck that watchPackages sends itself; both numbers run the same
		// check.
		case 50000:
			watchPackages();
			break;
		case 50004:
			IntegralDialog integralDialog = new IntegralDialog(owner, this, owner.currentDownloadItem);
			integralDialog.show().show();
			integralDialog.loadUrl(owner.currentDownloadItem.getUrl());
			break;
		case 7:
			owner.openUrl(owner.currentDownloadItem.getUrl());
			break;
		default:
			break;
		}
	}

	/**
	 * For each package waiting to be scored: once installed after a download, reports the install
	 * and launches it; once it runs in front, asks for its activation score. Checks again later
	 * while some package is still waiting.
	 */
	private void watchPackages() {
		boolean waiting = false;
		// The keys are copied so the loop survives changes to the map made by the calls inside it.
		for (Object key : new ArrayList<Object>(ShowJdActivity.downloadTasks.keySet())) {
			String packageName = (String) key;
			AdInfo adInfo = (AdInfo) ShowJdActivity.downloadTasks.get(packageName);
			// A package that is not installed yet keeps the watch going.
			if (!ShowJdActivity.isPackageInstalled(owner, packageName)) {
				waiting = true;
				continue;
			}
			// The install is reported and the package launched on every pass while
			// waitingForInstall is set.
			if (ShowJdActivity.waitingForInstall) {
				AddScoreManager.requestScore(owner, packageName, ActionType.INSTALL.getValue(), adInfo, this, "", null);
				owner.launchPackage(owner, packageName);
			}
			if (ShowJdActivity.isProcessRunning(owner, packageName)) {
				owner.startDownload(owner, packageName, this);
			} else {
				waiting = true;
			}
		}
		// The counter is static and counts up only while something is waiting. After 150 checks, 2
		// s apart (about 300 s in all), the rechecks stop, and the count is shared across watches.
		if (waiting && ShowJdActivity.resetCounter++ < MAX_CHECKS) {
			sendEmptyMessageDelayed(20009, 2000L);
		}
	}
}
