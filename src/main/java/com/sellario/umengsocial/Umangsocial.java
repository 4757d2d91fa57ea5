/*
 * Runs a social-platform login through the Umeng social SDK and hands the resulting profile to a
 * DCloud webview callback. login starts OAuth on the given platform; when authorization returns a
 * non-empty uid it calls getUserInfo, which fetches the platform profile, maps it into a fixed set
 * of JSON keys and passes it to JSUtil.execCallback under the caller's action id. Both steps share
 * the one service controller created in the constructor. Errors, cancels and empty profiles send
 * nothing back to the webview.
 */
package com.sellario.umengsocial;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Umangsocial extends Fragment {

	private UMSocialService mController;
	
	public Umangsocial(){
		// One controller per instance, created under the "com.umeng.share" descriptor, serves both
		// the OAuth step and the profile fetch.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}
	
	public void login(final SHARE_MEDIA platform ,final Activity activity, final IWebview webview, final String action){

		mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {
				
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uid = value.getString("uid");
				// A missing or empty uid counts as failed authorization, so the user only gets a
				// toast and the webview callback never fires.
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(platform, activity, webview, action);
				} else {
					Toast.makeText(activity, "授权失败...",
							Toast.LENGTH_SHORT).show();					
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				
			}
		});
	}
	
    private void getUserInfo(final SHARE_MEDIA platform,Activity activity, final IWebview webview,final String action) {
    	mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A null info map ends the flow silently, with no callback.
				if (info != null) {
					JSONObject result = new JSONObject();
					try {
						// Keys with no source in info are filled with empty strings, and sex with
						// 0, so the script side always receives the same key set.
						result.put("accountId", "");
						result.put("name", getObjtoString(info.get("screen_name")));
						result.put("accessToken", getObjtoString(info.get("access_token")));
						result.put("baiduaccesstoken","");
						result.put("mediaUid", getObjtoString(info.get("uid")));
						result.put("openid", getObjtoString(info.get("uid")));
						result.put("platform", platform.toString().toLowerCase());
						result.put("expiresin", "");
						result.put("accounType", "");
						result.put("ACL", "");
						result.put("accountName", getObjtoString(info.get("screen_name")));
						result.put("birthday", "");
						result.put("city", getObjtoString(info.get("location")));
						result.put("province", "");
						result.put("sex", 0);
						result.put("headUrl", getObjtoString(info.get("profile_image_url")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The callback still reports OK if a put threw, carrying whatever keys were
					// set before the exception.
					JSUtil.execCallback(webview, action, result, JSUtil.OK, false);
				}
			}

        });
    }
    /**
     * Turns absent profile entries into "" rather than null, so each mapped key holds a string.
     */
    String getObjtoString(Object o){
    	if (o == null) {
			return "";
		}else {
			return o.toString();
		}
    }
	
}
