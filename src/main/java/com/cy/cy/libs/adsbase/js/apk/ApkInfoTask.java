/*
 * Builds a JSON report about a batch of APKs for a web page and returns it through a JavaScript
 * callback. The constructor stores the request. run walks the item list and, for each entry,
 * checks whether ApkStore holds the downloaded file and whether the package is installed. It then
 * reads the label, version, icon and sizes, from the installed package if there is one, or else
 * from the downloaded archive. The finally block wraps the collected array in a javascript: URL
 * and passes it to JsCallbackDispatcher for the given target.
 */
package com.cy.cy.libs.adsbase.js.apk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.cy.cy.libs.common.app.PackageUtils;
import com.cy.cy.libs.adsbase.download.store.ApkStore;
import com.cy.cy.libs.adsbase.js.base.bridge.JsContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint API-level check is off for the whole class; the install-time fields read in run sit in
 * their own try, so a failure there leaves both values at zero.
 */
@SuppressLint("NewApi")
public class ApkInfoTask implements Runnable {
    private Context context;

    /**
     * run casts each element to HashMap and reads packageName and apkUrl as String; an element of
     * any other type throws, which ends the loop.
     */
    private ArrayList items;

    private String callback;

    /**
     * Sent as the first argument of the JavaScript callback, so the page can match the reply to
     * its request.
     */
    private long callbackId;

    /**
     * Passed unchanged to JsCallbackDispatcher.dispatch along with the built script.
     */
    private String target;

    /**
     * Created on the first item, so it stays null when no item is processed, and the finally block
     * then sends nothing.
     */
    private JSONArray results;

    private JsContext jsContext;

    public ApkInfoTask(Context context, JsContext jsContext, ArrayList items, String callback,
            long callbackId, String target) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.callbackId = callbackId;
        this.target = target;
        this.jsContext = jsContext;
    }

    @Override
    public void run() {
        try {
            // With no context or an empty list, no work is done; finally still runs but finds
            // results null and returns without a callback.
            if (context != null && items != null && items.size() != 0) {
                if (callback == null) {
                    // Returning here still runs finally, which also stops because callback is
                    // null.
                    return;
                }
                // One try wraps the whole loop, so an exception on item i drops that item and
                // every later one, but entries already added to results are still dispatched.
                try {
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject val = new JSONObject();
                        if (results == null) {
                            results = new JSONArray();
                        }
                        HashMap map = (HashMap)items.get(i);
                        String pkgName = (String)map.get("packageName");
                        String url = (String)map.get("apkUrl");
                        String versionCode = (String)map.get("");
                        val.put("", pkgName);
                        PackageInfo systemPkgInfo = null;
                        int downloadComplete = 1;
                        // Whether the store's file for this URL exists decides the download flag;
                        // downloadComplete keeps the same 0/1 value for the branches below.
                        File apkFile = ApkStore.getInstance(context).getApkFile(url, null);
                        if (apkFile.exists()) {
                            val.put("", 1);
                        } else {
                            val.put("", 0);
                            downloadComplete = 0;
                        }

                        int isInstalled = 1;
                        // A null PackageInfo means the package is not installed; isInstalled keeps
                        // the same 0/1 value that is written to val.
                        systemPkgInfo = PackageUtils.getPackageInfo(context, pkgName);
                        if (null == systemPkgInfo) {
                            val.put("", 0);
                            isInstalled = 0;
                        } else {
                            val.put("", 1);
                        }

                        // These defaults are reported when neither an installed package nor a
                        // downloaded archive supplies the field.
                        String appName = "";
                        String versionName = "";
                        int versionCodeInner = 0;
                        String pkgIcon = "";// Base64-encoded PNG
                        long firstInstallTime = 0;
                        long lastUpdateTime = 0;
                        long apkSize = 0;

                        // An installed package takes its metadata from the system record, but the
                        // APK size still comes from the downloaded file, so an installed app with
                        // no download reports size 0.
                        if (isInstalled != 0) {
                            PackageManager pm = context.getPackageManager();
                            Drawable icon = systemPkgInfo.applicationInfo.loadIcon(pm);
                            appName = systemPkgInfo.applicationInfo.loadLabel(pm).toString();
                            versionName = systemPkgInfo.versionName;
                            versionCodeInner = systemPkgInfo.versionCode;

                            try {
                                firstInstallTime = systemPkgInfo.firstInstallTime;
                                lastUpdateTime = systemPkgInfo.lastUpdateTime;
                            } catch (Throwable e) {
                            }

                            // Only a BitmapDrawable icon can be encoded; any other drawable fails
                            // the cast and pkgIcon keeps its default. PNG ignores the quality
                            // value of 100, and Base64.DEFAULT inserts line breaks into the
                            // output.
                            try {
                                Bitmap bm = ((BitmapDrawable)icon).getBitmap();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] bytes = baos.toByteArray();
                                pkgIcon = Base64.encodeToString(bytes, Base64.DEFAULT);
                            } catch (Throwable e) {
                            }

                            if (downloadComplete != 0) {
                                apkSize = apkFile.length();
                            }

                        } else if (downloadComplete != 0) {
                            // Not installed but downloaded: the size comes from the file and the
                            // metadata is parsed from the archive itself. A null parse result
                            // leaves every default in place.
                            apkSize = apkFile.length();
                            try {
                                PackageManager pm = context.getPackageManager();
                                PackageInfo pkInfo = pm.getPackageArchiveInfo(
                                        apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                if (pkInfo != null) {
                                    ApplicationInfo info = pkInfo.applicationInfo;
                                    appName = pm.getApplicationLabel(info).toString();
                                    versionName = pkInfo.versionName;
                                    versionCodeInner = pkInfo.versionCode;

                                    try {
                                        Bitmap bitmap = ((BitmapDrawable)pm
                                                .getApplicationIcon(info)).getBitmap();
                                        ByteArrayOutputStream baosdata = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baosdata);
                                        byte[] bytes = baosdata.toByteArray();
                                        pkgIcon = Base64.encodeToString(bytes, Base64.DEFAULT);
                                    } catch (Throwable e) {
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }

                        // Each item gets the same fields in the same order, whichever branch
                        // filled them.
                        val.put("", pkgIcon);
                        val.put("", appName);
                        val.put("", versionCodeInner);
                        val.put("", versionName);
                        val.put("", apkSize);
                        val.put("", firstInstallTime);
                        val.put("", lastUpdateTime);
                        results.put(val);
                    }

                } catch (Throwable e) {
                }

            }
        } catch (Throwable e) {
        } finally {
            try {
                // With no callback, a null array or an empty array, the page gets no reply at all.
                if (callback == null || results == null || results.length() <= 0) {
                    return;
                }
                String result = results.toString();
                // The capacity of twice the JSON length is only a pre-size hint. Example: callback
                // cb, callbackId 7 and results [{...}] build javascript:cb(7,[{...}]).
                StringBuilder builder = new StringBuilder(result.length() * 2);
                builder.append("javascript:").append(callback).append("(").append(callbackId)
                        .append(",").append(result).append(")");
                JsCallbackDispatcher.getInstance().dispatch(target, builder.toString());
            } catch (Throwable e) {
            }

        }

    }

}
