/*
 * Lets the signed-in user send a written suggestion together with a contact number. On open,
 * getTips asks the server for guidance text and puts it into the two input fields as hints.
 * Tapping the add button runs onClick, which checks both fields before addTips posts them with the
 * stored uid. Each server reply has the same shape: a code plus a data string, which is either the
 * hint payload or a message shown as a toast.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.FeedResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feed_back)
public  class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.addbtn)
    private Button mAddBtn;
    @ViewInject(R.id.content)
    private EditText mContent;
    @ViewInject(R.id.phone)
    private EditText mPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The activity is the click listener only for mAddBtn, so onClick below does not check
        // which view was tapped.
        mAddBtn.setOnClickListener(this);
        setBarTitle("意见反馈");
        setLeftButtonEnable();
        getTips();
    }

    private void getTips() {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-portal.example/index.php/Home/Api/ideaMsg");
        params.setMultipart(true);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        // On 200 the data string is itself JSON and is parsed a second time into
                        // the hint texts: content goes to the suggestion box and text goes to the
                        // phone box.
                        FeedResponse feedResponse = JsonMananger.jsonToBean(base.getData(),FeedResponse.class);
                        mContent.setHint(feedResponse.getContent());
                        mPhone.setHint(feedResponse.getText());
                        } else if (base.getCode() == 400) {
                        // On 400 the data string is treated as a readable message and shown
                        // directly.
                        NToast.shortToast(FeedBackActivity.this.mContext, base.getData());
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
                LoadDialog.dismiss(mContext);

            }
        });
    }

    private void addTips() {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-portal.example/index.php/Home/Api/addIdea");
        params.setMultipart(true);
        // Uses the stored uid, or an empty string if none is saved; content and tel are sent
        // exactly as typed, without trimming.
        params.addBodyParameter("uid", SPUtils.get(mContext,"uid","").toString());
        params.addBodyParameter("content", mContent.getText().toString());
        params.addBodyParameter("tel", mPhone.getText().toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "反馈数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        NToast.shortToast(FeedBackActivity.this.mContext, base.getData());
                        // Fields are cleared only on a 200 reply, so after a failure the user can
                        // retry without retyping.
                        mContent.setText("");
                        mPhone.setText("");
                    } else if (base.getCode() == 400) {
                        NToast.shortToast(FeedBackActivity.this.mContext, base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed into BaseResponse is reported with the same
                    // no-network message as a transport failure in onError.
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty only rejects zero-length text; a suggestion of "   " has length 3, so
        // it passes this check and can reach addTips.
        if (TextUtils.isEmpty(mContent.getText().toString())){
            NToast.shortToast(mContext,"请填写意见");
            return;
        }
        if (TextUtils.isEmpty(mPhone.getText().toString())){
            NToast.shortToast(mContext,"请留下您的联系方式");
            return;
        }
        addTips();
    }
}
