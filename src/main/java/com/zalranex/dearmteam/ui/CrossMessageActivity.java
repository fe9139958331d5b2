/*
 * Displays the cross-registration process, fetched from the server as HTML, inside a WebView. init
 * sets up the WebView first: it enables JavaScript, keeps link taps inside the view and ties the
 * progress bar to page loading. getNewsInfo then posts to the server and loads the returned
 * markup. The back key walks the WebView history before it closes the screen.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_score_web)
public class CrossMessageActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView mWebView;
    @ViewInject(R.id.progressBar1)
    private ProgressBar pg1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("跨报流程");
        setLeftButtonEnable();
        // init runs before the fetch so the clients are in place when the content loads.
        init();
        getNewsInfo();
    }

    private void getNewsInfo() {
        LoadDialog.show(this);
        RequestParams params = new RequestParams("https://www.school-api.example/index.php/Home/Api/getKuaBaoSpk");
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        // Single-column layout and overview mode fit the content to the screen
                        // width.
                        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        mWebView.getSettings().setLoadWithOverviewMode(true);
                        mWebView.getSettings().setSupportZoom(true);
                        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                        // A style rule appended to the server's HTML scales every image to the
                        // view's width. The base URL lets relative image and link paths resolve
                        // against the site root.
                        mWebView.loadDataWithBaseURL("http://www.school-api.example/", base.getData() + "<style>img{width:100%;height:auto;}</style>", "text/html", "utf-8", null);
                    } else if (base.getCode() == 400) {
                        // A 400 reply carries a message instead of HTML, and it is shown as a
                        // toast.
                        NToast.shortToast(mContext, base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog closes on every outcome.
                LoadDialog.dismiss(mContext);
            }
        });
    }

    private void init() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once loading reaches 100 and shows again with the current
                // percentage whenever a new load starts.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no page to go back to, finish() is called and the key event still goes on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
