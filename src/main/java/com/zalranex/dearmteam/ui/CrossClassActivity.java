/*
 * Shows the classes open to cross-registration for the stored uid. They come in one request, and
 * pull-down refresh fetches them again. Each load clears and refills the list shared with the
 * adapter. A 400 reply empties the list and shows the server's message as a tip, and failures
 * write their text into the same tip view. The right-hand title button opens the page that
 * describes the process.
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
import com.zalranex.dearmteam.Response.CrossClassResponse;
import com.zalranex.dearmteam.adapter.CrossClassAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.xlistview.GetTime;
import com.zalranex.dearmteam.weight.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 跨报页面
 */
@ContentView(R.layout.activity_crossactivity)
public class CrossClassActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private XListView mListView;
    private CrossClassAdapter mAdapter;
    /**
     * Shared with the adapter and replaced in place on every load.
     */
    private List<CrossClassResponse> orderList = new ArrayList<>();
    private int p = 0;
    @ViewInject(R.id.tips)
    private TextView mTips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("跨报");
        setRightButtonEnable();
        // Opens CrossMessageActivity, which renders the process description as HTML.
        setRightButton("跨报流程", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,CrossMessageActivity.class));
            }
        });
        mAdapter = new CrossClassAdapter(mContext, orderList);
        mListView.setAdapter(mAdapter);
        setLeftButtonEnable();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The pull indicators stop at once; the load dialog covers the request.
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setRefreshTime(GetTime.getDate());
                getclassorder();
            }

            @Override
            public void onLoadMore() {
            }
        });
        getclassorder();
    }

    private void getclassorder() {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-api.example/index.php/Home/Api/getKuaBaoClassList");
        params.setMultipart(true);
        // Only the uid is sent, with no page number, so the whole list comes back in one reply.
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "缴费班级数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        mTips.setText("");
                        // Clearing before adding makes each refresh replace the list rather than
                        // grow it.
                        if (orderList != null) {
                            orderList.clear();
                        }
                        List<CrossClassResponse> pageList = JsonMananger.jsonToList(base.getData(), CrossClassResponse.class);
                        orderList.addAll(pageList);
                        // Shows or hides the pull-up footer depending on whether exactly 20 items
                        // came back.
                        if (pageList.size() == 20) {
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (base.getCode() == 400) {
                        mTips.setText("");
                        if (orderList != null) {
                            orderList.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                        // On a 400 reply the list is emptied and the reply's data text is shown in
                        // place of the rows.
                        mTips.setText(base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    // Parse errors show the no-network text in the tip view rather than as a
                    // toast.
                    mTips.setText(getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the exception's own message when it has one and falls back to the
                // no-network string.
                mTips.setText(ex.getLocalizedMessage() == null ? getString(R.string.no_net) : ex.getLocalizedMessage());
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
}
