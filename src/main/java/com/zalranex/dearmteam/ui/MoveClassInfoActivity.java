/*
 * Shows a class-transfer confirmation for moving from the class in the "o_id" extra to the one in
 * "n_id", and lets the user submit it. onCreate reads both ids once and passes them to two places:
 * getMoveClassInfo, which loads both class cards and the price line, and the submit listener,
 * which calls addZhuanBan. Both requests post the stored uid and the two ids as multipart form
 * data. Each shows the load dialog before posting and dismisses it in onFinished. After a
 * successful transfer the screen closes and asks the open transfer list, when one is registered,
 * to reload its first page.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.MoveInfoResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_move_class_info)
public class MoveClassInfoActivity extends BaseActivity {
    /**
     * Views without a suffix (mIcon, mName, mTitle, mTime) show the current class from the o_
     * fields; views ending in 1 show the target class from the n_ fields.
     */
    @ViewInject(R.id.icon)
    private ImageView mIcon;
    @ViewInject(R.id.icon1)
    private ImageView mIcon1;
    @ViewInject(R.id.name)
    private TextView mName;
    @ViewInject(R.id.name1)
    private TextView mName1;
    @ViewInject(R.id.title)
    private TextView mTitle;
    @ViewInject(R.id.title1)
    private TextView mTitle1;
    @ViewInject(R.id.time)
    private TextView mTime;
    @ViewInject(R.id.time1)
    private TextView mTime1;
    @ViewInject(R.id.price)
    private TextView mPrice;
    @ViewInject(R.id.submit_btn)
    private TextView mSubmitBtn;
    @ViewInject(R.id.quxiao_btn)
    private TextView mclanceBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields, so it must run before any of them is touched; the listener
        // setup below would otherwise hit null views.
        x.view().inject(this);
        setBarTitle("转班确认");
        setLeftButtonEnable();
        // Both ids are final so the anonymous listener can capture them; the same pair goes to the
        // price query and to the submit request.
        final String o_id = getIntent().getStringExtra("o_id");
        final String n_id = getIntent().getStringExtra("n_id");
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addZhuanBan(o_id,n_id);
            }
        });
        mclanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The price query starts only after both buttons are wired, so the confirm button is live
        // before the price details have arrived.
        getMoveClassInfo(o_id, n_id);
    }

    private void getMoveClassInfo(String o_id, String n_id) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.edu-app.example/index.php/Home/Api/getZhuanBanPrice");
        params.setMultipart(true);
        // The empty string is the fallback passed to SPUtils.get when no uid is stored, and
        // toString turns the returned object into the form value.
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("o_id", o_id);
        params.addBodyParameter("n_id", n_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("TAG", "转班数据: " + s);
                try {
                    // Parsing happens in two stages: first the envelope with code and data, then,
                    // on code 200, the data string is parsed again into MoveInfoResponse.
                    BaseResponse response = JsonMananger.jsonToBean(s, BaseResponse.class);
                    if (response.getCode() == 200) {
                        final MoveInfoResponse moveInfo = JsonMananger.jsonToBean(response.getData(), MoveInfoResponse.class);
                        // Header paths from the server are relative, so the site root is prefixed;
                        // each image uses corner radius 15 with margin 0 and shows the app icon
                        // until loading finishes.
                        Glide.with(mContext)
                                .load("http://www.edu-app.example/" + moveInfo.getO_header())
                                .bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0))
                                .placeholder(R.mipmap.icon)
                                .into(mIcon);
                        Glide.with(mContext)
                                .load("http://www.edu-app.example/" + moveInfo.getN_header())
                                .bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0))
                                .placeholder(R.mipmap.icon)
                                .into(mIcon1);
                        mName.setText(moveInfo.getO_name());
                        mName1.setText(moveInfo.getN_name());
                        mTitle.setText(moveInfo.getO_title());
                        mTitle1.setText(moveInfo.getN_title());
                        // Each time card puts three server values on separate lines: schedule,
                        // cycle, and remaining lessons with the lesson unit appended.
                        mTime.setText("时间：" + moveInfo.getO_time() + "\n" + "周期:" + moveInfo.getO_sub_time() + "\n"+ "剩余课时：" + moveInfo.getO_ord()+"课时");
                        mTime1.setText("时间：" + moveInfo.getN_time() + "\n" + "周期：" + moveInfo.getN_sub_time() + "\n" + "剩余课时：" + moveInfo.getN_ord()+"课时");
                        // Only formats server values, with no arithmetic on the client: d_price
                        // 30, c_ord 4 and z_price 120 display as ￥30*4=120, whatever z_price
                        // actually holds.
                        mPrice.setText("差价补给：￥" + moveInfo.getD_price() + "*" + moveInfo.getC_ord() + "=" + moveInfo.getZ_price());
                    } else if (response.getCode() == 400) {
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a request failure only the no-network toast appears, and the cards keep their
                // layout defaults.
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so every outcome closes the
                // dialog opened at the start.
                LoadDialog.dismiss(mContext);
            }
        });
    }

    private void addZhuanBan(String o_id, String n_id) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.edu-app.example/index.php/Home/Api/addZhuanBan");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        params.addBodyParameter("o_id", o_id);
        params.addBodyParameter("n_id", n_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("TAG", "转班数据: " + s);
                try {
                    BaseResponse response = JsonMananger.jsonToBean(s, BaseResponse.class);
                    // Code 200 shows the success toast, closes this screen and refreshes the
                    // transfer list through MoveClassActivity's static reference.
                    if (response.getCode() == 200) {
                        NToast.shortToast(mContext, "转班成功");
                        // finish only schedules the close, so the refresh below still runs inside
                        // this callback.
                        finish();
                        // The static reference is null when no MoveClassActivity has registered
                        // itself; the check skips the reload in that case.
                        if (MoveClassActivity.moveClassActivity != null) {
                            MoveClassActivity.moveClassActivity.getMoveClassList("1");
                        }
                    } else if (response.getCode() == 400) {
                        // Code 400 keeps the screen open after the failure toast, so the user can
                        // confirm again; other codes show nothing.
                        NToast.shortToast(mContext, "转班失败");
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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
