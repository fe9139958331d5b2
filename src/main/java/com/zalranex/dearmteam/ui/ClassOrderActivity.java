/*
 * Lists the user's class orders, filtered by the status extra ("1", "2" or "3", which also picks
 * the title), and loads them from the server page by page. The page counter p drives
 * getclassorder: page 1 replaces the list and later pages append to it. A full page of 20 turns on
 * pull-up loading, and pull-down refresh resets p to 1 and fetches again. The static
 * classOrderActivity field exposes the live instance, so code elsewhere can call the public
 * getclassorder to reload it.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.ClassOrderResponse;
import com.zalranex.dearmteam.adapter.ClassOrderAdapter;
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

/**
 * 缴费班级
 */
@ContentView(R.layout.activity_class_order)
public class ClassOrderActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private XListView mListView;
    private ClassOrderAdapter mAdapter;
    /**
     * Shared with the adapter; it is always changed in place and followed by notifyDataSetChanged.
     */
    private List<ClassOrderResponse> orderList = new ArrayList<>();
    /**
     * Page last requested. onLoadMore increments it before the request and onError steps it back.
     */
    private int p = 1;
    private String status;
    @ViewInject(R.id.tips)
    private TextView mTips;

    /**
     * Set in onCreate and cleared in onDestroy, so it holds the most recently created live
     * instance or null.
     */
    public static ClassOrderActivity classOrderActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        classOrderActivity = this;
        mAdapter = new ClassOrderAdapter(mContext, orderList);
        mListView.setAdapter(mAdapter);
        status = getIntent().getStringExtra("status");
        // The status extra must be present: without it status is null and this call throws. Any
        // value other than 1, 2 or 3 leaves the title unset.
        if (status.equals("1")) {
            setBarTitle("待缴费班级");
        } else if (status.equals("2")) {
            setBarTitle("已缴费班级");
        } else if (status.equals("3")) {
            setBarTitle("已退费班级");
        }
        setLeftButtonEnable();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the fetch makes the success handler clear the list, so a
                // refresh replaces the rows rather than appending to them.
                p = 1;
                mListView.stopLoadMore();
                // The pull indicators stop right away; the load dialog shows while the request
                // runs.
                mListView.stopRefresh();
                mListView.setRefreshTime(GetTime.getDate());
                getclassorder(p);
            }

            @Override
            public void onLoadMore() {
                // Example: after page 1 returned 20 orders, p becomes 2 and the next reply is
                // appended after those 20.
                p++;
                getclassorder(p);
                mListView.stopLoadMore();
            }
        });
        getclassorder(p);
    }

    public void getclassorder(int page) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-api.example/index.php/Home/Api/getMyClassOrder");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("status", status);
        // The handlers read the field p, not this argument, to choose between replacing and
        // appending, so callers pass p.
        params.addBodyParameter("p", page + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "缴费班级数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        mTips.setText("");
                        if (base.getData() != null) {
                            if (p == 1 && orderList != null) {
                                orderList.clear();
                            }
                            List<ClassOrderResponse> pageList = JsonMananger.jsonToList(base.getData(), ClassOrderResponse.class);
                            orderList.addAll(pageList);
                            // Exactly 20 items suggests more may follow and enables pull-up. For
                            // example, pages of 20 then 7 give 27 orders with pull-up turned off.
                            if (pageList.size() == 20) {
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A 200 reply with no data means an empty page. Past page 1 it only
                            // stops further loading; on page 1 it empties the list.
                            if (p > 1) {
                                NToast.shortToast(mContext, "没有更多班级");
                                mListView.setPullLoadEnable(false);
                            } else {
                                if (orderList != null) {
                                    orderList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                                mTips.setText(base.getData());
                            }
                        }
                    } else if (base.getCode() == 400) {
                        // A 400 reply is handled the same way, and its data text becomes the tip
                        // shown on an empty first page.
                        mTips.setText("");
                        if (p > 1) {
                            NToast.shortToast(mContext, "没有更多班级");
                            mListView.setPullLoadEnable(false);
                        } else {
                            if (orderList != null) {
                                orderList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                            mTips.setText(base.getData());
                        }
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoing the increment lets the next pull-up retry the same page instead of
                // skipping it.
                if (p > 1) {
                    p--;
                }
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not drop a newer one's reference.
        if (classOrderActivity == this) {
            classOrderActivity = null;
        }
    }
}
