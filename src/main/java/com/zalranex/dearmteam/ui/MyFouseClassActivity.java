/*
 * Lists the classes the signed-in user follows, one page at a time, with pull-to-refresh and
 * load-more. getFouseClass posts the stored uid and page number and fills FouseList, the list the
 * adapter was built on, so new rows show after notifyDataSetChanged. The field p tracks the
 * current page: refresh resets it to 1, load-more increments it, getFouseClass sets it from its
 * argument, and the reply callback reads it to choose between replacing and appending. Load-more
 * is enabled after a page of exactly 20 and turned off when a page is shorter, empty or rejected.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.FouseClassResponse;
import com.zalranex.dearmteam.adapter.FouseClassAdapter;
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

@ContentView(R.layout.activity_class_order)
public class MyFouseClassActivity extends BaseActivity {

    /**
     * Rows the adapter received at construction; they are cleared and refilled in place rather
     * than replaced by a new list.
     */
    private List<FouseClassResponse> FouseList = new ArrayList<>();
    private FouseClassAdapter mAdapter;
    /**
     * Page being requested, starting at 1; it is stepped back on error so a failed load-more can
     * be retried with the same number.
     */
    private int p = 1;
    @ViewInject(R.id.listview)
    private XListView mListView;
    @ViewInject(R.id.tips)
    private TextView mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mAdapter = new FouseClassAdapter(mContext, FouseList, MyFouseClassActivity.this);
        mListView.setAdapter(mAdapter);
        setBarTitle("我关注的班级");
        setLeftButtonEnable();
        // Load-more stays off until the first full page of 20 arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                p = 1;
                // Both indicators stop before the request; old rows stay visible until the page 1
                // reply clears them.
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setRefreshTime(GetTime.getDate());
                getFouseClass(p);
            }

            @Override
            public void onLoadMore() {
                // The footer indicator stops as soon as the request is sent, not when the reply
                // arrives.
                p++;
                getFouseClass(p);
                mListView.stopLoadMore();
            }
        });
        getFouseClass(p);
    }

    public void getFouseClass(int page) {
        // Stores the page in p because the callback tests p, not page, to choose between replacing
        // and appending.
        p = page;
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.edu-app.example/index.php/Home/Api/MyKeepClass");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("p", "" + page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("TAG", "关注班级数据: " + s);
                try {
                    BaseResponse response = JsonMananger.jsonToBean(s, BaseResponse.class);
                    if (response.getCode() == 200) {
                        mTips.setText("");
                        if (response.getData() != null) {
                            // Only page 1 clears the rows, so a refresh replaces the list while
                            // later pages extend it.
                            if (p == 1 && FouseList != null) {
                                FouseList.clear();
                            }
                            List<FouseClassResponse> pageList = JsonMananger.jsonToList(response.getData(), FouseClassResponse.class);
                            FouseList.addAll(pageList);
                            // A full page means more may follow: 20 rows enable load-more and 13
                            // rows disable it; a last page of exactly 20 leaves it on until the
                            // next request returns nothing.
                            if (pageList.size() == 20) {
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // With no data on a later page the rows already loaded stay and
                            // load-more is switched off; on page 1 the list is emptied instead.
                            if (p > 1) {
                                NToast.shortToast(mContext, "没有更多班级");
                                mListView.setPullLoadEnable(false);
                            } else {
                                if (FouseList != null) {
                                    FouseList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                                mTips.setText(response.getData());
                            }
                        }
                    } else if (response.getCode() == 400) {
                        // Code 400 is handled like an empty 200 reply: a later page keeps its rows
                        // and stops load-more, while page 1 empties the list and puts the server's
                        // data text in the tips view.
                        if (p > 1) {
                            NToast.shortToast(mContext, "没有更多班级");
                            mListView.setPullLoadEnable(false);
                        } else {
                            if (FouseList != null) {
                                FouseList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                            mTips.setText(response.getData());
                        }
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Example: if the request for page 3 fails, p goes back to 2, so the next
                // load-more asks for page 3 again; page 1 never drops below 1.
                if (p > 1) {
                    p--;
                }
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);
            }
        });
    }
}
