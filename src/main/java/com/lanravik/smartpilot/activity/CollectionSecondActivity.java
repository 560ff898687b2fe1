/*
 * Second step of the supplementary application: lists job entries for the bean that
 * CollectionFirstActivity put in ProductConfig, and attaches an uploaded image to one of them.
 * initData fetches an upload token; on success it creates the first job entry and sets the bean's
 * job list to a list holding it. Further entries are added through img_add once a token exists,
 * and each goes into both the adapter and the bean's list as the same object. An image picked
 * under request code 100 is uploaded with that token, and its local Uri and remote URL are written
 * into the entry at pic_position.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CollectionAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 补录申报页面
 */
public class CollectionSecondActivity extends BaseActivity implements View.OnClickListener{

    RecyclerView recycler_view;
    ImageView img_add;

    CollectionAdapter listadapter;
    /**
     * Holds the most recently created instance. It is set in initView and cleared in onDestroy.
     */
    public static CollectionSecondActivity collection2Activity;
    /**
     * Upload token; it stays null until a response reaches the success branch of initData, and
     * onClick treats a non-null token as proof that the job list was set.
     */
    String token;

    /**
     * Index of the job entry that the next uploaded image is attached to; the code here only reads
     * it.
     */
    public static int pic_position;

    @Override
    public int initLayout() {
        return R.layout.activity_collection2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (collection2Activity == this) {
            collection2Activity = null;
        }
    }

    @Override
    public void initView() {
        collection2Activity = this;

        setBack();
        setTitle("补录申报");
        recycler_view = findViewById(R.id.recycler_view);
        img_add = findViewById(R.id.img_add);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        listadapter = new CollectionAdapter(this);
        recycler_view.setAdapter(listadapter);

        img_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(QiniuTokenService.class)
                .getQiniuToken(UserCacheManager.getToken())
                .enqueue(new Callback<QiniuTokenBean>() {
                    @Override
                    public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                        if (response.isSuccessful()){
                            // The token and the first entry are set in the same branch, so once
                            // the token is set the bean already holds a job list.
                            token = response.body().getToken();

                            PostBizApplicationBean.JobList jobListBean = new PostBizApplicationBean.JobList();
                            // "1" when the pilot box was checked on the first screen, "2"
                            // otherwise; a missing extra counts as unchecked.
                            if (getIntent().getBooleanExtra("is_check",false)){
                                jobListBean.setNeedPilot("1");
                            }else {
                                jobListBean.setNeedPilot("2");
                            }
                            // The adapter and the bean share this entry object, so later edits
                            // through the adapter's data show up in the bean.
                            listadapter.addData(jobListBean);//添加一个item;

                            List<PostBizApplicationBean.JobList> jobLists = new ArrayList<>();
                            jobLists.add(jobListBean);

                            ProductConfig.postBizApplicationBean.setJobList(jobLists);

                        } else {
                            showToast("获取上传凭证失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
                        showToast("获取上传凭证失败，请重试");
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_add:
                // Without a token, initData has not set the bean's job list, so there would be
                // nothing to append to.
                if (token == null) {
                    showToast("上传凭证未就绪，请稍后重试");
                    break;
                }

                PostBizApplicationBean.JobList jobListBean = new PostBizApplicationBean.JobList();
                if (getIntent().getBooleanExtra("is_check",false)){
                    jobListBean.setNeedPilot("1");
                }else {
                    jobListBean.setNeedPilot("2");
                }
                listadapter.addData(jobListBean);
                // The same object goes into the adapter and the bean's list, keeping both in step.
                ProductConfig.postBizApplicationBean.getJobList().add(jobListBean);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /***图片选择返回***/
        if (resultCode == RESULT_OK) {
            // Request code 100 is handled as the image picker result, and only the first selected
            // Uri is used.
            if (data != null && requestCode == 100) {
                final List<Uri> selectedImages = Matisse.obtainResult(data);

                //目前只需要一张照片上传到七牛云中
                String path = UriToPathUtil.getRealFilePath(this, selectedImages.get(0));
                // Key example: user id 42 and millisecond 1000 give "image/applyBook/42/1000"; the
                // time suffix keeps repeat uploads by one user under different keys.
                final String key1 = "image/applyBook/"+ UserCacheManager.getUserId()+"/"+System.currentTimeMillis();

                MyApplication.uploadManager.put(path, key1, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if(info.isOK()){
                            for (int i = 0; i < listadapter.getData().size(); i++) {

                                // Only the entry whose index equals pic_position is updated, and
                                // nothing changes if pic_position is outside the list; the entry
                                // gets the local Uri string as filepath and the URL built from
                                // key1 as notification.
                                if (pic_position == i) {
                                    String url = "http://files.example/"+key1;
                                    ((PostBizApplicationBean.JobList) listadapter.getData().get(i)).setFilepath(selectedImages.get(0).toString());
                                    ((PostBizApplicationBean.JobList) listadapter.getData().get(i)).setNotification(url);
                                    listadapter.notifyDataSetChanged();

                                }
                            }
                        }else {
                            showToast("上传失败，请重试");
                        }
                    }
                }, null);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();

            }
        }

    }
}
