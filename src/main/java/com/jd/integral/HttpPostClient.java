/*
 * Sends a byte payload by HTTP POST, optionally through a proxy, and returns the decrypted
 * response body, or null for any status other than 200. Each call builds its own client and shuts
 * it down. Any exception, checked or unchecked, reaches the caller unwrapped.
 */
package com.jd.integral;

import android.content.Context;

import com.jd.crypto.CryptoUtil;
import com.jd.device.DeviceUtil;
import com.jd.device.ProxyUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpPostClient {
    static int retryCount = 1;
    static long lastRequestTime = System.currentTimeMillis();
    /**
     * Socket timeout in milliseconds: 300000 * 10 = 3 000 000.
     */
    static int timeout = 300000 * 10;

    @SuppressWarnings("deprecation")
    public static String post(Context context, String url, byte[] requestData) {
        HttpClient client = null;
        try {
            // A null payload is sent as an empty body instead of failing.
            if (requestData == null) {
                requestData = new byte[0];
            }

            client = new DefaultHttpClient();
            client.getParams().setIntParameter("http.socket.timeout", timeout);
            // Uses the same proxy convention as AppDownloadTask: element 0 is the URL to post to
            // and element 1 becomes X-Online-Host.
            String[] accessInfo = ProxyUtil.getProxyInfo(context, url);
            HttpPost request;
            if (accessInfo != null) {
                request = new HttpPost(accessInfo[0]);
            } else {
                request = new HttpPost(url);
            }

            HttpEntity requestEntity = new ByteArrayEntity(requestData);
            if (accessInfo != null) {
                request.addHeader("X-Online-Host", accessInfo[1]);
            }
            request.addHeader("Content-Type", "text/html");
            request.setEntity(requestEntity);

            HttpResponse httpResponse = client.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream instream = entity.getContent();
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int cnt;
                while ((cnt = instream.read(buffer)) != -1) {
                    bytestream.write(buffer, 0, cnt);
                }
                byte[] result = bytestream.toByteArray();
                bytestream.close();
                instream.close();
                // The whole body is buffered first, because CryptoUtil.decrypt takes the complete
                // byte array with DeviceUtil.secondaryKey.
                return CryptoUtil.decrypt(result, DeviceUtil.secondaryKey);
            }
            return null;
        } catch (Exception e) {
            // sneakyThrow always throws, so this throw only satisfies the compiler; callers see
            // the original exception type.
            throw HttpPostClient.<RuntimeException>sneakyThrow(e);
        } finally {
            if (client != null) {
                // Shutting down the connection manager releases the connection on every path,
                // whether the call returned null, returned a body or threw.
                client.getConnectionManager().shutdown();
            }
        }
    }

    // Passes checked exceptions on to the caller without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
