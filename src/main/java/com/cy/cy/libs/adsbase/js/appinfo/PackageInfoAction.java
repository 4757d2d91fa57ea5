/*
 * Answers a JavaScript bridge request about one package. It reads a package name and a version
 * code from the request parameters, looks the package up on the device and returns a result
 * object. The status code marks missing context (3), rejected input (2) or success (0), and a
 * success also carries the installed version details. Any exception returns null instead of a
 * result.
 */
package com.cy.cy.libs.adsbase.js.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cy.cy.libs.common.util.StringUtils;
import com.cy.cy.libs.common.util.JsonUtils;
import com.cy.cy.libs.common.app.PackageUtils;
import com.cy.cy.libs.adsbase.js.base.bridge.JsAction;
import com.cy.cy.libs.adsbase.js.base.bridge.JsContext;
import com.cy.cy.libs.adsbase.js.base.bridge.JsRequest;

import org.json.JSONObject;

public final class PackageInfoAction extends JsAction {

    @Override
    protected JSONObject handle(JsContext jsContext, JsRequest jsRequest,
            JSONObject params) {
        try {

            if (jsContext == null) {
                return createResult(3);
            }
            Context context = jsContext.getContext();
            if (context == null) {
                return createResult(3);
            }
            String pkgName = JsonUtils.getString(params, "", "");
            // Example: a numeric 5 becomes "5", while an absent value gives the default 0, which
            // the next check treats as missing.
            String versionCode = String.valueOf(JsonUtils.getInt(params, "", 0));
            if ("0".equals(versionCode)) {// numeric value missing: read it as a string instead
                versionCode = JsonUtils.getString(params, "", "");
            }
            if (StringUtils.isEmpty(new String[]{})
                    && (StringUtils.isEmpty(new String[]{}) || String.valueOf(0).equals(versionCode))) {
                return createResult(2);
            }
            JSONObject result = createResult(0);
            JSONObject appInfoObject = new JSONObject();
            appInfoObject.put("", pkgName);

            // When the package is not installed, only the installed flag is set, to 0, and no
            // version fields are added; the requested versionCode is echoed back in both cases.
            PackageInfo pkgInfo = PackageUtils.getPackageInfo(context, pkgName);
            if (null != pkgInfo) {
                appInfoObject.put("", pkgInfo.versionCode);
                appInfoObject.put("", pkgInfo.versionName);
                appInfoObject.put("", 1);
            } else {
                appInfoObject.put("", 0);
            }
            appInfoObject.put("", versionCode);
            result.put("", appInfoObject);

            return result;
        } catch (Throwable e) {
        }

        return null;
    }
}
