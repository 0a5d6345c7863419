/*
 * Shows either a web page or an HTML fragment passed in the starting intent, under a toolbar
 * title. The base class calls getIntentData before initView, so all three fields are filled by the
 * time the WebView loads.
 */
package com.belsara.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsara.base.RiceBaseActivity;
import com.belsara.riceframe.R;
import com.belsara.view.RiceToolbar;

/**
 * 网页 / 富文本页。extras："url" 网址或 HTML 文本，"title" 标题（可无），
 * "textX" 为 true 时 "url" 是 HTML 文本（以 http 开头的仍按网址打开）。
 */
public class WebViewActivity extends RiceBaseActivity {

    private String url;
    private String title;
    private boolean textX;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void getIntentData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        textX = getIntent().getBooleanExtra("textX", false);
    }

    @Override
    protected void initView() {
        ((RiceToolbar) findViewById(R.id.toolbar)).setTitle(title == null ? "" : title);
        WebView webView = findViewById(R.id.webView);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        String content = url == null ? "" : url;
        // Example: textX true with "<p>hi</p>" goes to loadDataWithBaseURL; textX true with a
        // value starting with http still goes to loadUrl; a missing url loads the empty string.
        if (textX && !content.startsWith("http")) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(content);
        }
    }

    @Override
    protected void clear() {
    }
}
