/*
 * Shows a paged list of classes from the server, narrowed by filters from the launching Intent
 * (grade, term, subject, class type, full-class flag) and by five dropdown filters picked on
 * screen. Each successful reply refills the course list and also rebuilds the five option lists
 * that the popup shows, so what the filters offer always comes from the latest chooseClass. The
 * shared field position records which header was tapped, so the popup's single item listener knows
 * which filter to set. Picking a filter or pulling to refresh resets pageIndex to 1 and queries
 * again; load-more raises it, and the reply is appended.
 */
package com.zalranex.dearmteam.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.ChooseClassResponse;
import com.zalranex.dearmteam.adapter.ClassAdapter;
import com.zalranex.dearmteam.adapter.StringAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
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
 * 选课报班
 */
@ContentView(R.layout.activity_choose_class_more)
public class ChooseClassMoreActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.listview)
    private XListView mListView;
    /**
     * Bound to courseList in initViews, so refilling that list and calling notifyDataSetChanged
     * redraws the rows.
     */
    private ClassAdapter mAdapter;
    /**
     * Cleared when page 1 arrives and appended to for later pages.
     */
    private List<ChooseClassResponse.ListBean> courseList = new ArrayList<>();
    /**
     * Course group names for the first column of the course popup. The list always starts with
     * "不限", so row i is server group i-1.
     */
    private List<String> serve = new ArrayList<>();
    /**
     * Item titles of one course group, shown in the popup's second column. It is refilled in place
     * whenever another group is chosen.
     */
    private List<String> serveList = new ArrayList<>();
    private List<String> sub_time = new ArrayList<>();
    private List<String> class_spk = new ArrayList<>();
    private List<String> teacher = new ArrayList<>();
    private List<String> type = new ArrayList<>();
    /**
     * The rows of the popup that is open now, copied from whichever option list was passed to
     * showpop. Row indexes match that option list, so row 0 is "不限".
     */
    private List<String> list = new ArrayList<>();

    /**
     * Which header was tapped: 0 course, 1 time, 2 class type, 3 teacher, 4 type. It is set in
     * onClick before showpop reads it.
     */
    private int position = 0;

    @ViewInject(R.id.tv1)
    private TextView mTv1;
    @ViewInject(R.id.tv2)
    private TextView mTv2;
    @ViewInject(R.id.tv3)
    private TextView mTv3;
    @ViewInject(R.id.tv4)
    private TextView mTv4;
    @ViewInject(R.id.tv5)
    private TextView mTv5;
    @ViewInject(R.id.layout1)
    private LinearLayout mLayout1;
    @ViewInject(R.id.layout2)
    private LinearLayout mLayout2;
    @ViewInject(R.id.layout3)
    private LinearLayout mLayout3;
    @ViewInject(R.id.layout4)
    private LinearLayout mLayout4;
    @ViewInject(R.id.layout5)
    private LinearLayout mLayout5;

    //筛选的年级 学期 课程 班型
    private String grade, trem, subject, Class;
    //是否筛选满员班
    private String isall;
    //筛选条件id
    private String Cserve_id;
    //开课时间
    private String Csub_time;
    //类型
    private String Ctype;
    //老师
    private String Cteacher;
    //响应实体类
    private ChooseClassResponse chooseClass;
    /**
     * 1-based page number sent as "p". The callbacks read this field to decide between replacing
     * and appending.
     */
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initViews, because initViews uses mListView and the
        // layouts.
        x.view().inject(this);
        initViews();
        // The first load sends only the Intent filters; the on-screen filters are still null at
        // this point.
        getclass(pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout1://课程
                position = 0;
                showpop(serve);
                break;
            case R.id.layout2://上课时间
                position = 1;
                showpop(sub_time);
                break;
            case R.id.layout3://班型
                position = 2;
                showpop(class_spk);
                break;
            case R.id.layout4://教师
                position = 3;
                showpop(teacher);
                break;
            case R.id.layout5://类型
                position = 4;
                showpop(type);
                break;
        }
    }

    /**
     * 展示pop
     */
    private void showpop(final List<String> data) {

        //获取界面视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.item_choose_item_pop, null, false);
        //创建popView
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ListView mLv1 = (ListView) popupWindow_view.findViewById(R.id.lv1);
        final ListView mLv2 = (ListView) popupWindow_view.findViewById(R.id.lv2);
        mLv2.setVisibility(View.GONE);
        // The list is copied rather than shared, so a reply that rebuilds an option list does not
        // change the rows of a popup that is already built.
        if (list != null) {
            list.clear();
        }
        list.addAll(data);
        StringAdapter adapter = new StringAdapter(mContext, list);
        mLv1.setAdapter(adapter);
        // For the course filter a second column opens, filled with the first group's titles, but
        // only when the last reply had at least one group.
        if (position == 0 && chooseClass != null && chooseClass.getServe().size() > 0) {
            if (serveList != null) {
                serveList.clear();
            }
            for (int j = 0; j < chooseClass.getServe().get(0).getList().size(); j++) {
                serveList.add(chooseClass.getServe().get(0).getList().get(j).getTitle());
            }
            mLv2.setVisibility(View.VISIBLE);
            final StringAdapter serveAdapter = new StringAdapter(mContext, serveList);
            mLv2.setAdapter(serveAdapter);

        }
        mLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Any pick restarts paging, so the next reply replaces the list instead of adding
                // to it.
                pageIndex = 1;
                switch (position) {
                    case 0://课程
                        // A fresh adapter over the same serveList, so clearing or refilling
                        // serveList and then notifying updates the second column.
                        final StringAdapter serveAdapter = new StringAdapter(mContext, serveList);
                        mLv2.setAdapter(serveAdapter);
                        // Row 0 ("不限") empties the second column and requests at once with
                        // serve_id "0", without waiting for a second pick.
                        if (i == 0) {
                            if (serveList != null) {
                                serveList.clear();
                            }
                            serveAdapter.notifyDataSetChanged();
                            mTv1.setText("不限");
                            Cserve_id = "0";
                            getclass(pageIndex);
                            popupWindow.dismiss();
                        } else {
                            if (serveList != null) {
                                serveList.clear();
                            }
                            // The offset skips "不限": tapping row 2 fills the column from
                            // getServe().get(1).
                            for (int j = 0; j < chooseClass.getServe().get(i - 1).getList().size(); j++) {
                                serveList.add(chooseClass.getServe().get(i - 1).getList().get(j).getTitle());
                            }
                            serveAdapter.notifyDataSetChanged();
                            final List<ChooseClassResponse.ServeBean.ListBean> list = chooseClass.getServe().get(i - 1).getList();
                            // The second column's listener is replaced for each group. Only a tap
                            // in that column sets the filter and sends the request; a group tap
                            // alone does not.
                            mLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                    mTv1.setText(serveList.get(i));
                                    // This list is the chosen group's items (it shadows the field
                                    // list), so the sent id matches the tapped title at the same
                                    // index.
                                    Cserve_id = list.get(i).getId();
                                    getclass(pageIndex);
                                    popupWindow.dismiss();
                                }
                            });

                        }
                        break;
                    case 1://上课时间
                        // The row text itself becomes the filter, so row 0 sends the literal "不限".
                        mTv2.setText(list.get(i));
                        Csub_time = list.get(i);
                        getclass(pageIndex);
                        popupWindow.dismiss();
                        break;
                    case 2://班型
                        mTv3.setText(list.get(i));
                        // This overwrites the class type that came from the Intent.
                        Class = list.get(i);
                        getclass(pageIndex);
                        popupWindow.dismiss();
                        break;
                    case 3://教师
                        Log.d(TAG, "当前数组长度: " + list.size());
                        mTv4.setText(list.get(i));
                        Log.d(TAG, "当前点击位置 " + i);
                        // Row 0 sends "不限". Other rows map to teacher entry i-1; the row text
                        // comes from getName, but the value sent is getTeacher.
                        if (i == 0) {
                            Cteacher = "不限";
                        } else {
                            Cteacher = chooseClass.getTeacher().get(i - 1).getTeacher();
                        }
                        getclass(pageIndex);
                        popupWindow.dismiss();
                        break;
                    case 4:
                        // The header shows the type's name, while the request sends that type's
                        // id.
                        mTv5.setText(list.get(i));
                        if (i == 0) {
                            Ctype = "不限";
                        } else {
                            // index 0 of the list is "不限", so types start at 1
                            Ctype = String.valueOf(chooseClass.getType().get(i - 1).getId());
                        }
                        getclass(pageIndex);
                        popupWindow.dismiss();
                        break;
                }
            }
        });
        // The popup always drops down under the first header, whichever header was tapped.
        popupWindow.showAsDropDown(mLayout1);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //初始化界面
    private void initViews() {
        // The adapter is created once over courseList, so it holds the same list object that each
        // reply fills.
        mAdapter = new ClassAdapter(mContext, courseList);
        mListView.setAdapter(mAdapter);
        setBarTitle("选课报班");
        setLeftButtonEnable();
        Intent intent = getIntent();
        // These Intent filters are sent unchanged with every request, except Class, which the
        // class-type popup can replace.
        grade = intent.getStringExtra("grade");
        trem = intent.getStringExtra("trem");
        subject = intent.getStringExtra("subject");
        Class = intent.getStringExtra("class");
        isall = intent.getStringExtra("isall");
        mLayout1.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout3.setOnClickListener(this);
        mLayout4.setOnClickListener(this);
        mLayout5.setOnClickListener(this);
        // Load-more stays off until a reply brings a full page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1, so its reply replaces the rows shown.
                pageIndex = 1;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(GetTime.getDate());
                getclass(pageIndex);
            }

            @Override
            public void onLoadMore() {
                // The field goes up before the request, so the reply sees pageIndex > 1 and
                // appends.
                pageIndex++;
                getclass(pageIndex);
                mListView.stopLoadMore();
            }
        });
    }

    //获取选课班
    private void getclass(int pageIndex) {
        // The loading dialog is closed in onFinished, which xUtils calls after either success or
        // error.
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://api.example/index.php/Home/Api/getClassList");
        params.setMultipart(true);
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("class2", trem);
        params.addBodyParameter("subjects", subject);
        params.addBodyParameter("class_spk", Class);
        params.addBodyParameter("status", isall);
        params.addBodyParameter("serve_id", Cserve_id);
        params.addBodyParameter("sub_time", Csub_time);
        params.addBodyParameter("type", Ctype);
        params.addBodyParameter("teacher", Cteacher);
        // This parameter shadows the field: the value sent comes from the caller, while the
        // callbacks below check the field.
        params.addBodyParameter("p", pageIndex + "");
        Log.d(TAG, "当前选中老师" + Cteacher);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        if (base.getData() != null) {
                            // chooseClass is replaced on every reply, and the popup's index
                            // mapping (i-1) reads it later.
                            chooseClass = JsonMananger.jsonToBean(base.getData(), ChooseClassResponse.class);
                            // Only page 1 clears; e.g. page 3 adds its rows after the 40 rows of
                            // pages 1 and 2.
                            if (ChooseClassMoreActivity.this.pageIndex == 1 && courseList != null) {
                                courseList.clear();
                            }
                            courseList.addAll(chooseClass.getList());


                            // All five option lists are rebuilt from every reply, later pages
                            // included. Each starts with "不限" so that popup row i maps to server
                            // entry i-1.
                            if (serve != null) {
                                serve.clear();
                            }
                            serve.add("不限");
                            for (int i = 0; i < chooseClass.getServe().size(); i++) {
                                serve.add(chooseClass.getServe().get(i).getName());
                            }

                            if (sub_time != null) {
                                sub_time.clear();
                            }
                            sub_time.add("不限");
                            for (int i = 0; i < chooseClass.getSub_time().size(); i++) {
                                sub_time.add(chooseClass.getSub_time().get(i).getSub_time());
                            }


                            if (class_spk != null) {
                                class_spk.clear();
                            }
                            class_spk.add("不限");
                            for (int i = 0; i < chooseClass.getClass_spk().size(); i++) {
                                class_spk.add(chooseClass.getClass_spk().get(i).getClass_spk());
                            }

                            if (teacher != null) {
                                teacher.clear();
                            }
                            teacher.add("不限");
                            for (int i = 0; i < chooseClass.getTeacher().size(); i++) {
                                teacher.add(chooseClass.getTeacher().get(i).getName()
                                );
                            }

                            if (type != null) {
                                type.clear();
                            }
                            type.add("不限");
                            for (int i = 0; i < chooseClass.getType().size(); i++) {
                                type.add(chooseClass.getType().get(i).getName());
                            }
                            // a full page means there may be more to load
                            if (chooseClass.getList().size() == 20) {
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // With no data, a later page means the end of the results, so
                            // load-more stops; on page 1 the list is emptied, so a filter with no
                            // matches shows nothing.
                            if (ChooseClassMoreActivity.this.pageIndex > 1) {
                                NToast.shortToast(mContext, "没有更多动态");
                                mListView.setPullLoadEnable(false);
                            } else {
                                if (courseList != null) {
                                    courseList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    } else if (base.getCode() == 400) {
                        if (ChooseClassMoreActivity.this.pageIndex > 1) {
                            NToast.shortToast(mContext, "没有更多消息");
                            mListView.setPullLoadEnable(false);
                        } else {
                            if (courseList != null) {
                                courseList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load-more rolls the page back, so the next pull asks for the same page
                // again. Page 1 never drops below 1.
                if (ChooseClassMoreActivity.this.pageIndex > 1) {
                    ChooseClassMoreActivity.this.pageIndex--;
                }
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
}
