// Stand-in for the Keydot offer wall SDK (an ad service): the score callback.
package com.qidian.intwal;

import android.content.Context;

public interface QDScoreCallBack {
	void onSuccess(Context context, String scoreMsg);
}
