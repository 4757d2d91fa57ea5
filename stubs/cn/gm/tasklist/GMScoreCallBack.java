// Stand-in for the Guomob offer wall SDK (an ad service): the score callback.
package cn.gm.tasklist;

import android.content.Context;

public interface GMScoreCallBack {
	void onSuccess(Context context, String result);
}
