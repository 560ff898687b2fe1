/*
 * Shows the first step of entering or editing a ship's basic information: MMSI, names, country,
 * build date, company and type. Data passes between steps through the static
 * ProductConfig.postShipInformationBean. In edit mode (intent extra shipping_info_flag true) the
 * form is prefilled from that bean and the MMSI is locked. In add mode a fresh bean is created
 * when the user continues. initData fetches the ship-type dictionary through Retrofit. That
 * dictionary feeds the type picker and, in edit mode, turns the stored type value into its display
 * name. Pressing next validates every field, writes them into the shared bean and opens
 * ShipInformationEntrySecondActivity with the same flag.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DictsKeysBean;
import com.lanravik.smartpilot.bean.PostShipInformationBean;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.httpinterface.DictsKeysService;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShipInformationEntryFirstActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned to the current instance in initView; nothing in this class clears it.
     */
    public static ShipInformationEntryFirstActivity shipInformationEntry1Activity;
    EditText et_mmsi, et_cship_name, et_eship_name, et_company;
    TextView et_country;
    TextView tv_type, tv_next, tv_creat_time;
    ImageView img_type, img_creat_time;
    private TimePickerDialog mPickerDialog;
    /**
     * Stays null until the dictionary response arrives with a body, so selectType refuses to open
     * before then or after a failed fetch.
     */
    private DictsKeysBean dictsKeysBean;
    /**
     * Holds the dictionary value code of the chosen type, while tv_type shows its Chinese name;
     * validation on next checks this field, not the label.
     */
    String ship_type = "";

    LinearLayout lin_type, lin_country;
    LinearLayout lin_creat_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        shipInformationEntry1Activity = this;
        setTitle("船舶信息录入");
        setBack();
        tv_next = findViewById(R.id.tv_next);
        et_mmsi = findViewById(R.id.et_mmsi);
        et_cship_name = findViewById(R.id.et_cship_name);
        et_eship_name = findViewById(R.id.et_eship_name);
        et_country = findViewById(R.id.et_country);
        img_creat_time = findViewById(R.id.img_creat_time);
        tv_creat_time = findViewById(R.id.tv_creat_time);
        et_company = findViewById(R.id.et_company);
        img_type = findViewById(R.id.img_type);
        tv_type = findViewById(R.id.tv_type);
        lin_type = findViewById(R.id.lin_type);
        lin_creat_time = findViewById(R.id.lin_creat_time);
        lin_country = findViewById(R.id.lin_country);

        tv_next.setOnClickListener(this);
        lin_type.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        lin_creat_time.setOnClickListener(this);
        tv_creat_time.setOnClickListener(this);
        lin_country.setOnClickListener(this);

        //如果是修改 则MMSI输入框不可编辑
        if (getIntent().getBooleanExtra("shipping_info_flag", false)) {
            // Edit mode expects ProductConfig.postShipInformationBean to be already filled; a null
            // bean, or a null build time at the replace call, throws here.
            et_mmsi.setText(ProductConfig.postShipInformationBean.getMmsi());
            et_mmsi.setCursorVisible(false);
            et_mmsi.setFocusable(false);
            et_mmsi.setFocusableInTouchMode(false);
            et_cship_name.setText(ProductConfig.postShipInformationBean.getCname());
            et_eship_name.setText(ProductConfig.postShipInformationBean.getEname());
            et_country.setText(ProductConfig.postShipInformationBean.getNational());
            // Strips a trailing midnight time so only the date part appears in the date field.
            tv_creat_time.setText(ProductConfig.postShipInformationBean.getBuildTime().replace(" 00:00", ""));
            et_company.setText(ProductConfig.postShipInformationBean.getCompany());
            tv_type.setText(ProductConfig.postShipInformationBean.getType());
            tv_creat_time.setVisibility(View.VISIBLE);
            tv_type.setVisibility(View.VISIBLE);
            // Keeps the stored type code so next passes validation even if the user does not pick
            // a type again.
            ship_type = ProductConfig.postShipInformationBean.getType();
        }
    }

    @Override
    public void initData() {
        //获取字典表数据
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // Builds a dictionary service on its own Retrofit instance, with Gson converting the
        // response body to DictsKeysBean.
        DictsKeysService service = retrofit.create(DictsKeysService.class);

        // The request carries the cached user token.
        Call<DictsKeysBean> call = service.getDictsKeysData(UserCacheManager.getToken());

        call.enqueue(new Callback<DictsKeysBean>() {
            @Override
            public void onResponse(Call<DictsKeysBean> call, Response<DictsKeysBean> response) {
                Log.e("txl_", "" + response.body());
                // A null body covers both an empty response and a non-success status, since
                // Retrofit leaves body null for the latter.
                if (response.body() == null) {
                    showToast("船舶类型获取失败");
                    return;
                }
                dictsKeysBean = response.body();
                // In edit mode, scans every dictionary entry whose value equals the stored type
                // code and shows its Chinese name. If several match, the last one wins; if none
                // match, tv_type keeps the raw code.
                if (getIntent().getBooleanExtra("shipping_info_flag", false)) {
                    for (int i = 0; i < dictsKeysBean.getDictionarys().size(); i++) {
                        if (ProductConfig.postShipInformationBean.getType().equals(dictsKeysBean.getDictionarys().get(i).getValue())) {
                            tv_type.setText(dictsKeysBean.getDictionarys().get(i).getCname());
                            ProductConfig.postShipInformationBean.setTypeName(dictsKeysBean.getDictionarys().get(i).getCname());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DictsKeysBean> call, Throwable t) {
                showToast("船舶类型获取失败");
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ship_information_entry1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_country://国家选择界面
                Intent intent1 = new Intent(ShipInformationEntryFirstActivity.this, SelectCountryActivity.class);
                //将国家类型传递到 国家选择页面  用于分别
                intent1.putExtra("type", 5);
                // Request code 100 pairs with the check in onActivityResult. The type extra 5
                // tells the selection screen which list to show.
                startActivityForResult(intent1, 100);
                break;

            case R.id.lin_type:   //船舶类型
                selectType();
                break;
            case R.id.tv_type:  //船舶类型
                selectType();
                break;
            // Checks run in order and stop at the first failure with a toast: the six text fields,
            // then the type code, then the MMSI length.
            case R.id.tv_next:
                if (et_mmsi.getText().toString().trim().isEmpty()) {
                    showToast("请填写MMSI");
                    return;
                }
                if (et_cship_name.getText().toString().trim().isEmpty()) {
                    showToast("请填写中文船名");
                    return;
                }
                if (et_eship_name.getText().toString().trim().isEmpty()) {
                    showToast("请填写英文船名");
                    return;
                }
                if (et_country.getText().toString().trim().isEmpty()) {
                    showToast("请填写国家");
                    return;
                }
                if (tv_creat_time.getText().toString().trim().isEmpty()) {
                    showToast("请填写建造时间");
                    return;
                }
                if (et_company.getText().toString().trim().isEmpty()) {
                    showToast("请填写所属船舶公司");
                    return;
                }
                if (ship_type.trim().isEmpty()) {
                    showToast("请选择船舶类型");
                    return;
                }
                // Length is measured after trimming, so surrounding spaces are ignored but inner
                // spaces still count toward the required 9.
                if (et_mmsi.getText().toString().trim().length() != 9) {
                    showToast("MMSI需要9位数");
                    return;
                }

                //如果 为新增 则new 出PostShipInformationBean ,如果为修改 则只把新的数据传进去
                if (!getIntent().getBooleanExtra("shipping_info_flag", false)) {
                    // Only add mode replaces the shared bean. In edit mode, fields that this
                    // screen does not touch keep their loaded values for the later steps.
                    ProductConfig.postShipInformationBean = new PostShipInformationBean();
                }

                ProductConfig.postShipInformationBean.setMmsi(et_mmsi.getText().toString().trim());
                ProductConfig.postShipInformationBean.setEname(et_eship_name.getText().toString().trim());
                ProductConfig.postShipInformationBean.setCname(et_cship_name.getText().toString().trim());
                ProductConfig.postShipInformationBean.setNational(et_country.getText().toString().trim());
                ProductConfig.postShipInformationBean.setBuildTime(tv_creat_time.getText().toString().trim());
                ProductConfig.postShipInformationBean.setCompany(et_company.getText().toString().trim());
                // The type name is taken from the visible label, which in edit mode may still be
                // the raw code if the dictionary lookup has not replaced it.
                ProductConfig.postShipInformationBean.setTypeName(tv_type.getText().toString().trim());
                ProductConfig.postShipInformationBean.setType(ship_type);


                Intent intent = new Intent(ShipInformationEntryFirstActivity.this, ShipInformationEntrySecondActivity.class);
                // Forwards the same mode so the second step knows whether it is adding or editing.
                if (getIntent().getBooleanExtra("shipping_info_flag", false)) {
                    intent.putExtra("shipping_info_flag", true);
                } else {
                    intent.putExtra("shipping_info_flag", false);
                }
                startActivity(intent);
                break;
            case R.id.lin_creat_time://建造时间
                selectTime();
                break;
            case R.id.tv_creat_time://建造时间
                selectTime();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 105 from the country screen is accepted; any other result, such as
        // backing out, leaves the country unchanged.
        if (requestCode == 100 && resultCode == 105) {
            et_country.setVisibility(View.VISIBLE);
            et_country.setText(data.getStringExtra("select_country"));
        }
    }

    //选择类型
    private void selectType() {
        // The dialog is built before the null check, so it is discarded unshown when the
        // dictionary is unavailable.
        ActionSheetDialog shipTypeActionSheetDialog = new ActionSheetDialog(this).builder();
        shipTypeActionSheetDialog.setTitle("船舶类型");
        shipTypeActionSheetDialog.setCancelable(false);
        shipTypeActionSheetDialog.setCanceledOnTouchOutside(true);
        if (dictsKeysBean == null) {
            showToast("船舶类型获取失败");
            return;
        }
        for (int i = 0; i < dictsKeysBean.getDictionarys().size(); i++) {
            shipTypeActionSheetDialog.addSheetItem(dictsKeysBean.getDictionarys().get(i).getCname(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            tv_type.setVisibility(View.VISIBLE);
                            // The code treats the listener's which as one-based: which 1 maps to
                            // dictionary index 0, so each sheet item lines up with the entry added
                            // in the same loop position.
                            tv_type.setText(dictsKeysBean.getDictionarys().get(which - 1).getCname());
                            ship_type = dictsKeysBean.getDictionarys().get(which - 1).getValue();

                        }
                    });
        }
        shipTypeActionSheetDialog.show();
    }

    //建造时间
    private void selectTime() {
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // TimeUtil.format2 decides the text format of the chosen date. That text is later
                // saved to the bean as the build time.
                String text = TimeUtil.format2(millseconds);
                tv_creat_time.setVisibility(View.VISIBLE);
                tv_creat_time.setText(text);
            }
        });
        mPickerDialog.show(getSupportFragmentManager(), "time");
    }
}
