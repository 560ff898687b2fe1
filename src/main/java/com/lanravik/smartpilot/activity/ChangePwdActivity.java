/*
 * Changes the signed-in user's password. It checks the three fields, then posts a PostChangeBean
 * with the new password, the old password and the cached user's phone, together with the token. On
 * success it shows a toast and closes. On an HTTP error it shows the "message" field from the
 * error body, and it falls back to "修改失败" when that cannot be read or when the request fails.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PostChangeBean;
import com.lanravik.smartpilot.httpinterface.PostChangeService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePwdActivity extends BaseActivity {

    private EditText et_new_pwd;
    private EditText et_new_pwd_confirm;
    private EditText et_old_pwd;
    private TextView tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView() {
        setTitle("修改密码");
        setBack();
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd_confirm = (EditText) findViewById(R.id.et_new_pwd_confirm);
        tv_logout = (TextView) findViewById(R.id.tv_logout);

        // The checks run in order and only the first failure is shown: old password empty, new
        // password empty, then confirm differing from new after trimming, so "abc " and "abc"
        // pass.
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_old_pwd.getText().toString().trim().equals("")) {
                    showToast("请填写旧密码");
                } else if (et_new_pwd.getText().toString().trim().equals("")) {
                    showToast("请填写新密码");
                } else if (!et_new_pwd_confirm.getText().toString().trim().equals(et_new_pwd.getText().toString().trim())) {
                    showToast("请确认新密码");
                } else {
                    forgetPwd();
                }
            }
        });
    }

    private void forgetPwd() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        PostChangeBean bean = new PostChangeBean();
        // The confirm field is used as the new password; validation already made it equal to the
        // new-password field after trimming.
        bean.setPassword(et_new_pwd_confirm.getText().toString().trim());
        bean.setOriginalPassword(et_old_pwd.getText().toString().trim());
        // The phone of the cached user identifies the account.
        bean.setPhone(UserCacheManager.getUser().getPhone());

        PostChangeService service = retrofit.create(PostChangeService.class);
        // The endpoint path is passed as an argument, the bean goes in the body and the cached
        // token as the last argument.
        Call<JsonObject> call = service.getResultState("/api/user/loginForUsers", bean, UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {//提交成功
                    showToast("修改成功");
                    // Closing the screen on success returns the user to the previous one.
                    finish();
                } else {
                    try {
                        // The error body is expected to be JSON with a "message" field, which is
                        // shown to the user. If it cannot be read or parsed, a generic failure
                        // message is shown instead.
                        String message= response.errorBody().string();
                        message=new JSONObject(message).getString("message");
                        Toast.makeText(ChangePwdActivity.this, message, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        // Reading the error body failed.
                        e.printStackTrace();
                        showToast("修改失败");
                    } catch (JSONException e) {
                        // The error body was not JSON or had no "message".
                        e.printStackTrace();
                        showToast("修改失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no response arrives, for example on network errors.
                showToast("修改失败");
            }
        });
    }

    @Override
    public void initData() {

    }
}
