/*
 * Lets the user edit an existing application record (MyPrediction) passed in under the
 * "prediction" intent extra and send the edited version back to the server. findViewById copies
 * the record's ship and voyage fields into both the form views and one PredictionBean, request.
 * That bean is the shared state that the dialogs, activity results, date selection and image
 * uploads all write into. initData fetches an upload token asynchronously, and picking an image
 * for either slot uploads it to Qiniu with that token and stores the resulting URL in the bean.
 * The Save action runs checkPrediction, which pulls editable text back into the bean, validates in
 * a fixed order and stops at the first failure; savePrediction then sends an update keyed by the
 * record's id and finishes with result 300 on success.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.GlideImageLoader;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.ToastUtil;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.imagepicker.ImagePicker;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.utils.StringUtils;
import com.zhihu.matisse.Matisse;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PredictionModifyActivity extends BaseActivity implements OnDateSetListener, View.OnClickListener {
    /**
     * This prints every fraction digit the value has and no forced integer digit, so 12.34 shows
     * "12.34" and 0.5 shows ".5". Both parse back with Double.parseDouble in checkPrediction, so an
     * untouched field is saved with its stored value.
     */
    private DecimalFormat df = new DecimalFormat(".#");
    {
        df.setMaximumFractionDigits(Integer.MAX_VALUE);
    }
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private ImagePicker imagePicker;
    /**
     * The record being edited. Its getId keys the update call, and its getShipId is the ship id
     * the save finally sends.
     */
    private MyPrediction prediction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // prediction must be assigned and request created before findViewById runs, since that
        // method dereferences prediction.getShip() and writes into request. A missing extra leaves
        // prediction null and fails there.
        prediction = (MyPrediction) getIntent().getSerializableExtra("prediction");
        request = new PredictionBean();
        //设置图片加载器
        imagePicker = ImagePicker.getInstance();
        // onActivityResult fetches this GlideImageLoader back through getImageLoader to draw a
        // picked image into img_1 or img_2.
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setMultiMode(false);
        //设置裁剪的宽度
        imagePicker.setFocusWidth(900);//裁剪框的像素宽度
        imagePicker.setFocusHeight(600);
        imagePicker.setOutPutX(900);//保存文件的像素宽度
        imagePicker.setOutPutY(600);
        findViewById();
        setTitle("修改引航申请书", false);
        setBack();
        // The title-bar Save button is the only caller of checkPrediction, which is in turn the
        // only path to savePrediction.
        setRightTvOnclick("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPrediction();
            }
        });
    }

    @Override
    public void initData() {
        //获取Retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //获取七牛上传凭证
        QiniuTokenService qiniuToken = retrofit.create(QiniuTokenService.class);
        // The call runs asynchronously. token is set only when a response with a body arrives; a
        // failure or empty body leaves it as it was, so an upload started earlier passes whatever
        // token holds at that moment.
        qiniuToken.getQiniuToken(UserCacheManager.getToken()).enqueue(new Callback<QiniuTokenBean>() {
            @Override
            public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                QiniuTokenBean token1 = response.body();
                if (token1 != null) {
                    PredictionModifyActivity.this.token = token1.getToken();
                }
            }

            @Override
            public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private ImageView img_1;
    private EditText tv_total_height;
    private TextView tv_next_port;
    private TextView tv_previous_port;
    private TextView tv_arrive_time;
    private TextView tv_trade_type;
    private ImageView img_2;
    private LinearLayout lin_ship_national;
    private LinearLayout lin_trade_type;
    private LinearLayout lin_arrive_time;
    private LinearLayout lin_previous_port;
    private LinearLayout lin_ship_type;
    private LinearLayout lin_next_port;
    private LinearLayout ship_head;
    private LinearLayout ship_detail;
    private LinearLayout prediction_detail;
    private LinearLayout prediction_head;
    private LinearLayout picture_head;
    private LinearLayout picture_detail;
    private TextView tv_ship_national;


    @Override
    public void onClick(View v) {
        // Dispatches taps by view id. Views registered in findViewById without a case here, such
        // as prediction_head, picture_head, line_notification, iv_duwei and iv_application, fall
        // through with no effect. lin_trade_type reaches its case only after onActivityResult
        // attaches this listener for a ship whose national is 中国.
        switch (v.getId()) {
            case R.id.lin_ship_type:
                showShipTypeDialog();
                break;
            case R.id.lin_trade_type:
                showTradeTypeDialog();
                break;
            case R.id.lin_previous_port:
                showPreviousPortDialog();
                break;
            case R.id.lin_next_port:
                showNextPortDialog();
                break;
            case R.id.lin_arrive_time:
                showTimePicker();
                break;
            case R.id.lin_ship_national:
                // Request code 0 has no branch of its own. The country comes back through a 401
                // result carrying a CountryBean under "country"; a RESULT_OK with code 0 would hit
                // the "没有数据" toast.
                startActivityForResult(new Intent(this, SelectCountryActivity.class), 0);
                break;
            // The row and the image both start the same pick with request code 100.
            // onActivityResult routes 100 to img_1 and the Dunweizhengshu upload, and 101 to img_2
            // and Jinkoushenbaoshu. The name handed to the helper is the current millis followed
            // by the suffix, e.g. 12345img1.jpg.
            case R.id.lin_img_1:
                MatisseHelper.doMatisseByCropFreSytle(this, 100,System.currentTimeMillis()+"img1.jpg");
                break;
            case R.id.lin_img_2:
                MatisseHelper.doMatisseByCropFreSytle(this, 101, System.currentTimeMillis()+"img2.jpg");
                break;
            case R.id.img_1:
                MatisseHelper.doMatisseByCropFreSytle(this, 100,System.currentTimeMillis()+"img1.jpg");
                break;
            case R.id.img_2:
                MatisseHelper.doMatisseByCropFreSytle(this, 101, System.currentTimeMillis()+"img2.jpg");
                break;
            // ship_head is the only header that toggles anything: each tap flips ship_detail, the
            // view with id lin_visa_head, between GONE and VISIBLE.
            case R.id.ship_head:
                if (ship_detail.getVisibility() == View.GONE) {
                    ship_detail.setVisibility(View.VISIBLE);
                } else {
                    ship_detail.setVisibility(View.GONE);
                }
                break;
        }
    }

    private ImageView iv_duwei;
    private ImageView iv_application;

    /**
     * Binds views, fills them from prediction and seeds request with the same values, so a save
     * without edits sends back what was loaded. Numeric values pass through df so each field's
     * text parses back to the stored double.
     */
    private void findViewById() {
        tv_ship_name = (TextView) findViewById(R.id.tv_ship_name);
        ship_head = (LinearLayout) findViewById(R.id.ship_head);
        // ship_detail is bound to the view with id lin_visa_head, and prediction_detail to the one
        // with id lin_visa_tail.
        ship_detail = (LinearLayout) findViewById(R.id.lin_visa_head);
        tv_ship_mmsi = (EditText) findViewById(R.id.tv_ship_mmsi);
        // MMSI starts read-only. Only a 400 result with no ship enables it again; a chosen ship
        // disables it.
        tv_ship_mmsi.setEnabled(false);
        tv_ship_cname = (EditText) findViewById(R.id.tv_ship_cname);
        tv_ship_ename = (EditText) findViewById(R.id.tv_ship_ename);
        lin_ship_national = (LinearLayout) findViewById(R.id.lin_ship_national);
        tv_ship_national = (TextView) findViewById(R.id.tv_ship_national);
        lin_ship_type = (LinearLayout) findViewById(R.id.lin_ship_type);
        tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
        tv_ship_length = (EditText) findViewById(R.id.tv_ship_length);
        tv_ship_width = (EditText) findViewById(R.id.tv_ship_width);
        tv_total_height = (EditText) findViewById(R.id.tv_total_height);
        tv_total_ton = (EditText) findViewById(R.id.tv_total_ton);
        tv_net_ton = (EditText) findViewById(R.id.tv_net_ton);
        tv_load_ton = (EditText) findViewById(R.id.tv_load_ton);
        prediction_head = (LinearLayout) findViewById(R.id.prediction_head);
        prediction_detail = (LinearLayout) findViewById(R.id.lin_visa_tail);
        lin_arrive_time = (LinearLayout) findViewById(R.id.lin_arrive_time);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        lin_previous_port = (LinearLayout) findViewById(R.id.lin_previous_port);
        tv_previous_port = (TextView) findViewById(R.id.tv_previous_port);
        lin_next_port = (LinearLayout) findViewById(R.id.lin_next_port);
        tv_next_port = (TextView) findViewById(R.id.tv_next_port);
        lin_trade_type = (LinearLayout) findViewById(R.id.lin_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        picture_head = (LinearLayout) findViewById(R.id.picture_head);
        picture_detail = (LinearLayout) findViewById(R.id.picture_detail);
        line_notification = (LinearLayout) findViewById(R.id.line_notification);
        iv_duwei = (ImageView) findViewById(R.id.iv_duwei);
        iv_application = (ImageView) findViewById(R.id.iv_application);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        lin_img_1 = (LinearLayout) findViewById(R.id.lin_img_1);
        lin_img_2 = (LinearLayout) findViewById(R.id.lin_img_2);

        // The header name shows the Chinese name, the same value as tv_ship_cname.
        tv_ship_name.setText(prediction.getShip().getCname());

        tv_ship_mmsi.setText(prediction.getShip().getMmsi());
        tv_ship_cname.setText(prediction.getShip().getCname());
        tv_ship_ename.setText(prediction.getShip().getEname());
        tv_ship_national.setText(prediction.getShip().getNational());
        tv_ship_type.setText(prediction.getShip().getTypeName());
        tv_ship_length.setText(df.format(prediction.getShip().getShipLength()));
        tv_ship_width.setText(df.format(prediction.getShip().getShipWidth()));
        tv_total_height.setText(df.format(prediction.getShip().getTotalHeight()));
        tv_total_ton.setText(df.format(prediction.getShip().getGrossTonnage()));
        tv_net_ton.setText(df.format(prediction.getShip().getNetTonnage()));
        tv_load_ton.setText(df.format(prediction.getShip().getDeadWeight()));

        tv_arrive_time.setText(prediction.getArriveTime());
        tv_previous_port.setText(prediction.getPreviousCountry());
        tv_next_port.setText(prediction.getNextCountry());
        // The stored trade-type code is shown through EnumHelper, while request keeps the raw
        // code.
        tv_trade_type.setText(EnumHelper.getTradeType(prediction.getTradeType()));

        // iv_duwei shows the ship's certificate file and iv_application the record's ship
        // certificate. Each loads only when its URL is non-empty, leaving the layout's own image
        // otherwise.
        if (!StringUtils.isNullOrEmpty(prediction.getShip().getCertificateFile())) {
            Glide.with(this).load(prediction.getShip().getCertificateFile()).into(iv_duwei);
        }
        if (!StringUtils.isNullOrEmpty(prediction.getShipCertificate())) {
            Glide.with(this).load(prediction.getShipCertificate()).into(iv_application);
        }
        // Each request field mirrors what is shown. Dunweizhengshu and Jinkoushenbaoshu receive
        // the existing image URLs, so the upload checks in checkPrediction pass without picking
        // new images.
        ShipInfo ship = prediction.getShip();
        request.setShipId(ship.getId());
        request.setMmsi(ship.getMmsi());
        request.setCname(ship.getCname());
        request.setEname(ship.getEname());
        request.setNational(ship.getNational());
        request.setType(ship.getType());
        request.setShipLength(ship.getShipLength());
        request.setShipWidth(ship.getShipWidth());
        request.setTotalHeight(ship.getTotalHeight());
        request.setGrossTonnage(ship.getGrossTonnage());
        request.setNetTonnage(ship.getNetTonnage());
        request.setDeadWeight(ship.getDeadWeight());
        request.setArriveTime(prediction.getArriveTime());
        request.setPreviousCountry(prediction.getPreviousCountry());
        request.setNextCountry(prediction.getNextCountry());
        request.setTradeType(prediction.getTradeType());
        request.setJinkoushenbaoshu(prediction.getShipCertificate());
        request.setDunweizhengshu(ship.getCertificateFile());

        // Registers this activity for every tappable region. lin_trade_type is not registered
        // here, so trade type is fixed until a ship result enables its selector.
        ship_head.setOnClickListener(this);
        lin_ship_national.setOnClickListener(this);
        lin_ship_type.setOnClickListener(this);
        prediction_head.setOnClickListener(this);
        prediction_detail.setOnClickListener(this);
        lin_previous_port.setOnClickListener(this);
        lin_next_port.setOnClickListener(this);
        picture_head.setOnClickListener(this);
        picture_detail.setOnClickListener(this);
        line_notification.setOnClickListener(this);
        lin_arrive_time.setOnClickListener(this);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        iv_duwei.setOnClickListener(this);
        iv_application.setOnClickListener(this);
        lin_img_1.setOnClickListener(this);
        lin_img_2.setOnClickListener(this);

    }

    @Override
    public int initLayout() {
        // findViewById looks up its ids in this layout.
        return R.layout.activity_prediction_create;
    }

    private LinearLayout line_notification;
    private LinearLayout lin_img_1;
    private LinearLayout lin_img_2;
    private TextView tv_ship_name;
    private TextView tv_ship_type;
    private EditText tv_ship_length;
    private EditText tv_ship_width;
    private EditText tv_total_ton;
    private EditText tv_net_ton;
    private EditText tv_load_ton;
    private EditText tv_ship_mmsi;
    private EditText tv_ship_cname;
    private EditText tv_ship_ename;
    /**
     * The body of the update call. findViewById, the dialogs, onDateSet, onActivityResult, the
     * upload callbacks and checkPrediction all write into this one instance.
     */
    private PredictionBean request;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode first: RESULT_OK carries picked images, 400 a ship choice and 401
        // a country. The request code matters only under RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 100) {
                // Only the first Uri is used. The list is kept in image1 because updataimg1File
                // reads element 0 again to build the upload path.
                image1 = Matisse.obtainResult(data);
                imagePicker.getImageLoader().displayImage(PredictionModifyActivity.this, UriToPathUtil.getRealFilePath(this,image1.get(0)), img_1, img_1.getMaxWidth(), img_1.getMaxHeight());
                img_1.setVisibility(View.VISIBLE);
                // The upload starts right away, and Dunweizhengshu changes only once it succeeds,
                // so a save before then still sends the earlier URL.
                updataimg1File();
            } else if (data != null && requestCode == 101) {
                image2 = Matisse.obtainResult(data);
                imagePicker.getImageLoader().displayImage(PredictionModifyActivity.this, UriToPathUtil.getRealFilePath(this,image2.get(0)), img_2, img_2.getMaxWidth(), img_2.getMaxHeight());
                img_2.setVisibility(View.VISIBLE);
                updataimg2File();
            } else {
                // Reached when RESULT_OK comes with null data or a request code other than 100 or
                // 101.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 400) {
            // A 400 result carries a ShipInfo under "ship". A null ship clears the ship fields for
            // manual entry instead.
            ShipInfo ship = (ShipInfo) data.getSerializableExtra("ship");
            if (ship != null) {
                // The ship id set here is replaced by prediction.getShipId() at the end of
                // checkPrediction.
                request.setShipId(ship.getId());
                request.setMmsi(ship.getMmsi());
                request.setCname(ship.getCname());
                request.setEname(ship.getEname());
                request.setNational(ship.getNational());
                request.setType(ship.getType());
                request.setShipLength(ship.getShipLength());
                request.setShipWidth(ship.getShipWidth());
                request.setTotalHeight(ship.getTotalHeight());
                request.setGrossTonnage(ship.getGrossTonnage());
                request.setNetTonnage(ship.getNetTonnage());
                request.setDeadWeight(ship.getDeadWeight());

                if (!StringUtils.isNullOrEmpty(ship.getCertificateFile())) {
                    // A chosen ship's certificate file is drawn into img_1, not iv_duwei, and
                    // request's Dunweizhengshu is left unchanged here.
                    Glide.with(PredictionModifyActivity.this).load(ship.getCertificateFile()).into(img_1);
                }

                tv_ship_mmsi.setText(ship.getMmsi());
                tv_ship_mmsi.setEnabled(false);
                tv_ship_cname.setText(ship.getCname());
                tv_ship_ename.setText(ship.getEname());
                tv_ship_national.setText(ship.getNational());
                tv_ship_type.setText(ship.getTypeName());
                tv_ship_length.setText(df.format(ship.getShipLength()));
                tv_ship_width.setText(df.format(ship.getShipWidth()));
                tv_total_height.setText(df.format(ship.getTotalHeight()));
                tv_total_ton.setText(df.format(ship.getGrossTonnage()));
                tv_net_ton.setText(df.format(ship.getNetTonnage()));
                tv_load_ton.setText(df.format(ship.getDeadWeight()));
                // Trade type follows nationality. Any national other than 中国, null included, fixes
                // the code to 2 with label 外贸 and removes the trade-type listener. A 中国 ship
                // clears the code and re-enables the selector, so checkPrediction blocks until one
                // is picked.
                if (!"中国".equals(ship.getNational())) {
                    request.setTradeType(2);
                    tv_trade_type.setText("外贸");
                    lin_trade_type.setOnClickListener(null);
                } else {
                    request.setTradeType(null);
                    tv_trade_type.setText("");
                    lin_trade_type.setOnClickListener(this);
                }
            } else {
                // Text fields become empty strings and numbers null, so the validation in
                // checkPrediction fails until the user types or picks values again. tradeType and
                // both image URLs keep their earlier values.
                request.setShipId("");
                request.setMmsi("");
                tv_ship_mmsi.setEnabled(true);
                request.setCname("");
                request.setEname("");
                request.setNational("");
                request.setType("");
                request.setShipLength(null);
                request.setShipWidth(null);
                request.setTotalHeight(null);
                request.setGrossTonnage(null);
                request.setNetTonnage(null);
                request.setDeadWeight(null);

                tv_ship_mmsi.setText("");
                tv_ship_cname.setText("");
                tv_ship_ename.setText("");
                tv_ship_national.setText("");
                tv_ship_type.setText("");
                tv_ship_length.setText("");
                tv_ship_width.setText("");
                tv_total_height.setText("");
                tv_total_ton.setText("");
                tv_net_ton.setText("");
                tv_load_ton.setText("");
            }
        } else if (resultCode == 401) {
            // Only the country name is stored, and it is also what the view shows.
            CountryBean country = (CountryBean) data.getSerializableExtra("country");
            tv_ship_national.setText(country.getCountry());
            request.setNational(country.getCountry());
        }
    }

    /**
     * Only MMSI and the two names are read back from text. National and type come from request as
     * set by findViewById, dialogs or results, and the six numeric fields are parsed below.
     */
    private void checkPrediction() {
        request.setMmsi(tv_ship_mmsi.getText().toString());
        request.setCname(tv_ship_cname.getText().toString());
        request.setEname(tv_ship_ename.getText().toString());
        if (StringUtils.isNullOrEmpty(request.getMmsi())) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请输入船舶MMSI", Toast.LENGTH_LONG);
            return;
        }
        if (StringUtils.isNullOrEmpty(request.getCname())) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请选择船舶或输入船舶中文名称", Toast.LENGTH_LONG);
            return;
        }
        if (StringUtils.isNullOrEmpty(request.getEname())) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请输入船舶英文名称", Toast.LENGTH_LONG);
            return;
        }
        if (StringUtils.isNullOrEmpty(request.getNational())) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请选择船舶国籍", Toast.LENGTH_LONG);
            return;
        }
        if (StringUtils.isNullOrEmpty(request.getType())) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请选择船舶类型", Toast.LENGTH_LONG);
            return;
        }
        // Each numeric field goes through Double.parseDouble. Empty or malformed text throws, and
        // then the field is cleared, its request value set to null and the save stops. The parser
        // trims surrounding whitespace, so " 12.5 " gives 12.5, and df output such as ".5" gives
        // 0.5.
        try {
            request.setShipLength(Double.parseDouble(tv_ship_length.getText().toString()));
        } catch (Exception e) {
            ToastUtil.showToast(PredictionModifyActivity.this, "船长输入错误。", Toast.LENGTH_LONG);
            tv_ship_length.setText("");
            request.setShipLength(null);
            return;
        }
        try {
            request.setShipWidth(Double.parseDouble(tv_ship_width.getText().toString()));
        } catch (Exception e) {
            ToastUtil.showToast(PredictionModifyActivity.this, "船宽输入错误。", Toast.LENGTH_LONG);
            tv_ship_width.setText("");
            request.setShipWidth(null);
            return;
        }
        try {
            request.setTotalHeight(Double.parseDouble(tv_total_height.getText().toString()));
        } catch (Exception e) {
            ToastUtil.showToast(PredictionModifyActivity.this, "总高输入错误。", Toast.LENGTH_LONG);
            tv_total_height.setText("");
            request.setTotalHeight(null);
            return;
        }
        try {
            request.setGrossTonnage(Double.parseDouble(tv_total_ton.getText().toString()));
        } catch (Exception e) {
            ToastUtil.showToast(PredictionModifyActivity.this, "总吨输入错误。", Toast.LENGTH_LONG);
            tv_total_ton.setText("");
            request.setGrossTonnage(null);
            return;
        }
        try {
            request.setNetTonnage(Double.parseDouble(tv_net_ton.getText().toString()));
        } catch (Exception e) {
            ToastUtil.showToast(PredictionModifyActivity.this, "净吨输入错误。", Toast.LENGTH_LONG);
            tv_net_ton.setText("");
            request.setNetTonnage(null);
            return;
        }
        try {
            request.setDeadWeight(Double.parseDouble(tv_load_ton.getText().toString()));
        } catch (Exception e) {
            ToastUtil.showToast(PredictionModifyActivity.this, "载重吨输入错误。", Toast.LENGTH_LONG);
            tv_load_ton.setText("");
            request.setDeadWeight(null);
            return;
        }

        // Only null is rejected. The time copied from prediction or set by onDateSet passes
        // whatever its text is.
        if (request.getArriveTime() == null) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请选择抵港时间。", Toast.LENGTH_LONG);
            return;
        }
        if (request.getTradeType() == null) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请选择贸易类型", Toast.LENGTH_LONG);
            return;
        }
        if (StringUtils.isNullOrEmpty(request.getDunweizhengshu())) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请上传船舶吨位证书", Toast.LENGTH_LONG);
            return;
        }
        // Jinkoushenbaoshu is required only for trade type 2. The null check on trade type has
        // already run, so unboxing getTradeType() here cannot hit null. For example, a foreign
        // ship from a 400 result gets code 2 and needs this image, while other codes skip the
        // check.
        if (StringUtils.isNullOrEmpty(request.getJinkoushenbaoshu()) && request.getTradeType() == 2) {
            ToastUtil.showToast(PredictionModifyActivity.this, "请上传进口申报书", Toast.LENGTH_LONG);
            return;
        }
        // Any ship id the 400 branch set is replaced with the record's own ship id just before
        // sending.
        request.setShipId(prediction.getShipId());
        savePrediction(request);
    }

    /**
     * 保存引航申请
     */
    private void savePrediction(final PredictionBean request) {
        //获取Retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //提交申请
        PredictionInterfaceService predictionService = retrofit.create(PredictionInterfaceService.class);
        // Sends the update keyed by the record's id, with the user token. A 2xx response toasts,
        // sets result 300 with an empty Intent and finishes. A non-2xx response shows nothing and
        // stays open, and a transport failure toasts the error message.
        predictionService.updatePrediction(prediction.getId(),request, UserCacheManager.getToken()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionModifyActivity.this, "保存成功", Toast.LENGTH_LONG);
                    Intent intent = new Intent();
                    setResult(300, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(PredictionModifyActivity.this, "提交失败：" + t.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    private void showShipTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("船舶类型\n请选择船舶类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Items come from the ShipType dictionary. Each Pair's name is shown and its value stored,
        // so the label and the stored code can differ.
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("ShipType");
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_ship_type.setText(name.getName());
                            request.setType(name.getValue());
                        }
                    });
        }

        dialog.show();
    }

    private void showTradeTypeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> names = DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey");
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_trade_type.setText(name.getName());
                            // The dictionary value must be numeric text, since Integer.parseInt
                            // throws on anything else. The parsed code is what checkPrediction
                            // compares with 2.
                            request.setTradeType(Integer.parseInt(name.getValue()));
                        }
                    });
        }

        dialog.show();
    }

    private void showPreviousPortDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("上一港\n请选择上一港")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // createPair makes name and value equal, so previousCountry stores the same text the view
        // shows.
        List<Pair> names = createPair(new String[]{"国内", "国外"});
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_previous_port.setText(name.getName());
                            request.setPreviousCountry(name.getValue());
                        }
                    });
        }

        dialog.show();
    }

    private void showNextPortDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("下一港\n请选择下一港")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // As for the previous port, the stored nextCountry is the displayed text itself.
        List<Pair> names = createPair(new String[]{"国内", "国外"});
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_next_port.setText(name.getName());
                            request.setNextCountry(name.getValue());
                        }
                    });
        }

        dialog.show();
    }

    private void showNationalDialog() {
        //获取Retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //获取国家列表
        PredictionInterfaceService predictionService = retrofit.create(PredictionInterfaceService.class);
        predictionService.getCountryList(UserCacheManager.getToken()).enqueue(new Callback<List<CountryBean>>() {
            @Override
            public void onResponse(Call<List<CountryBean>> call, Response<List<CountryBean>> response) {
                if (response.isSuccessful()) {
                    List<CountryBean> countryList = response.body();
                    displayNationalDialog(countryList);
                }
            }

            @Override
            public void onFailure(Call<List<CountryBean>> call, Throwable t) {
            }
        });
    }

    private void displayNationalDialog(List<CountryBean> countryList) {
        List<Pair> names = new ArrayList<>();
        for (final CountryBean country : countryList) {
            names.add(new Pair(country.getCountry(), country.getCountry()));
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("国家\n请选择国家")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final Pair name : names) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_ship_national.setText(name.getName());
                            request.setNational(name.getName());
                        }
                    });
        }

        dialog.show();
    }

    // ================================时间选择器相关==============================
    private TimePickerDialog pickerDialog;

    private void showTimePicker() {
        // The dialog is built once and reused. Its bounds, one year either side of the moment of
        // the first open, stay fixed for every later open.
        if (pickerDialog == null) {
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
                    .setType(Type.MONTH_DAY_HOUR_MIN)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.colorTextSecond))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorTabSelected))
                    .setWheelItemTextSize(12)
                    .build();
        }
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // TimeUtil formats the chosen millis, and the same string is both shown and stored, so the
        // request gets exactly the displayed text.
        String text = TimeUtil.format(millseconds);
        tv_arrive_time.setText(text);
        request.setArriveTime(text);
    }

    /**
     * The l suffix makes the product long from the first step. 1000*60*60*24 is 86,400,000, and
     * times 365 it is 31,536,000,000 ms, past the int limit of 2,147,483,647, which int arithmetic
     * would wrap.
     */
    long oneYear = 1000l * 60 * 60 * 24 * 365;
    /**
     * Uris from the last pick for each image slot. Each stays null until a pick for that slot
     * returns, and the upload methods read its first element.
     */
    List<Uri> image1 = null;
    List<Uri> image2 = null;

    private void updataFile() {
        String localFile1 = UriToPathUtil.getRealFilePath(this,image1.get(0));
        final String key1 = "image/ship/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
        MyApplication.uploadManager.put(localFile1, key1, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    String localFile2 = UriToPathUtil.getRealFilePath(PredictionModifyActivity.this,image2.get(0));
                    final String key2 = "image/ship/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
                    MyApplication.uploadManager.put(localFile2, key2, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                request.setDunweizhengshu("http://cdn.example/" + key1);
                                request.setJinkoushenbaoshu("http://cdn.example/" + key2);
                            } else {
                                showToast("上传失败，请重试");
                            }
                        }
                    }, null);
                } else {
                    showToast("上传失败，请重试");
                }
            }
        }, null);
    }

    /**
     * Uploads the first image1 file under a key built from the user id and current millis, e.g.
     * image/ship/7/12345. On success it stores the CDN prefix plus that key as Dunweizhengshu; on
     * failure it only toasts and keeps the previous URL.
     */
    private void updataimg1File() {
        String localFile1 = UriToPathUtil.getRealFilePath(this,image1.get(0));
        final String key1 = "image/ship/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
        // The final null argument leaves the upload options at their defaults.
        MyApplication.uploadManager.put(localFile1, key1, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    request.setDunweizhengshu("http://cdn.example/" + key1);
                } else {
                    showToast("上传失败，请重试");
                }
            }
        }, null);
    }

    /**
     * Same flow as updataimg1File for the second slot: image2's first file goes up under a fresh
     * user-and-millis key, and only a successful upload replaces Jinkoushenbaoshu.
     */
    private void updataimg2File() {
        final String localFile2 = UriToPathUtil.getRealFilePath(this,image2.get(0));
        final String key2 = "image/ship/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
        com.lanravik.smartpilot.MyApplication.uploadManager.put(localFile2, key2, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    request.setJinkoushenbaoshu("http://cdn.example/" + key2);
                } else {
                    showToast("上传失败，请重试");
                }
            }
        }, null);
    }

    /**
     * Upload token filled by initData's callback; null until that call returns a body.
     */
    private String token;

    /**
     * Builds one Pair per string, in input order, with the string used as both name and value.
     */
    private List<Pair> createPair(String[] names) {
        List<Pair> pairs = new ArrayList<>();
        for (String name : names) {
            pairs.add(new Pair(name, name));
        }
        return pairs;
    }

}
