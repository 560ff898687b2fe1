/*
 * Shows one ship's particulars and either lets the user edit and save them or import them,
 * depending on the mine_flag extra. initData loads the ship record into the static
 * ProductConfig.postShipInformationBean and fills the fields from it. It then turns the type code
 * into a name through a dictionary request, and in parallel fetches an upload token. Photos the
 * user picks are uploaded with that token, and the resulting URLs are written back into the same
 * shared bean. Saving copies the validated field texts into that bean and sends it with an edit
 * request, while importing sends the bean as loaded.
 */
package com.lanravik.smartpilot.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DictsKeysBean;
import com.lanravik.smartpilot.bean.PostShipInformationBean;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.BizShipsService;
import com.lanravik.smartpilot.httpinterface.DictsKeysService;
import com.lanravik.smartpilot.httpinterface.EditBizShipsService;
import com.lanravik.smartpilot.httpinterface.GetBizShipsService;
import com.lanravik.smartpilot.httpinterface.QiniuTokenService;
import com.lanravik.smartpilot.utils.GlideImageLoader;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.imagepicker.ImagePicker;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 所属船舶小卡片
 */

public class ShippingMineInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown as plain text rather than an EditText; it changes only through the date picker in
     * selectTime, which onClick opens only while isEditFlag is true.
     */
    private TextView tv_creat_time;
    private ImageView img_2;
    private ImageView img_1;
    private EditText tv_backPower;
    private EditText tv_mainPower;
    private EditText tv_maxSpeed;
    private EditText tv_deadWeight;
    private EditText tv_netTonnage;
    private EditText tv_grossTonnage;
    private EditText tv_fullDraft;
    private EditText tv_emptyDraft;
    private EditText tv_shipHeigh;
    private EditText tv_shipWidth;
    private EditText tv_shipLength;
    private EditText tv_mouldDepth;
    private EditText tv_company;
    /**
     * tv_type and tv_country are not in editTextList, so isEdittext never locks them; their clicks
     * are gated by isEditFlag in onClick instead.
     */
    private TextView tv_type;
    private TextView tv_country;
    private EditText tv_eship_name;
    private EditText tv_cship_name;
    private EditText tv_mmsi;
    /**
     * Read from the mine_flag extra. The value "1" loads the ship by shipId and offers editing;
     * any other value, including null, loads the baseline record by the mmsi_id extra and offers
     * import.
     */
    private String mineFlag;
    private ImagePicker imagePicker;
    private ScrollView scrollView;
    private String mShipId;
    private TimePickerDialog mPickerDialog;
    /**
     * Filled by the dictionary request nested in initData; it stays null until that request
     * succeeds, and selectType refuses to show its sheet while it is null.
     */
    private DictsKeysBean dictsKeysBean;
    /**
     * Holds the dictionary value code of the chosen type, not its display name. It is empty unless
     * mode "1" seeds it from the loaded record or the user picks a type, and editUpData rejects an
     * empty value.
     */
    String ship_type = "";
    /**
     * Starts false and is switched to true by the first tap on the right-hand button in mode "1".
     * It decides whether image taps pick a new photo or open the viewer, and whether the country,
     * date and type pickers respond.
     */
    private boolean isEditFlag;
    /**
     * The sixteen EditTexts that isEdittext locks and unlocks together.
     */
    private List<EditText> editTextList= new ArrayList<>();

    /**
     * Upload token from the second request in initData; it stays null until that request succeeds.
     * Both image upload methods pass it to the upload manager.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_shipping_mine_info;
    }

    @Override
    public void initView() {
        setTitle("船舶详情");
        setBack();
        Intent getIntentFrom = getIntent();
        mineFlag = getIntentFrom.getStringExtra("mine_flag");
        mShipId = getIntentFrom.getStringExtra("shipId");
        // The shared ImagePicker instance is configured here; in this class only its image loader
        // is used, to preview picked photos in onActivityResult.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setFocusWidth(900);
        imagePicker.setFocusHeight(600);
        imagePicker.setOutPutX(900);
        imagePicker.setOutPutY(600);
        tv_mmsi = (EditText) findViewById(R.id.tv_mmsi);
        tv_cship_name = (EditText) findViewById(R.id.tv_cship_name);
        tv_eship_name = (EditText) findViewById(R.id.tv_eship_name);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);
        tv_company = (EditText) findViewById(R.id.tv_company);
        tv_shipLength = (EditText) findViewById(R.id.tv_shipLength);
        tv_shipWidth = (EditText) findViewById(R.id.tv_shipWidth);
        tv_shipHeigh = (EditText) findViewById(R.id.tv_shipHeigh);
        tv_emptyDraft = (EditText) findViewById(R.id.tv_emptyDraft);
        tv_fullDraft = (EditText) findViewById(R.id.tv_fullDraft);
        tv_grossTonnage = (EditText) findViewById(R.id.tv_grossTonnage);
        tv_netTonnage = (EditText) findViewById(R.id.tv_netTonnage);
        tv_deadWeight = (EditText) findViewById(R.id.tv_deadWeight);
        tv_maxSpeed = (EditText) findViewById(R.id.tv_maxSpeed);
        tv_mainPower = (EditText) findViewById(R.id.tv_mainPower);
        tv_backPower = (EditText) findViewById(R.id.tv_backPower);
        tv_mouldDepth = (EditText) findViewById(R.id.tv_mouldDepth);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_country.setOnClickListener(this);
        tv_creat_time.setOnClickListener(this);
        // The list order does not affect validation, which editUpData does field by field in its
        // own order.
        editTextList.add(tv_mmsi);
        editTextList.add(tv_cship_name);
        editTextList.add(tv_eship_name);
        editTextList.add(tv_company);
        editTextList.add(tv_shipLength);
        editTextList.add(tv_shipWidth);
        editTextList.add(tv_shipHeigh);
        editTextList.add(tv_emptyDraft);
        editTextList.add(tv_fullDraft);
        editTextList.add(tv_grossTonnage);
        editTextList.add(tv_netTonnage);
        editTextList.add(tv_deadWeight);
        editTextList.add(tv_maxSpeed);
        editTextList.add(tv_mainPower);
        editTextList.add(tv_backPower);
        editTextList.add(tv_mouldDepth);

        // True for the same "1" flag that initData uses to choose the by-id URL.
        boolean isBaseLine = "1".equals(getIntent().getStringExtra("mine_flag"));

        // Fields start read-only in both modes; the ship-info response applies isEditFlag again in
        // mode "1".
        isEdittext(false);

        if(isBaseLine){
            setRightTvOnclick("修改", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap only flips isEditFlag to true, unlocks the fields and relabels
                    // the button to save. Every later tap goes to editUpData. Nothing here sets
                    // the flag back to false, so once unlocked the screen stays editable until it
                    // finishes.
                    if (isEditFlag){
                        editUpData();
                    } else {
                        isEditFlag = !isEditFlag;
                        isEdittext(isEditFlag);
                        if (isEditFlag){
                            setRightTv("保存");
                        } else {
                            setRightTv("修改");
                        }
                    }
                }
            });
        }else {
            // Import mode asks for confirmation first; upData then posts the loaded bean, changing
            // only its build time.
            setRightTvOnclick("导入", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ShippingMineInfoActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否导入船舶数据");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            upData();
                        }
                    });

                    // The cancel button has no action of its own; the dialog simply closes.
                    dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }

            });        }
    }


    /**
     * 编辑框是否可编辑
     * @param isEdit
     */
    private void isEdittext(boolean isEdit){
        // Locking clears focusable and focusable-in-touch-mode so a tap does not start editing,
        // while the text stays visible. Unlocking restores both flags and requests focus on each
        // field in turn.
        for (int i = 0; i < editTextList.size(); i++) {
            if (isEdit){
                editTextList.get(i).setFocusable(true);
                editTextList.get(i).setCursorVisible(true);
                editTextList.get(i).setFocusableInTouchMode(true);
                editTextList.get(i).requestFocus();
            }else {
                editTextList.get(i).setCursorVisible(false);
                editTextList.get(i).setFocusable(false);
                editTextList.get(i).setFocusableInTouchMode(false);
            }
        }
        // Each requestFocus can move the scroll position, so the view returns to the top after
        // every toggle.
        scrollView.scrollTo(0,0);
    }


    /**
     * Image URLs for the picture viewer: index 0 is the certificate and index 1 is the ship
     * picture. img_1 opens the viewer at position 0 and img_2 at position 1, so the order of the
     * two adds below matters.
     */
    List<String> list = new ArrayList<>();
    @Override
    public void initData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GetBizShipsService getBizShipsService = retrofit.create(GetBizShipsService.class);
        // In mode "1" the path is "/api/biz/ships/" plus shipId, so shipId "42" gives
        // "/api/biz/ships/42". Otherwise it is the baseline query keyed by the mmsi_id extra.
        String url = "";
        if(TextUtils.equals("1", mineFlag)){
            url = "/api/biz/ships/" + mShipId;
        }else{
            String mmsi_id = getIntent().getStringExtra("mmsi_id");
            url = "/api/biz/ships/baseline?key=" + mmsi_id;
        }
        // The service takes the whole relative path plus the user token. On Android, Retrofit
        // delivers the callback on the main thread, so the views can be set directly inside it.
        getBizShipsService.getShipInfo(url, UserCacheManager.getToken()).enqueue(new Callback<PostShipInformationBean>() {
            @Override
            public void onResponse(Call<PostShipInformationBean> call, final Response<PostShipInformationBean> response) {
                Log.e("txl_", "" + response.body());
                // The bean is stored before the success check. For a non-2xx response Retrofit's
                // body() is null, so the shared bean becomes null, and upData and editUpData then
                // show the load-failure toast.
                ProductConfig.postShipInformationBean = response.body();
                if (response.isSuccessful()) {
                    tv_mmsi.setText(response.body().getMmsi());
                    tv_cship_name.setText(response.body().getCname());
                    tv_eship_name.setText(response.body().getEname());
                    tv_country.setText(response.body().getNational());
                    // Strips the time part for display, so "2015-03-08 00:00" shows as
                    // "2015-03-08"; upData and editUpData add " 00:00" back before sending.
                    tv_creat_time.setText(response.body().getBuildTime().replaceAll(" 00:00",""));
                    tv_company.setText(response.body().getCompany());
                    tv_shipLength.setText(response.body().getShipLength());
                    tv_shipWidth.setText(response.body().getShipWidth());
                    tv_shipHeigh.setText(response.body().getTotalHeight());
                    tv_emptyDraft.setText(response.body().getEmptyDraft());
                    tv_fullDraft.setText(response.body().getFullDraft());
                    tv_grossTonnage.setText(response.body().getGrossTonnage());
                    tv_netTonnage.setText(response.body().getNetTonnage());
                    tv_deadWeight.setText(response.body().getDeadWeight());
                    tv_maxSpeed.setText(response.body().getMaxSpeed());
                    tv_mainPower.setText(response.body().getMainPower());
                    tv_backPower.setText(response.body().getBackPower());
                    tv_mouldDepth.setText(response.body().getMouldDepth());
                    // Only mode "1" applies the edit state again and seeds ship_type from the
                    // loaded type code, so saving without picking a new type still passes the type
                    // check.
                    if(getIntent().getStringExtra("mine_flag").equals("1")){
                        isEdittext(isEditFlag);
                        ship_type = ProductConfig.postShipInformationBean.getType();
                    }

                    Glide.with(ShippingMineInfoActivity.this)
                            .load(response.body().getCertificateFile())
                            .into(img_1);
                    Glide.with(ShippingMineInfoActivity.this)
                            .load(response.body().getShipPic())
                            .into(img_2);
                    // Appended once per successful load, certificate first to match position 0 in
                    // the viewer.
                    list.add(response.body().getCertificateFile());
                    list.add(response.body().getShipPic());
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(HttpUrl.BaseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    DictsKeysService dictsKeysService = retrofit.create(DictsKeysService.class);
                    // Nested inside the ship callback so the ship's type code in response.body()
                    // is available for matching; it only runs after a successful ship response.
                    dictsKeysService.getDictsKeysData(UserCacheManager.getToken()).enqueue(new Callback<DictsKeysBean>() {
                        @Override
                        public void onResponse(Call<DictsKeysBean> call, Response<DictsKeysBean> dictsKeysResponse) {
                            Log.e("txl_", "" + dictsKeysResponse.body());
                            dictsKeysBean = dictsKeysResponse.body();
                            if (dictsKeysBean == null) {
                                return;
                            }
                            // Every dictionary entry whose value equals the ship's type code sets
                            // both the label and the bean's typeName, so with duplicate values the
                            // last match wins. If nothing matches, tv_type keeps its layout text
                            // and typeName is left unchanged.
                            for(int i = 0;i< dictsKeysBean.getDictionarys().size();i++){
                                if(response.body().getType().equals(dictsKeysBean.getDictionarys().get(i).getValue())){
                                    tv_type.setText(dictsKeysBean.getDictionarys().get(i).getCname());
                                    ProductConfig.postShipInformationBean.setTypeName(dictsKeysBean.getDictionarys().get(i).getCname());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DictsKeysBean> call, Throwable
                                throwable) {

                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<PostShipInformationBean> call, Throwable throwable) {
                // Clears the shared bean so upData and editUpData stop with a toast instead of
                // posting data left over from another screen.
                ProductConfig.postShipInformationBean = null;
                showToast("加载失败，请重试");
            }
        });

        Retrofit retrofit2 = new
                Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        QiniuTokenService qiniuTokenService = retrofit2.create(QiniuTokenService.class);

        // Runs independently of the ship request. A failure is ignored, which leaves token null
        // for the uploads.
        qiniuTokenService.getQiniuToken(UserCacheManager.getToken()).enqueue(new Callback<QiniuTokenBean>() {
            @Override
            public void onResponse(Call<QiniuTokenBean> call, Response<QiniuTokenBean> response) {
                if (response.isSuccessful()) {
                    token = response.body().getToken();
                }
            }

            @Override
            public void onFailure(Call<QiniuTokenBean> call, Throwable throwable) {

            }
        });
    }

    /**
     * Used by import mode: it posts the shared bean with only the build time changed, and finishes
     * the screen on success.
     */
    private void upData() {
        if (ProductConfig.postShipInformationBean == null) {
            showToast("加载失败，请重试");
            return;
        }
        // Strips " 00:00" and then appends it, so the result is the same whether or not the suffix
        // was present: "2015-03-08 00:00" and "2015-03-08" both become "2015-03-08 00:00".
        ProductConfig.postShipInformationBean.setBuildTime(ProductConfig.postShipInformationBean.getBuildTime().replaceAll(" 00:00","")+" 00:00");
        Retrofit retrofit = new
                Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BizShipsService bizShipsService = retrofit.create(BizShipsService.class);
        // The JSON string is only logged; Retrofit's Gson converter serializes the bean for the
        // request body itself.
        String postRetrofitData = new Gson().toJson(ProductConfig.postShipInformationBean);
        Log.e("txl_", "" + postRetrofitData);
        bizShipsService.getResultState(ProductConfig.postShipInformationBean, UserCacheManager.getToken()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    ShippingMineInfoActivity.this.showToast("上传成功");
                    finish();
                } else {
                    // On an error status, the error body is parsed as JSON and its "message" field
                    // is shown. A read failure or a body without that field is only printed, so
                    // the user then sees nothing.
                    try {
                        String jsonError = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(jsonError);
                        String error =  jObjError.getString("message");
                        Toast.makeText(ShippingMineInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                showToast("上传失败，请重试");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // While editing, the tap opens the Matisse crop picker with request code 100 and a
            // timestamped file name such as "1700000000000img1.jpg". Otherwise it opens the image
            // pager at the certificate.
            case R.id.img_1:
                if (isEditFlag){
                    MatisseHelper.doMatisseByCropFreSytle(this, 100, System.currentTimeMillis() + "img1.jpg");
                }else {
                    PictureConfig config = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) list)     //图片数据List<String> list
                            .setPosition(0)                      //图片下标（从第position张图片开始浏览）
                            .setDownloadPath("pictureviewer")
                            .setIsShowNumber(true)               //设置是否显示数字下标
                            .needDownload(true)                  //是否支持图片下载
                            .setPlacrHolder(R.mipmap.icon_image_bg)//占位符图（加载过程中显示的图片，如果不设置，将显示组件内部自带图片）
                            .build();
                    ImagePagerActivity.startActivity(ShippingMineInfoActivity.this, config);
                }
                break;
            // Same as img_1 but with request code 101 and viewer position 1, the ship picture.
            case R.id.img_2:
                if (isEditFlag){
                    MatisseHelper.doMatisseByCropFreSytle(this, 101, System.currentTimeMillis() + "img2.jpg");
                }else {
                    PictureConfig config2 = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) list)     //图片数据List<String> list
                            .setPosition(1)                      //图片下标（从第position张图片开始浏览）
                            .setDownloadPath("pictureviewer")
                            .setIsShowNumber(true)               //设置是否显示数字下标
                            .needDownload(true)                  //是否支持图片下载
                            .setPlacrHolder(R.mipmap.icon_image_bg)//占位符图（加载过程中显示的图片，如果不设置，将显示组件内部自带图片）
                            .build();
                    ImagePagerActivity.startActivity(ShippingMineInfoActivity.this, config2);
                }
                break;
            // The picker taps do nothing unless the right-hand button has unlocked editing.
            case R.id.tv_country:
                if (isEditFlag){
                    selectCountry();
                }
                break;
            case R.id.tv_creat_time:
                if (isEditFlag){
                    selectTime();
                }
                break;
            case R.id.tv_type:
                if (isEditFlag){
                    selectType();
                }
                break;
        }
    }



    /**
     * Builds an action sheet with one item per dictionary entry, using the entry's Chinese name as
     * the label.
     */
    private void selectType() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setTitle("船舶类型");
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        // The sheet is built before this check; when the dictionary has not arrived, only a toast
        // is shown and the sheet is never displayed.
        if (dictsKeysBean == null) {
            showToast("没有数据");
            return;
        }
        for (int i = 0; i < dictsKeysBean.getDictionarys().size(); i++) {
            actionSheetDialog.addSheetItem(dictsKeysBean.getDictionarys().get(i).getCname(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int arg0) {
                            // The sheet's index is treated as 1-based: arg0 = 1 selects dictionary
                            // entry 0. The display name goes to tv_type and the value code to
                            // ship_type, and editUpData later copies both into the bean.
                            tv_type.setVisibility(View.VISIBLE);
                            tv_type.setText(dictsKeysBean.getDictionarys().get(arg0-1).getCname());
                            ship_type = dictsKeysBean.getDictionarys().get(arg0-1).getValue();
                        }
                    });
        }
        actionSheetDialog.show();
    }


    /**
     * Starts the country list with type extra 5 and request code 100. onActivityResult recognises
     * its reply by result code 105 rather than by the request code.
     */
    private void selectCountry() {
        Intent intent = new Intent(ShippingMineInfoActivity.this, SelectCountryActivity.class);
        intent.putExtra("type",5);
        startActivityForResult(intent,100);
    }
    /**
     * A year-month-day picker whose chosen date, formatted by TimeUtil.format2, replaces the
     * build-time text; editUpData appends " 00:00" to it when saving.
     */
    private void selectTime() {
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(ShippingMineInfoActivity.this, Type.YEAR_MONTH_DAY, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String text = TimeUtil.format2(millseconds);
                tv_creat_time.setVisibility(View.VISIBLE);

                tv_creat_time.setText(text);
            }
        });
        mPickerDialog.show(getSupportFragmentManager(), "time");
    }

    /**
     * Validates, copies the fields into the shared bean and sends it to the ship's edit endpoint.
     * The checks run in a fixed order, and the first failing one shows its toast and stops.
     */
    private void editUpData() {

        if (ProductConfig.postShipInformationBean == null) {
            showToast("加载失败，请重试");
            return;
        }

        // Each text check trims first, so a field of only spaces counts as empty.
        if(tv_mmsi.getText().toString().trim().isEmpty()){
            showToast("请填写MMSI");
            return;
        }

        if(tv_cship_name.getText().toString().trim().isEmpty()){
            showToast("请填写中文船名");
            return;
        }

        if(tv_eship_name.getText().toString().trim().isEmpty()){
            showToast("请填写英文船名");
            return;
        }

        if(tv_country.getText().toString().trim().isEmpty()){
            showToast("请填写国家");
            return;
        }

        if(tv_creat_time.getText().toString().trim().isEmpty()){
            showToast("请填写建造时间");
            return;
        }

        if(tv_company.getText().toString().trim().isEmpty()){
            showToast("请填写所属船舶公司");
            return;
        }
        // The type is checked through ship_type, the stored value code, not through the label text
        // in tv_type.
        if(ship_type.trim().isEmpty()){
            showToast("请选择船舶类型");
            return;
        }

        if(tv_shipLength.getText().toString().trim().isEmpty()){
            showToast("请填写船厂长");
            return;
        }

        if(tv_shipWidth.getText().toString().trim().isEmpty()){
            showToast("请填写船宽");
            return;
        }

        if(tv_shipHeigh.getText().toString().trim().isEmpty()){
            showToast("请填写总高");
            return;
        }

        if(tv_emptyDraft.getText().toString().trim().isEmpty()){
            showToast("请填写空载吃水");
            return;
        }

        if(tv_fullDraft.getText().toString().trim().isEmpty()){
            showToast("请填写满载吃水");
            return;
        }

        if(tv_grossTonnage.getText().toString().trim().isEmpty()){
            showToast("请填写总吨");
            return;
        }

        if(tv_netTonnage.getText().toString().trim().isEmpty()){
            showToast("请填写净吨");
            return;
        }

        if(tv_deadWeight.getText().toString().trim().isEmpty()){
            showToast("请填写载重吨");
            return;
        }

        if(tv_maxSpeed.getText().toString().trim().isEmpty()){
            showToast("请填写最大航速");
            return;
        }

        if(tv_mainPower.getText().toString().trim().isEmpty()){
            showToast("请填写主动功率");
            return;
        }

        if(tv_backPower.getText().toString().trim().isEmpty()){
            showToast("请填写倒车功率");
            return;
        }

        if(tv_mouldDepth.getText().toString().trim().isEmpty()){
            showToast("请填写型深");
            return;
        }

        // The two image URLs live on the shared bean, set by the load or by a finished upload
        // callback; a picked photo still being uploaded does not count yet.
        if(ProductConfig.postShipInformationBean.getCertificateFile()==null){
            showToast("请上传全部船舶证书");
            return;
        }
        if(ProductConfig.postShipInformationBean.getShipPic()==null){
            showToast("请上传全部船舶证书");
            return;
        }

        // Checked after the empty check and on the trimmed text. "41234567" (8 characters) is
        // rejected and a 9-character entry passes; only the length is checked, not the characters.
        if(tv_mmsi.getText().toString().trim().length() != 9){
            showToast("MMSI需要9位数");
            return;
        }

        // The bean is changed in place, so it keeps these values even if the request below fails.
        ProductConfig.postShipInformationBean.setMmsi(tv_mmsi.getText().toString().trim());
        ProductConfig.postShipInformationBean.setEname(tv_eship_name.getText().toString().trim());
        ProductConfig.postShipInformationBean.setCname(tv_cship_name.getText().toString().trim());
        ProductConfig.postShipInformationBean.setNational(tv_country.getText().toString().trim());
        // A picked date such as "2015-03-08" is sent as "2015-03-08 00:00".
        ProductConfig.postShipInformationBean.setBuildTime(tv_creat_time.getText().toString().trim() + " 00:00");
        ProductConfig.postShipInformationBean.setCompany(tv_company.getText().toString().trim());
        // The type name comes from the label and the type from the stored code, keeping the pair
        // chosen in selectType together.
        ProductConfig.postShipInformationBean.setTypeName(tv_type.getText().toString().trim());
        ProductConfig.postShipInformationBean.setType(ship_type);
        ProductConfig.postShipInformationBean.setShipLength(tv_shipLength.getText().toString().trim());
        ProductConfig.postShipInformationBean.setTotalHeight(tv_shipHeigh.getText().toString().trim());

        ProductConfig.postShipInformationBean.setShipWidth(tv_shipWidth.getText().toString().trim());
        ProductConfig.postShipInformationBean.setEmptyDraft(tv_emptyDraft.getText().toString().trim());
        ProductConfig.postShipInformationBean.setFullDraft(tv_fullDraft.getText().toString().trim());
        ProductConfig.postShipInformationBean.setGrossTonnage(tv_grossTonnage.getText().toString().trim());
        ProductConfig.postShipInformationBean.setNetTonnage(tv_netTonnage.getText().toString().trim());
        ProductConfig.postShipInformationBean.setDeadWeight(tv_deadWeight.getText().toString().trim());
        ProductConfig.postShipInformationBean.setMaxSpeed(tv_maxSpeed.getText().toString().trim());
        ProductConfig.postShipInformationBean.setMainPower(tv_mainPower.getText().toString().trim());
        ProductConfig.postShipInformationBean.setBackPower(tv_backPower.getText().toString().trim());


        ProductConfig.postShipInformationBean.setMouldDepth(tv_mouldDepth.getText().toString().trim());


        EditBizShipsService editBizShipsService = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EditBizShipsService.class);
        String postRetrofitData = new Gson().toJson(ProductConfig.postShipInformationBean);
        Log.e("txl_", "" + "/api/biz/ships/" + ProductConfig.postShipInformationBean.getId());
        Log.e("txl_", "" + postRetrofitData);
        // The path is built from the id of the loaded record. Success toasts and finishes the
        // screen; an error status shows the server's "message" text, as in upData.
        editBizShipsService.editItem("/api/biz/ships/" + ProductConfig.postShipInformationBean.getId(),ProductConfig.postShipInformationBean,UserCacheManager.getToken()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    ShippingMineInfoActivity.this.showToast("上传成功");
                    finish();
                }else{
                    try {
                        String jsonError = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(jsonError);
                        String error =  jObjError.getString("message");
                        Toast.makeText(ShippingMineInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                showToast("上传失败，请重试");
            }
        });
    }


    /**
     * Uploads the first Uri picked for the certificate. It relies on token having been fetched in
     * initData.
     */
    private void updataimg1File() {

        String realFilePath = UriToPathUtil.getRealFilePath(this, image1.get(0));
        // The key is built from the user id and the current milliseconds, so user 7 at
        // 1700000000000 gives "image/ship/7/1700000000000", and each pick gets a new key.
        final String key = "image/ship/"+ UserCacheManager.getUserId() +"/" + System.currentTimeMillis();

        MyApplication.uploadManager.put(realFilePath,key,token, new UpCompletionHandler() {
            @Override
            public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                // On success the certificate URL becomes a fixed image-host prefix plus the key.
                // On failure a toast is shown and the previous URL stays, so validation in
                // editUpData still sees the old image.
                if(info.isOK()) {
                    ProductConfig.postShipInformationBean.setCertificateFile("http://images.example/"+key);
                } else {
                    showToast("上传失败，请重试");
                }

            }
        }, null);


    }

    /**
     * Same flow as updataimg1File for the ship picture, storing the result through setShipPic.
     */
    private void updataimg2File() {
        String realFilePath = UriToPathUtil.getRealFilePath(this, image2.get(0));
        final String key3 = "image/ship/"+ UserCacheManager.getUserId() +"/" + System.currentTimeMillis();

        MyApplication.uploadManager.put(realFilePath,key3,token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if(info.isOK()) {
                    ProductConfig.postShipInformationBean.setShipPic("http://images.example/"+key3);
                } else {
                    showToast("上传失败，请重试");
                }

            }
        }, null);

    }

    /**
     * Lists of picked Uris from Matisse; only the first entry of each is displayed and uploaded.
     */
    List<Uri> image1 = null;
    List<Uri> image2 = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with request code 100 or 101 is treated as a picked photo. Any other RESULT_OK
        // reply, or one without data, shows the no-data toast.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 100) {
                image1 = Matisse.obtainResult(data);
                // The picked photo is shown right away through the ImagePicker loader, before its
                // upload finishes.
                imagePicker.getImageLoader().displayImage(this, UriToPathUtil.getRealFilePath(this, image1.get(0)), img_1, img_1.getMaxWidth(), img_1.getMaxHeight());
                img_1.setVisibility(View.VISIBLE);
                updataimg1File();
            } else if (data != null && requestCode == 101) {
                image2 = Matisse.obtainResult(data);
                imagePicker.getImageLoader().displayImage(this, UriToPathUtil.getRealFilePath(this, image2.get(0)), img_2, img_2.getMaxWidth(), img_2.getMaxHeight());
                img_2.setVisibility(View.VISIBLE);
                updataimg2File();

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }else if(resultCode == 105){
            tv_country.setVisibility(View.VISIBLE);
            tv_country.setText(data.getStringExtra("select_country"));
        }
    }
}
