/*
 * Shows a read-only summary of the ship record held in the shared
 * ProductConfig.postShipInformationBean, which the entry screens write to, and sends that record
 * to the server when the user confirms. initView copies each bean field into a text view and uses
 * the intent flags to choose how the two pictures are loaded. initData fetches dictionary keys in
 * the background. onClick checks the summary fields in a fixed order, then calls editUpData when
 * the intent carries shipping_info_flag and upData otherwise. Both upload paths first make the
 * build time end in " 00:00", then send the same bean with the cached token.
 */
package com.lanravik.smartpilot.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DictsKeysBean;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.httpinterface.BizShipsService;
import com.lanravik.smartpilot.httpinterface.DictsKeysService;
import com.lanravik.smartpilot.httpinterface.EditBizShipsService;
import com.lzy.imagepicker.ImagePicker;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;


public class ShipInformationEntryFourActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_mmsi, tv_cship_name, tv_eship_name, tv_country, tv_type, tv_company, tv_shipLength, tv_shipWidth, tv_emptyDraft, tv_fullDraft,
            tv_grossTonnage, tv_netTonnage, tv_deadWeight, tv_maxSpeed, tv_mainPower, tv_backPower, tv_mouldDepth,tv_creat_time;
    /**
     * img_1 receives the certificate file and img_2 the ship picture, whichever loader is used.
     */
    ImageView img_1, img_2;
    TextView tv_finish;
    /**
     * Shared image picker instance; its image loader shows locally picked paths when an existing
     * ship is not being edited.
     */
    private ImagePicker imagePicker;
    /**
     * Filled asynchronously by initData's callback, so it stays null until a successful response
     * arrives.
     */
    private DictsKeysBean dictsKeysBean;
    /**
     * Read once, when the activity object is constructed, from the bean's type. The ship type
     * check in onClick uses this snapshot, so later changes to the bean are not seen.
     */
    String ship_type = ProductConfig.postShipInformationBean.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ship_information_entry4;
    }

    /**
     * Fills every summary view from the shared bean, so that bean must already be populated before
     * this screen starts.
     */
    @Override
    public void initView() {
        setTitle("船舶信息录入");
        setBack();
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        imagePicker = ImagePicker.getInstance();
        tv_mmsi = (TextView) findViewById(R.id.tv_mmsi);
        tv_cship_name = (TextView) findViewById(R.id.tv_cship_name);
        tv_eship_name = (TextView) findViewById(R.id.tv_eship_name);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_shipLength = (TextView) findViewById(R.id.tv_shipLength);
        tv_shipWidth = (TextView) findViewById(R.id.tv_shipWidth);
        tv_emptyDraft = (TextView) findViewById(R.id.tv_emptyDraft);
        tv_fullDraft = (TextView) findViewById(R.id.tv_fullDraft);
        tv_grossTonnage = (TextView) findViewById(R.id.tv_grossTonnage);
        tv_netTonnage = (TextView) findViewById(R.id.tv_netTonnage);
        tv_deadWeight = (TextView) findViewById(R.id.tv_deadWeight);
        tv_maxSpeed = (TextView) findViewById(R.id.tv_maxSpeed);
        tv_mainPower = (TextView) findViewById(R.id.tv_mainPower);
        tv_backPower = (TextView) findViewById(R.id.tv_backPower);
        tv_mouldDepth = (TextView) findViewById(R.id.tv_mouldDepth);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        tv_finish.setOnClickListener(this);
        tv_mmsi.setText(ProductConfig.postShipInformationBean.getMmsi());
        tv_cship_name.setText(ProductConfig.postShipInformationBean.getCname());
        tv_eship_name.setText(ProductConfig.postShipInformationBean.getEname());
        tv_country.setText(ProductConfig.postShipInformationBean.getNational());
        tv_type.setText(ProductConfig.postShipInformationBean.getTypeName());
        // The stored build time may carry the " 00:00" suffix that the upload methods add, and it
        // is shown without it. For example, "2015-3-8 00:00" is displayed as "2015-3-8".
        tv_creat_time.setText(ProductConfig.postShipInformationBean.getBuildTime().replace(" 00:00",""));
        tv_company.setText(ProductConfig.postShipInformationBean.getCompany());
        tv_shipLength.setText(ProductConfig.postShipInformationBean.getShipLength());
        tv_shipWidth.setText(ProductConfig.postShipInformationBean.getShipWidth());
        tv_emptyDraft.setText(ProductConfig.postShipInformationBean.getEmptyDraft());
        tv_fullDraft.setText(ProductConfig.postShipInformationBean.getFullDraft());
        tv_grossTonnage.setText(ProductConfig.postShipInformationBean.getGrossTonnage());
        tv_netTonnage.setText(ProductConfig.postShipInformationBean.getNetTonnage());
        tv_deadWeight.setText(ProductConfig.postShipInformationBean.getDeadWeight());
        tv_maxSpeed.setText(ProductConfig.postShipInformationBean.getMaxSpeed());
        tv_mainPower.setText(ProductConfig.postShipInformationBean.getMainPower());
        tv_backPower.setText(ProductConfig.postShipInformationBean.getBackPower());
        tv_mouldDepth.setText(ProductConfig.postShipInformationBean.getMouldDepth());
        // When editing an existing ship, both pictures come from the bean's stored certificate
        // file and ship picture through Glide, and both views are made visible.
        if (getIntent().getBooleanExtra("shipping_info_flag", false)) {
            Glide.with(this)
                    .load(ProductConfig.postShipInformationBean.getCertificateFile())
                    .into(img_1);
            img_1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(ProductConfig.postShipInformationBean.getShipPic())
                    .into(img_2);
            img_2.setVisibility(View.VISIBLE);
        } else {
            // For new entries, img_1_falg selects Glide with the stored certificate file.
            // Otherwise, a locally picked path img_path1 is shown through the image picker's
            // loader.
            if (getIntent().getBooleanExtra("img_1_falg", false)) {
                Glide.with(this)
                        .load(ProductConfig.postShipInformationBean.getCertificateFile())
                        .into(img_1);
            } else {
                // Without a picked path, img_1 keeps the visibility it has in the layout.
                if (ProductConfig.postShipInformationBean.getImg_path1() != null) {
                    imagePicker.getImageLoader().displayImage(this, ProductConfig.postShipInformationBean.getImg_path1(),
                            img_1, img_1.getMaxWidth(), img_1.getMaxHeight());
                    img_1.setVisibility(View.VISIBLE);
                }
            }
            // The same img_1_falg flag chooses the source for img_2. The ship picture goes through
            // Glide, otherwise the picked path img_path2 is used, and img_2 is made visible either
            // way.
            if (getIntent().getBooleanExtra("img_1_falg", false)) {

                Glide.with(this)
                        .load(ProductConfig.postShipInformationBean.getShipPic())
                        .into(img_2);
            } else {
                imagePicker.getImageLoader().displayImage(this, ProductConfig.postShipInformationBean.getImg_path2(),
                        img_2, img_2.getMaxWidth(), img_2.getMaxHeight());
            }
            img_2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a Retrofit client on HttpUrl.BaseUrl with a Gson converter and requests the
     * dictionary keys with the cached token. response.body() is null for an unsuccessful HTTP
     * status, so dictsKeysBean can be null even after a response. A network failure is ignored.
     */
    @Override
    public void initData() {
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(DictsKeysService.class)
                .getDictsKeysData(UserCacheManager.getToken()).enqueue(new Callback<DictsKeysBean>() {
            @Override
            public void onResponse(Call<DictsKeysBean> call, Response<DictsKeysBean> response) {
                Log.e("txl_", String.valueOf(response.body()));
                dictsKeysBean = response.body();
            }

            @Override
            public void onFailure(Call<DictsKeysBean> call, Throwable t) {

            }
        });
    }

    /**
     * The checks run in order, and the first failing one shows its message and returns, so the
     * user sees one problem at a time. Text is trimmed, which means a field holding only spaces
     * counts as empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                if (tv_mmsi.getText().toString().trim().isEmpty()) {
                    showToast("请填写MMSI");
                    return;
                }
                if (tv_cship_name.getText().toString().trim().isEmpty()) {
                    showToast("请填写中文船名");
                    return;
                }
                if (tv_eship_name.getText().toString().trim().isEmpty()) {
                    showToast("请填写英文船名");
                    return;
                }
                if (tv_country.getText().toString().trim().isEmpty()) {
                    showToast("请填写国家");
                    return;
                }
                if (tv_creat_time.getText().toString().trim().isEmpty()) {
                    showToast("请填写建造时间");
                    return;
                }
                if (tv_company.getText().toString().trim().isEmpty()) {
                    showToast("请填写所属船舶公司");
                    return;
                }
                // Checks the ship_type snapshot rather than a view, because this screen shows only
                // the type name.
                if (ship_type.trim().isEmpty()) {
                    showToast("请选择船舶类型");
                    return;
                }
                if (tv_shipLength.getText().toString().trim().isEmpty()) {
                    showToast("请填写船厂长");
                    return;
                }
                if (tv_shipWidth.getText().toString().trim().isEmpty()) {
                    showToast("请填写船宽");
                    return;
                }
                if (tv_emptyDraft.getText().toString().trim().isEmpty()) {
                    showToast("请填写空载吃水");
                    return;
                }
                if (tv_fullDraft.getText().toString().trim().isEmpty()) {
                    showToast("请填写满载吃水");
                    return;
                }
                if (tv_grossTonnage.getText().toString().trim().isEmpty()) {
                    showToast("请填写总吨");
                    return;
                }
                if (tv_netTonnage.getText().toString().trim().isEmpty()) {
                    showToast("请填写净吨");
                    return;
                }
                if (tv_deadWeight.getText().toString().trim().isEmpty()) {
                    showToast("请填写载重吨");
                    return;
                }
                if (tv_maxSpeed.getText().toString().trim().isEmpty()) {
                    showToast("请填写最大航速");
                    return;
                }
                if (tv_mainPower.getText().toString().trim().isEmpty()) {
                    showToast("请填写主动功率");
                    return;
                }
                if (tv_backPower.getText().toString().trim().isEmpty()) {
                    showToast("请填写倒车功率");
                    return;
                }

                if (tv_mouldDepth.getText().toString().trim().isEmpty()) {
                    showToast("请填写型深");
                    return;
                }

                // The certificate is checked on the bean and not on img_1, since a picture view
                // can be visible without a stored certificate file.
                if (ProductConfig.postShipInformationBean.getCertificateFile() == null) {
                    showToast("请上传全部船舶证书");
                    return;
                }
                // Only the length of the trimmed text is checked, not whether it is all digits.
                // "41234567" (8 characters) is rejected, and "412345678" passes.
                if (tv_mmsi.getText().toString().trim().length() != 9) {
                    showToast("MMSI需要9位数");
                    return;
                }
                // The same intent flag that chose the picture sources also decides between
                // updating an existing record and creating a new one.
                if (getIntent().getBooleanExtra("shipping_info_flag", false)) {
                    editUpData();
                } else {
                    upData();
                }

                break;
        }
    }

    /**
     * Sends the bean as a new ship record through BizShipsService with the cached token.
     */
    private void upData() {
        // Strips any existing " 00:00" before appending one, so the suffix appears exactly once
        // even if the user presses finish again after a failed upload. For example, "2015-3-8" and
        // "2015-3-8 00:00" both become "2015-3-8 00:00".
        ProductConfig.postShipInformationBean.setBuildTime(ProductConfig.postShipInformationBean.getBuildTime().replace(" 00:00","")+" 00:00");
        BizShipsService addService = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(BizShipsService.class);
        // Logs the bean as Gson serializes it, which shows the same fields the converter sends.
        Log.e("txl_", "" + new Gson().toJson(ProductConfig.postShipInformationBean));
        Call<JsonObject> call = addService.getResultState(ProductConfig.postShipInformationBean, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    showToast("上传成功");
                    // On success, the three earlier entry screens are closed through their static
                    // references, then this one, leaving the whole flow. Each of those references
                    // must already have been set by its screen's initView. The second screen's is
                    // cleared in its onDestroy.
                    ShipInformationEntryFirstActivity.shipInformationEntry1Activity.finish();
                    if (ShipInformationEntrySecondActivity.shipInformationEntry2Activity != null) {
                        ShipInformationEntrySecondActivity.shipInformationEntry2Activity.finish();
                    }
                    ShipInformationEntryThirdActivity.shipInformationEntry3Activity.finish();
                    finish();
                } else {
                    showToast("上传失败");
                }
            }

            // A failed call, or a response that is not successful, shows a message and leaves this
            // screen open.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showToast("上传失败");
            }
        });
    }

    /**
     * Updates an existing ship at a path built from the bean's id, sending the same bean and
     * token. For example, id 12 gives "/api/biz/ships/12".
     */
    private void editUpData() {
        // Applies the same single-suffix normalization as upData, so the build time has the same
        // format on both paths.
        ProductConfig.postShipInformationBean.setBuildTime(ProductConfig.postShipInformationBean.getBuildTime().replace(" 00:00","")+" 00:00");
        EditBizShipsService addService = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(EditBizShipsService.class);
        Log.e("txl_", "/api/biz/ships/" + ProductConfig.postShipInformationBean.getId());
        Call<JsonObject> call = addService.editItem(
                "/api/biz/ships/" + ProductConfig.postShipInformationBean.getId(),
                ProductConfig.postShipInformationBean,
                UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful response closes this screen. Unlike upData, the earlier entry
                // screens are not finished here.
                if (response.isSuccessful()) {
                    showToast("上传成功");
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showToast("上传失败");
            }
        });
    }

    /**
     * Opens a bottom date picker spanning the full screen width. Its range runs from 2000-01-01 to
     * today, and today is preselected.
     */
    private void selectTime() {

        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based while the picker expects one-based months, hence the +1
        // below. For example, Calendar's 0 for January becomes 1.
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);//此处可根据需要设置显示类型
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(mYear, (mMonth+1), mDay);
        picker.setSelectedItem(mYear, (mMonth+1), mDay);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joins the picked parts as year-month-day and shows the result in the build time
                // view.
                String time = year+"-"+month+"-"+day;
                tv_creat_time.setVisibility(View.VISIBLE);
                tv_creat_time.setText(time);
            }
        });
        picker.show();
    }
}
