/*
 * Signs a user in and routes them to the main screen. On start it skips the form and opens
 * MainActivity whenever a cached token or user id is present. Otherwise a login tap posts the
 * trimmed user name and password through Retrofit. The returned user, a push flag and the token
 * from the x-auth-token response header go into UserCacheManager, and only organization types "2"
 * and "5" are admitted. An admitted user id is registered as the JPush alias through mHandler, and
 * mAliasCallback retries a failed registration one minute later. A long press on the login button
 * repoints HttpUrl at another server before logging in.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.PostLoginBean;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.httpinterface.LoginService;
import com.lanravik.smartpilot.utils.SpUtils;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private TextView tv_login;
    private TextView tv_forget;
    private EditText et_name;
    private EditText et_pwd;
    /**
     * One message code serves both the first alias request and its delayed retries, so both go
     * through the same handleMessage branch.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("登录");
        findViewById(R.id.img_back).setVisibility(View.INVISIBLE);//隐藏返回按钮
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_login.setOnLongClickListener(this);
        tv_forget = findViewById(R.id.tv_forget);
        et_name = findViewById(R.id.et_name);
        et_pwd = findViewById(R.id.et_pwd);
        tv_forget.setOnClickListener(this);

        Log.e("txl_", TextUtils.isEmpty(UserCacheManager.getToken())+"+getToken");
        Log.e("txl_", UserCacheManager.getUserId()+"+getUserId");
        // Either cached value counts as signed in. The dictionary is initialised and this screen
        // is finished, so Back does not return to the login form.
        if (!UserCacheManager.getToken().isEmpty() || !UserCacheManager.getUserId().isEmpty()) {
            DictionaryManager.getInstance().initDict();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // The card-view setting is kept per user in SpUtils under "<userId>_cardview" and
            // defaults to an empty string; for example, user id 42 reads the key "42_cardview".
            UserCacheManager.setCardView(SpUtils.get(LoginActivity.this, UserCacheManager.getUserId() + "_cardview", "").toString());
            LoginActivity.this.finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Both fields are checked after trimming, so input made only of spaces is rejected
                // with a toast and no request is sent.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                doLogin();
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Overwrites the shared static base addresses for the rest of the process, so every later
        // request built from HttpUrl goes to this server, including the one doLogin starts here.
        // Returning true consumes the long press, so the ordinary click handler does not also
        // fire.
        HttpUrl.BaseWeb = "http://web.test.example";
        HttpUrl.BaseUrl = "http://api.test.example";
        doLogin();
        ToastUtils.showLongToast("注意：当前登录测试环境！");
        return true;
    }

    private void doLogin() {

        showProgressDialog("登录中...");

        // A new Retrofit instance is built on every call from the current HttpUrl.BaseUrl, which
        // is why a long-press change of that address takes effect at once.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PostLoginBean postLoginBean = new PostLoginBean();
        postLoginBean.setUserName(et_name.getText().toString().trim());
        postLoginBean.setPassword(et_pwd.getText().toString().trim());
        LoginService service = retrofit.create(LoginService.class);
        Call<JsonObject> call = service.getResultState(postLoginBean);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The progress dialog shown at the start is dismissed on every outcome: success,
                // error body or network failure.
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    // The Gson JsonObject is turned back into a string and parsed again with
                    // fastjson into User; a null result is treated as a reply without user data.
                    User user = JSON.parseObject(response.body().toString(), User.class);
                    if (user != null) {

                        UserCacheManager.setUserId(user.getUserId());
                        UserCacheManager.setUser(user);
                        // Everything is cached before the role check. The rejected branch below
                        // therefore blanks the user id and token again; otherwise the next launch
                        // would pass the check in initView and skip this screen.
                        UserCacheManager.setPushFlag("1");
                        UserCacheManager.setToken(response.headers().get("x-auth-token"));
                        UserCacheManager.setCardView(SpUtils.get(LoginActivity.this, UserCacheManager.getUserId() + "_cardview", "").toString());

                        // Only organization types "2" and "5" are admitted, and both open
                        // MainActivity, register the push alias and close this screen.
                        // MainActivity reads the same type again to decide whether the declare
                        // footer shows.
                        if (TextUtils.equals("2", user.getDetail().getOrganizationType())) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            setAlias(user.getUserId());
                            LoginActivity.this.finish();
                        } else if (TextUtils.equals("5", user.getDetail().getOrganizationType())) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            setAlias(user.getUserId());
                            LoginActivity.this.finish();
                        } else {
                            UserCacheManager.setUserId("");
                            UserCacheManager.setToken("");
                            ToastUtils.showShortToast("当前角色无权限登录");
                        }
                        // Runs for admitted and rejected users alike, whenever the reply held a
                        // user.
                        DictionaryManager.getInstance().initDict();
                    } else {
                        ToastUtils.showShortToast("登录信息为空，请重试！");
                    }

                } else {
                    try {
                        // A non-2xx reply is read as a JSON error body whose "message" field is
                        // shown as-is. An unreadable body, or a body without that field, falls
                        // back to the generic failure toast.
                        String json = response.errorBody().string();

                        JSONObject jsonObject = new JSONObject(json);
                        String msg = jsonObject.getString("message");
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("登录失败，请重试！");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("登录失败，请重试！");
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                ToastUtils.showShortToast("网络异常，请重试！");
            }
        });
    }

    /**
     * 是否具有检查项权限
     */
    private void doCheckJob() {
        // Applies the same admission rule as login to the organization the server returns: types
        // "2" and "5" are cached and open MainActivity, and other types are refused with a toast.
        // An empty reply only closes the progress dialog.
        ApiHelper.doCheckJob(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(json)) {
                    Organization organization = JSON.parseObject(json, Organization.class);

                    if (TextUtils.equals("2", organization.getType())) {
                        UserCacheManager.setOrganization(organization);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    } else if (TextUtils.equals("5", organization.getType())) {
                        UserCacheManager.setOrganization(organization);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    } else {
                        ToastUtils.showShortToast("当前角色无权限登录");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissProgressDialog();
                ToastUtils.showShortToast(msg);
            }
        });
    }

    /**
     * Receives JPush's result for each alias request. Code 0 needs nothing further, and 6002
     * reposts the same alias after 1000 × 60 = 60,000 ms. Any other code is dropped without a
     * retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    // 设置别名成功
                    break;
                case 6002:
                    //设置别名失败，60秒后重试
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
            }

        }
    };

    /**
     * The first alias request and every delayed retry share this one path, and msg.obj carries the
     * user id as a String. Tags are passed as null, so only the alias is set.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;

            }
        }
    };

    /**
     * 设置推送标识
     */
    private void setAlias(String userId) {
        // Posts the request with no delay; only mAliasCallback schedules delayed retries.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));
    }
}
