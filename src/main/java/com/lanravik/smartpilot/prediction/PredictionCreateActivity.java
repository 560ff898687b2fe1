/*
 * Collects a pilotage prediction application in one form and submits it as a single
 * PredictionBean. The form can be filled in two ways. Picking a ship in SelectShipActivity (result
 * code 400) copies its data into both the bean and the fields, and the user can also type the
 * values directly. A country comes back with result code 401, and the two photos come back from
 * the image picker under request codes 100 and 101. Each photo uploads as soon as it is chosen,
 * using the upload token that initData fetches, and the resulting file URL is written into the
 * bean. The submit button runs checkPrediction, which copies the typed fields into the bean, stops
 * with a toast at the first missing or malformed value, and otherwise posts the bean.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.utils.BitmapUtil;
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
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.ToastUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.utils.StringUtils;
import com.zhihu.matisse.Matisse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 引航预报申请表新增
 */
public class PredictionCreateActivity extends BaseActivity implements OnDateSetListener,View.OnClickListener{

    /**
     * View references bound in findViewById, grouped into the ship section, the prediction section
     * and the picture section; several of the EditTexts use a tv_ prefix.
     */
    private LinearLayout ship_head,ship_detail;
    private TextView tv_ship_name;
    private EditText tv_ship_mmsi,tv_ship_cname,tv_ship_ename;
    private LinearLayout lin_ship_national,lin_ship_type;
    private TextView tv_ship_national,tv_ship_type;
    private EditText tv_ship_length,tv_ship_width,tv_total_height,tv_total_ton,tv_net_ton,tv_load_ton;
    private LinearLayout prediction_head, prediction_detail;
    private LinearLayout lin_arrive_time,lin_previous_port,lin_next_port;
    private TextView tv_arrive_time,tv_previous_port,tv_next_port;
    private LinearLayout lin_trade_type;
    private TextView tv_trade_type;
    private LinearLayout picture_head,picture_detail;
    private LinearLayout line_notification;
    private ImageView img_1,img_2 ;
    private LinearLayout lin_img_1,lin_img_2;

    /**
     * The one bean that the dialogs, onActivityResult, onDateSet and both upload callbacks write
     * into, and that checkPrediction completes and sends. It is created in initView before any
     * click listener is attached, so no handler sees it as null.
     */
    private PredictionBean request;
    /**
     * Built lazily on the first call to showTimePicker and then reused, so its allowed range is
     * fixed at the moment of that first opening.
     */
    private TimePickerDialog pickerDialog;
    /**
     * The pattern keeps every decimal place the value has and no leading zero. For example 12.34
     * becomes "12.34", 100.0 becomes "100.0" and 0.5 becomes ".5". Double.parseDouble reads ".5"
     * back, so checkPrediction accepts these texts again and saves the picked ship's values.
     */
    private DecimalFormat df = new DecimalFormat(".#");
    {
        df.setMaximumFractionDigits(Integer.MAX_VALUE);
    }
    List<String> image1 = null;
    List<String> image2 = null;
    private String token;

    /**
     * 1000 × 60 × 60 × 24 × 365 = 31,536,000,000 ms. The L suffixes keep the arithmetic in long,
     * because this product is far above the int maximum of about 2.1 billion and would wrap around
     * in int math.
     */
    long oneYear = 1000L*60L*60L*24L*365L;   //  1年的毫秒



    @Override
    public int initLayout() {
        return R.layout.activity_prediction_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs before any click can happen, so request exists before findViewById registers this
     * activity as the listener. The right-hand "submit" text is the only path to checkPrediction
     * and from there to savePrediction.
     */
    @Override
    public void initView() {
        request = new PredictionBean();
        findViewById();
        setTitle("新增引航申请书",false);
        setBack();
        setRightTvOnclick("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPrediction(); // 信息缺失检查
            }
        });
    }


    /**
     * Fetches the upload token once, asynchronously, when the activity starts. The token field
     * stays null until the response arrives, and nothing retries after a failure, so a photo
     * picked before then uploads with whatever token holds at that moment.
     */
    @Override
    public void initData() {
        // 获取七牛uploadToken
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<QiniuTokenBean> call = mRetrofit.create(QiniuTokenService.class).getQiniuToken(UserCacheManager.getToken());
        call.enqueue(new Callback<QiniuTokenBean>() {
            @Override
            public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                QiniuTokenBean qiniuTokenBean = response.body();
                // For a non-2xx reply Retrofit returns a null body, so this branch also covers
                // server errors and shows their HTTP status code.
                if (qiniuTokenBean != null) {
                    token = qiniuTokenBean.getToken();
                } else {
                    ToastUtil.showToast(PredictionCreateActivity.this,"获取上传凭证失败："+response.code(),Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<QiniuTokenBean> call, Throwable t) {
                ToastUtil.showToast(PredictionCreateActivity.this,"获取上传凭证失败："+t.getMessage(),Toast.LENGTH_LONG);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Dispatches each click by view id. For each photo, the container and the image open the same
     * picker with the same request code, 100 or 101, and onActivityResult uses that code to tell
     * the photos apart. Views registered in findViewById that have no case here do nothing when
     * clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_ship_type: // 1船舶类型
                showShipTypeDialog();
                break;
            case R.id.lin_trade_type: // 2贸易类型
                showTradeTypeDialog();
                break;
            case R.id.lin_previous_port: // 3上一港
                showPreviousPortDialog();
                break;
            case R.id.lin_next_port: // 4下一港
                showNextPortDialog();
                break;
            case R.id.lin_arrive_time: // 5抵港时间
                // 抵港时间的选择器
                showTimePicker();
                break;
            case R.id.lin_ship_national: // 6船舶国籍
                // Starts the country picker with request code 0, the same code the ship picker
                // uses. onActivityResult tells the two apart only by result code 401 versus 400.
                Intent intentCountry = new Intent(this, SelectCountryActivity.class);
                startActivityForResult(intentCountry,0);
                break;
            case R.id.lin_img_1: // 选择图片1
                MatisseHelper.doMatisse(this, 100);
                break;
            case R.id.lin_img_2: // 选择图片2
                MatisseHelper.doMatisse(this, 101);
                break;
            case R.id.img_1: // 选择图片1
                MatisseHelper.doMatisse(this, 100);
                break;
            case R.id.img_2: // 选择图片2
                MatisseHelper.doMatisse(this, 101);
                break;
            case R.id.ship_head:
                Intent intent = new Intent(this, SelectShipActivity.class);
                startActivityForResult(intent,0);
                break;
        }
    }


    /**
     * ship_detail and prediction_detail bind to the lin_visa_head and lin_visa_tail ids. Every
     * view bound here gets this activity as its click listener, including the section heads, which
     * have no case in onClick.
     */
    private void findViewById(){
        ship_head = findViewById(R.id.ship_head);
        tv_ship_name = findViewById(R.id.tv_ship_name);

        ship_detail = findViewById(R.id.lin_visa_head);
        tv_ship_mmsi = findViewById(R.id.tv_ship_mmsi);
        tv_ship_cname = findViewById(R.id.tv_ship_cname);
        tv_ship_ename = findViewById(R.id.tv_ship_ename);
        lin_ship_national = findViewById(R.id.lin_ship_national);
        tv_ship_national = findViewById(R.id.tv_ship_national);
        lin_ship_type = findViewById(R.id.lin_ship_type);
        tv_ship_type = findViewById(R.id.tv_ship_type);
        tv_ship_length = findViewById(R.id.tv_ship_length);
        tv_ship_width = findViewById(R.id.tv_ship_width);
        tv_total_height = findViewById(R.id.tv_total_height);
        tv_total_ton = findViewById(R.id.tv_total_ton);
        tv_net_ton = findViewById(R.id.tv_net_ton);
        tv_load_ton = findViewById(R.id.tv_load_ton);

        prediction_head = findViewById(R.id.prediction_head);
        prediction_detail = findViewById(R.id.lin_visa_tail);
        lin_arrive_time = findViewById(R.id.lin_arrive_time);
        tv_arrive_time = findViewById(R.id.tv_arrive_time);
        lin_previous_port = findViewById(R.id.lin_previous_port);
        tv_previous_port = findViewById(R.id.tv_previous_port);
        lin_next_port = findViewById(R.id.lin_next_port);
        tv_next_port = findViewById(R.id.tv_next_port);

        lin_trade_type = findViewById(R.id.lin_trade_type);
        tv_trade_type = findViewById(R.id.tv_trade_type);

        picture_head = findViewById(R.id.picture_head);
        picture_detail = findViewById(R.id.picture_detail);
        line_notification = findViewById(R.id.line_notification);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        lin_img_1 = findViewById(R.id.lin_img_1);
        lin_img_2 = findViewById(R.id.lin_img_2);


        ship_head.setOnClickListener(this);
        ship_detail.setOnClickListener(this);
        lin_ship_national.setOnClickListener(this);
        lin_ship_type.setOnClickListener(this);
        prediction_head.setOnClickListener(this);
        prediction_detail.setOnClickListener(this);
        lin_previous_port.setOnClickListener(this);
        lin_next_port.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);
        picture_head.setOnClickListener(this);
        picture_detail.setOnClickListener(this);
        line_notification.setOnClickListener(this);
        lin_arrive_time.setOnClickListener(this);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        lin_img_1.setOnClickListener(this);
        lin_img_2.setOnClickListener(this);

    }

    /**
     * Branches on the result code first. RESULT_OK means a photo came back, and the request code
     * picks which one. 400 carries a ship and 401 carries a country, and for those two the request
     * code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the first path in the picker's list is used for the preview and the upload.
            if (data != null && requestCode == 100) {
                List<String> img = Matisse.obtainPathResult(data);
                if (img != null && img.size() > 0) {
                    image1 = img;
                    img_1.setVisibility(View.VISIBLE);
                    // The chosen file is decoded at a reduced size for the preview, and the upload
                    // starts right after it.
                    img_1.setImageBitmap(BitmapUtil.decodeSampledBitmap(img_1, img.get(0)));
                    // Uploads right away, so request only gets the file URL once the upload's
                    // completion handler reports success.
                    updataimg1File();
                }
            }else if(data != null && requestCode == 101){
                List<String> img = Matisse.obtainPathResult(data);
                if (img != null && img.size() > 0) {
                    image2 = img;
                    img_2.setVisibility(View.VISIBLE);
                    img_2.setImageBitmap(BitmapUtil.decodeSampledBitmap(img_2, img.get(0)));
                    updataimg2File();
                }
            } else {
                // Reached when RESULT_OK arrives with null data or with a request code other than
                // 100 or 101.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if(resultCode == 400){
            // A non-null ship overwrites every ship value in both the bean and the form. A null
            // ship empties them instead.
            ShipInfo ship = (ShipInfo) data.getSerializableExtra("ship");
            if(ship != null){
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
                // The ship's certificate image is only shown in img_1. setDunweizhengshu is not
                // called here, so checkPrediction still needs a successful upload through the
                // picker.
                if(!StringUtils.isNullOrEmpty(ship.getCertificateFile())){
                    Glide.with(this).load(ship.getCertificateFile()).into(img_1);
                }
                // 赋值到editText中
                tv_ship_mmsi.setText(ship.getMmsi());
                // Locks the MMSI field while a picked ship is in use. The branch for a null ship
                // enables it again.
                tv_ship_mmsi.setEnabled(false);
                tv_ship_cname.setText(ship.getCname());
                tv_ship_ename.setText(ship.getEname());
                tv_ship_national.setText(ship.getNational());
                tv_ship_type.setText(ship.getTypeName());
                // These texts are parsed again in checkPrediction, which then overwrites the
                // values set just above. Any edit the user makes after picking a ship therefore
                // wins.
                tv_ship_length.setText(df.format(ship.getShipLength()));
                tv_ship_width.setText(df.format(ship.getShipWidth()));
                tv_total_height.setText(df.format(ship.getTotalHeight()));
                tv_total_ton.setText(df.format(ship.getGrossTonnage()));
                tv_net_ton.setText(df.format(ship.getNetTonnage()));
                tv_load_ton.setText(df.format(ship.getDeadWeight()));
                // Any nationality other than 中国, including null, forces trade type 2 and removes
                // the click listener, so the trade dialog cannot open. A ship from 中国 clears the
                // trade type and restores the listener, so the user has to choose one.
                if(!"中国".equals(ship.getNational())){
                    request.setTradeType(2);
                    tv_trade_type.setText("外贸");
                    lin_trade_type.setOnClickListener(null);
                }else{
                    request.setTradeType(null);
                    tv_trade_type.setText("");
                    lin_trade_type.setOnClickListener(this);
                }
            }else{
                // Clears every ship value and field, but leaves the trade type, its text and its
                // click listener as they were.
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

        } else if(resultCode == 401){
            // Writes the country name into both the label and the bean. The trade-type rule
            // applied to picked ships is not run here.
            CountryBean country = (CountryBean) data.getSerializableExtra("country");
            tv_ship_national.setText(country.getCountry());
            request.setNational(country.getCountry());
        }
    }

    /**
     * 检查提交报文完整性
     */
    private void checkPrediction() {

        // The three names are copied from their editable fields before they are checked. National
        // and type are read only from request, because only the dialogs, the ship picker and the
        // country picker set them. The checks run in the order of the form, and the first failure
        // shows its toast and returns.
        request.setMmsi(tv_ship_mmsi.getText().toString());
        request.setCname(tv_ship_cname.getText().toString());
        request.setEname(tv_ship_ename.getText().toString());
        if(StringUtils.isNullOrEmpty(request.getMmsi())){
            ToastUtil.showToast(this,"请输入船舶MMSI",Toast.LENGTH_LONG);
            return;
        }
        if(StringUtils.isNullOrEmpty(request.getCname())){
            ToastUtil.showToast(this, "请选择船舶或输入船舶中文名称",Toast.LENGTH_LONG);
            return;
        }
        if(StringUtils.isNullOrEmpty(request.getEname())){
            ToastUtil.showToast(this, "请输入船舶英文名称",Toast.LENGTH_LONG);
            return;
        }
        if(StringUtils.isNullOrEmpty(request.getNational())){
            ToastUtil.showToast(this, "请选择船舶国籍",Toast.LENGTH_LONG);
            return;
        }
        if(StringUtils.isNullOrEmpty(request.getType())){
            ToastUtil.showToast(this, "请选择船舶类型",Toast.LENGTH_LONG);
            return;
        }

        // Each numeric field goes through Double.parseDouble, which throws on empty text or text
        // that is not a number. For example "12,5" fails, while ".5" parses as 0.5. On failure the
        // field is cleared and the bean value is set to null, so a value left from a picked ship
        // cannot be submitted with a blank field.
        try{
            request.setShipLength(Double.parseDouble(tv_ship_length.getText().toString()));
        }catch (Exception e){
            ToastUtil.showToast(this, "船长输入错误。",Toast.LENGTH_LONG);
            tv_ship_length.setText("");
            request.setShipLength(null);
            return;
        }
        try{
            request.setShipWidth(Double.parseDouble(tv_ship_width.getText().toString()));
        }catch (Exception e){
            ToastUtil.showToast(this, "船宽输入错误。",Toast.LENGTH_LONG);
            tv_ship_width.setText("");
            request.setShipWidth(null);
            return;
        }
        try{
            request.setTotalHeight(Double.parseDouble(tv_total_height.getText().toString()));
        }catch (Exception e){
            ToastUtil.showToast(this, "总高输入错误。",Toast.LENGTH_LONG);
            tv_total_height.setText("");
            request.setTotalHeight(null);
            return;
        }
        try{
            request.setGrossTonnage(Double.parseDouble(tv_total_ton.getText().toString()));
        }catch (Exception e){
            ToastUtil.showToast(this, "总吨输入错误。",Toast.LENGTH_LONG);
            tv_total_ton.setText("");
            request.setGrossTonnage(null);
            return;
        }
        try{
            request.setNetTonnage(Double.parseDouble(tv_net_ton.getText().toString()));
        }catch (Exception e){
            ToastUtil.showToast(this, "净吨输入错误。",Toast.LENGTH_LONG);
            tv_net_ton.setText("");
            request.setNetTonnage(null);
            return;
        }
        try{
            request.setDeadWeight(Double.parseDouble(tv_load_ton.getText().toString()));
        }catch (Exception e){
            ToastUtil.showToast(this, "载重吨输入错误。",Toast.LENGTH_LONG);
            tv_load_ton.setText("");
            request.setDeadWeight(null);
            return;
        }
        // arriveTime is set only in onDateSet, so this fails until the time picker has been
        // confirmed at least once.
        if(request.getArriveTime() == null){
            ToastUtil.showToast(this, "请选择抵港时间。",Toast.LENGTH_LONG);
            return;
        }
        // Null here means a ship from 中国, or a typed ship, whose trade type was never chosen in
        // the dialog.
        if(request.getTradeType() == null){
            ToastUtil.showToast(this, "请选择贸易类型",Toast.LENGTH_LONG);
            return;
        }
        // Set only by a successful upload in updataimg1File.
        if(StringUtils.isNullOrEmpty(request.getDunweizhengshu())){
            ToastUtil.showToast(this, "请上传船舶吨位证书",Toast.LENGTH_LONG);
            return;
        }
        // getTradeType() is known to be non-null at this point because of the check above, so
        // comparing it with 2 cannot throw while unboxing. With trade type 1, a missing second
        // photo passes.
        if(StringUtils.isNullOrEmpty(request.getJinkoushenbaoshu()) && request.getTradeType() == 2){   // 贸易类型2为外贸
            ToastUtil.showToast(this, "请上传进口申报书",Toast.LENGTH_LONG);
            return;
        }
        savePrediction(request);
    }


    /**
     * 提交报文
     *
     * @param prediction
     */
    private void savePrediction(final PredictionBean prediction) {
        // Posts the whole bean along with the user token. Success shows a toast and closes the
        // activity. A non-2xx reply shows the status code, and a network failure shows the
        // exception message. In both failure cases request stays filled in, so pressing submit
        // again resends it.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<JsonObject> call = mRetrofit.create(PredictionInterfaceService.class).createPrediction(prediction, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionCreateActivity.this,"提交成功",Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtil.showToast(PredictionCreateActivity.this,"提交失败："+response.code(),Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtil.showToast(PredictionCreateActivity.this,"提交失败："+t.getMessage(),Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * 展示船舶类型的Dialog
     */
    private void showShipTypeDialog() {
        // Items come from the "ShipType" dictionary. A click puts the display name in the label
        // and the value in request.type, and checkPrediction checks that value, not the label.
        final ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("船舶类型\n请选择船舶类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final Pair name : DictionaryManager.getInstance().getDictionaryNames("ShipType")) {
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

    /**
     * 展示贸易类型的Dialog
     */
    private void showTradeTypeDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Each item's value goes through Integer.parseInt, so a dictionary value that is not an
        // integer throws inside the click handler.
        for (final Pair name : DictionaryManager.getInstance().getDictionaryNames("TradeTypeKey")) {
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_trade_type.setText(name.getName());
                            request.setTradeType(Integer.parseInt(name.getValue()));
                        }
                    });
        }
        dialog.show();
    }


    /**
     * 展示上一港的Dialog
     */
    private void showPreviousPortDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("上一港\n请选择上一港")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // createPair makes each name equal to its value, so the bean stores the same text the
        // label shows.
        for (final Pair name : createPair(new String[]{"国内","国外"})) {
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

    /**
     * 展示下一港的Dialog
     */
    private void showNextPortDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("下一港\n请选择下一港")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Same two choices as the previous-port dialog; the choice is stored through
        // setNextCountry.
        for (final Pair name : createPair(new String[]{"国内","国外"})) {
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


    /**
     * 查询国籍列表，并展示到界面
     */
    private void showNationalDialog() {
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<List<CountryBean>> call = mRetrofit.create(PredictionInterfaceService.class).getCountryList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<CountryBean>>() {
            @Override
            public void onResponse(Call<List<CountryBean>> call, Response<List<CountryBean>> response) {
                if (response.isSuccessful()) {
                    List<CountryBean> data = response.body();
                    displayNationalDialog(data);
                }
            }

            @Override
            public void onFailure(Call<List<CountryBean>> call, Throwable t) {

            }
        });
    }

    /**
     * 展示系统国籍列表
     *
     * @param data
     */
    private void displayNationalDialog(List<CountryBean> data) {
        List<Pair> nations = new ArrayList<>();
        for (CountryBean country : data) {
            nations.add(new Pair(country.getCountry(), country.getCountry()));
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("国家\n请选择国家")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (final Pair name : nations) {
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

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        // The range is now ± oneYear, computed only when the dialog is first built, and every
        // later opening reuses that range.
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
        // Shown as a fragment under the "all" tag on the support fragment manager.
        pickerDialog.show(getSupportFragmentManager(), "all");
    }

    /**
     * 时间选择器回调
     *
     * @param millseconds
     * @param timePickerView
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The bean stores the text produced by TimeUtil.format, not the raw milliseconds, so the
        // label and request.arriveTime always match.
        String text = TimeUtil.format(millseconds);
        tv_arrive_time.setText(text);
        request.setArriveTime(text);
    }

    /**
     * 上传转换后的文件
     */
    private void updataimg1File() {
        // The object key combines the user id with the current milliseconds. For example, user 42
        // at 1000 ms gives "image/ship/42/1000".
        final String scacheBmpPath = image1.get(0);
        final String key = "image/ship/"+UserCacheManager.getUserId()+"/"+System.currentTimeMillis();
        // Runs with the token as it is at call time and with null options. On success the URL is
        // built from a fixed prefix plus the local key, not from uploadKey. On failure the user
        // sees a toast and the bean keeps its earlier value, if there was one.
        MyApplication.uploadManager.put(scacheBmpPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String uploadKey, ResponseInfo rinfo, JSONObject response) {
                if(rinfo.isOK()){
                    request.setDunweizhengshu("http://files.harbor.example/"+key);
                } else {
                    showToast("上传失败，请重试");
                }

            }
        }, null);
    }

    /**
     * 上传转换后的文件
     */
    private void updataimg2File() {
        // Same flow as updataimg1File, but on success it fills Jinkoushenbaoshu, which
        // checkPrediction requires only for trade type 2.
        final String scacheBmpPath = image2.get(0);
        final String key = "image/ship/"+UserCacheManager.getUserId()+"/"+System.currentTimeMillis();
        MyApplication.uploadManager.put(scacheBmpPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String uploadKey, ResponseInfo rinfo, JSONObject response) {
                if(rinfo.isOK()){
                    request.setJinkoushenbaoshu("http://files.harbor.example/"+key);
                } else {
                    showToast("上传失败，请重试");
                }

            }
        }, null);
    }

    /**
     * Wraps each string as a Pair whose name and value are the same string, in the order given; an
     * empty array yields an empty list.
     */
    private List<Pair> createPair(String[] args){
        List<Pair> list = new ArrayList<>();
        for(String str : args){
            Pair pair = new Pair(str,str);
            list.add(pair);
        }
        return list;
    }

}
