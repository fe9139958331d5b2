/*
 * Shows the details of one score record. The id from the launching intent is posted with the
 * stored uid, and the reply fills a header with the title, goal and ranking, plus a list of detail
 * rows below it. scroeList is shared with ScoreInfoAdapter, so each load empties and refills that
 * list in place before it notifies the adapter. Pull-to-refresh repeats the same request, and a
 * loading dialog covers each request until its callback finishes.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.ScoreInfoResponse;
import com.zalranex.dearmteam.adapter.ScoreInfoAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;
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

@ContentView(R.layout.activtiy_socre_info)
public class ScoreInfoActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private XListView mListView;
    private LayoutInflater mInflater;
    private TextView mScore;
    private TextView mTitle;
    private TextView mNum;
    /**
     * The adapter holds this very instance, so it must only be cleared and refilled, never
     * reassigned.
     */
    private List<ScoreInfoResponse.ListBean> scroeList = new ArrayList<>();
    private ScoreInfoAdapter mAdapter;
    /**
     * Kept in a field so that a pull-to-refresh can repeat the query for the same record.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("查分");
        setLeftButtonEnable();
        mInflater = LayoutInflater.from(mContext);
        id = getIntent().getStringExtra("id");
        mAdapter = new ScoreInfoAdapter(mContext, scroeList);
        mListView.setAdapter(mAdapter);
        // Inflated with no parent and added as a list header, so it scrolls with the rows; getData
        // fills its three TextViews through the fields set here.
        View view = mInflater.inflate(R.layout.heard_score, null);
        mScore = (TextView) view.findViewById(R.id.score);
        mNum = (TextView) view.findViewById(R.id.num);
        mTitle = (TextView) view.findViewById(R.id.title);
        mListView.addHeaderView(view);

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped before the request starts rather than after it
                // returns; the loading dialog from getData covers the wait instead.
                mListView.stopRefresh();
                mListView.setRefreshTime(GetTime.getDate());
                getData(id);
            }

            @Override
            public void onLoadMore() {

            }
        });
        getData(id);

    }

    private void getData(String id) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-app.example/index.php/Home/Api/getScoreDet");
        params.setMultipart(true);
        // SPUtils reads the uid with an empty-string default, which is used when no uid has been
        // stored.
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "查分数据: " + result);
                try {
                    // Parsed in two steps: first the envelope with code and data, then, on code
                    // 200, the data string itself as a ScoreInfoResponse.
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        ScoreInfoResponse scoreInfo = JsonMananger.jsonToBean(base.getData(), ScoreInfoResponse.class);
                        mTitle.setText(scoreInfo.getTitle());
                        // A value of 0 counts as no result and shows a placeholder text. Any other
                        // number, for example 87, is shown as the text 87.
                        if (scoreInfo.getGoal() == 0) {
                            mScore.setText("无");
                        } else {
                            mScore.setText(scoreInfo.getGoal() + "");
                        }
                        if (scoreInfo.getRanking() == 0) {
                            mNum.setText("无");
                        } else {
                            mNum.setText(scoreInfo.getRanking() + "");
                        }
                        // Refilling the list the adapter already holds is what lets
                        // notifyDataSetChanged show the new rows.
                        if (scroeList != null) {
                            scroeList.clear();
                        }
                        scroeList.addAll(scoreInfo.getList());
                        mAdapter.notifyDataSetChanged();
                    } else if (base.getCode() == 400) {
                        // On code 400 the data field carries a message, which appears as a short
                        // toast; any other code leaves the screen as it was.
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
                // This runs after success, error or cancellation, so the dialog opened in getData
                // is closed in each case.
                LoadDialog.dismiss(mContext);
            }
        });
    }
}
