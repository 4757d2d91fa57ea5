/*
 * Downloads an ad's APK on an AsyncTask worker thread into a file on external storage named after
 * the URL. A status-bar notification shows progress, and at the end the system installer is
 * launched or the failure is reported. The constructor fixes the target file and notification id
 * before execute() is called with the URL as its first parameter. doInBackground makes up to five
 * attempts, onProgressUpdate rewrites the notification text, and onPostExecute checks the file,
 * notifies the DownloadCallback and cancels the notification. Two static maps shared by every task
 * record the ad ids that have a notification id and the downloads that were started.
 */
package com.jd.integral;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.jd.callback.DownloadCallback;
import com.jd.device.DeviceUtil;
import com.jd.device.ProxyUtil;
import com.jd.model.AdInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * App download task
 */
class AppDownloadTask extends AsyncTask {
    /**
     * Number of connection attempts; each exception in downloadApk uses one, and the counter is
     * not reset within a task.
     */
    final private int                     maxRetries              = 5;

    /**
     * Shared counter seeded from DeviceUtil.randomInt(40000, 41000); each new ad id takes the next
     * value, so downloads of different ads get separate notifications.
     */
    private static int                    notifyId                = DeviceUtil.randomInt(40000, 41000);
    /**
     * Id this task posts, updates and cancels its notification under; copied from notifyId in the
     * constructor.
     */
    private int                           taskNotifyId;
    private NotificationManager           notificationManager     = null;
    private Notification                  notification            = null;
    private Context                       context;
    private PendingIntent                 pendingIntent;
    private String                        downloadUrl;
    private int                           retries                 = 0;
    private File                          targetFile;
    private DownloadCallback              downloadCallback;
    private AdInfo                        adInfo                  = null;
    /**
     * Connect and read timeout for the download: 30 * 1000 = 30 000 ms.
     */
    private static int                    timeoutMs               = 30 * 1000;
    /**
     * Maps ad id to notification id. onPostExecute removes the entry, so isDownloading is true
     * from construction until the task finishes.
     */
    static HashMap<String, Integer>       downloadingIds          = new HashMap<String, Integer>();
    /**
     * Ad ids whose download was started; this class sets entries to true and never removes them.
     */
    static HashMap<String, Boolean>       downloadingApps         = new HashMap<String, Boolean>();
    private String                        fileKey;
    private String                        appName;
    private String                        adId;
    /**
     * Set when a valid APK is already at targetFile; downloadApk then skips the network entirely.
     */
    private boolean                       alreadyDownloaded       = false;

    /**
     * Reads the package name from the archive's manifest without installing it. Returns an empty
     * string when the file cannot be parsed.
     */
    public static String getPackageNameFromApk(Context context, String filepath) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(filepath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        }
        return "";
    }

    public static boolean isDownloading(String adId) {
        return downloadingIds.containsKey(adId);
    }

    /**
     * Files are named by the URL's hashCode. For example, a URL hashing to 12345 is stored as
     * .../jd/_INTEGRAL/DOWNLOAD/12345, so the same URL always maps to the same file and can be
     * reused. The directory is created on demand.
     */
    static File getDownloadFile(String keyHashcode) {
        String folderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/jd/_INTEGRAL/DOWNLOAD";
        File dir = new File(folderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, keyHashcode);
    }

    public AppDownloadTask(Context context, AdInfo adInfo) {
        this.adInfo = adInfo;

        this.context = context;
        // This only warns with a toast when DeviceUtil.hasFreeSpace(5) reports too little room
        // (the toast says 5 MB); the download still goes ahead.
        if (!DeviceUtil.hasFreeSpace(5)) {
            Toast.makeText(this.context, "您的储存卡容量已不足" + 5 + "M",
                    Toast.LENGTH_LONG).show();

        }
        downloadUrl = adInfo.getUrl();
        fileKey = downloadUrl.hashCode() + "";
        System.out.println("  " + fileKey);

        targetFile = getDownloadFile(fileKey);
        appName = adInfo.getAppName();
        adId = adInfo.getAdId();

        // An ad that already has an id reuses it, so a repeated download updates the same
        // notification. A new ad advances the shared counter.
        if (!downloadingIds.containsKey(adId)) {
            notifyId++;
            downloadingIds.put(adId, notifyId);
        } else {
            notifyId = downloadingIds.get(adId);
        }
        taskNotifyId = notifyId;
        downloadingApps.put(adId, true);
        // Checked before execution, so a file that was already completed skips both the start
        // toast and the download.
        alreadyDownloaded = DeviceUtil.isApkValid(this.context,
                targetFile.getAbsolutePath());
        if (!alreadyDownloaded) {
            Toast.makeText(this.context, "开始下载应用：" + appName,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns {status, notification id}. Status stays 0 on success or when the file is reused, and
     * becomes -1 after any failed attempt. params[0] is the URL to fetch.
     */
    protected Object downloadApk(String... params) {
        int[] result = new int[] { 0, taskNotifyId };
        if (alreadyDownloaded) {
            // Uses icon 0 and empty text for a file that is already downloaded; onPostExecute will
            // then install it directly.
            showNotification(0, "", adId, taskNotifyId);
        } else {
            showNotification(android.R.drawable.stat_sys_download, "正在下载应用",
                    adId, taskNotifyId);

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            // Each exception uses up one attempt; a completed transfer returns from inside the
            // loop.
            while (retries < maxRetries) {
                try {
                    String fileUrl = params[0];
                    HttpURLConnection urlConnection;
                    // When ProxyUtil returns proxy info, element 0 is the URL actually opened and
                    // element 1 is sent as the X-Online-Host header naming the real host.
                    String[] proxyInfo = ProxyUtil.getProxyInfo(context, fileUrl);
                    if (proxyInfo != null) {
                        URL url = new URL(proxyInfo[0]);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("X-Online-Host",
                                proxyInfo[1]);
                    } else {
                        URL url = new URL(fileUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }

                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Content-Type",
                            "text/html; charset=UTF-8");
                    // Identity encoding keeps the body uncompressed, so getContentLength matches
                    // the bytes read and the percentage is meaningful.
                    urlConnection.setRequestProperty("Accept-Encoding",
                            "identity");

                    urlConnection.setConnectTimeout(timeoutMs);
                    urlConnection.setReadTimeout(timeoutMs);
                    // This is -1 when the server sends no length; progress is then never
                    // published.
                    int fileSize = urlConnection.getContentLength();

                    inputStream = urlConnection.getInputStream();
                    if (inputStream != null) {
                        // Deletes any partial file from an earlier attempt so the new stream
                        // starts from an empty file.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(
                                targetFile);
                        byte[] buffer = new byte[1024];
                        int len = 0, total = 0, commitCount = 0, progress = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            total += len;
                            commitCount++;
                            // Publishes after every 41 reads of up to 1 KB. For example, total 419
                            // 840 of fileSize 1 024 000 gives (0.41 * 100) = 41 percent; the float
                            // cast stops integer division from yielding 0.
                            if (commitCount > 40 && fileSize > 0) {
                                progress = (int) (((float) total / fileSize) * 100);
                                publishProgress(new Integer[] { progress, result[1] });
                                commitCount = 0;
                            }
                        }

                        // The streams are closed here before returning; the finally block closes
                        // them again and catches any IOException.
                        fileOutputStream.close();
                        inputStream.close();
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retries++;
                    // A later successful attempt returns this same array without resetting it, so
                    // -1 only means that some attempt failed. onPostExecute does not read it
                    // anyway and validates the file instead.
                    result[0] = -1;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a new notification whose tap broadcasts a REDOWNLOAD action carrying the host
     * package, ad id, URL and app name. The notification id also serves as the PendingIntent
     * request code, which keeps each download's extras separate under FLAG_UPDATE_CURRENT. The
     * method stores notification and pendingIntent for updateProgress to reuse.
     */
    public void showNotification(int icon, String text, String contentTitle,
            int notifyId) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(icon, text,
                System.currentTimeMillis());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("pkName", context.getPackageName());
        bundle.putString("Ad_id", adId);
        bundle.putString("url", downloadUrl);
        bundle.putString("appName", appName);
        intent.putExtras(bundle);
        intent.setAction("android.intent.action.offers.REDOWNLOAD");
        pendingIntent = PendingIntent.getBroadcast(context, notifyId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, appName, text, pendingIntent);
        notificationManager.notify(notifyId, notification);
    }

    public void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri localUri = Uri.parse("file://" + file.getAbsolutePath());
        intent.setDataAndType(localUri,
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * progress[0] is the percentage and progress[1] the notification id. This relies on
     * showNotification having set notification and pendingIntent, which downloadApk does before
     * reading.
     */
    protected void updateProgress(Integer... progress) {
        notification.setLatestEventInfo(context, appName, "已经下载  "
                + progress[0] + "%", pendingIntent);
        notificationManager.notify(progress[1], notification);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadApk((String[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Clears the title when the context is an Activity; for any other Context the cast throws
        // and the exception is ignored.
        try {
            ((Activity) context).setTitle("");
        } catch (Exception e) {

        }
        int[] results = (int[]) result;
        // Success is decided by validating the file, not by results[0], so an earlier download
        // that is reused is installed too.
        if (DeviceUtil.isApkValid(this.context,
                targetFile.getAbsolutePath())) {
            if (downloadCallback != null) {
                String packageName = getPackageNameFromApk(context,
                        targetFile.getAbsolutePath());
                downloadCallback.onDownloadFinished(packageName, adInfo);
            }
            installApk(context, targetFile);
        } else {
            if (downloadCallback != null) {
                downloadCallback.onDownloadFailed(adId);
            }
            if (targetFile != null && targetFile.exists()) {
                targetFile.delete();
            }

            Toast.makeText(context, "[" + appName + "]下载失败",
                    Toast.LENGTH_LONG).show();

        }
        // results[1] equals taskNotifyId. Removing the ad id afterwards makes isDownloading report
        // false and lets a later task assign a new id.
        notificationManager.cancel(results[1]);
        downloadingIds.remove(adId);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }

}
