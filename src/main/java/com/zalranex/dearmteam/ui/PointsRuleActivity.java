/*
 * Fetches the points rules once on create and shows them as HTML in a WebView. The request carries
 * no parameters. On code 200 the data string is parsed into the rule object and its content is
 * loaded with images scaled to full width. On 400 the data text is toasted. The load dialog opened
 * before posting is closed in onFinished however the request ends.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.PointRuleResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_points_rule)
public class PointsRuleActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView field stays null until injection, so this must precede getIntegralRule.
        x.view().inject(this);
        setBarTitle("积分规则");
        setLeftButtonEnable();
        getIntegralRule();
    }

    private void getIntegralRule() {
        LoadDialog.show(this);
        RequestParams params = new RequestParams("https://www.backend.example/index.php/Home/Api/getIntegralRule");
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    // Other codes leave the WebView blank with no message.
                    if (base.getCode()==200){
                        PointRuleResponse pointsResponse = JsonMananger.jsonToBean(base.getData(), PointRuleResponse.class);
                        // Settings are set before loadDataWithBaseURL so the first render already
                        // uses them. The base URL lets relative image and link paths in the
                        // content resolve against the site root.
                        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        mWebView.getSettings().setLoadWithOverviewMode(true);
                        mWebView.getSettings().setSupportZoom(true);
                        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
//加载需要显示的网页
                        mWebView.loadDataWithBaseURL("http://www.backend.example/", pointsResponse.getContent()+"<style>img{width:100%;height:auto;}</stye>", "text/html", "utf-8", null);
                    }else if (base.getCode()==400){
                        NToast.shortToast(mContext,base.getData());
                    }
                } catch (HttpException e) {
                    // A parse failure is only printed, and the page stays blank.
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
                // xUtils calls this after every outcome, so the dialog opened in getIntegralRule
                // always closes.
                LoadDialog.dismiss(mContext);
            }
        });

    }
}
