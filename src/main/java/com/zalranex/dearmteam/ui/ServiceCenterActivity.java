/*
 * Lists service entries grouped into categories, with one tab per category. On start, getService
 * posts a fixed city, builds the tabs from the category names in the reply and shows the entries
 * of category 0. Choosing a tab calls getServiceList, which repeats the same request and shows
 * only the chosen category's entries without touching the tabs. Both requests share centerList
 * with the adapter and read the tab index held in position. On code 400 they empty the list and
 * show the server's message in mTips.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.ServiceCenterResponse;
import com.zalranex.dearmteam.adapter.ServiceConterAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;
import com.zalranex.dearmteam.weight.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_service_center)
public class ServiceCenterActivity extends BaseActivity {

    @ViewInject(R.id.tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.listview)
    private XListView mListView;
    @ViewInject(R.id.tips)
    private TextView mTips;
    private ServiceConterAdapter mAdapter;
    /**
     * The adapter holds this same instance, so it is cleared and refilled, never replaced.
     */
    private List<ServiceCenterResponse.ListBean> centerList = new ArrayList<>();
    private List<ServiceCenterResponse> titleList = new ArrayList<>();
    /**
     * Index of the selected tab, which doubles as the index into the reply's category list. It
     * starts at 0, so the first load shows the first category.
     */
    private int position = 0;
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("服务中心");
        setLeftButtonEnable();
        mAdapter = new ServiceConterAdapter(mContext, centerList);
        mListView.setAdapter(mAdapter);
        // The reply arrives on a later callback, after the tab listener below is registered.
        // Adding the first tab to the empty TabLayout selects it, which also fires onTabSelected
        // with position 0.
        getService(position);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab index is used directly as an index into the reply, so the tabs must keep
                // the order in which getService added them.
                position = tab.getPosition();
                getServiceList(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The parameter hides the position field. It is read once, to pick which category's entries to
     * show.
     */
    private void getService(final int position) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-app.example/index.php/Home/Api/getServe");
        params.setMultipart(true);
        // The city is a fixed value rather than a user choice.
        params.addBodyParameter("city", "成都");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "服务中心数据: " + result);
                try {
                    BaseResponse baseResponse = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // Clears any earlier 400 message before data is shown.
                        mTips.setText("");
                        List<ServiceCenterResponse> res = JsonMananger.jsonToList(baseResponse.getData(), ServiceCenterResponse.class);
                        // Names are collected in reply order and one tab is added for each. For
                        // example, categories A, B and C become tabs 0, 1 and 2, matching indexes
                        // 0, 1 and 2 in res.
                        List<String> l = new ArrayList<>();
                        for (int i = 0; i < res.size(); i++) {
                            l.add(res.get(i).getName());
                        }
                        for (int i = 0; i < l.size(); i++) {
                            mTabLayout.addTab(mTabLayout.newTab().setText(l.get(i)));
                        }
                        if (centerList != null) {
                            centerList.clear();
                        }
                        // Expects the reply to hold more categories than position; with position 0
                        // that means at least one.
                        centerList.addAll(res.get(position).getList());
                        mAdapter.notifyDataSetChanged();
                    } else if (baseResponse.getCode() == 400) {
                        // On 400 the list is emptied so that entries from an earlier category do
                        // not stay visible, and the server's text takes the place of the tips
                        // line.
                        if (centerList != null) {
                            centerList.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                        mTips.setText(baseResponse.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    // If jsonToBean or jsonToList throws HttpException, the user sees the same
                    // no_net toast that network errors show.
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures only show a toast; the list and the tabs keep what they showed
                // before.
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog opened at the start of this request, whatever the outcome.
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * Fetches the whole category set again and shows the entries at the given index. Unlike
     * getService it adds no tabs, so switching tabs again and again does not add duplicates.
     */
    private void getServiceList(final int position) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-app.example/index.php/Home/Api/getServe");
        params.setMultipart(true);
        params.addBodyParameter("city", "成都");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "服务中心数据: " + result);
                try {
                    BaseResponse baseResponse = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        mTips.setText("");
                        List<ServiceCenterResponse> res = JsonMananger.jsonToList(baseResponse.getData(), ServiceCenterResponse.class);
                        if (centerList != null) {
                            centerList.clear();
                        }
                        // Uses the same indexing as the tab order. For example, the third tab,
                        // position 2, shows the entries of res.get(2).
                        centerList.addAll(res.get(position).getList());
                        mAdapter.notifyDataSetChanged();
                    } else if (baseResponse.getCode() == 400) {
                        if (centerList != null) {
                            centerList.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                        mTips.setText(baseResponse.getData());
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);
            }
        });


    }
}
