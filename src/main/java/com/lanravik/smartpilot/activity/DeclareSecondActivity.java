/*
 * Second step of a declaration flow, where the user builds a list of job entries in the shared
 * postBizApplicationBean and can attach an uploaded image to an entry. initData first fetches an
 * upload token. Only after that succeeds does it seed one entry and replace the bean's job list,
 * and the add button appends entries only once the token is present. A picked image is uploaded
 * under a key built from the user id and the current time. On success, the entry at pic_position
 * gets both the local uri and the remote url. A static self-reference lets the final step close
 * this screen.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.DeclareAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PostBizApplicationBean.JobList;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.lanravik.smartpilot.config.ProductConfig.postBizApplicationBean;

public class DeclareSecondActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recycler_view;
    TextView img_add;
    /**
     * Set in initView and cleared in onDestroy only while it still points at this instance, so
     * destroying an older instance cannot wipe a newer one's reference. DeclareThirdActivity
     * finishes this screen through it after a successful submit.
     */
    public static DeclareSecondActivity declare2Activity;
    DeclareAdapter listadapter;
    private final int REQUEST_CODE_CHOOSE = 2018;
    /**
     * Index of the adapter entry that a finished upload is written to; read in the upload callback
     * of onActivityResult.
     */
    public static int pic_position;
    /**
     * Upload token, null until the token request in initData succeeds; onClick ignores the add
     * button while it is null.
     */
    String token;
    /**
     * 0 gives the new-declaration title and 2 the supplementary one; any other value leaves the
     * title unset. It is also passed to the adapter.
     */
    private int declareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Compare before clearing, because a newer instance may already have replaced the static
        // reference.
        if (declare2Activity == this) {
            declare2Activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        declare2Activity = this;
        setBack();
        // A missing extra defaults to 0, the new-declaration mode.
        declareType = getIntent().getIntExtra("declareType", 0);
        if (declareType == 0) {
            setTitle("新增进出港申报");
        } else if (declareType == 2) {
            setTitle("补录申报");
        }
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        img_add = (TextView) findViewById(R.id.img_add);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        listadapter = new DeclareAdapter(this, declareType);
        recycler_view.setAdapter(listadapter);
        img_add.setOnClickListener(this);

        // Requests camera and storage permission as soon as the view is built, ahead of any image
        // picking.
        cameraApply();
    }

    @Override
    public void initData() {
        // A fresh Retrofit client with Gson conversion is built for this single call.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        QiniuTokenService mQiniuTokenService = mRetrofit.create(QiniuTokenService.class);
        Call<QiniuTokenBean> call = mQiniuTokenService.getQiniuToken(UserCacheManager.getToken());
        call.enqueue(new Callback<QiniuTokenBean>() {
            @Override
            public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                if (response.isSuccessful()) {
                    // The body is assumed non-null once the response is successful.
                    token = response.body().getToken();
                    JobList jobList = new JobList();
                    // The "is_check" extra decides the pilot flag: true gives "1", otherwise "2".
                    // onClick applies the same rule, and DeclareThirdActivity reads the first
                    // entry's flag to draw its check icon.
                    if (getIntent().getBooleanExtra("is_check", false)) {
                        jobList.setNeedPilot("1");
                    } else {
                        jobList.setNeedPilot("2");
                    }
                    jobList.setNewItem(true);
                    listadapter.addData(jobList);
                    List<JobList> jobLists = new ArrayList<>();
                    jobLists.add(jobList);
                    // Replaces the shared job list with a new list holding only this entry. This
                    // gives onClick a list to append to, and means the adapter and the bean hold
                    // the same JobList objects, so edits made through the adapter reach the
                    // submitted bean.
                    postBizApplicationBean.setJobList(jobLists);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                // Until the token arrives, taps do nothing. This also guarantees the shared job
                // list has been created before the append below.
                if (token == null) {
                    break;
                }
                JobList jobList = new JobList();
                if (getIntent().getBooleanExtra("is_check", false)) {
                    jobList.setNeedPilot("1");
                } else {
                    jobList.setNeedPilot("2");
                }
                jobList.setNewItem(true);
                listadapter.addData(jobList);
                // Appends the same object the adapter holds, keeping the adapter and the bean in
                // step.
                postBizApplicationBean.getJobList().add(jobList);
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored silently; OK results without data, or with another request
        // code, only show a short toast.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 100) {
                // Only the first selected item is used, even if several were picked.
                final List<Uri> images = Matisse.obtainResult(data);
                final String path = UriToPathUtil.getRealFilePath(this, images.get(0));
                // Key format is "image/applyBook/<userId>/<millis>", for example user 42 at millis
                // 1234 gives "image/applyBook/42/1234".
                final String key = "image/applyBook/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
                // The upload is asynchronous and the handler runs once it completes; the final
                // null argument passes no upload options.
                MyApplication.uploadManager.put(path, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key1, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // The loop only matches when i equals pic_position, so an index
                            // outside the current list size updates nothing.
                            for (int i = 0; i < listadapter.getData().size(); i++) {
                                if (pic_position == i) {
                                    // The url is built from the key captured above, not from the
                                    // key1 the callback receives.
                                    String imgUrl = "http://cdn.example/" + key;
                                    // filepath keeps the local uri string, while notification
                                    // receives the remote url; the adapter is then refreshed to
                                    // show the change.
                                    listadapter.getData().get(i).setFilepath(images.get(0).toString());
                                    listadapter.getData().get(i).setNotification(imgUrl);
                                    listadapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showToast("上传失败，请重试");
                        }
                    }
                }, null);

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static final int RC_CAMERA_AND_LOCATION = 201;

    /**
     * Camera and storage are requested together. When the system asks for a rationale, a rationale
     * dialog is shown, and results go to permissionListener.
     */
    private void cameraApply() {
        AndPermission.with(this)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(DeclareSecondActivity.this, rationale).show();
                    }
                })
                .start();
    }

    /**
     * A grant needs no action. A denial only reacts when a permission is permanently denied, by
     * offering the settings dialog under REQUEST_CODE_SETTING.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {

        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(DeclareSecondActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(DeclareSecondActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };
    private static final int REQUEST_CODE_SETTING = 300;

    @Override
    public int initLayout() {
        return R.layout.activity_declare2;
    }
}
