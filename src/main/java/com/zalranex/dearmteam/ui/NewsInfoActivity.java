/*
 * Shows one news item fetched by id. onCreate binds the views and sets up the bar, then posts the
 * id from the launching intent to the news-content endpoint. On code 200 the xUtils callback
 * parses the item, fills the title, time and bar title, and renders the HTML body in the WebView.
 * It shows the video view only when the item is flagged as video. A load dialog opens before the
 * request and closes in onFinished, which runs after success, error or cancel.
 */
package com.zalranex.dearmteam.ui;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.NewsInfoResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_news_info)
public class NewsInfoActivity extends BaseActivity {
    @ViewInject(R.id.videoview)
    private VideoView mVideoview;
    @ViewInject(R.id.time)
    private TextView mTime;
    @ViewInject(R.id.title)
    private TextView mTitle;
    @ViewInject(R.id.webview)
    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields marked @ViewInject stay null until this call binds them from the layout named in
        // @ContentView, so it must run before any view is touched.
        x.view().inject(this);
        setBarTitle("详情");
        setLeftButtonEnable();
        // getStringExtra returns null when the caller put no "id" extra, and that value is passed
        // on unchanged.
        getNewsInfo(getIntent().getStringExtra("id"));
    }

    private void getNewsInfo(String id) {
        LoadDialog.show(this);
        RequestParams params = new RequestParams("https://www.backend.example/index.php/Home/Api/newsContent");
        // Sends the id as a multipart form field rather than in the query string.
        params.setMultipart(true);
        params.addBodyParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    // Parsing takes two steps. The envelope holds a code and a data string, and
                    // data is parsed again into the item only on 200. On 400 the data string is a
                    // message and is toasted as is. Any other code changes nothing on screen.
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode()==200){
                        NewsInfoResponse newsInfo = JsonMananger.jsonToBean(base.getData(), NewsInfoResponse.class);
                        mTitle.setText(newsInfo.getTitle());
                        mTime.setText(newsInfo.getTime());
                        setBarTitle(newsInfo.getTitle());
                        // Settings are applied before the load so the first render already uses
                        // single-column layout, overview scaling and UTF-8. The appended style
                        // rule stretches every image in the body to the view's width and keeps its
                        // aspect ratio.
                        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        mWebView.getSettings().setLoadWithOverviewMode(true);
                        mWebView.getSettings().setSupportZoom(true);
                        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
//加载需要显示的网页
                        mWebView.loadDataWithBaseURL("http://www.backend.example/", newsInfo.getContent()+"<style>img{width:100%;height:auto;}</stye>", "text/html", "utf-8", null);
                        // is_video 1 shows the player and points it at the mp4 path joined onto
                        // the site root. 2 hides the player. Any other value leaves the layout's
                        // own visibility. There is no start() call, so playback waits for the user
                        // to press play on the MediaController.
                        if (newsInfo.getIs_video() ==1){
                            mVideoview.setVisibility(View.VISIBLE);
                            Uri uri=Uri.parse("http://www.backend.example/"+newsInfo.getMp4());
                            mVideoview.setMediaController(new MediaController(NewsInfoActivity.this));
                            mVideoview.setVideoURI(uri);
                            mVideoview.requestFocus();
                        }else if (newsInfo.getIs_video()==2){
                            mVideoview.setVisibility(View.GONE);
                        }
                    }else if (base.getCode()==400){
                        NToast.shortToast(mContext,base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This is the single place the dialog is closed, because xUtils calls onFinished
                // after every outcome.
                LoadDialog.dismiss(mContext);
            }
        });
    }

}
