/*
 * Registration screen. The register button validates the phone, code, both passwords and nickname,
 * and the get-code button requests a verification code for the phone number. A successful
 * registration returns RESULT_OK with the phone number to the caller and finishes. A successful
 * code request starts a 60-second countdown. The countdown runs on a Timer thread that posts a
 * message each second to timerHandler, which updates the button on the main thread.
 * setStatusAndNavigation makes the status bar translucent or transparent, depending on API level
 * and whether the display has on-screen keys.
 */
package com.zalranex.dearmteam.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.weight.ClearWriteEditText;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageButton mBack;
    @ViewInject(R.id.nickname)
    private ClearWriteEditText mNickName;
    @ViewInject(R.id.register_btn)
    private Button mRegister;
    @ViewInject(R.id.getcode)
    private Button mGetCode;
    @ViewInject(R.id.account)
    private ClearWriteEditText mPhone;
    @ViewInject(R.id.password)
    private ClearWriteEditText mPassword;
    @ViewInject(R.id.repassword)
    private ClearWriteEditText mRePassword;
    @ViewInject(R.id.code)
    private ClearWriteEditText mCode;
    /**
     * Seconds left in the countdown. startTimer sets it, and timerHandler reads and decrements it
     * on the main thread.
     */
    private int count;
    /**
     * The current countdown timer. It is replaced on each startTimer and cancelled when count
     * reaches zero or in onDestroy.
     */
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Window flags are set in onCreate once the views are bound, so the first frame is already
        // drawn under the status bar.
        setStatusAndNavigation(this, getWindow());
        mRegister.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }
    /**
     * Below KitKat nothing changes. With soft keys present, only translucent status is set.
     * Without soft keys, pre-Lollipop versions also set translucent status, while Lollipop and
     * later clear both translucent flags, turn on system bar backgrounds and set a transparent
     * status colour by reflection, ignoring any failure there. Both no-soft-key branches then let
     * the layout extend under the system bars.
     */
    public static void setStatusAndNavigation(Activity context, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasSoftKeys(context.getWindowManager())) {
                // Flag values are looked up by name through getClassFiled instead of referenced as
                // constants.
                Integer flagStatus = (Integer) getClassFiled(
                        WindowManager.LayoutParams.class,
                        "FLAG_TRANSLUCENT_STATUS");
                /*
                 * 设置状态栏透明
                 */
                window.setFlags(flagStatus, flagStatus);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Integer flagStatus = (Integer) getClassFiled(
                            WindowManager.LayoutParams.class,
                            "FLAG_TRANSLUCENT_STATUS");
                    window.setFlags(flagStatus, flagStatus);
                } else {
                    Integer flagStatus = (Integer) getClassFiled(
                            WindowManager.LayoutParams.class,
                            "FLAG_TRANSLUCENT_STATUS");
                    Integer flagNavigation = (Integer) getClassFiled(
                            WindowManager.LayoutParams.class,
                            "FLAG_TRANSLUCENT_NAVIGATION");
                    // setStatusBarColor only takes effect when translucent status is off and
                    // system bar backgrounds are drawn, hence the clear and then the add.
                    window.clearFlags(flagStatus | flagNavigation);
                    Integer flagDrawsSystemBarBackgrounds = (Integer) getClassFiled(
                            WindowManager.LayoutParams.class,
                            "FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
                    try {
                        window.addFlags(flagDrawsSystemBarBackgrounds);
                        // The method is called by reflection, and any exception is swallowed,
                        // leaving the default colour.
                        Method setStatusBarColor = Window.class.getMethod(
                                "setStatusBarColor", int.class);
                        setStatusBarColor.invoke(window, Color.TRANSPARENT);
                    } catch (Exception e) {
                    }

                }
                // enable system fullScreen
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                context.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }

        }

    }
    /**
     * Compares the full display size with the size apps are given, from which on-screen navigation
     * keys are subtracted. For example, a real size of 1080x1920 against a usable size of
     * 1080x1794 gives a height difference of 126, so the result is true. The method always returns
     * false below API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean hasSoftKeys(WindowManager windowManager) {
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

            hasSoftwareKeys = (realWidth - displayWidth) > 0
                    || (realHeight - displayHeight) > 0;

        }

        return hasSoftwareKeys;
    }

    /**
     * Reads a public static field by name. Passing cls as the instance works because reads of a
     * static field ignore the instance argument. Lookup and access exceptions are printed.
     */
    public static Object getClassFiled(Class<?> cls, String fieldName) {
        Field field = null;
        try {
            field = cls.getField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        Object ret = null;
        try {
            ret = field.get(cls);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.register_btn:
                // Checks run in order and stop at the first failure. An empty phone, code,
                // password or repeat field shakes that field, while mismatched passwords or an
                // empty nickname show a toast instead. regsiter runs only when every check passes.
                if (TextUtils.isEmpty(mPhone.getText().toString())) {
                    mPhone.setShakeAnimation();
                } else if (TextUtils.isEmpty(mCode.getText().toString())) {
                    mCode.setShakeAnimation();
                } else if (TextUtils.isEmpty(mPassword.getText().toString())) {
                    mPassword.setShakeAnimation();
                } else if (TextUtils.isEmpty(mRePassword.getText().toString())) {
                    mRePassword.setShakeAnimation();
                } else if (!mPassword.getText().toString().equals(mRePassword.getText().toString())){
                    NToast.shortToast(mContext,"两次密码输入不一致");
                }else if (TextUtils.isEmpty(mNickName.getText().toString())){
                    NToast.shortToast(mContext,"请输入昵称");
                } else {
                    regsiter();
                }
                break;
            case R.id.getcode:
                // Only the phone must be filled in to request a code.
                if (TextUtils.isEmpty(mPhone.getText().toString())) {
                    mPhone.setShakeAnimation();
                }else {
                    getCode();
                }
                break;
        }
    }

    private void regsiter() {
        LoadDialog.show(this);
        RequestParams params = new RequestParams("https://www.backend.example/index.php/Home/Api/register");
        params.setMultipart(true);
        // Every field is sent as typed, with no trimming. pwd2 is sent as well, so the server gets
        // the repeat value in addition to the local comparison.
        params.addBodyParameter("tel", mPhone.getText().toString());
        params.addBodyParameter("pwd", mPassword.getText().toString());
        params.addBodyParameter("pwd2", mRePassword.getText().toString());
        params.addBodyParameter("code", mCode.getText().toString());
        params.addBodyParameter("name", mNickName.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "登录数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode()==200){
                        NToast.shortToast(mContext,base.getData());
                        // The intent serves only to carry the phone extra. setResult hands it back
                        // to whichever activity started this one for a result.
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("phone",mPhone.getText().toString());
                        setResult(RESULT_OK,intent);
                        finish();
                    }else if (base.getCode()==400){
                        NToast.shortToast(mContext,base.getData());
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);
            }
        });
    }
    private void getCode() {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.backend.example/index.php/Home/Api/getTelCode");
        params.setMultipart(true);
        params.addBodyParameter("tel", mPhone.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    BaseResponse response = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (response.getCode() == 200) {
                        NToast.shortToast(mContext, response.getData());
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the button enabled.
                        startTimer();
                    } else if (response.getCode() == 400) {
                        NToast.shortToast(mContext, response.getData());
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);
            }
        });
    }
    /**
     * The handler is built with the no-argument constructor, so it runs on the looper of the
     * thread that creates the activity, and Timer-thread messages can safely touch views. Each
     * message shows count and then decrements it. With count at 60, ticks show 60s down to 1s, and
     * the 61st tick, 60 seconds after the start, re-enables the button.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (count <= 0) {
                mGetCode.setEnabled(true);
                mGetCode.setText("重新获取");
                mGetCode.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                // Cancelling here stops further ticks. A message already queued would see count <=
                // 0 again and only repeat the reset.
                timer.cancel();
            } else {
                mGetCode.setEnabled(false);
                mGetCode.setText(count+"s");
                mGetCode.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                count--;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it no longer posts ticks once the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startTimer() {
        // count is reset and any earlier timer cancelled before a new one is made, so a repeat
        // request restarts from 60 instead of running two countdowns.
        count = 60;//60秒
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
// 调用定时器的schedule方法
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The message carries no data. The handler treats every message as one tick.
                timerHandler.sendMessage(new Message());
            }
        }, 0, 1000);
    }
}
