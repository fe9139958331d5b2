/*
 * Shows a login form, checks that both fields are filled, and posts the phone and password to the
 * server as a multipart form through xUtils. When the server replies with code 200, it stores the
 * returned uid with SPUtils under "uid", opens MainActivity and closes itself. onCreate injects
 * the views and points the login, register and forgot-password controls at one click handler.
 * onClick then either validates and calls login() or starts a child screen for a result. The
 * register screen's result fills the account field from its "phone" extra. The static helpers make
 * the status bar translucent or transparent, depending on the API level and on whether on-screen
 * keys take up display space.
 */
package com.zalranex.dearmteam.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.MainActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.LoginResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.ClearWriteEditText;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five view fields stay null until xUtils fills them in onCreate through
     * x.view().inject(this).
     */
    @ViewInject(R.id.loginbtn)                       //登录
    private Button mLoginBtn;
    @ViewInject(R.id.reg_btn)
    private TextView mRegBtn;                           //注册
    @ViewInject(R.id.forget_btn)
    private TextView mForgetBtn;                       //忘记密码
    @ViewInject(R.id.account)
    private ClearWriteEditText mAccount;               //用户名
    @ViewInject(R.id.password)
    private ClearWriteEditText mPassword;              //密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener calls below use fields that xUtils fills here, so this call has to stay
        // ahead of them.
        x.view().inject(this);
        setStatusAndNavigation(this, getWindow());
        mLoginBtn.setOnClickListener(this);
        mRegBtn.setOnClickListener(this);
        mForgetBtn.setOnClickListener(this);
    }

    /**
     * 登录
     */
    private void login() {
        // The loading dialog opened here is closed in onFinished, which xUtils runs after success,
        // error or cancellation, so each outcome dismisses it.
        LoadDialog.show(this);
        RequestParams params = new RequestParams("https://api.school.example/index.php/Home/Api/login");
        params.setMultipart(true);
        // Both values are sent as typed, with no trimming; onClick has already made sure neither
        // is empty.
        params.addBodyParameter("tel", mAccount.getText().toString());
        params.addBodyParameter("pwd", mPassword.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "登录数据: " + result);
                try {
                    // The reply is parsed in two stages: first the envelope, which gives a code
                    // and a data string, and only on code 200 is data parsed again as a
                    // LoginResponse. On 400, data is shown as the message, and any other code
                    // produces no feedback.
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        LoginResponse loginInfo =
                                JsonMananger.jsonToBean(base.getData(), LoginResponse.class);
                        // The uid saved here is what the contacts and class-transfer screens read
                        // back with SPUtils.get(mContext, "uid", "") to identify the user in their
                        // requests.
                        SPUtils.put(mContext, "uid", loginInfo.getUid());
                        NToast.shortToast(mContext, "登录成功");
                        startActivity(new Intent(mContext, MainActivity.class));
                        // Finishing removes the login screen from the back stack, so pressing Back
                        // in MainActivity does not return here.
                        finish();
                    } else if (base.getCode() == 400) {
                        NToast.shortToast(mContext, base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Falls back to the no_net string when the exception has no localized message, so
                // a null is not shown in the toast.
                NToast.shortToast(mContext, ex.getLocalizedMessage() == null ? getString(R.string.no_net) : ex.getLocalizedMessage());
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


    /**
     * API 19 及以上设置透明状态栏
     *
     * @param activity 需要设置的activity
     */
    public static void setStatusAndNavigation(Activity activity, Window window) {

        // Below KITKAT (API 19) the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean haveSoftKey = hasSoftKeys(activity.getWindowManager());
            // There are three cases. Devices with soft keys get only a translucent status bar, and
            // so do devices without soft keys below LOLLIPOP. Devices without soft keys on
            // LOLLIPOP or later get a transparent status bar that the window paints itself. Only
            // the two no-soft-key cases add the layout flags at the end.
            if (haveSoftKey) {
                //有虚拟按键的手机走这个判断：
                Integer flagTranslucentStatus = (Integer) getClassFiled(WindowManager.LayoutParams.class, "FLAG_TRANSLUCENT_STATUS");
                window.setFlags(flagTranslucentStatus, flagTranslucentStatus);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //没有虚拟按键的安卓机型

                    Integer flagTranslucentStatus = (Integer) getClassFiled(WindowManager.LayoutParams.class, "FLAG_TRANSLUCENT_STATUS");
                    window.setFlags(flagTranslucentStatus, flagTranslucentStatus);
                } else {
                    //5.X以上无虚拟按键的手机会走这个判断
                    int flagTranslucentStatus = (Integer) getClassFiled(WindowManager.LayoutParams.class, "FLAG_TRANSLUCENT_STATUS");
                    Integer flagTranslucentNavigation = (Integer) getClassFiled(WindowManager.LayoutParams.class, "FLAG_TRANSLUCENT_NAVIGATION");
                    // The translucent flags are cleared first because setStatusBarColor has no
                    // visible effect while they are set. Clearing them and adding
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw the bar in the given
                    // colour.
                    window.clearFlags(flagTranslucentStatus | flagTranslucentNavigation);
                    int flagDrawsystembarbackgrounds = (Integer) getClassFiled(WindowManager.LayoutParams.class, "FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");

                    try {
                        window.addFlags(flagDrawsystembarbackgrounds);
                        // setStatusBarColor is looked up and called by reflection; any exception
                        // is swallowed, leaving the flags already applied in place.
                        Method setStatusBarColor = Window.class.getMethod("setStatusBarColor", int.class);
                        setStatusBarColor.invoke(window, Color.TRANSPARENT);
                    } catch (Exception e) {
                    }
                }

                // These flags let the layout extend past the screen decorations, so content draws
                // beneath the see-through status bar.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
        }
    }

    /**
     * 检测是否有底部虚拟按键
     *
     * @param windowManager 用于获取默认显示
     * @return 实际尺寸大于可用尺寸时为 true
     */
    private static boolean hasSoftKeys(WindowManager windowManager) {
        // getRealMetrics exists only from JELLY_BEAN_MR1, so on older devices the method reports
        // false.
        boolean hasSoftwareKeys = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // getRealMetrics gives the full panel size and getMetrics the area left for apps. For
            // example, a 1080x1920 panel with a 1080x1794 usable area has a height gap of 126, so
            // soft keys are assumed. A gap on either axis counts, which covers keys placed on the
            // side in landscape.
            hasSoftwareKeys = (realWidth - displayWidth) > 0 ||
                    (realHeight - displayHeight) > 0;
        }
        return hasSoftwareKeys;
    }

    /**
     * 反射获取字段的值
     *
     * @param cls       字段所在的类
     * @param filedName 字段名
     * @return 字段的值
     */
    public static Object getClassFiled(Class<?> cls, String filedName) {
        // Looks up a public field with getField and reads its value. For a static field the object
        // passed to get is ignored, so passing cls works. An IllegalAccessException is printed and
        // leaves the result null.
        Field filed = null;
        Object o = null;
        try {
            filed = cls.getField(filedName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            o = filed.get(cls);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void onClick(View v) {
        // Login runs only when both fields are non-empty. The account is checked before the
        // password, so only the first empty field shakes.
        switch (v.getId()) {
            case R.id.loginbtn:
                if (TextUtils.isEmpty(mAccount.getText().toString())) {
                    mAccount.setShakeAnimation();
                } else if (TextUtils.isEmpty(mPassword.getText().toString())) {
                    mPassword.setShakeAnimation();
                } else {
                    login();
                }
                break;
            case R.id.reg_btn:
                // Request codes 110 and 111 tell the two child screens apart; onActivityResult
                // acts only on 110, the register screen.
                startActivityForResult(new Intent(mContext, RegisterActivity.class), 110);
                break;
            case R.id.forget_btn:
                startActivityForResult(new Intent(mContext, ForgetActivity.class), 111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers the register screen ending without a result Intent; otherwise the
        // returned phone number is put into the account field.
        if (requestCode == 110 && data != null) {
            mAccount.setText(data.getStringExtra("phone"));
        }
    }

}
