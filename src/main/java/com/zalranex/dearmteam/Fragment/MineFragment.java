/*
 * Builds the personal-center screen: it shows the logged-in user's avatar, name, phone, points and
 * profile-completion state, and routes taps on its rows to other screens. onResume calls
 * getUserInfo each time the fragment becomes visible; its callback fills the views, stores avatar
 * and name in SharedPreferences and updates the Rong IM kit's cached user entry. onClick
 * dispatches on the clicked view's id, passing userInfo, which only getUserInfo's callback sets,
 * to the profile and points screens. checkUpdate compares the server's version number with the
 * installed version code and offers an update dialog, and logout clears the stored preferences and
 * returns to the login screen.
 */
package com.zalranex.dearmteam.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.UserInfoResponse;
import com.zalranex.dearmteam.Response.VersionResponse;
import com.zalranex.dearmteam.ui.BindPhoneActivity;
import com.zalranex.dearmteam.ui.ClassOrderActivity;
import com.zalranex.dearmteam.ui.FeedBackActivity;
import com.zalranex.dearmteam.ui.LoginActivity;
import com.zalranex.dearmteam.ui.MyFouseClassActivity;
import com.zalranex.dearmteam.ui.MyTableActivity;
import com.zalranex.dearmteam.ui.PointsActivity;
import com.zalranex.dearmteam.ui.UserInfoActivity;
import com.zalranex.dearmteam.utils.AppUtils;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import io.rong.imkit.RongContext;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的
 */
@ContentView(R.layout.fragment_mine)
public class MineFragment extends Fragment implements View.OnClickListener{
    @ViewInject(R.id.layout_bind)
    private RelativeLayout mBind;
    @ViewInject(R.id.layout_feed)
    private RelativeLayout mFeedBack;
    @ViewInject(R.id.layout_userinfo)
    private RelativeLayout mLayoutUserInfo;
    @ViewInject(R.id.icon)
    private ImageView mIcon;//用户头像
    @ViewInject(R.id.name)
    private TextView mName;//用户名称
    @ViewInject(R.id.num)
    private TextView mNum;//用户手机号
    @ViewInject(R.id.checkupdate)
    private RelativeLayout mCheckUpdate;
    @ViewInject(R.id.is_bind)
    private TextView mIsBind;
    @ViewInject(R.id.code_name)
    private TextView mCodeName;
    @ViewInject(R.id.logoutbtn)
    private Button mLogoutBtn;

    @ViewInject(R.id.points)
    private TextView mPonis;
    @ViewInject(R.id.layout_points)
    private RelativeLayout mUserPoints;
    /**
     * Null until the first successful getUserInfo response, then replaced on every resume.
     */
    private UserInfoResponse userInfo;//用户信息的实体对象
    @ViewInject(R.id.layout_fouse)
    private RelativeLayout mFouse;//我的关注
    @ViewInject(R.id.layout_table)
    private RelativeLayout mTable;//课表
    @ViewInject(R.id.layout6)
    private RelativeLayout mLayout6;//课表预约
    /**
     * Opens the same order screen as mLayout6, but with status "3" instead of "2".
     */
    @ViewInject(R.id.layout7)
    private RelativeLayout mLayout7;
    /**
     * A second entry to the profile screen, handled the same way as mLayoutUserInfo.
     */
    @ViewInject(R.id.userinfo)
    private RelativeLayout mUserInfo;
    /**
     * Shows the profile completion text chosen from getPerfect in getUserInfo.
     */
    @ViewInject(R.id.is_finish)
    private TextView mIsFinish;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //调用点击监听事件
        mLayoutUserInfo.setOnClickListener(this);
        mUserPoints.setOnClickListener(this);
        mBind.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mLayout6.setOnClickListener(this);
        mLayout7.setOnClickListener(this);
        mFouse.setOnClickListener(this);
        mTable.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mUserInfo.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        // Fills the version label from the installed app's version name, with a "V " prefix.
        mCodeName.setText("V "+ AppUtils.getVersionName(getActivity()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_userinfo:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // userInfo is passed as it stands, so a tap before getUserInfo has succeeded sends
                // null.
                intent.putExtra("userinfo", userInfo);
                startActivity(intent);
                break;
            case R.id.layout_table: //点击课程表
                startActivity(new Intent(getActivity(), MyTableActivity.class));
                break;
            case R.id.layout_fouse: //点击我的关注
                startActivity(new Intent(getActivity(), MyFouseClassActivity.class));
                break;
            case R.id.layout_points: //点击个人积分
                Intent p = new Intent(getActivity(), PointsActivity.class);
                // Points and avatar extras are added only once user data has loaded; before that
                // the points screen opens without them.
                if (userInfo != null) {
                    p.putExtra("points",userInfo.getIntegral().toString());
                    p.putExtra("face",userInfo.getHeader());
                }
                startActivity(p);
                break;
            case R.id.userinfo: //调到个人资料页面
                Intent i = new Intent(getActivity(), UserInfoActivity.class);
                i.putExtra("userinfo", userInfo);
                startActivity(i);
                break;
            case R.id.layout_bind: //点击绑定手机
                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                break;
            case R.id.layout6: //点击课表预约
                Intent s = new Intent(getActivity(), ClassOrderActivity.class);
                // Both order rows open ClassOrderActivity; only this status extra tells them
                // apart.
                s.putExtra("status","2");
                startActivity(s);
                break;
            case R.id.layout7: //点击我的课程
                Intent i2 = new Intent(getActivity(), ClassOrderActivity.class);
                i2.putExtra("status","3");
                startActivity(i2);
                break;
            case R.id.layout_feed: //点击意见反馈，调到反馈页面
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.checkupdate: //点击检查更新
                checkUpdate();
                break;
            case R.id.logoutbtn: //退出程序，清空存放在SP中的数据，调到登录界面
                // Clearing all stored preferences also removes the uid, so later requests that
                // read it get the empty default.
                SPUtils.clear(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity keeps Back from returning to the logged-out screen.
                getActivity().finish();
                NToast.shortToast(getActivity(),"退出成功");
                break;
        }
    }

    private void checkUpdate() {
        // The dialog covers the version request and is dismissed in onFinished.
        LoadDialog.show(getActivity());
        RequestParams params = new RequestParams("https://www.campus-app.example/index.php/Home/Api/getVersions");
        params.setMultipart(true);
        params.addBodyParameter("app", "1");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "更新数据: " + result);
                // Callbacks can arrive after the fragment has left its activity; returning here
                // keeps the code below from using a null context.
                if (getActivity() == null) {
                    return;
                }
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        // On code 200 the data string is parsed a second time, into the version
                        // record.
                        final VersionResponse versionResponse = JsonMananger.jsonToBean(base.getData(),VersionResponse.class);
                        // The server's version number is read as an int and compared with the
                        // installed version code: server 12 against installed 11 shows the dialog,
                        // while 11 against 11 shows the up-to-date toast.
                        if (Integer.parseInt(versionResponse.getNum()) > AppUtils.getVersionCode(getActivity())){
                            new MaterialDialog.Builder(getActivity())
                                    .title("发现新版本")
                                    .content(versionResponse.getSpk())
                                    .positiveText("更新")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The update button opens a fixed app-market page with
                                            // ACTION_VIEW instead of downloading a package itself.
                                            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalranex.dearmteam");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (versionResponse.getType().equals("1")){

                                            }else if (versionResponse.getType().equals("2")){

                                            }
                                        }
                                    })
                                    .show();

                        }else {
                            NToast.shortToast(getActivity(),"已经是最新版本了!");
                        }

                    } else if (base.getCode() == 400) {


                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here rather than in onActivityCreated refreshes the header after returning
        // from screens such as the profile editor.
        getUserInfo();
    }

    private void getUserInfo() {

        RequestParams params = new RequestParams("https://www.campus-app.example/index.php/Home/Api/getUserInfo");
        params.setMultipart(true);
        // The user is identified only by the uid kept in SharedPreferences, with an empty string
        // when none is stored.
        params.addBodyParameter("uid", SPUtils.get(getActivity(), "uid","").toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "用户数据: " + result);
                // Same guard as in checkUpdate: a response that arrives after detach is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        userInfo = JsonMananger.jsonToBean(base.getData(),UserInfoResponse.class);
                        // The avatar path from the server is joined to the site root, drawn with
                        // corners rounded by 15 and no margin, and the app icon is shown until it
                        // loads.
                        Glide.with(getActivity()).load("http://www.campus-app.example/" + userInfo.getHeader())
                                .bitmapTransform(new RoundedCornersTransformation
                                                    (getActivity(),15,0))
                                .placeholder(R.mipmap.icon)
                                .into(mIcon);
                        mName.setText(userInfo.getName());//设置用户名
                        mNum.setText(userInfo.getTel());//设置用户手机号
                        mPonis.setText(userInfo.getIntegral());
                        mIsBind.setText(userInfo.getTel());//设置个人绑定手机号
                        // Only 1 and 2 are mapped to text; any other value leaves the previous
                        // text in place.
                        if (userInfo.getPerfect() == 1){
                            mIsFinish.setText("已完善");
                        }else if (userInfo.getPerfect() == 2){
                            mIsFinish.setText("未完善");
                        }

                        //将用户头像和名称保存到SharedPreference中
                        SPUtils.put(getActivity(), "face", userInfo.getHeader());
                        SPUtils.put(getActivity(),"name",userInfo.getName());

                        // The IM kit's cached user entry is looked up by phone number and given
                        // the new name and avatar, so chat screens show the current profile.
                        RongContext.getInstance().getUserInfoFromCache(userInfo.getTel()).setName(userInfo.getName());

                        RongContext.getInstance().getUserInfoFromCache(userInfo.getTel()).setPortraitUri(Uri.parse("http://www.campus-app.example/" + userInfo.getHeader()));


                    } else if (base.getCode() == 400) {
                        // On code 400 the data field carries a message, which is shown as a toast.
                        NToast.shortToast(getActivity(), base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
