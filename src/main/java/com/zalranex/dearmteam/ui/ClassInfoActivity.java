/*
 * Shows one class's details, fetched by the id passed in the launching intent, and lets the user
 * follow or unfollow that class. onCreate wires the views and the day-schedule adapter, then
 * getclass posts the id with the stored uid. On a 200 reply it fills every text view, the teacher
 * photo, the follow label and the shared day list. fouse posts the same id to a toggle endpoint
 * and relabels the button from the message the server returns. classInfo stays null until the
 * first successful load, so tapping the photo does nothing before then.
 */
package com.zalranex.dearmteam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.ClassInfoResponse;
import com.zalranex.dearmteam.adapter.ClassTableAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.CustomGridView;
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
 * 班级详情
 */
@ContentView(R.layout.activity_class_info)
public class ClassInfoActivity extends BaseActivity {
    @ViewInject(R.id.classname)
    private TextView mClassName;
    @ViewInject(R.id.face)
    private ImageView mFace;
    @ViewInject(R.id.name)
    private TextView mName;
    @ViewInject(R.id.trem)
    private TextView mTrem;
    @ViewInject(R.id.grade)
    private TextView mGrade;
    @ViewInject(R.id.course)
    private TextView mCourse;
    @ViewInject(R.id.date)
    private TextView mDate;
    @ViewInject(R.id.address)
    private TextView mAddress;
    @ViewInject(R.id.time)
    private TextView mTime;
    @ViewInject(R.id.gridview)
    private CustomGridView mGridView;
    private ClassTableAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so updates must clear and refill it in place
     * rather than assign a new list.
     */
    private List<ClassInfoResponse.DayBean> dayList = new ArrayList<>();//课程安排
    @ViewInject(R.id.price)
    private TextView mPrice;
    @ViewInject(R.id.fouse_btn)
    private Button mFouseBtn;

    /**
     * Null until getclass gets a 200 reply; the photo click handler reads the teacher id from it.
     */
    private ClassInfoResponse classInfo;
    /**
     * Class id from the intent extra "id"; the follow button reuses it, so both requests target
     * the same class.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("班级详情");
        setLeftButtonEnable();
        mGridView.setFocusable(false);
        mAdapter = new ClassTableAdapter(mContext, dayList);
        mGridView.setAdapter(mAdapter);
        id = getIntent().getStringExtra("id");
        getclass(id);

        mFouseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fouse(id);
            }
        });

        mFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before the details load or after a failed load, when there is
                // no teacher id to pass on.
                if (classInfo == null) {
                    return;
                }
                Intent intent = new Intent(mContext, TeacherActivity.class);
                intent.putExtra("id", classInfo.getTeacher());
                startActivity(intent);
            }
        });
    }

    private void getclass(String id) {
        // Shown here and dismissed in onFinished, which xUtils runs after success, error or
        // cancel, so the dialog closes on every outcome.
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-api.example/index.php/Home/Api/getClassDetails");
        params.setMultipart(true);
        // The uid is read from shared preferences with an empty default, so without a stored uid
        // the field is sent as an empty string.
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "班级详情数据: " + result);
                try {
                    // The reply is an envelope whose data field holds the class object as a JSON
                    // string, so it is parsed twice: first the envelope, then the data.
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        classInfo = JsonMananger.jsonToBean(base.getData(), ClassInfoResponse.class);
                        mClassName.setText(classInfo.getTitle());
                        // The header field is a path relative to the site root and is joined onto
                        // it here; the bundled icon shows until the image arrives.
                        Glide.with(mContext).load("http://www.school-api.example/" + classInfo.getTeacher_header()).
                                placeholder(R.mipmap.icon).into(mFace);
                        mName.setText(classInfo.getTeacher_name());
                        mTrem.setText("学期：" + classInfo.getClass2());
                        mGrade.setText("年级：" + classInfo.getGrade());
                        mCourse.setText("学科：" + classInfo.getSubjects());
                        mDate.setText("日期：" + classInfo.getTime());
                        mAddress.setText("地址：" + classInfo.getAdd());
                        // Start time and attend time are joined with no separator between them.
                        mTime.setText("时间：" + classInfo.getSub_time() + classInfo.getAttend_time());
                        mPrice.setText("￥" + classInfo.getPrice());
                        // Only is_keep values 1 (followed) and 2 (not followed) change the label;
                        // any other value leaves the button text from the layout.
                        if (classInfo.getIs_keep() == 1) {
                            mFouseBtn.setText("已关注");
                        } else if (classInfo.getIs_keep() == 2) {
                            mFouseBtn.setText("关注");
                        }
                        // Clearing first makes a reload replace the schedule instead of appending
                        // duplicate days.
                        if (dayList != null) {
                            dayList.clear();
                        }
                        dayList.addAll(classInfo.getDay());
                        mAdapter.notifyDataSetChanged();
                        // Runs after the notify so the grid is measured with the new days already
                        // in the adapter.
                        setListViewHeightBasedOnChildren(mGridView);
                    } else if (base.getCode() == 400) {

                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    // Parse errors reported by JsonMananger as HttpException end here and show the
                    // same no-network toast as a failed request.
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

    private void fouse(String id) {
        LoadDialog.show(mContext);
        // The server toggles the follow state for this uid and class, and its reply message says
        // which way it went.
        RequestParams params = new RequestParams("https://www.school-api.example/index.php/Home/Api/addDelKeep");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("class_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "班级详情数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        // Here the data field is a plain message. It is shown as a toast, then
                        // compared exactly, so a reply with any other wording leaves the button
                        // label unchanged.
                        NToast.shortToast(mContext, base.getData());
                        if (base.getData().equals("取消关注成功！")) {
                            mFouseBtn.setText("关注");
                        } else if (base.getData().equals("关注成功！")) {
                            mFouseBtn.setText("已关注");
                        }
                    } else if (base.getCode() == 400) {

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
