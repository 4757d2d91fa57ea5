/*
 * Shows a help or feedback page in a WebView. The address comes from the "url" intent extra, or
 * from OffWowContants.getFeedback() when that extra is blank. The header text follows the title
 * the page reports. initViews must run first, since the rest of onCreate uses the views it binds,
 * and onDestroy tears the WebView down.
 */
package com.valmetra.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetra.sdk.R;
import com.valmetra.sdk.util.OffWowContants;
import com.valmetra.sdk.util.StringUtils;

public class HelpActivity extends Activity {
    private ImageView back;
    private TextView headTitle;
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adwall_activity_help);
        initViews();
        String url = getIntent().getStringExtra("url");
        // A null, empty or whitespace-only extra counts as blank and falls back to the feedback
        // address.
        if (StringUtils.isBlank(url)) {
            url = OffWowContants.getFeedback();
        }
        // Anything that is not an http, https or file URL is shown as inline HTML
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            this.wv.loadUrl(url);
        } else {
            this.wv.loadData(url, "text/html; charset=UTF-8", null);
        }
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });
        this.wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Blank titles are skipped, so the header keeps its earlier text.
                if (!StringUtils.isBlank(title)) {
                    HelpActivity.this.headTitle.setText(title);
                }
            }
        });
    }

    private void initViews() {
        this.wv = (WebView) findViewById(R.id.webView1);
        this.back = (ImageView) findViewById(R.id.comm_back);
        this.headTitle = (TextView) findViewById(R.id.comm_title);
        WebSettings webSettings = this.wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // UTF-8 is used for pages that declare no encoding of their own.
        webSettings.setDefaultTextEncodingName("UTF-8");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.wv.removeAllViews();
        this.wv.destroy();
        // Clearing the field drops the activity's reference to the destroyed WebView.
        this.wv = null;
    }
}
