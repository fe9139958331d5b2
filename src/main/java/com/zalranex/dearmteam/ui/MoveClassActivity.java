/*
 * Lists the user's classes for transfer under two tabs. It fetches them with a multipart xUtils
 * post whose type is "1" for the first tab and "2" for the second. Selecting a tab or pulling to
 * refresh reloads the selected tab's data into moveList, the list the adapter draws from. The
 * running instance is published in the public static moveClassActivity, which onDestroy clears
 * only if it still points to this instance.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.MoveClassResponse;
import com.zalranex.dearmteam.adapter.MoveClassAdapter;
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
 * 转班
 */
@ContentView(R.layout.activity_change_class)
public class MoveClassActivity extends BaseActivity {

    @ViewInject(R.id.tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.tips)
    private TextView mTips;
    @ViewInject(R.id.listview)
    private XListView mListView;
    private List<MoveClassResponse> moveList = new ArrayList<>();
    private MoveClassAdapter mAdapter;
    /**
     * Holds the 1-based type for the first load only; later loads derive the type from the
     * selected tab.
     */
    private int tabPosition = 1;
    public static MoveClassActivity moveClassActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        moveClassActivity = this;
        setBarTitle("转班");
        setLeftButtonEnable();
        mAdapter = new MoveClassAdapter(mContext, moveList);
        mListView.setAdapter(mAdapter);
        // Both tabs are added before the listener is registered, so the automatic selection of the
        // first tab sends no request; the explicit call below does the initial load.
        mTabLayout.addTab(mTabLayout.newTab().setText("在读班级"));
        mTabLayout.addTab(mTabLayout.newTab().setText("结课班级"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Adding one turns the 0-based tab index into the server's type value; for
                // example, the second tab (index 1) sends "2".
                getMoveClassList(String.valueOf(tab.getPosition() + 1));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getMoveClassList(tabPosition + "");
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh header is stopped and time-stamped before the request is
                // sent, so it closes at once and the loading dialog shows progress instead.
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setRefreshTime(GetTime.getDate());
                getMoveClassList(String.valueOf(mTabLayout.getSelectedTabPosition() + 1));
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * 获取转班
     */
    public void getMoveClassList(String type) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://api.school.example/index.php/Home/Api/getZhuanBanList");
        params.setMultipart(true);
        // The type selects which group of classes the server returns, together with the stored
        // uid.
        params.addBodyParameter("type", type);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "转班数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    // A 200 reply clears the tip and replaces the list in place; 400 empties the
                    // list and shows data as the tip; any other code changes nothing.
                    if (base.getCode() == 200) {
                        mTips.setText("");
                        if (moveList != null)
                            moveList.clear();
                        moveList.addAll(JsonMananger.jsonToList(base.getData(), MoveClassResponse.class));
                        mAdapter.notifyDataSetChanged();
                    } else if (base.getCode() == 400) {

                        if (moveList != null)
                            moveList.clear();
                        mAdapter.notifyDataSetChanged();
                        mTips.setText(base.getData());
                    }

                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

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
        // The identity check keeps the reference of a newer instance when an older one is
        // destroyed after it.
        if (moveClassActivity == this) {
            moveClassActivity = null;
        }
    }
}
