// Stand-in for the Waps offer wall SDK (an ad service): keeps what it is given and logs the wall it would show.
package cn.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static AppConnect instance;
	final String appId;
	int backColor;
	public AppListener closeListener;
	public boolean closed;

	private AppConnect(String appId) {
		this.appId = appId;
	}

	public static AppConnect getInstance(String appId, String channel, Context context) {
		instance = new AppConnect(appId);
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	public void showOffers(Context context, String userId) {
		Log.i("AppConnect", "offer wall app " + appId + " user " + userId);
	}

	public void setAdBackColor(int color) {
		backColor = color;
	}

	public void setOffersCloseListener(AppListener listener) {
		closeListener = listener;
	}

	public void close() {
		closed = true;
	}
}
