/*
 * Shows the user's points history as a paged, pull-to-refresh list under a header with the balance
 * and avatar passed in by the launching intent. pointsList backs the adapter and p holds the
 * current page. Refresh resets p to 1 and load-more increments it, and both then call
 * getIntegralList. Its callback clears the list for page 1, appends every page, and enables
 * load-more only when a full page of 20 arrives. On a network error p steps back so the next
 * load-more asks for the same page again.
 */
package com.zalranex.dearmteam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.PointsResponse;
import com.zalranex.dearmteam.adapter.PonitsAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;
import com.zalranex.dearmteam.weight.xlistview.GetTime;
import com.zalranex.dearmteam.weight.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_points)
public class PointsActivity extends BaseActivity {
    @ViewInject(R.id.points_listview)
    private XListView mListView;
    private PonitsAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Page number sent as "p". It starts at 1, and the callback reads it again to choose between
     * replacing and appending.
     */
    private int p = 1;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged instead of being reassigned.
     */
    private List<PointsResponse> pointsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("积分明细");
        setLeftButtonEnable();
        // The adapter is built over the still-empty list. Rows appear only after the first reply
        // fills it.
        mAdapter = new PonitsAdapter(mContext, pointsList);
        mListView.setAdapter(mAdapter);
        mInflater = LayoutInflater.from(mContext);
        addheard();
        getIntegralList(p);
        // Load-more starts off and is switched on only once a page of exactly 20 items arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // stopRefresh runs at once, so the pull indicator closes before the reply comes
                // back. The load dialog covers the wait instead.
                p = 1;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(GetTime.getDate());
                getIntegralList(p);
            }

            @Override
            public void onLoadMore() {
                // If this page fails, onError decrements p again, so the counter stays on the last
                // page that loaded.
                p++;
                getIntegralList(p);
                mListView.stopLoadMore();
            }
        });
    }

    private void addheard() {
        View inflate = mInflater.inflate(R.layout.item_points_heard, null);
        TextView rule = (TextView) inflate.findViewById(R.id.rule);
        TextView points = (TextView) inflate.findViewById(R.id.points);
        ImageView face= (ImageView) inflate.findViewById(R.id.icon);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext,PointsRuleActivity.class));
            }
        });
        // The points and face extras come from the caller. face is a path joined onto the site
        // root and drawn with 15-pixel rounded corners and no margin, with the app icon as
        // placeholder while it loads.
        points.setText(getIntent().getStringExtra("points"));
        Glide.with(mContext).load("http://www.backend.example/"+getIntent().getStringExtra("face")).
                bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0)).
                placeholder(R.mipmap.icon).into(face);
        mListView.addHeaderView(inflate);
    }

    private void getIntegralList(int page) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.backend.example/index.php/Home/Api/getIntegralList");
        params.setMultipart(true);
        params.addBodyParameter("p", page + "");
        // uid is read from SPUtils with "" given as the default.
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        // Example on page 3: a reply of 20 items appends them and keeps load-more
                        // on, while a reply of 7 appends them and turns it off. A null data field
                        // empties the list on page 1. On later pages it only shows a no-more toast
                        // and disables load-more.
                        if (base.getData()!=null){
                            // This checks the field p, not the page argument. The two differ if a
                            // refresh reset p while this request was in flight.
                            if (p == 1) {
                                if (pointsList != null) {
                                    pointsList.clear();
                                }
                            }
                            List<PointsResponse> pageList = JsonMananger.jsonToList(base.getData(), PointsResponse.class);
                            pointsList.addAll(pageList);
                            if (pageList.size() == 20) {
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else {
                            if (p>1){
                                NToast.shortToast(mContext, "没有更多积分");
                                mListView.setPullLoadEnable(false);
                            }else {
                                if (pointsList != null) {
                                    pointsList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    } else if (base.getCode() == 400) {
                        // Code 400 is handled exactly like a 200 with null data.
                        if (p>1){
                            NToast.shortToast(mContext, "没有更多积分信息");
                            mListView.setPullLoadEnable(false);
                        }else {
                            if (pointsList != null) {
                                pointsList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (HttpException e) {
                    // A parse failure is reported with the same no-network toast as a transport
                    // error.
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The guard means page 1 is never decremented, so p stays at least 1.
                NToast.shortToast(mContext, getString(R.string.no_net));
                if (p > 1) {
                    p--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog opened at the start of each
                // request is always closed.
                LoadDialog.dismiss(mContext);
            }
        });
    }
}
