/*
 * Shows the user's lessons for a day chosen on a month calendar placed as the list header.
 * onCreate opens the calendar on the current month; each picked date is stored in currentTime and
 * passed to getclass. getclass posts the stored uid and that date and replaces tableList with the
 * lessons returned. Pull-to-refresh repeats the request for the last picked date, and load-more
 * stays off because there is no paging. The tips view lives in the header layout, so it is looked
 * up after inflation instead of being injected.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.TableResponse;
import com.zalranex.dearmteam.adapter.TableClassAdapter;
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

@ContentView(R.layout.activity_my_table)
public class MyTableActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private List<TableResponse> tableList = new ArrayList<>();
    private TableClassAdapter mAdapter;
    /**
     * Set to now in onCreate and used only to open the calendar on the current year and month.
     */
    private Time t = new Time();
    @ViewInject(R.id.listview)
    private XListView mListView;
    /**
     * Last date picked on the calendar; it is still unset when the first request goes out at the
     * end of onCreate.
     */
    private String currentTime;
    /**
     * Not injected, because it belongs to the inflated header; it is found by id in that header
     * view.
     */
    private TextView mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("我的课程表");
        setLeftButtonEnable();
        mInflater = LayoutInflater.from(mContext);
        t.setToNow();
        mAdapter = new TableClassAdapter(mContext, tableList);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps no paging state; it stops the indicator and requests the same date
                // again.
                mListView.stopRefresh();
                mListView.setRefreshTime(GetTime.getDate());
                getclass(currentTime);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Inflated with a null parent, so the header joins the list only through addHeaderView
        // below.
        View headView = mInflater.inflate(R.layout.item_date, null);
        DatePicker picker = (DatePicker) headView.findViewById(R.id.main_dp);
        mTips = (TextView) headView.findViewById(R.id.tips);
        // SINGLE mode allows one date at a time, and every pick triggers a fresh request for that
        // day.
        picker.setMode(DPMode.SINGLE);
        // Opens the picker on the year and month that setToNow captured above.
        picker.setDate(t.year, t.month);
        picker.setHolidayDisplay(false);
        picker.setFestivalDisplay(false);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                currentTime = date;
                getclass(date);
            }
        });
        // Added after the adapter has been set; the header then scrolls with the lesson rows.
        mListView.addHeaderView(headView);
        getclass(currentTime);
    }

    private void getclass(String currentTime) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.edu-app.example/index.php/Home/Api/getMeSyllabus");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("time", currentTime);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("TAG", "课程表数据: " + s);
                try {
                    BaseResponse response = JsonMananger.jsonToBean(s, BaseResponse.class);
                    if (response.getCode() == 200) {
                        // A 200 reply with data hides the tips and replaces the whole list; a 200
                        // reply without data leaves both the list and the tips unchanged.
                        if (response.getData() != null) {
                            mTips.setVisibility(View.GONE);
                            if (tableList != null) {
                                tableList.clear();
                            }
                            tableList.addAll(JsonMananger.jsonToList(response.getData(), TableResponse.class));
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (response.getCode() == 400) {
                        // Code 400 empties the list and shows the server's data text in the header
                        // tips, so rows from the previously picked date disappear.
                        mTips.setVisibility(View.VISIBLE);
                        if (tableList != null) {
                            tableList.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                        mTips.setText(response.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request only shows the no-network toast; rows for the earlier date stay
                // on screen.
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
