/*
 * Opens a study tip as a web page in an embedded WebView; the bar title and the page URL come from
 * the intent extras "title" and "url".
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A study tip: its title and its page.
 */
@ContentView(R.layout.activity_points_rule)
public class LearnInfoActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before mWebView is used, since it sets the annotated layout and fills the
        // field.
        x.view().inject(this);
        setBarTitle(getIntent().getStringExtra("title"));
        setLeftButtonEnable();
        // With a WebViewClient set, links in the page load in this WebView rather than in an
        // outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
