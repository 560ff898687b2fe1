/*
 * Collects a new certificate for one pilot through a form of pickers and posts it to the backend
 * with Retrofit. initData fetches an upload token in the background as the screen opens. The save
 * button checks the four required fields; upData then either posts at once or, when an image was
 * picked, uploads the file with the shared upload manager and posts only from the upload's success
 * callback. The pickers write straight into the form's TextViews and into certificateType, and
 * postCertificate reads them back, so the texts shown are the values sent.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PostCertificateBean;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.PostCertificateService;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.utils.GlideImageLoader;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Adds a certificate for the pilot named by the "UserId" / "UserName" extras (CertificateActivity
 * offers it while that pilot has none). The form is CertificateInfoActivity's in edit mode: level,
 * fetch time, exam time, exam place and an optional certificate image, which is uploaded to Qiniu
 * before the record is posted.
 */
public class AddCertificateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The form's fields serve as both display and storage, since postCertificate reads their text
     * back.
     */
    TextView tv_type, tv_fetchTime, tv_examTime, tv_pilot, tv_examPlace;
    ImageView img_1;
    /**
     * userId is the pilot from the intent, taken as passed with no check. certificateType is the
     * grade code set by selectType and stays null until a grade is picked. token is the upload
     * token and stays null until initData's request succeeds.
     */
    String userId, certificateType, token;
    /**
     * Null until the picker returns an image.
     */
    List<Uri> image1 = null;

    @Override
    public int initLayout() {
        return R.layout.activity_certificate_info;
    }

    @Override
    public void initView() {
        setTitle("添加证书");
        setBack();
        // The checks run in form order and stop at the first missing field, so each tap shows at
        // most one toast.
        setRightTvOnclick("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks and texts as saving in CertificateInfoActivity; the pilot is given.
                if (certificateType == null) {
                    showToast("请选择引航员级别");
                } else if (tv_fetchTime.getText().toString().trim().equals("")) {
                    showToast("请选择获取时间");
                } else if (tv_examTime.getText().toString().trim().equals("")) {
                    showToast("请选择考试时间");
                } else if (tv_examPlace.getText().toString().trim().equals("")) {
                    showToast("请填写考试地点");
                } else {
                    upData();
                }
            }
        });
        tv_type = findViewById(R.id.tv_type);
        tv_fetchTime = findViewById(R.id.tv_fetchTime);
        tv_examTime = findViewById(R.id.tv_examTime);
        img_1 = findViewById(R.id.img_1);
        tv_pilot = findViewById(R.id.tv_pilot);
        tv_examPlace = findViewById(R.id.tv_examPlace);
        // The countdown to the next exam belongs to a saved certificate (CertificateInfoActivity).
        findViewById(R.id.next_exam_label).setVisibility(View.GONE);
        findViewById(R.id.next_exam_body).setVisibility(View.GONE);
        userId = getIntent().getStringExtra("UserId");
        tv_pilot.setText(getIntent().getStringExtra("UserName"));
        img_1.setOnClickListener(this);
        findViewById(R.id.lin_type).setOnClickListener(this);
        findViewById(R.id.lin_fetchTime).setOnClickListener(this);
        findViewById(R.id.lin_examTime).setOnClickListener(this);
        findViewById(R.id.lin_examPlace).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Starts fetching the upload token as the screen opens, so it is usually ready by the time
        // the user saves. The call is asynchronous, and a failure leaves token null, which upData
        // handles by asking again.
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(QiniuTokenService.class)
                .getQiniuToken(UserCacheManager.getToken()).enqueue(new Callback<QiniuTokenBean>() {
            @Override
            public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                // An unsuccessful or empty response also leaves token null.
                if (response.isSuccessful() && response.body() != null) {
                    token = response.body().getToken();
                }
            }

            @Override
            public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
            }
        });
    }

    /**
     * Uploads a picked image first (key "image/certificate/<userId>/<ms>", URL as in
     * CertificateInfoActivity), then posts the certificate.
     */
    private void upData() {
        // The image is optional. With none picked, the certificate is posted with a null URL and
        // no token is needed.
        if (image1 == null) {
            postCertificate(null);
            return;
        }
        // A picked image needs the token. If the first request has not returned yet or has failed,
        // this starts another fetch and asks the user to save again instead of waiting for it.
        if (token == null) {
            initData();
            showToast("上传失败，请重试");
            return;
        }
        // The key uses the logged-in user's id from UserCacheManager, not the userId extra, plus
        // the current milliseconds. For example, user 42 at time 1234 gives
        // "image/certificate/42/1234".
        final String key1 = "image/certificate/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
        // Only the first picked Uri is uploaded, from the file path UriToPathUtil resolves for it;
        // the last argument passes no upload options.
        MyApplication.uploadManager.put(UriToPathUtil.getRealFilePath(this, image1.get(0)), key1, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The certificate is posted only after a successful upload, so a failed
                        // upload posts nothing and the user can tap save again.
                        if (info.isOK()) {
                            // The stored URL joins the image host with key1, the key this method
                            // sent.
                            postCertificate("http://images.example/" + key1);
                        } else {
                            showToast("上传失败，请重试");
                        }
                    }
                }, null);
    }

    private void postCertificate(String certificateUrl) {
        PostCertificateBean bean = new PostCertificateBean();
        bean.setCertificateType(certificateType);
        bean.setCertificateUrl(certificateUrl);
        bean.setExamPlace(tv_examPlace.getText().toString().trim());
        // The date pickers fill these fields with a date only, so a midnight time is appended: a
        // date text D is sent as "D 00:00:00".
        bean.setFetchTime(tv_fetchTime.getText().toString().trim() + " 00:00:00");
        bean.setExamTime(tv_examTime.getText().toString().trim() + " 00:00:00");
        bean.setUserId(userId);
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PostCertificateService.class)
                .getResultState(bean, UserCacheManager.getToken()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any 2xx answer counts as saved; the body is not read and the screen closes.
                if (response.isSuccessful()) {
                    showToast("上传成功");
                    finish();
                } else {
                    try {
                        // A non-2xx answer is read as JSON and its "message" field is shown. If
                        // the body cannot be read or lacks that field, the exception is printed
                        // and no toast appears.
                        JSONObject error = new JSONObject(response.errorBody().string());
                        Toast.makeText(AddCertificateActivity.this, error.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_1:
                // Request code 100 is the one onActivityResult checks for; the current time makes
                // the file name unique.
                MatisseHelper.doMatisseByCropFreSytle(this, 100, System.currentTimeMillis() + "img1.jpg");
                break;
            case R.id.lin_type:
                selectType();
                break;
            case R.id.lin_fetchTime:
                selectTime(tv_fetchTime);
                break;
            case R.id.lin_examTime:
                selectTime(tv_examTime);
                break;
            case R.id.lin_examPlace:
                selectPlace();
                break;
        }
    }

    /**
     * The grades and codes of CertificateInfoActivity.TypeDialog.
     */
    private void selectType() {
        // The position in this array gives the code sent. Tapping the third item, 三级引航员, shows
        // that name and sets certificateType to "3".
        final String[] names = {"实习引航员", "助理引航员", "三级引航员", "二级引航员", "一级引航员", "高级引航员"};
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("引航员级别\n选择引航员级别")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (String name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The code treats which as 1-based: which - 1 indexes the array, and
                            // which itself becomes the code.
                            tv_type.setText(names[which - 1]);
                            certificateType = String.valueOf(which);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * The exam places of CertificateInfoActivity.ExamPlace.
     */
    private void selectPlace() {
        // Only these two places can be picked; the chosen name becomes the exam place text that is
        // sent.
        final String[] places = {"上海", "大连"};
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("考试地点\n选择考试地点")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (String place : places) {
            dialog.addSheetItem(place, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_examPlace.setText(places[which - 1]);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Both date rows share this method; target is the TextView the picked date is written into and
     * later read from.
     */
    private void selectTime(final TextView target) {
        TimePickerDialog picker = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                target.setText(TimeUtil.format2(millseconds));
            }
        });
        picker.show(getSupportFragmentManager(), "time");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request 100 is taken, so a cancelled pick keeps any
        // earlier image1.
        if (resultCode == RESULT_OK && data != null && requestCode == 100) {
            image1 = Matisse.obtainResult(data);
            // The preview loads the same resolved path that upData later uploads, sized to the
            // view's max width and height.
            new GlideImageLoader().displayImage(this, UriToPathUtil.getRealFilePath(this, image1.get(0)), img_1, img_1.getMaxWidth(), img_1.getMaxHeight());
        }
    }
}
