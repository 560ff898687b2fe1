/*
 * Shows read-only details of one ship record passed in as JSON: names, size, cargo, a formatted
 * creation time and two document images. initData parses the "shipItem" intent extra into
 * shipItem, and begin(), run after the views are bound, reads nested properties from it through
 * JsonUtil and EnumHelper and fills the views, swapping image and placeholder layouts for each
 * document.
 */
package com.lanravik.smartpilot.dispose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_dispose_ship)
public class DisposeShipActivity extends BaseActivity {
    @ViewById
    TextView tv_ship_name;
    @ViewById
    TextView tv_national;
    @ViewById
    TextView tv_length;
    @ViewById
    TextView tv_gross_ton;
    @ViewById
    TextView tv_load_name;
    @ViewById
    TextView tv_load_ton;
    @ViewById
    TextView tv_load_type;
    @ViewById
    TextView tv_create_time;
    @ViewById
    ImageView img_ship_cert;
    @ViewById
    ImageView img_ship_application;
    @ViewById
    LinearLayout lin_cert_real;
    @ViewById
    LinearLayout lin_cert_hold;
    @ViewById
    LinearLayout lin_application_real;
    @ViewById
    LinearLayout lin_application_hold;
    /**
     * fullFormat parses the stored timestamp and showFormat re-renders it as day, slash, hour and
     * minute, so a createTime on the 7th at 14:05 shows as 07/1405; both use the default time
     * zone, so the hour shown is the hour in the string.
     */
    DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    DateFormat showFormat = new SimpleDateFormat("dd/HHmm");
    /**
     * Stays null when the extra is absent or empty; begin() still passes it to
     * JsonUtil.getProperty in that case.
     */
    private JsonObject shipItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_dispose_ship;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        String shipItemJson = getIntent().getStringExtra("shipItem");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, leaving
        // shipItem null in either case.
        if (!TextUtils.isEmpty(shipItemJson)) {
            Gson gson = new Gson();
            shipItem = gson.fromJson(shipItemJson, JsonObject.class);
        }
    }

    @AfterViews
    void begin(){
        setTitle("船舶基本信息");
        setBack();
        tv_ship_name.setText(JsonUtil.getProperty(shipItem,"application","ship","cname"));
        tv_national.setText(JsonUtil.getProperty(shipItem,"application","ship","national"));
        tv_length.setText(JsonUtil.parseNumber(JsonUtil.getProperty(shipItem,"application","ship","shipLength")));
        tv_gross_ton.setText(JsonUtil.parseNumber(JsonUtil.getProperty(shipItem,"application","ship","deadWeight")));
        tv_load_name.setText(EnumHelper.getDictionaryName("cargoNameList", JsonUtil.getProperty(shipItem,"cargoName")));
        tv_load_ton.setText(JsonUtil.parseNumber(JsonUtil.getProperty(shipItem,"loadTon")));
        tv_load_type.setText(EnumHelper.getCargoHandling(JsonUtil.getProperty(shipItem,"cargoHandling")));
        // Any failure, including a null or malformed createTime, blanks the field; text after the
        // minutes, such as seconds, is ignored because parse(String) stops once the pattern is
        // matched.
        try {
            tv_create_time.setText(showFormat.format(fullFormat.parse(JsonUtil.getProperty(shipItem,"createTime"))));
        }catch (Exception ex){
            tv_create_time.setText("");
        }
        String certificateFile=JsonUtil.getProperty(shipItem,"application","ship","certificateFile");
        // An empty certificate path shows the placeholder layout and hides the image layout;
        // otherwise Glide loads the path into img_ship_cert, so exactly one of the pair is visible
        // afterwards.
        if(TextUtils.isEmpty(certificateFile)){
            lin_cert_real.setVisibility(View.GONE);
            lin_cert_hold.setVisibility(View.VISIBLE);
        }else{
            lin_cert_real.setVisibility(View.VISIBLE);
            lin_cert_hold.setVisibility(View.GONE);
            Glide.with(DisposeShipActivity.this).load(certificateFile).into(img_ship_cert);
        }
        // Same swap for the application document, whose path is read from
        // prediction.jinkouanshenbaoshu.
        String applicationFile=JsonUtil.getProperty(shipItem,"prediction","jinkouanshenbaoshu");
        if(TextUtils.isEmpty(applicationFile)){
            lin_application_real.setVisibility(View.GONE);
            lin_application_hold.setVisibility(View.VISIBLE);
        }else{
            lin_application_real.setVisibility(View.VISIBLE);
            lin_application_hold.setVisibility(View.GONE);
            Glide.with(DisposeShipActivity.this).load(applicationFile).into(img_ship_application);
        }
    }
}
