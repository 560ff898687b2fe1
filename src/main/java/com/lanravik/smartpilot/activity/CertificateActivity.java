/*
 * Shows the certificates of the user whose id arrives in the "UserId" extra. Each onResume
 * rebuilds a Retrofit client, fetches the list and replaces the adapter's contents. When the list
 * comes back empty, an add icon is put in the title bar. Tapping it refuses users whose cached job
 * id is "1" and otherwise opens AddCertificateActivity, passing UserId and UserName on.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CertificateManagerAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.CertificateBean;
import com.lanravik.smartpilot.httpinterface.CertificateManagerService;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CertificateActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Created in initView and refilled by each successful response.
     */
    CertificateManagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_certificate;
    }

    @Override
    public void initView() {
        setTitle("证书管理");
        setBack();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new  CertificateManagerAdapter (this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a certificate added on the next screen appears when the
        // user returns.
        getCertificateDate();
    }

    private void getCertificateDate() {

        // A new client is built for each call; the Gson converter turns the body into
        // CertificateBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //每个Retrofit service对象均由retrofit实例创建
        // 并对接口中的方法通过注解的形式进行客户端配置，
        // 注解均使用retrofit包里的retrofit2.http包
        CertificateManagerService service = retrofit.create(CertificateManagerService.class);

        Log.e("txl_usermanager","/api/user/certificates/list/"+getIntent().getStringExtra("UserId"));
        // The path is the fixed prefix plus the UserId extra, for example "42" gives
        // "/api/user/certificates/list/42"; the cached token goes as the second argument.
        Call<CertificateBean> call = service.getCertificate("/api/user/certificates/list/"+getIntent().getStringExtra("UserId"),UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<CertificateBean>() {
            @Override
            public void onResponse(Call<CertificateBean> call, Response<CertificateBean> response) {
                // A non-2xx response changes nothing: the old rows stay and no message is shown.
                if (response.isSuccessful()) {
                    Log.e("txl_usermanager", new Gson().toJson(response.body()));
                    CertificateBean bean = response.body();
                    // Clearing before adding stops repeated resumes from duplicating rows.
                    adapter.clearData();
                    adapter.addAllData(bean.getResult());
                    // The add icon is set only when the user has no certificates.
                    if(bean.getResult().size()==0){
                        setRightvImg(R.mipmap.icon_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The job id is compared as the string "1".
                                if(  UserCacheManager.getUser().getDetail().getJobId().equals("1")){
                                    Toast.makeText(CertificateActivity.this, "当前用户无权限添加证书", Toast.LENGTH_SHORT).show();
                                }else {
                                    Intent intent = new Intent(CertificateActivity.this, AddCertificateActivity.class);
                                    intent.putExtra("UserId", getIntent().getStringExtra("UserId"));
                                    intent.putExtra("UserName", getIntent().getStringExtra("UserName"));
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<CertificateBean> call, Throwable t) {
                // Reached on network or conversion errors, not on HTTP error codes.
                Log.e("txl_usermanager", "certificate list load failed", t);
                Toast.makeText(CertificateActivity.this, "证书列表加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initData() {

    }


}
