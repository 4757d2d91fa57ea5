// Stand-in for the H5 runtime (io.dcloud): the activity the sign-in app calls back.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
