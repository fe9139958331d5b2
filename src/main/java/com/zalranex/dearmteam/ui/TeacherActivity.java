/*
 * Shows a teacher's profile. The id passed in the intent is posted to the server as the teacher
 * parameter, and on code 200 the reply fills the avatar, the name and five text fields. The avatar
 * path from the reply is appended to a fixed host and loaded with Glide with rounded corners, and
 * a placeholder image shows while it loads. Each of the five text fields falls back to a
 * placeholder text when its value is null or empty, so none of them is shown blank after a
 * successful reply.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.TeacherResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_teacher)
public class TeacherActivity extends BaseActivity {

    /**
     * A back area inside the layout; tapping it acts like the system back key.
     */
    @ViewInject(R.id.back)
    private RelativeLayout mBack;
    @ViewInject(R.id.face)
    private ImageView mIcon;
    @ViewInject(R.id.name)
    private TextView mName;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherActivity.this.onBackPressed();
            }
        });
        // Read from the extra named id but sent under the teacher key. getStringExtra returns null
        // if the extra is absent.
        String teacherId = getIntent().getStringExtra("id");
        getTeacherInfo(teacherId);
    }


    /**
     * Posts the id and fills the views from a code-200 reply; the loading dialog stays up from
     * here until onFinished.
     */
    private void getTeacherInfo(String teacher) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.school-app.example/index.php/Home/Api/getTeacherInfo");
        params.setMultipart(true);
        params.addBodyParameter("teacher", teacher);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "教师数据: " + result);
                try {
                    // The envelope is parsed first, and only on code 200 is its data string parsed
                    // as a TeacherResponse.
                    BaseResponse baseResponse = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        TeacherResponse teacherResponse = JsonMananger.jsonToBean(baseResponse.getData(), TeacherResponse.class);
                        // The URL is built by plain concatenation, so getHeader must return a path
                        // relative to the host root. The transformation uses a corner radius of 15
                        // and a margin of 0, and R.mipmap.icon shows while the image loads.
                        Glide.with(mContext)
                                .load("http://www.school-app.example/" + teacherResponse.getHeader())
                                .bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0))
                                .placeholder(R.mipmap.icon)
                                .into(mIcon);
                        // The name is set as returned, with no fallback, unlike the five fields
                        // below.
                        mName.setText(teacherResponse.getName());
                        // TextUtils.isEmpty is true for null as well as for an empty string, so a
                        // missing field and an empty field both show the placeholder.
                        if (!TextUtils.isEmpty(teacherResponse.getSchool())) {
                            mTv1.setText(teacherResponse.getSchool());
                        } else {
                            mTv1.setText("暂无数据");
                        }
                        if (!TextUtils.isEmpty(teacherResponse.getGrade())) {
                            mTv2.setText(teacherResponse.getGrade());
                        } else {
                            mTv2.setText("暂无数据");
                        }
                        if (!TextUtils.isEmpty(teacherResponse.getAch())) {
                            mTv3.setText(teacherResponse.getAch());
                        } else {
                            mTv3.setText("暂无数据");
                        }
                        if (!TextUtils.isEmpty(teacherResponse.getExp())) {
                            mTv4.setText(teacherResponse.getExp());
                        } else {
                            mTv4.setText("暂无数据");
                        }
                        if (!TextUtils.isEmpty(teacherResponse.getTrait())) {
                            mTv5.setText(teacherResponse.getTrait());
                        } else {
                            mTv5.setText("暂无数据");
                        }
                    } else if (baseResponse.getCode() == 400) {

                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    // If jsonToBean throws HttpException, the no_net toast is shown, just as for a
                    // network error.
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only show a toast; the views keep their layout defaults.
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog opened in getTeacherInfo, whether the request succeeded,
                // failed or was cancelled.
                LoadDialog.dismiss(mContext);
            }
        });


    }
}
