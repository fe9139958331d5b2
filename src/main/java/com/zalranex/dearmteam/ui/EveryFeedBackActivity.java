/*
 * Shows a pull-to-refresh list of per-lesson feedback entries for the stored user id, fetched from
 * the server when the screen opens and again on each pull. onCreate sets up the title bar, a
 * right-hand button that opens CheckPonitsActivity, and the XListView. It then binds an
 * EveryFeedAdapter to feedlist and calls getclass. On a 200 reply getclass posts the uid and
 * refills feedlist in place. If the payload is null, it clears the list and shows an empty-state
 * tip instead.
 */
package com.zalranex.dearmteam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.FeedbackResponse;
import com.zalranex.dearmteam.adapter.EveryFeedAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.xlistview.GetTime;
import com.zalranex.dearmteam.weight.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_everyfeedback)
public  class EveryFeedBackActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private XListView mListView;

    private List<FeedbackResponse> feedlist = new ArrayList<>();

    private EveryFeedAdapter mAdapter;
    @ViewInject(R.id.tips)
    private TextView mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; mListView and mTips stay null until this runs, so it must
        // come before any use below.
        x.view().inject(this);
        setBarTitle("每课反馈");
        setLeftButtonEnable();
        setRightButtonEnable();
        setRightButton("查分", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,CheckPonitsActivity.class));

            }
        });

        // Pull-down refresh is on but paging is off, so onLoadMore is never triggered and the
        // whole list comes from one request.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Both list indicators are stopped at once, before the request is sent; while the
                // fetch runs, progress is shown by LoadDialog instead of the list header.
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setRefreshTime(GetTime.getDate());
                getclass();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mAdapter = new EveryFeedAdapter(mContext,feedlist);
        mListView.setAdapter(mAdapter);
        getclass();
    }

    private void getclass() {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-portal.example/index.php/Home/Api/getRetList");
        params.setMultipart(true);
        // Reads the stored uid, falling back to an empty string when none has been saved, and
        // sends it as a multipart form field.
        params.addBodyParameter("uid", SPUtils.get(mContext,"uid","").toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "调课数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        // Clears any earlier empty-state tip before the list is redrawn; codes
                        // other than 200 leave both the list and the tip as they were.
                        mTips.setText("");
                        if (base.getData()!=null){
                            if (feedlist!=null)
                            feedlist.clear();
                            // feedlist is the list handed to the adapter at creation and is never
                            // reassigned, so it is cleared and refilled in place and
                            // notifyDataSetChanged makes the adapter redraw it.
                            feedlist.addAll(JsonMananger.jsonToList(base.getData(), FeedbackResponse.class));
                            mAdapter.notifyDataSetChanged();
                        }else {
                            if (feedlist!=null)
                            feedlist.clear();
                            mAdapter.notifyDataSetChanged();
                            mTips.setText("暂无数据");
                        }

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
                // xUtils calls onFinished after success, error or cancellation, so the dialog
                // shown at the start of getclass is dismissed on every path.
                LoadDialog.dismiss(mContext);

            }
        });
    }

}
