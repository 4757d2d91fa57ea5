/*
 * Subclasses the platform's Weixin callback activity and adds nothing of its own.
 */
package com.sellario.qiancheng.H5EDFD83B.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{

}
