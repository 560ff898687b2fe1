/*
 * Resets a forgotten password by phone. Tapping tv_getCode requests a verification code, and on an
 * HTTP success it starts a 120-second countdown on that button. Tapping tv_forgetpwd checks the
 * four fields and posts the phone, code and new password. Each request builds its own Retrofit
 * client against HttpUrl.BaseUrl and sends the cached token from UserCacheManager. The countdown
 * runs on a daemon Timer whose task only posts a message, so handler makes every view change on
 * the main thread and restores the button when the count reaches zero.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PostForgetPwdBean;
import com.lanravik.smartpilot.httpinterface.GetCodeService;
import com.lanravik.smartpilot.httpinterface.PostForgetService;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_forgetpwd;
    TextView tv_getCode;
    EditText et_tel;
    EditText et_code;
    EditText et_pwd;
    EditText et_confirmpsw;
    private Timer timer;
    /**
     * Seconds left. handleMessage shows the value and then decrements it, so the ticks show 120
     * down to 0 (121 ticks) before resume puts it back to 120.
     */
    private int countdown = 120;
    /**
     * It is built without a Looper argument, so it handles messages on the thread that created the
     * activity, the main thread. That lets it update tv_getCode for ticks that come from the Timer
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_getCode.setText(countdown + "秒");
            // On the tick that shows "0秒", resume replaces the text with "重新获取" at once. The
            // stopTimer call after it then finds timer already null.
            if (countdown == 0) {
                resume();
                stopTimer();
            } else {
                countdown--;
            }
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_forget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no new tick is posted, and then queued ticks are dropped
        // so none touches the views after destroy.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        setTitle("忘记密码");
        setBack();
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_confirmpsw = (EditText) findViewById(R.id.et_confirmpsw);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        tv_getCode.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                // The text is trimmed, so a phone field holding only spaces counts as empty.
                if (!et_tel.getText().toString().trim().equals("")) {
                    getCode(et_tel.getText().toString().trim());
                } else {
                    showToast("请填写手机号");
                }
                break;
            case R.id.tv_forgetpwd:
                // Checks run in the order phone, code, password, then match, and only the first
                // failure shows a toast. Both password fields are compared after trimming.
                if (et_tel.getText().toString().trim().equals("")) {
                    showToast("请填写手机号");
                } else if (et_code.getText().toString().trim().equals("")) {
                    showToast("请填写验证码");
                } else if (et_pwd.getText().toString().trim().equals("")) {
                    showToast("请填写密码");
                } else if (!et_pwd.getText().toString().trim().equals(et_confirmpsw.getText().toString().trim())) {
                    showToast("请确认密码");
                } else {
                    forgetPwd();
                }

                break;
            default:
                break;
        }


    }

    private void getCode(String s) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetCodeService getCodeService = retrofit.create(GetCodeService.class);
        // Sends the trimmed phone with a fixed captcha path and the token. Only the HTTP status is
        // looked at; the body is never read.
        Call<ResponseBody> getDataCall = getCodeService.getCodeData("/api/user/loginForUsers/getCaptcha", s,UserCacheManager.getToken());
        getDataCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button clickable.
                    startTimer();
                } else {
                    ToastUtils.showShortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion errors show the exception's own message.
                ToastUtils.showShortToast(t.getMessage());
            }
        });
    }
    private void forgetPwd() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PostForgetPwdBean postForgetPwdBean = new PostForgetPwdBean();
        // The fields are read and trimmed again at send time, so the values match the ones onClick
        // just checked.
        postForgetPwdBean.setPhone(et_tel.getText().toString().trim());
        postForgetPwdBean.setVerify(et_code.getText().toString().trim());
        postForgetPwdBean.setPassword(et_pwd.getText().toString().trim());

        PostForgetService postForgetService = retrofit.create(PostForgetService.class);
        Call<JsonObject> getDataCall = postForgetService.getResultState(postForgetPwdBean,UserCacheManager.getToken());
        getDataCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any 2xx status counts as success, since the returned JsonObject is not
                // inspected. finish then leaves this screen.
                if (response.isSuccessful()) {
                    showToast("修改成功");
                    finish();
                } else {
                    ToastUtils.showShortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtils.showShortToast(t.getMessage());
            }
        });
    }

    /**
     * Disabling the button and skipping an already running timer keep a second tap from
     * scheduling another task on the same timer. Delay 0 makes the first tick immediate, and then
     * it ticks once per second.
     */
    private void startTimer() {
        tv_getCode.setClickable(false);
        if (timer != null) {
            return;
        }

        if (timer == null) {
            // A daemon timer thread does not keep the process alive on its own.
            timer = new Timer(true);

        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // handleMessage ignores the what value 1 and treats each message as one tick.
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    private void resume() {
        stopTimer();
        countdown = 120;
        tv_getCode.setClickable(true);
        tv_getCode.setText("重新获取");
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer creates
     * a new one next time. This also makes repeated calls harmless.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
