/*
 * Shows a profile (name, phone, points and avatar) from a UserInfoResponse passed as the
 * Serializable extra "userinfo". If that extra is missing, the fields keep their layout defaults.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.UserInfoResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The user's profile, as MineFragment hands it over.
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.icon)
    private ImageView mIcon;
    @ViewInject(R.id.name)
    private TextView mName;
    @ViewInject(R.id.phone)
    private TextView mPhone;
    @ViewInject(R.id.points)
    private TextView mPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("个人资料");
        setLeftButtonEnable();
        UserInfoResponse userInfo = (UserInfoResponse) getIntent().getSerializableExtra("userinfo");
        // Without the extra, nothing is filled and no image is requested.
        if (userInfo != null) {
            mName.setText(userInfo.getName());
            mPhone.setText(userInfo.getTel());
            mPoints.setText(userInfo.getIntegral());
            // The avatar address is a fixed server prefix plus the header path; Glide shows the
            // app icon until the image arrives.
            Glide.with(mContext).load("http://www.campus-app.example/" + userInfo.getHeader())
                    .placeholder(R.mipmap.icon).into(mIcon);
        }
    }
}
