/*
 * Shows one feedback entry in full. The id passed in the launching intent is posted together with
 * the stored uid. The reply fills a title, a time and a WebView that renders the entry's HTML
 * body. The WebView is configured only when a 200 reply arrives, just before its content is
 * loaded.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.FeedContent;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedcontent)
public  class FeedContentActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView mTitle;
    @ViewInject(R.id.time)
    private TextView mTime;
    @ViewInject(R.id.content)
    private WebView mContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("反馈详情");
        setLeftButtonEnable();
        // getStringExtra returns null when the launcher supplied no "id" extra; the value is
        // passed to the request as it is.
        String id = getIntent().getStringExtra("id");
        getContent(id);
    }

    private void getContent(String id) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-portal.example/index.php/Home/Api/getRetInfo");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext,"uid","").toString());
        params.addBodyParameter("id",id);

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "反馈数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        FeedContent feedContent = JsonMananger.jsonToBean(base.getData(),FeedContent.class);
                        mTitle.setText(feedContent.getTitle());
                        mTime.setText(feedContent.getTime());
                        // Single-column layout with overview mode fits the HTML to the screen
                        // width, so the user does not have to scroll sideways.
                        mContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        mContent.getSettings().setLoadWithOverviewMode(true);
                        mContent.getSettings().setSupportZoom(true);
                        mContent.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
                        // The appended style rule makes every img fill the view's width while
                        // keeping its aspect ratio, and the base URL lets relative image and link
                        // paths in the body resolve against the site root.
                        mContent.loadDataWithBaseURL("http://www.school-portal.example/",feedContent.getContent()
                                + "<style>img{width:100%;height:auto;}</style>",
                                "text/html","utf-8",null);
                    } else if (base.getCode() == 400) {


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
                // Runs after every outcome, so the dialog shown by getContent never stays on
                // screen.
                LoadDialog.dismiss(mContext);
            }
        });
    }
}
