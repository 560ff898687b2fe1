/*
 * Shows one pilot certificate, loaded by the "id" intent extra, and lets permitted users edit it
 * and save it back to the same server path. initData starts three independent Retrofit requests:
 * the certificate, an upload token and the pilot list. Their callbacks fill the views and the
 * fields userId, certificateType, certificateUrl, loadedExamTime, token and pilotListBean. The
 * right title button switches between view and edit mode through isEditFlag, and each row click
 * handler checks that flag, so pickers open only while editing. Saving goes through editUpData,
 * which first uploads a newly picked image with the Qiniu upload manager when image1 is set, then
 * sends a PostCertificateBean and finishes the activity on success.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.CertificateManagerAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.CertificateInfoBean;
import com.lanravik.smartpilot.bean.PilotListBean;
import com.lanravik.smartpilot.bean.PostCertificateBean;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.CertificateInfoService;
import com.lanravik.smartpilot.httpinterface.PilotListService;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.httpinterface.UpdataCertificateService;
import com.lanravik.smartpilot.utils.GlideImageLoader;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements View.OnClickListener so that one onClick switch serves the image and every editable
 * row registered in initView.
 */
public class CertificateInfoActivity extends BaseActivity implements View.OnClickListener {
    ImageView img_1;
    TextView countTime, tv_type, tv_fetchTime, tv_examTime, tv_commit, tv_pilot, tv_examPlace;
    LinearLayout lin_type, lin_fetchTime, lin_examTime, lin_examPlace, next_examLabel, next_examBody, lin_pilot;
    private ImagePicker imagePicker;
    /**
     * False while viewing. The right button sets it to true, and a successful save sets it back.
     * The right button and all row handlers branch on it.
     */
    private boolean isEditFlag;
    /**
     * Null until the pilot list request succeeds; selectPilot refuses to open the list while it is
     * null.
     */
    PilotListBean pilotListBean;
    /**
     * userId starts empty so the save check can tell that no pilot is set, and certificateType
     * stays null until it is loaded or chosen, which the same check relies on. certificateUrl is
     * what gets saved when no new image is picked, and token is the upload token, which stays null
     * if its request has not succeeded.
     */
    String userId = "", certificateType, certificateUrl,token;
    /**
     * Exam time as loaded from the server, sent back on save while the exam time shows "-".
     */
    String loadedExamTime;
    /**
     * -999 marks that no date has been parsed yet, and the image click handler tests for it.
     * Otherwise it holds the last day count computed by initData, setExamTime or FetchTime, so it
     * can refer to either the exam date or the fetch date.
     */
    int different_day = -999;
    private TimePickerDialog mPickerDialog1;
    private TimePickerDialog mPickerDialog2;
    private final int REQUEST_CODE_CHOOSE = 2018;
    /**
     * URLs for the full-screen viewer, filled only from the certificate URL loaded in initData; a
     * newly picked image is not added.
     */
    List<String> list = new ArrayList<>();
    /**
     * Stays null until a picture comes back from the picker under request code 100. Once it is
     * non-null, editUpData uploads first and FetchTime refuses fetch dates after today.
     */
    List<Uri> image1=null;
    /**
     * Passed to the permission settings dialog when a denial is permanent.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    private static final int RC_CAMERA_AND_LOCATION = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_certificate_info;
    }

    @Override
    public void initView() {
        setTitle("证书详情");
        setBack();
        // Sets up the shared picker for single, rectangular 900 by 600 crops with a Glide loader.
        // In this class its loader is what onActivityResult uses to show the picked file.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(900);
        imagePicker.setFocusHeight(600);
        imagePicker.setOutPutX(900);
        imagePicker.setOutPutY(600);
        // One button both enters edit mode and saves. In edit mode the checks run in order and
        // stop at the first missing field: pilot, level, fetch date, exam date, place. An exam
        // time shown as "-" counts as filled, and examTimeForSave resolves it later.
        setRightTvOnclick("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditFlag) {//处于编辑状态
                    if (userId.equals("")) {
                        showToast("请填写引航员");
                    } else if (certificateType == null) {
                        showToast("请选择引航员级别");
                    } else if (tv_fetchTime.getText().toString().trim().equals("")) {
                        showToast("请选择获取时间");
                    } else if (tv_examTime.getText().toString().trim().equals("")) {
                        showToast("请选择考试时间");
                    } else if (tv_examPlace.getText().toString().trim().equals("")) {
                        showToast("请填写考试地点");
                    } else {
                        editUpData();
                        return;
                    }
                } else {
                    // A user whose cached job id is "1" is refused. Any other job id enters edit
                    // mode, and the button then reads "保存" (save).
                    if(UserCacheManager.getUser().getDetail().getJobId().equals("1")){
                        Toast.makeText(CertificateInfoActivity.this, "当前用户无权限修改证书", Toast.LENGTH_SHORT).show();
                    }else{
                        isEditFlag = !isEditFlag;
                        setRightTv("保存");
                    }

                }
            }
        });
        tv_type = findViewById(R.id.tv_type);//堪合证级别
        tv_fetchTime = findViewById(R.id.tv_fetchTime);//获取时间
        tv_examTime = findViewById(R.id.tv_examTime);//考试时间
        countTime = findViewById(R.id.countTime);//倒计时天数
        img_1 = findViewById(R.id.img_1);//图片1
        tv_commit = findViewById(R.id.tv_commit);//上传图片
        tv_pilot = findViewById(R.id.tv_pilot);//引航员
        tv_examPlace = findViewById(R.id.tv_examPlace);//考试地址
        lin_pilot = findViewById(R.id.lin_pilot);//引航员
        lin_type = findViewById(R.id.lin_type);//进入引航员级别 下拉手
        lin_fetchTime = findViewById(R.id.lin_fetchTime);//证书获取时间时间
        lin_examTime = findViewById(R.id.lin_examTime);//考试时间
        lin_examPlace = findViewById(R.id.lin_examPlace);//考试位置
        next_examLabel = findViewById(R.id.next_exam_label);
        next_examBody = findViewById(R.id.next_exam_body);
        img_1.setOnClickListener(this);
        lin_pilot.setOnClickListener(this);
        lin_type.setOnClickListener(this);
        lin_fetchTime.setOnClickListener(this);
        lin_examTime.setOnClickListener(this);
        lin_examPlace.setOnClickListener(this);
        // Requests camera and storage permission as soon as the views are set up; denials are
        // handled by permissionListener.
        cameraApply();
    }

    @Override
    public void initData() {
        // The certificate path is built from the "id" intent extra, and both save requests in
        // editUpData reuse the same path.
        CertificateInfoService certificateInfoService = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(CertificateInfoService.class);
        Log.e("txl_", "/api/user/certificates/" + getIntent().getStringExtra("id"));
        certificateInfoService.CertificateInfoData("/api/user/certificates/" + getIntent().getStringExtra("id"), UserCacheManager.getToken()).enqueue(new Callback<CertificateInfoBean>() {
            @Override
            public void onResponse(Call<CertificateInfoBean> call, Response<CertificateInfoBean> response) {
                // Only a successful response is handled. An error status leaves the views unfilled
                // and the fields at their defaults, with no message.
                if (response.isSuccessful()) {
                    tv_pilot.setText(response.body().getResult().getRealname());
                    certificateType = response.body().getResult().getCertificateType();
                    userId = response.body().getResult().getUserId();
                    tv_examTime.setText(response.body().getResult().getExamTime());
                    loadedExamTime = response.body().getResult().getExamTime();
                    // Maps level codes "1" to "6" to names, the same codes TypeDialog writes.
                    // Level 6 has no next exam, so its exam time shows "-" and the next-exam
                    // section is hidden, while loadedExamTime keeps the server value for saving.
                    if (response.body().getResult().getCertificateType().equals("1")) {
                        tv_type.setText("实习引航员");
                    } else if (response.body().getResult().getCertificateType().equals("2")) {
                        tv_type.setText("助理引航员");
                    } else if (response.body().getResult().getCertificateType().equals("3")) {
                        tv_type.setText("三级引航员");
                    } else if (response.body().getResult().getCertificateType().equals("4")) {
                        tv_type.setText("二级引航员");
                    } else if (response.body().getResult().getCertificateType().equals("5")) {
                        tv_type.setText("一级引航员");
                    } else if (response.body().getResult().getCertificateType().equals("6")) {
                        tv_type.setText("高级引航员");
                        tv_examTime.setText("-");
                        next_examLabel.setVisibility(View.GONE);
                        next_examBody.setVisibility(View.GONE);
                    }
                    tv_fetchTime.setText(response.body().getResult().getFetchTime());
                    tv_examPlace.setText(response.body().getResult().getExamPlace());
                    // Kept so that a save without a new image sends the existing URL back.
                    certificateUrl= response.body().getResult().getCertificateUrl();
                    if(certificateUrl!=null){
                        list.add(certificateUrl);
                    }
                    // Without an image the next-exam section is hidden; picking one in
                    // onActivityResult shows it again.
                    if (response.body().getResult().getCertificateUrl() != null &&!response.body().getResult().getCertificateUrl().isEmpty()) {
                        Glide.with(CertificateInfoActivity.this).load(
                        response.body().getResult().getCertificateUrl()).into(img_1);
                    }else{
                        next_examLabel.setVisibility(View.GONE);
                        next_examBody.setVisibility(View.GONE);
                    }
                    // Countdown to the exam. The server value is parsed as yyyy-MM-dd, and parse
                    // reads from the start of the string, so a trailing time part is ignored. For
                    // a result of 12 the label reads "12 天"; 0 or less, or an unparsable date,
                    // gives "-". On a parse failure different_day keeps its previous value, which
                    // is -999 on first load.
                    try {
                        Date d1 = new Date();
                        String date = response.body().getResult().getExamTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date d2 = dateFormat.parse(date);
                        different_day = CertificateManagerAdapter.differentDays(d1, d2);
                        if (different_day <= 0) {
                            countTime.setText("-");
                        } else {
                            countTime.setText(different_day + " 天");
                        }
                    } catch (ParseException e) {
                        countTime.setText("-");
                    }
                }
            }

            @Override
            public void onFailure(Call<CertificateInfoBean> call, Throwable t) {
                showToast("加载失败，请检查网络");

            }
        });
        // Fetches the upload token in parallel with the certificate. A failure here is silent
        // because editUpData requests the token again while it is still null.
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(QiniuTokenService.class)
                .getQiniuToken(UserCacheManager.getToken()).enqueue(new Callback<QiniuTokenBean>() {
            @Override
            public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    token=response.body().getToken();
                }
            }
            @Override
            public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
            }
        });
        // Loaded in advance for selectPilot. On failure pilotListBean stays null, and selectPilot
        // shows a toast instead of the list.
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PilotListService.class)
                .getPilotListData(UserCacheManager.getToken()).enqueue(new Callback<PilotListBean>() {
            @Override
            public void onResponse(Call<PilotListBean> call, Response<PilotListBean> response) {
                Log.e("txl_", String.valueOf(response.body()) + "");
                if (response.isSuccessful()) {
                    pilotListBean = response.body();
                }
            }

            @Override
            public void onFailure(Call<PilotListBean> call, Throwable t) {
            }
        });
    }

    /**
     * Saves the edit. With a picked image it uploads the file first and posts only after the
     * upload succeeds, using the new URL. Without one it posts at once with the loaded
     * certificateUrl. Both paths build the same bean, with " 00:00:00" appended to the yyyy-MM-dd
     * dates.
     */
    private void editUpData() {
        if(image1!=null){
            if(token==null){
                // The token from initData is missing, so it is requested again before uploading.
                new Retrofit.Builder()
                        .baseUrl(HttpUrl.BaseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(QiniuTokenService.class)
                        .getQiniuToken(UserCacheManager.getToken()).enqueue(new Callback<QiniuTokenBean>() {
                    @Override
                    public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                        // A response without a token ends in a retry toast, and no upload is
                        // started.
                        if (response.isSuccessful() && response.body() != null && response.body().getToken() != null) {
                            token=response.body().getToken();
                            // Runs again now that token is set, so the second pass goes straight
                            // to the upload.
                            editUpData();
                        } else {
                            showToast("上传失败，请重试");
                        }
                    }
                    @Override
                    public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
                        showToast("上传失败，请重试");
                    }
                });
                return;
            }
            // The upload manager receives the real file path resolved from the first picked URI.
            String filePath=UriToPathUtil.getRealFilePath(this,image1.get(0));
            // The object key combines the cached user id with the current time in milliseconds, so
            // uploads made in different milliseconds get different keys. The saved URL is a fixed
            // host prefix followed by this key.
            final String key1=  "image/certificate/"+UserCacheManager.getUserId()+"/"+System.currentTimeMillis();
            // Uses the token fetched in initData, or fetched again above when it was missing.
            MyApplication.uploadManager.put(filePath, key1, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                certificateUrl="http://images.example/"+key1;
                                PostCertificateBean userBean = new PostCertificateBean();
                                userBean.setCertificateType(certificateType);
                                userBean.setCertificateUrl(certificateUrl);
                                userBean.setExamPlace(tv_examPlace.getText().toString().trim());
                                userBean.setFetchTime(tv_fetchTime.getText().toString().trim() + " 00:00:00");
                                userBean.setExamTime(examTimeForSave() + " 00:00:00");
                                userBean.setUserId(userId);
                                new Retrofit.Builder()
                                        .baseUrl(HttpUrl.BaseUrl)
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build().create(UpdataCertificateService.class)
                                        .getResultState("/api/user/certificates/" + getIntent().getStringExtra("id"), userBean, UserCacheManager.getToken()).enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        // Restores the view-mode button text and flag, then closes
                                        // the activity.
                                        if (response.isSuccessful()) {
                                            setRightTv("修改");
                                            isEditFlag = !isEditFlag;
                                            showToast("上传成功");
                                            finish();
                                        } else {
                                            // An error response is read as JSON, and its "message"
                                            // field is shown as a toast. If reading or parsing
                                            // fails, only the stack trace is printed and the user
                                            // sees nothing.
                                            try {
                                                String body_error = response.errorBody().string();
                                                JSONObject errorJson = new JSONObject(body_error);
                                                String message = errorJson.getString("message");
                                                Toast.makeText(CertificateInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        showToast("网络错误，请重试");
                                    }
                                });
                            } else {
                                // Only a failed image upload re-enables tv_commit. A failed save
                                // request only shows a toast.
                                showToast("上传失败，请重试");
                                tv_commit.setEnabled(true);
                            }
                        }
                    }, null);
        }else {
            // No new image: certificateUrl still holds the value loaded by initData, which may be
            // null.
            PostCertificateBean userBean = new PostCertificateBean();
            userBean.setCertificateType(certificateType);
            userBean.setCertificateUrl(certificateUrl);
            userBean.setExamPlace(tv_examPlace.getText().toString().trim());
            userBean.setFetchTime(tv_fetchTime.getText().toString().trim() + " 00:00:00");
            userBean.setExamTime(examTimeForSave() + " 00:00:00");
            userBean.setUserId(userId);
            UpdataCertificateService updataUserService = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(UpdataCertificateService.class);
            Log.e("txl_", "/api/user/certificates/" + getIntent().getStringExtra("id"));
            updataUserService.getResultState("/api/user/certificates/" + getIntent().getStringExtra("id"), userBean, UserCacheManager.getToken()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        setRightTv("修改");
                        isEditFlag = !isEditFlag;
                        showToast("上传成功");
                        finish();
                    } else {
                        try {
                            String body_error = response.errorBody().string();
                            JSONObject errorJson = new JSONObject(body_error);
                            String message = errorJson.getString("message");
                            Toast.makeText(CertificateInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    showToast("网络错误，请重试");
                }
            });
        }
    }

    /**
     * Returns the shown exam date, except that "-" (set for level 6 on load) is replaced by
     * loadedExamTime, so the server value is sent back unchanged.
     */
    private String examTimeForSave() {
        String text = tv_examTime.getText().toString().trim();
        return text.equals("-") ? loadedExamTime : text;
    }



    @Override
    public void onClick(View v) {
        // Each row opens its picker only in edit mode; in view mode only the image reacts.
        switch (v.getId()) {
            case R.id.img_1:
                if (isEditFlag) {

                    // A fetch date after today blocks choosing an image. different_day may hold the
                    // exam date's difference, so the fetch date is measured here. -999 in
                    // different_day still means that no date has been parsed yet.
                    if (fetchDaysAfterToday() > 0) {
                        Toast.makeText(this, "获取时间大于当前日期,不能上传证书", Toast.LENGTH_SHORT).show();
                    }else if (different_day==-999) {
                        Toast.makeText(this, "请选择考试时间", Toast.LENGTH_SHORT).show();
                    } else {
                        // Request code 100 is the one onActivityResult checks before reading the
                        // Matisse result.
                        MatisseHelper.doMatisseByCropFreSytle(CertificateInfoActivity.this, 100, System.currentTimeMillis() + "img1.jpg");
                    }
                } else {
                    // Outside edit mode a tap opens the full-screen viewer at the first URL in
                    // list, with download enabled.
                    ImagePagerActivity.startActivity(CertificateInfoActivity.this, new PictureConfig.Builder()
                            .setListData((ArrayList<String>) list)
                            .setPosition(0)
                            .setDownloadPath("pictureviewer")
                            .setIsShowNumber(true)
                            .needDownload(true)
                            .setPlacrHolder(R.mipmap.icon_image_bg)
                            .build());
                }
                break;
            case R.id.lin_fetchTime:
                if (isEditFlag) {
                    FetchTime();
                }
                break;
            case R.id.lin_pilot:
                if (isEditFlag) {
                    selectPilot();
                }
                break;
            case R.id.lin_type:
                if (isEditFlag) {
                    TypeDialog();
                }
                break;
            case R.id.lin_examTime:
                if (isEditFlag) {
                    ExamTime();
                }
                break;
            case R.id.lin_examPlace:
                if (isEditFlag) {
                    ExamPlace();
                }
                break;
        }
    }

    /**
     * Each item writes the display name and the matching code "1" to "6", the same mapping
     * initData reads. Unlike initData, choosing the top level here leaves the exam date and the
     * next-exam section unchanged.
     */
    private void TypeDialog() {
        new ActionSheetDialog(this)
                .builder()
                .setTitle("引航员级别\n选择引航员级别")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("实习引航员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_type.setVisibility(View.VISIBLE);
                                tv_type.setText("实习引航员");
                                certificateType = "1";
                            }
                        })
                .addSheetItem("助理引航员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_type.setVisibility(View.VISIBLE);
                                tv_type.setText("助理引航员");
                                certificateType = "2";
                            }
                        })
                .addSheetItem("三级引航员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_type.setVisibility(View.VISIBLE);
                                tv_type.setText("三级引航员");
                                certificateType = "3";
                            }
                        })
                .addSheetItem("二级引航员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_type.setVisibility(View.VISIBLE);
                                tv_type.setText("二级引航员");
                                certificateType = "4";
                            }
                        })
                .addSheetItem("一级引航员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_type.setVisibility(View.VISIBLE);
                                tv_type.setText("一级引航员");
                                certificateType = "5";
                            }
                        })
                .addSheetItem("高级引航员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_type.setVisibility(View.VISIBLE);
                                tv_type.setText("高级引航员");
                                certificateType = "6";
                            }
                        })
                .show();
    }

    /**
     * Offers two fixed places. The choice only updates tv_examPlace, which the save check and
     * editUpData read back.
     */
    private void ExamPlace() {
        new ActionSheetDialog(this)
                .builder()
                .setTitle("考试地点\n选择考试地点")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("上海", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_examPlace.setVisibility(View.VISIBLE);
                                tv_examPlace.setText("上海");
                            }
                        })
                .addSheetItem("大连", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_examPlace.setVisibility(View.VISIBLE);
                                tv_examPlace.setText("大连");
                            }
                        })
                .show();
    }

    /**
     * Builds one item per pilot in list order. The item handler reads entry which - 1 and takes
     * from it both the shown name and the userId sent on save.
     */
    private void selectPilot() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setTitle("船舶当前动态\n请选择船舶当前动态");
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        if (pilotListBean == null) {
            showToast("未获取到引航员列表");
            return;
        }
        // Pilots are added in the order the server returned them.
        for (int i = 0; i < pilotListBean.getList().size(); i++) {
            actionSheetDialog.addSheetItem(pilotListBean.getList().get(i).getUserName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_pilot.setVisibility(View.VISIBLE);
                            tv_pilot.setText(pilotListBean.getList().get(which - 1).getUserName());
                            userId = pilotListBean.getList().get(which - 1).getUserId();
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Days from today to the shown fetch date, positive when it lies ahead; 0 when none is shown.
     */
    private int fetchDaysAfterToday() {
        try {
            return CertificateManagerAdapter.differentDays(new Date(), new SimpleDateFormat("yyyy-MM-dd").parse(tv_fetchTime.getText().toString().trim()));
        } catch (ParseException e) {
            // An empty or unparsable fetch date counts as 0, so it never blocks the image click.
            return 0;
        }
    }

    /**
     * The rule depends on whether an image has been picked. Without one, the date is accepted and
     * also copied into the exam date through setExamTime. different_day and the countdown are then
     * recomputed from the fetch date, in the "倒计时：" style. With an image, a date after today is
     * refused with a toast, and a date on or before today is stored.
     */
    private void FetchTime() {
        mPickerDialog1 = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                if(image1==null){//当前未选中图片
                    String time = TimeUtil.format2(millseconds);
                    tv_fetchTime.setVisibility(View.VISIBLE);
                    tv_fetchTime.setText(time);
                    setExamTime(time);
                    try {
                        Date d1 = new Date();
                        // time + " 00:00" still parses as yyyy-MM-dd because parse ignores
                        // trailing text.
                        String date = time + " 00:00";
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date d2 = dateFormat.parse(date);
                        different_day = CertificateManagerAdapter.differentDays(d1, d2);
                        if (different_day <= 0) {
                            countTime.setText("倒计时：--");
                        } else {
                            countTime.setText("倒计时：" + different_day + "天");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    String time = TimeUtil.format2(millseconds);
                    try {
                        Date d1 = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date d2 = dateFormat.parse(time);
                        int tempDay= CertificateManagerAdapter.differentDays(d1, d2);
                        if( tempDay>0){
                            Toast.makeText(CertificateInfoActivity.this, "选择证书后，考试时间不能大于当前日期", Toast.LENGTH_SHORT).show();
                        }else {
                            // Only a fetch date on or before today reaches this point, so
                            // different_day is 0 or less here.
                            different_day = tempDay;
                            tv_fetchTime.setVisibility(View.VISIBLE);
                            tv_fetchTime.setText(time);
                            if (different_day <= 0) {
                                countTime.setText("-");
                            } else {
                                countTime.setText(different_day + " 天");
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mPickerDialog1.show(getSupportFragmentManager(), "time");
    }

    /**
     * Picks the exam date and passes it to setExamTime, which also updates the countdown.
     */
    private void ExamTime() {
        mPickerDialog2 = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String text = TimeUtil.format2(millseconds);

                tv_examTime.setVisibility(View.VISIBLE);
                setExamTime(text);
            }
        });
        mPickerDialog2.show(getSupportFragmentManager(), "time");
    }

    /**
     * Writes the date and recomputes different_day and the countdown from it. A date 30 days ahead
     * shows "30 天", and today or a past date shows "-". A parse failure shows "-" and leaves
     * different_day unchanged.
     */
    private void setExamTime(String examTime) {
        tv_examTime.setText(examTime);

        try {
            Date d1 = new Date();
            String date = examTime;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = dateFormat.parse(date);
            different_day = CertificateManagerAdapter.differentDays(d1, d2);
            if (different_day <= 0) {
                countTime.setText("-");
            } else {
                countTime.setText(different_day + " 天");
            }
        } catch (ParseException e) {
            countTime.setText("-");
        }
    }

    /**
     * Handles only OK results. Request 100 with data stores the Matisse URIs in image1, shows the
     * first one and reveals the next-exam section. Any other OK result, or a null intent, shows
     * "没有数据" (no data). Cancelled results are ignored, so image1 keeps its earlier value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 100) {
                image1 = Matisse.obtainResult(data);
                // The picker's Glide loader draws the resolved file path into img_1, bounded by
                // its max size.
                imagePicker.getImageLoader().displayImage(this, UriToPathUtil.getRealFilePath(this, image1.get(0)), img_1, img_1.getMaxWidth(), img_1.getMaxHeight());
                img_1.setVisibility(View.VISIBLE);
                next_examLabel.setVisibility(View.VISIBLE);
                next_examBody.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void cameraApply(){
        AndPermission.with(this)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 使用AndPermission提供的对话框向用户展示rationale
                        AndPermission.rationaleDialog(CertificateInfoActivity.this, rationale).show();
                    }
                })
                .start();
    }

    /**
     * A grant needs no action. A permanent denial opens the settings dialog with
     * REQUEST_CODE_SETTING, and other denials are dropped silently.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(CertificateInfoActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(CertificateInfoActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };
}
