/*
 * Builds and submits a pilot visa form for the job passed in through the launching intent.
 * initData starts an upload-token request, reads the serialized visa and pre-fills the mostly
 * read-only ship and route fields. The user then picks times through one shared picker dialog,
 * draws a signature and chooses a photo of the paper form once camera and storage permissions are
 * granted. Submitting runs a fixed chain: checkVisa validates, uploadSign sends the signature, its
 * success starts uploadVisaPaper, and that success starts saveVisa, which posts the request and
 * closes the screen on a 2xx reply. The chain passes its state through the fields token,
 * signPadResult, mImagePath, visaSignPath and visaPagePath.
 */
package com.lanravik.smartpilot.visa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lanravik.smartpilot.utils.BitmapUtil;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.utils.StringUtil;
import com.lanravik.smartpilot.utils.ToastUtil;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaCreateActivity extends BaseActivity implements OnDateSetListener, View.OnClickListener {
    private LinearLayout lin_visa_head;
    private LinearLayout lin_expand;
    private LinearLayout lin_visa_detail;
    private LinearLayout lin_unpand;
    private LinearLayout lin_visa_tail;
    private LinearLayout lin_image_info;
    private ImageView img_cert;
    private LinearLayout lin_image_cert;
    private LinearLayout lin_start_xy;
    private LinearLayout lin_end_xy;

    private EditText et_start_lng1;
    private EditText et_start_lng2;
    private EditText et_start_lat1;
    private EditText et_start_lat2;
    private EditText et_end_lng1;
    private EditText et_end_lng2;
    private EditText et_end_lat1;
    private EditText et_end_lat2;


    private EditText et_visa_code;
    private EditText et_ship_cname;
    private EditText et_ship_gross;
    private EditText et_ship_ename;
    private EditText et_ship_net;
    private EditText et_ship_national;
    private EditText et_ship_imo;
    private EditText et_ship_length;
    private EditText et_ship_width;
    private EditText et_ship_draft;
    private EditText et_overseamile;
    private EditText et_ship_agent;
    private EditText et_tug;
    private TextView et_tug_start;
    private TextView et_tug_end;
    private EditText et_start_name;
    private EditText et_aim_name;
    private TextView et_sart_time;
    private TextView et_end_time;
    private EditText et_remarks;
    private ImageView bt_pilot_design;
    private RadioGroup rg_trade_type;
    private RadioButton rb_trade_wai;
    private RadioButton rb_trade_nei;
    private RadioGroup rg_job_type;
    private RadioButton rb_job_type_kao;
    private RadioButton rb_job_type_yi;
    private RadioButton rb_job_type_li;
    private Button btn_submit;

    private TimePickerDialog pickerDialog;
    /**
     * Signature bitmap kept between dialog openings. It stays null until the user confirms a
     * non-empty pad, and checkVisa refuses to submit while it is null.
     */
    private Bitmap signPadResult;
    private VisaBean request;


    /**
     * Request code given to the image picker and matched in onActivityResult, so both places
     * depend on this one value.
     */
    private final int REQUEST_CODE_CHOOSE = 380;
    /**
     * Request code for the app-settings dialog that opens after a permission is permanently
     * denied.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * File path of the chosen paper-form photo, set in onActivityResult. Null means no photo has
     * been picked, and checkVisa blocks submission in that case.
     */
    private String mImagePath;

    /**
     * Date-only prefix that saveVisa joins with the HH:mm tug times, so the result matches
     * requestDateFormat.
     */
    private DateFormat nowDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Format the server receives. saveVisa parses the picker text with visaTimeFormat and
     * re-formats it with this pattern.
     */
    private DateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The visa number is the current time down to the millisecond in this pattern: 2+2+2+2+2+2+3
     * digits, which gives a 15-digit string.
     */
    private DateFormat codeDateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");
    /**
     * Display format of the job start and end views. saveVisa parses that text back with the same
     * object, so a change here must keep both sides readable.
     */
    private DateFormat visaTimeFormat = new SimpleDateFormat("yyyy/MM/dd/HHmm");
    /**
     * Tug times keep only hours and minutes; saveVisa adds the date.
     */
    private DateFormat tugTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Shows at most two fraction digits and drops trailing zeros. There is no minimum integer
     * digit, so 0.5 prints as ".5" and 7.0 prints as "7".
     */
    private DecimalFormat df = new DecimalFormat(".##");
    /**
     * Tells the shared picker which view to fill: 1 is job start, 2 job end, 3 tug start, 4 tug
     * end, 0 none. onClick sets it, showTimePicker reads it and onDateSet resets it.
     */
    private int selectTimeIndex = 0;
    // one year in milliseconds, bounds of the time picker range
    long oneYear = 31536000000L;

    /**
     * Public URL of the uploaded signature, set by the uploadSign callback and sent as fileId.
     */
    private String visaSignPath;
    /**
     * Public URL of the uploaded paper photo, set by the uploadVisaPaper callback and sent as
     * visaPic.
     */
    private String visaPagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_visa_create;
    }

    @Override
    public void initView() {
        // Binds every view and registers the listeners. fillForm and the click handling use fields
        // that stay null until this has run.
        findViewById();
        setTitle("填写签证单\n",false);
        setBack();
    }

    /**
     * Upload token for the Qiniu uploads. It stays null until a token request succeeds, and a
     * failed request leaves it null.
     */
    private String token;

    @Override
    public void initData() {
        // The token request is asynchronous, so token can still be null when the user taps submit.
        // checkVisa handles that case by asking again.
        requestToken();
        // The intent must carry a serializable MyVisa under "visa", because fillForm reads it
        // directly.
        visa = (MyVisa) getIntent().getSerializableExtra("visa");
        fillForm();
    }

    /**
     * Builds a new Retrofit client on each call and sends the cached user token. A reply with a
     * body stores the upload token. A network failure only prints the stack trace, and token keeps
     * its previous value.
     */
    private void requestToken() {
        new Retrofit.Builder().
                baseUrl(HttpUrl.BaseUrl).
                addConverterFactory(GsonConverterFactory.create()).
                build().create(QiniuTokenService.class).
                getQiniuToken(UserCacheManager.getToken()).
                enqueue(new Callback<QiniuTokenBean>() {
                    @Override
                    public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                        if (response.body() != null) {
                            token = response.body().getToken();
                        }
                    }

                    @Override
                    public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Job and ship data supplied by the caller. It is the source of the pre-filled fields and of
     * jobId in saveVisa.
     */
    private MyVisa visa;

    /**
     * Copies the visa into the form. Each nullable number shows as empty text when null; otherwise
     * it goes through df, for example a length of 120.0 shows as "120".
     */
    private void fillForm() {
        // The visa number is made on the device from the current time, not taken from the visa.
        et_visa_code.setText(codeDateFormat.format(new Date()));
        et_ship_cname.setText(visa.getCname());
        if (visa.getGrossTonnage() == null) {
            et_ship_gross.setText("");
        } else {
            et_ship_gross.setText(df.format(visa.getGrossTonnage()));

        }
        et_ship_ename.setText(visa.getEname());
        if (visa.getNetTonnage() == null) {
            et_ship_net.setText("");
        } else {
            et_ship_net.setText(df.format(visa.getNetTonnage()));
        }
        // A trade type of 1 checks rb_trade_nei. Every other value checks rb_trade_wai.
        if (visa.getTradeType() == 1) {
            rb_trade_nei.setChecked(true);
            rb_trade_wai.setChecked(false);
        } else {
            rb_trade_nei.setChecked(false);
            rb_trade_wai.setChecked(true);
        }
        et_ship_national.setText(visa.getNational());
        // When the IMO number is null or empty, the MMSI is shown in the same field instead.
        if (TextUtils.isEmpty(visa.getImoNo())) {
            et_ship_imo.setText(visa.getMmsi());
        } else {
            et_ship_imo.setText(visa.getImoNo());
        }
        if (visa.getShipLength() == null) {
            et_ship_length.setText("");
        } else {
            et_ship_length.setText(df.format(visa.getShipLength()));

        }
        if (visa.getShipWidth() == null) {
            et_ship_width.setText("");
        } else {
            et_ship_width.setText(df.format(visa.getShipWidth()));
        }
        if (visa.getDraftDraught() == null) {
            et_ship_draft.setText("");
        } else {
            et_ship_draft.setText(df.format(visa.getDraftDraught()));
        }
        et_overseamile.setText(df.format(visa.getSeamile()));
        // Job types are compared as the strings "1", "2" and "3". Any other value leaves all three
        // radio buttons as the layout set them.
        if ("1".equals(visa.getJobType())) {
            rb_job_type_kao.setChecked(true);
        } else if ("2".equals(visa.getJobType())) {
            rb_job_type_yi.setChecked(true);
        } else if ("3".equals(visa.getJobType())) {
            rb_job_type_li.setChecked(true);
        }
        et_ship_agent.setText(visa.getAngentName());
        et_tug.setText(visa.getTugInput());
        et_start_name.setText(visa.getStartName());
        et_aim_name.setText(visa.getAimName());
        // Chooses which coordinate inputs to show by checking whether the start name or the
        // destination name contains 龙. The start check runs first, so it wins when both match.
        // Hidden inputs are still read by saveVisa.
        if (visa.getStartName().indexOf("龙") > -1) {
            lin_start_xy.setVisibility(View.VISIBLE);
            lin_end_xy.setVisibility(View.GONE);
        } else if (visa.getAimName().indexOf("龙") > -1) {
            lin_start_xy.setVisibility(View.INVISIBLE);
            lin_end_xy.setVisibility(View.VISIBLE);
        } else {
            lin_start_xy.setVisibility(View.GONE);
            lin_end_xy.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One dispatcher for every registered view. Clicks on registered views without a branch here,
     * such as the head, tail and image-info rows, do nothing.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.lin_expand) {
            lin_expand.setVisibility(View.GONE);
            lin_visa_detail.setVisibility(View.VISIBLE);
        } else if (vId == R.id.lin_unpand) {
            lin_expand.setVisibility(View.VISIBLE);
            lin_visa_detail.setVisibility(View.GONE);
        } else if (vId == R.id.bt_pilot_design) {
            showDesignDialog();
        } else if (vId == R.id.et_sart_time) {
            // The index must be set before showTimePicker, because it decides the dialog type and
            // onDateSet uses it to route the result.
            selectTimeIndex = 1;
            showTimePicker();
        } else if (vId == R.id.et_end_time) {
            selectTimeIndex = 2;
            showTimePicker();
        } else if (vId == R.id.et_tug_start) {
            selectTimeIndex = 3;
            showTimePicker();
        } else if (vId == R.id.et_tug_end) {
            selectTimeIndex = 4;
            showTimePicker();
        } else if (vId == R.id.lin_image_cert) {
            cameraApply();
        } else if (vId == R.id.btn_submit) {
            checkVisa();
        }
    }

    /**
     * Binds the views, then disables the pre-filled ship, route and type fields. After that the
     * user can only enter times, remarks, coordinates, the signature and the photo.
     */
    private void findViewById() {
        lin_visa_head = (LinearLayout) findViewById(R.id.lin_visa_head);
        lin_expand = (LinearLayout) findViewById(R.id.lin_expand);
        lin_visa_detail = (LinearLayout) findViewById(R.id.lin_visa_detail);
        lin_unpand = (LinearLayout) findViewById(R.id.lin_unpand);
        lin_visa_tail = (LinearLayout) findViewById(R.id.lin_visa_tail);
        lin_image_info = (LinearLayout) findViewById(R.id.lin_image_info);
        lin_image_cert = (LinearLayout) findViewById(R.id.lin_image_cert);

        et_visa_code = (EditText) findViewById(R.id.et_visa_code);
        et_ship_cname = (EditText) findViewById(R.id.et_ship_cname);
        et_ship_gross = (EditText) findViewById(R.id.et_ship_gross);
        et_ship_ename = (EditText) findViewById(R.id.et_ship_ename);
        et_ship_net = (EditText) findViewById(R.id.et_ship_net);
        et_ship_national = (EditText) findViewById(R.id.et_ship_national);
        et_ship_imo = (EditText) findViewById(R.id.et_ship_imo);
        et_ship_length = (EditText) findViewById(R.id.et_ship_length);
        et_ship_width = (EditText) findViewById(R.id.et_ship_width);
        et_ship_draft = (EditText) findViewById(R.id.et_ship_draft);
        et_overseamile = (EditText) findViewById(R.id.et_overseamile);
        et_ship_agent = (EditText) findViewById(R.id.et_ship_agent);
        et_tug = (EditText) findViewById(R.id.et_tug);
        et_tug_start = (TextView) findViewById(R.id.et_tug_start);
        et_tug_end = (TextView) findViewById(R.id.et_tug_end);
        et_start_name = (EditText) findViewById(R.id.et_start_name);
        et_aim_name = (EditText) findViewById(R.id.et_aim_name);
        et_sart_time = (TextView) findViewById(R.id.et_sart_time);
        et_end_time = (TextView) findViewById(R.id.et_end_time);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        bt_pilot_design = (ImageView) findViewById(R.id.bt_pilot_design);
        img_cert = (ImageView) findViewById(R.id.img_cert);
        rg_trade_type = (RadioGroup) findViewById(R.id.rg_trade_type);
        rb_trade_wai = (RadioButton) findViewById(R.id.rb_trade_wai);
        rb_trade_nei = (RadioButton) findViewById(R.id.rb_trade_nei);
        rg_job_type = (RadioGroup) findViewById(R.id.rg_job_type);
        rb_job_type_kao = (RadioButton) findViewById(R.id.rb_job_type_kao);
        rb_job_type_yi = (RadioButton) findViewById(R.id.rb_job_type_yi);
        rb_job_type_li = (RadioButton) findViewById(R.id.rb_job_type_li);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        lin_start_xy = (LinearLayout) findViewById(R.id.lin_start_xy);
        lin_end_xy = (LinearLayout) findViewById(R.id.lin_end_xy);

        et_start_lng1 = (EditText) findViewById(R.id.et_start_lng1);
        et_start_lng2 = (EditText) findViewById(R.id.et_start_lng2);
        et_start_lat1 = (EditText) findViewById(R.id.et_start_lat1);
        et_start_lat2 = (EditText) findViewById(R.id.et_start_lat2);
        et_end_lng1 = (EditText) findViewById(R.id.et_end_lng1);
        et_end_lng2 = (EditText) findViewById(R.id.et_end_lng2);
        et_end_lat1 = (EditText) findViewById(R.id.et_end_lat1);
        et_end_lat2 = (EditText) findViewById(R.id.et_end_lat2);


        et_ship_cname.setEnabled(false);
        et_ship_gross.setEnabled(false);
        et_ship_ename.setEnabled(false);
        et_ship_net.setEnabled(false);
        et_ship_national.setEnabled(false);
        et_ship_imo.setEnabled(false);
        et_ship_length.setEnabled(false);
        et_ship_width.setEnabled(false);
        et_ship_draft.setEnabled(false);

        et_overseamile.setEnabled(false);

        et_ship_agent.setEnabled(false);

        et_tug.setEnabled(false);

        et_start_name.setEnabled(false);
        et_aim_name.setEnabled(false);

        rb_job_type_li.setEnabled(false);
        rb_job_type_yi.setEnabled(false);
        rb_job_type_kao.setEnabled(false);
        rb_trade_wai.setEnabled(false);
        rb_trade_nei.setEnabled(false);


        lin_visa_head.setOnClickListener(this);
        lin_expand.setOnClickListener(this);
        lin_visa_detail.setOnClickListener(this);
        lin_unpand.setOnClickListener(this);
        lin_visa_tail.setOnClickListener(this);
        lin_image_info.setOnClickListener(this);
        bt_pilot_design.setOnClickListener(this);
        lin_image_cert.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // A null key listener stops typing in the time views, so their text changes only through
        // the picker.
        et_tug_start.setKeyListener(null);
        et_tug_end.setKeyListener(null);
        et_sart_time.setKeyListener(null);
        et_end_time.setKeyListener(null);
        et_tug_start.setOnClickListener(this);
        et_tug_end.setOnClickListener(this);
        et_end_time.setOnClickListener(this);
        et_sart_time.setOnClickListener(this);
    }

    /**
     * Checks the preconditions in a fixed order. The first one that fails shows a toast and stops,
     * and nothing is uploaded.
     */
    private void checkVisa() {
        if (signPadResult == null) {
            ToastUtil.showToast(this, "签证单船长签名不能为空！", Toast.LENGTH_LONG);
            return;
        }
        if (mImagePath == null) {
            ToastUtil.showToast(this, "请上传纸质签证单！", Toast.LENGTH_LONG);
            return;
        }
        if ("".equals(et_sart_time.getText().toString())) {
            ToastUtil.showToast(this, "请填写作业开始时间！", Toast.LENGTH_LONG);
            return;
        }
        if ("".equals(et_end_time.getText().toString())) {
            ToastUtil.showToast(this, "请填写作业结束时间！", Toast.LENGTH_LONG);
            return;
        }
        // Without a token no upload can start. A new request is fired so that a later tap can
        // succeed.
        if (token == null) {
            requestToken();
            ToastUtil.showToast(this, "上传凭证获取失败，请稍后重试！", Toast.LENGTH_LONG);
            return;
        }
        // Starts the upload chain. The server save happens only after both uploads succeed.
        uploadSign();
    }

    /**
     * Encodes the signature as PNG in memory (PNG is lossless, so the quality value has no effect)
     * and uploads it under a key that contains the current millisecond count.
     */
    private void uploadSign() {
        String fileName = "image/visa_sign/" + System.currentTimeMillis() + ".png";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        signPadResult.compress(Bitmap.CompressFormat.PNG, 100, baos);

        MyApplication.uploadManager.put(baos.toByteArray(), fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        dismissProgressDialog();
                        if (info.isOK()) {
                            try {
                                baos.close();
                            } catch (Exception ex) {
                            }
                            // The returned key becomes the public URL, and then the paper photo
                            // upload starts. If it fails, the user must tap submit again; that
                            // uploads the signature again under a new key.
                            visaSignPath = "http://cdn.example/" + key;
                            uploadVisaPaper();

                        } else {
                            ToastUtils.showToast("上传船长签名失败，请重试!", false);
                        }
                    }
                }, null);
    }

    private void uploadVisaPaper() {
        // The key puts the paper photo under the user id plus a timestamp, and the upload reads
        // the file directly from mImagePath.
        String fileName = "image/visa/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis() + ".png";

        MyApplication.uploadManager.put(mImagePath, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        dismissProgressDialog();
                        if (info.isOK()) {
                            visaPagePath = "http://cdn.example/" + key;
                            // saveVisa runs only here, after both URLs are set.
                            saveVisa();
                        } else {
                            ToastUtils.showToast("上传纸质签证单失败，请重试!", false);
                        }
                    }
                }, null);
    }

    /**
     * Builds the save request from the form and the uploaded URLs.
     */
    private void saveVisa() {
        VisaSaveRequest request = new VisaSaveRequest();
        request.setJobId(visa.getJobId());
        request.setComment(et_remarks.getText().toString());
        request.setVisaNo(et_visa_code.getText().toString());
        // Each coordinate is typed as two numbers that StringUtil.convertLnLt2Double combines. Any
        // parse failure, including empty text in a hidden input, sends null for that coordinate
        // instead of stopping the save.
        try {
            request.setStartLng(StringUtil.convertLnLt2Double(Double.parseDouble(et_start_lng1.getText().toString()), Double.parseDouble(et_start_lng2.getText().toString())));

        } catch (Exception e) {
            request.setStartLng(null);
        }
        try {
            request.setStartLat(StringUtil.convertLnLt2Double(Double.parseDouble(et_start_lat1.getText().toString()), Double.parseDouble(et_start_lat2.getText().toString())));
        } catch (Exception e) {
            request.setStartLat(null);
        }
        try {
            request.setEndLng(StringUtil.convertLnLt2Double(Double.parseDouble(et_end_lng1.getText().toString()), Double.parseDouble(et_end_lng2.getText().toString())));
        } catch (Exception e) {
            request.setEndLng(null);
        }

        try {
            request.setEndLat(StringUtil.convertLnLt2Double(Double.parseDouble(et_end_lat1.getText().toString()), Double.parseDouble(et_end_lat2.getText().toString())));
        } catch (Exception e) {
            request.setEndLat(null);
        }

        // Tug times hold only HH:mm, so today's date is prepended, which gives the yyyy-MM-dd
        // HH:mm form. A time picked for a run past midnight still gets today's date.
        if (!"".equals(et_tug_start.getText().toString())) {
            request.setTugStartTime(nowDateFormat.format(new Date()) + " " + et_tug_start.getText().toString());
        }
        if (!"".equals(et_tug_end.getText().toString())) {
            request.setTugEndTime(nowDateFormat.format(new Date()) + " " + et_tug_end.getText().toString());
        }

        // Converts the picker text from visaTimeFormat to requestDateFormat. If the text cannot be
        // parsed, the current time is sent instead.
        if (!"".equals(et_sart_time.getText().toString())) {
            try {
                request.setStartTime(requestDateFormat.format(visaTimeFormat.parse(et_sart_time.getText().toString())));
            } catch (Exception e) {
                request.setStartTime(requestDateFormat.format(new Date()));
            }
        }
        if (!"".equals(et_end_time.getText().toString())) {
            try {
                request.setEndTime(requestDateFormat.format(visaTimeFormat.parse(et_end_time.getText().toString())));
            } catch (Exception e) {
                request.setEndTime(requestDateFormat.format(new Date()));
            }
        }
        // visaPic gets the paper photo URL and fileId gets the signature URL.
        request.setVisaPic(visaPagePath);
        request.setFileId(visaSignPath);

        // Posts the request with the user token. Any reply or failure lands on the main thread
        // through Retrofit's Android callback executor, so the toasts and finish are called there.
        new Retrofit.Builder().
                baseUrl(HttpUrl.BaseUrl).
                addConverterFactory(GsonConverterFactory.create()).
                build().create(VisaInterfaceService.class).
                saveVisa(request, UserCacheManager.getToken()).
                enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // A non-2xx response shows the error toast and keeps the screen open.
                        if (response.isSuccessful()) {
                            ToastUtil.showToast(VisaCreateActivity.this, "签证单提交成功！", Toast.LENGTH_LONG);
                            finish();
                        } else {
                            ToastUtil.showToast(VisaCreateActivity.this, "签证单提交失败，请联系管理员或稍后再试！", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        t.printStackTrace();
                        ToastUtil.showToast(VisaCreateActivity.this, "签证单提交失败，请联系管理员或稍后再试！", Toast.LENGTH_LONG);
                    }
                });
    }


    /**
     * Opens the signature dialog. A signature kept from before is loaded into the pad so the user
     * can change it. The clear link only wipes the pad; the stored signature changes only when the
     * user confirms.
     */
    private void showDesignDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("请船长签名");
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_visa_sign, null);
        final SignaturePad mSignatureView = (SignaturePad) v.findViewById(R.id.signature_view);
        final TextView clearView = (TextView) v.findViewById(R.id.tv_clear);

        if (signPadResult != null) {
            mSignatureView.setSignatureBitmap(signPadResult);
        }
        alertDialog.setView(v);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignatureView.clear();
                ToastUtil.showToast(VisaCreateActivity.this, "清除成功", Toast.LENGTH_LONG);
            }
        });
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // A non-empty pad replaces the stored signature and is previewed on the button.
                // An empty pad keeps the stored signature.
                if (mSignatureView.isEmpty()) {
                    ToastUtil.showToast(VisaCreateActivity.this, "签证单船长签名不能为空！", Toast.LENGTH_LONG);
                    return;
                }
                // The pad's bitmap becomes the signature that uploadSign compresses later.
                signPadResult = mSignatureView.getSignatureBitmap();
                if (signPadResult != null) {
                    bt_pilot_design.setImageBitmap(signPadResult);
                }
            }
        });
        // Cancel keeps whatever signature was stored before.
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alertDialog.create();
        // Touches outside the dialog do not close it, so a half-drawn signature is not lost by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Job times use full date-and-time wheels, while tug times use only hour and minute wheels.
     * Both are limited to one year either side of now and start at now. The dialog is rebuilt on
     * every open, so these limits follow the current time.
     */
    private void showTimePicker() {
        if (selectTimeIndex == 1 || selectTimeIndex == 2) {
            pickerDialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择时间")
                    .setYearText("年")
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(true)
                    .setMinMillseconds(System.currentTimeMillis() - oneYear)
                    .setMaxMillseconds(System.currentTimeMillis() + oneYear)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(12)
                    .build();
        } else if (selectTimeIndex == 3 || selectTimeIndex == 4) {
            pickerDialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择时间")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(true)
                    .setMinMillseconds(System.currentTimeMillis() - oneYear)
                    .setMaxMillseconds(System.currentTimeMillis() + oneYear)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorTabSelected))
                    .setType(Type.HOURS_MINS)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(12)
                    .build();
        }
        // The shown dialog's callback is this activity's onDateSet.
        pickerDialog.show(getSupportFragmentManager(), "all");
    }


    /**
     * Formats the picked time for the view chosen by selectTimeIndex, using the date-time pattern
     * for job times and HH:mm for tug times. It then resets the index to 0.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date date = new Date(millseconds);
        if (selectTimeIndex == 1) {
            et_sart_time.setText(visaTimeFormat.format(date));
        } else if (selectTimeIndex == 2) {
            et_end_time.setText(visaTimeFormat.format(date));
        } else if (selectTimeIndex == 3) {
            et_tug_start.setText(tugTimeFormat.format(date));
        } else if (selectTimeIndex == 4) {
            et_tug_end.setText(tugTimeFormat.format(date));
        }
        selectTimeIndex = 0;
    }

    /**
     * When the permissions are granted, the photo picker opens. When they are denied, the settings
     * dialog appears only if the denial is permanent; otherwise nothing happens and the user can
     * tap again.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            showPicture();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(VisaCreateActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(VisaCreateActivity.this, REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };


    /**
     * Asks for the camera and storage permission groups together. If the system asks for a
     * rationale, a rationale dialog is shown before the request repeats.
     */
    private void cameraApply() {
        AndPermission.with(this)
                .permission(Permission.CAMERA,
                        Permission.STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(VisaCreateActivity.this, rationale).show();
                    }
                })
                .start();
    }


    /**
     * Opens the photo picker with cropping. Its result comes back in onActivityResult under
     * REQUEST_CODE_CHOOSE.
     */
    private void showPicture() {
        MatisseHelper.doMatisseByCrop(this, REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked URI is used, turned into a file path. The padding and background
        // of the placeholder are cleared so the preview fills the view, and the preview is decoded
        // at a sampled size for img_cert.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> temPic = Matisse.obtainResult(data);
            mImagePath = UriToPathUtil.getRealFilePath(this, temPic.get(0));
            img_cert.setPadding(0, 0, 0, 0);
            img_cert.setBackgroundResource(0);
            img_cert.setImageBitmap(BitmapUtil.decodeSampledBitmap(img_cert, mImagePath));
        }

    }

}
