/*
 * Searches certificates by the keyword typed into edit_name. It posts a
 * PostCertificateUserManagerBean holding the trimmed keyword. A search runs on resume, on a tap of
 * the search icon and on the keyboard's search action, and each one clears the adapter first.
 * mLatestCall records the newest request, and responses or failures from older requests are
 * ignored, so quick repeated searches never mix their results.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CertificateUserManagerAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.CertificateBean;
import com.lanravik.smartpilot.bean.PostCertificateUserManagerBean;
import com.lanravik.smartpilot.httpinterface.CertificateUserManagerService;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 该类为用户管理模块
 */

public class CertificateUserManagerActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    CertificateUserManagerAdapter adapter;
    EditText edit_name;
    ImageView iv_search;
    /**
     * The newest request; callbacks compare their call with it by identity to drop stale results.
     */
    private Call<CertificateBean> mLatestCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_certificate_user_manager;
    }

    @Override
    public void initView() {
        setTitle("证书管理");
        setBack();
        edit_name = (EditText) findViewById(R.id.edit_name);
        iv_search= (ImageView) findViewById(R.id.iv_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new  CertificateUserManagerAdapter (this);
        mRecyclerView.setAdapter(adapter);

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the request so the new results replace the old ones.
                adapter.clearData();
                getCertificateDate();
            }
        });
        edit_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other actions to
                // default handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    adapter.clearData();
                    getCertificateDate();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume repeats the search with whatever keyword is in the field.
        adapter.clearData();
        getCertificateDate();

    }

    private void getCertificateDate() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //每个Retrofit service对象均由retrofit实例创建
        // 并对接口中的方法通过注解的形式进行客户端配置，
        // 注解均使用retrofit包里的retrofit2.http包
        CertificateUserManagerService service = retrofit.create(CertificateUserManagerService.class );

        PostCertificateUserManagerBean bean=new PostCertificateUserManagerBean();

        // The keyword is trimmed, so "  abc " is sent as "abc".
        bean.setKeyword(edit_name.getText().toString().trim());
        Log.e("txl_usermanager",  new Gson().toJson(bean));
        Call<CertificateBean> call = service.getCertificate(bean,UserCacheManager.getToken());
        // Set before enqueue so the callback's comparison sees this call as the latest.
        mLatestCall = call;
        call.enqueue(new retrofit2.Callback<CertificateBean>() {
            @Override
            public void onResponse(Call<CertificateBean> call, Response<CertificateBean> response) {
                // Example: search A, then B. The list was cleared when B started, and if A answers
                // late, A != mLatestCall, so only B's rows are added.
                if (response.isSuccessful() && call == mLatestCall) {
                    Log.e("txl_usermanager", new Gson().toJson(response.body()));
                    CertificateBean bean = response.body();
                    adapter.addAllData(bean.getResult());

                }
            }

            @Override
            public void onFailure(Call<CertificateBean> call, Throwable t) {
                // Failures of superseded calls are silent; only the latest one shows a toast.
                if (call == mLatestCall) {
                    Toast.makeText(CertificateUserManagerActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initData() {

    }


}
