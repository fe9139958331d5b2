/*
 * Shows the seats of one classroom as a grid for the class id passed in the Intent. onCreate binds
 * a ChooseTableAdapter over tableList, which also gets the class id and this activity, and then
 * calls getData. getData posts the stored uid and the class id. A 200 reply sets the bar title and
 * the column count and replaces the seats in place; a 400 reply shows its data text as a toast.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.ChooseTableResponse;
import com.zalranex.dearmteam.adapter.ChooseTableAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选座
 */
@ContentView(R.layout.activity_choose_table)
public class ChooseTableActivity extends BaseActivity {
    @ViewInject(R.id.gridview)
    private GridView mGridView;
    /**
     * Taken from the Intent and used both for the adapter and for the request.
     */
    private String class_id;
    private String is_xuan;

    private ChooseTableAdapter mAdapter;
    /**
     * Shared with the adapter, so it is refilled in place instead of being reassigned.
     */
    private List<ChooseTableResponse.ZwBean> tableList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setLeftButtonEnable();
        setBarTitle("");
        class_id = getIntent().getStringExtra("class_id");
        // The adapter is bound before any data arrives and shows an empty grid until getData fills
        // tableList.
        mAdapter = new ChooseTableAdapter(mContext, tableList, class_id, ChooseTableActivity.this);
        mGridView.setAdapter(mAdapter);
        is_xuan = getIntent().getStringExtra("is_xuan");
        // This uses the class id from the Intent; the empty title set above stays until the reply
        // brings a real one.
        getData(class_id);

    }


    /**
     * 获取教室座位数据
     *
     */
    public void getData(String id) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://api.example/index.php/Home/Api/getRoomInfo");
        params.setMultipart(true);
        // The uid is read from SPUtils under "uid", with "" as the default when none is stored.
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("class_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "选座: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        ChooseTableResponse chooseTableResponse = JsonMananger.jsonToBean(base.getData(), ChooseTableResponse.class);
                        setBarTitle(chooseTableResponse.getTitle());
                        // Y is the number of columns in the grid; e.g. "8" lays the seats out
                        // eight to a row.
                        mGridView.setNumColumns(Integer.parseInt(chooseTableResponse.getY()));
                        // Seats from an earlier load are dropped, so calling getData again gives a
                        // fresh layout.
                        if (tableList != null) {
                            tableList.clear();
                        }
                        tableList.addAll(chooseTableResponse.getZw());
                        mAdapter.notifyDataSetChanged();
                    } else if (base.getCode() == 400) {
                        // On 400 the data field holds text that is shown directly as the message.
                        NToast.shortToast(mContext, base.getData());
                    }

                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows the toast and leaves any grid already shown as it is.
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs after either outcome, so the dialog opened at the start of getData is
                // always closed.
                LoadDialog.dismiss(mContext);
            }
        });
    }


}
