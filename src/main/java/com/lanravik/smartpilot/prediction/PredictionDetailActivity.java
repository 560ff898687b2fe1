/*
 * Shows one prediction that arrives in the Intent extra "prediction". initView reads that object,
 * and findViewById then binds every view, fills the ship, prediction and picture sections once
 * from it, and registers this activity as their click listener. onClick folds each section open or
 * shut. It can also ask for confirmation before deletePrediction sends a DELETE through Retrofit,
 * or open the modify screen for a result. Every handler reads the prediction field, so it must be
 * set before findViewById runs. A successful delete, or a result code of 300 from the modify
 * screen, closes the activity.
 */
package com.lanravik.smartpilot.prediction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtil;
import com.qiniu.android.utils.StringUtils;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PredictionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in initView from the Intent and never replaced afterwards, so the delete, modify
     * and job-list actions all work on the object the screen was opened with.
     */
    private MyPrediction prediction;

    private LinearLayout ship_head;
    private LinearLayout ship_detail;
    private LinearLayout prediction_head;
    private LinearLayout prediction_detail;
    private LinearLayout picture_head;
    private LinearLayout picture_detail;

    private TextView tv_ship_name;
    private TextView tv_ship_mmsi;
    private TextView tv_ship_cname;
    private TextView tv_ship_ename;
    private TextView tv_ship_national;
    private TextView tv_ship_type;
    private TextView tv_ship_length;
    private TextView tv_ship_width;
    private TextView tv_total_height;
    private TextView tv_total_ton;
    private TextView tv_net_ton;
    private TextView tv_load_ton;

    private TextView tv_prediction_head_title;
    private TextView tv_arrive_time;
    private TextView tv_previous_port;
    private TextView tv_next_port;
    private TextView tv_trade_type;

    private ImageView iv_dunwei;
    private ImageView iv_application;

    private Button btn_delete;
    private Button btn_modify;

    /**
     * The pattern ".#" keeps at most one fraction digit and forces no integer digit. For example,
     * 12.34 prints as "12.3", 12.0 as "12" and 0.5 as ".5".
     */
    private DecimalFormat df = new DecimalFormat(".#");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_detail;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        Intent intent = getIntent();
        // Must run before findViewById(), which reads this object to fill the views. If the extra
        // is missing, this is null and the first getShip() call there throws NullPointerException.
        prediction = (MyPrediction) intent.getSerializableExtra("prediction");

        findViewById();
        setTitle("预报详情", false);
        setBack();
        // The right-hand title text opens the job list and passes both the whole prediction and
        // its id. The Intent declared inside the listener shadows the outer one.
        setRightTvOnclick("动态",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(PredictionDetailActivity.this, PredictionJobListActivity.class);
                        intent.putExtra("prediction", prediction);
                        intent.putExtra("predictionId", prediction.getId());
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        // Each header toggles its own content panel. Only GONE counts as hidden: a GONE panel
        // becomes VISIBLE, and a panel in any other state, VISIBLE or INVISIBLE, becomes GONE.
        switch (view.getId()) {

            case R.id.ship_head:

                if (ship_detail.getVisibility() == View.GONE) {
                    ship_detail.setVisibility(View.VISIBLE);
                } else {
                    ship_detail.setVisibility(View.GONE);
                }
                break;

            case R.id.prediction_head:

                if (prediction_detail.getVisibility() == View.GONE) {
                    prediction_detail.setVisibility(View.VISIBLE);
                } else {
                    prediction_detail.setVisibility(View.GONE);
                }
                break;

            case R.id.picture_head:

                if (picture_detail.getVisibility() == View.GONE) {
                    picture_detail.setVisibility(View.VISIBLE);
                } else {
                    picture_detail.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_delete:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setIcon(R.drawable.ic_reject);
                dialog.setTitle("删除提示");
                // Builds the message from getShip().getCname(), so this path also needs a non-null
                // ship.
                dialog.setMessage("确定删除船舶 " + prediction.getShip().getCname() + " 预报吗？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The request is sent only after confirmation. The negative button's
                        // handler is empty, so choosing it just closes the dialog.
                        deletePrediction(prediction.getId());
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                break;
            case R.id.btn_modify:
                Intent intent = new Intent(this, PredictionModifyActivity.class);
                intent.putExtra("prediction", prediction);
                // onActivityResult never checks request code 0; only the result code decides
                // whether this screen closes.
                startActivityForResult(intent, 0);
                break;
        }
    }

    private void findViewById() {

        ship_head = (LinearLayout) findViewById(R.id.ship_head);
        tv_ship_name = (TextView) findViewById(R.id.tv_ship_name);
        // The ship content panel is bound from lin_visa_head, and the prediction panel further
        // down from lin_visa_tail. These are the panels that the ship_head and prediction_head
        // toggles show and hide.
        ship_detail = (LinearLayout) findViewById(R.id.lin_visa_head);
        tv_ship_mmsi = (TextView) findViewById(R.id.tv_ship_mmsi);
        tv_ship_cname = (TextView) findViewById(R.id.tv_ship_cname);
        tv_ship_ename = (TextView) findViewById(R.id.tv_ship_ename);
        tv_ship_national = (TextView) findViewById(R.id.tv_ship_national);
        tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
        tv_ship_length = (TextView) findViewById(R.id.tv_ship_length);
        tv_ship_width = (TextView) findViewById(R.id.tv_ship_width);
        tv_total_height = (TextView) findViewById(R.id.tv_total_height);
        tv_total_ton = (TextView) findViewById(R.id.tv_total_ton);
        tv_net_ton = (TextView) findViewById(R.id.tv_net_ton);
        tv_load_ton = (TextView) findViewById(R.id.tv_load_ton);

        prediction_head = (LinearLayout) findViewById(R.id.prediction_head);
        tv_prediction_head_title = (TextView) findViewById(R.id.tv_prediction_head_title);
        prediction_detail = (LinearLayout) findViewById(R.id.lin_visa_tail);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        tv_previous_port = (TextView) findViewById(R.id.tv_previous_port);
        tv_next_port = (TextView) findViewById(R.id.tv_next_port);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);

        picture_head = (LinearLayout) findViewById(R.id.picture_head);
        picture_detail = (LinearLayout) findViewById(R.id.picture_detail);
        iv_dunwei = (ImageView) findViewById(R.id.iv_dunwei);
        iv_application = (ImageView) findViewById(R.id.iv_application);

        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setBackgroundResource(R.drawable.shape_btn_delete);
        btn_modify = (Button) findViewById(R.id.btn_modify);
        btn_modify.setBackgroundResource(R.drawable.shape_btn_modify);

        // tv_ship_name and tv_ship_cname both show getCname(). All ship values here come from the
        // nested ShipInfo, not from the prediction's own fields.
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

        tv_prediction_head_title.setText(prediction.getArriveTime());
        tv_arrive_time.setText(prediction.getArriveTime());
        tv_previous_port.setText(prediction.getPreviousCountry());//预报的是国家 不是港口
        tv_next_port.setText(prediction.getNextCountry());//预报的是国家 不是港口
        tv_trade_type.setText(EnumHelper.getTradeType(prediction.getTradeType()));

        // iv_dunwei takes the ship's certificate file and iv_application takes the prediction's
        // shipCertificate. Each image loads only when its address is non-empty; otherwise the
        // ImageView keeps what the layout gives it.
        if (!StringUtils.isNullOrEmpty(prediction.getShip().getCertificateFile())) {
            Glide.with(this).load(prediction.getShip().getCertificateFile()).into(iv_dunwei);
        }

        if (!StringUtils.isNullOrEmpty(prediction.getShipCertificate())) {
            Glide.with(this).load(prediction.getShipCertificate()).into(iv_application);
        }

        ship_head.setOnClickListener(this);
        // The content panels also send their clicks to onClick, but no case there matches their
        // ids, so tapping inside an open panel does nothing.
        ship_detail.setOnClickListener(this);
        prediction_head.setOnClickListener(this);
        prediction_detail.setOnClickListener(this);
        picture_head.setOnClickListener(this);
        picture_detail.setOnClickListener(this);

        btn_delete.setOnClickListener(this);
        btn_modify.setOnClickListener(this);


    }

    private void deletePrediction(final String predictionId) {
        // A new Retrofit instance and service are built on every call, using the shared base URL
        // and the Gson converter. The Void result type means only the status code is looked at.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        // The cached token goes into the x-auth-token header, and the id fills the {predictionId}
        // path segment.
        Call<Void> call = service.deletePrediction(predictionId, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Retrofit runs these callbacks on the main thread, so toasting and finish() are
                // called directly. Only a 2xx reply closes the screen. Any other status leaves it
                // open and shows the status code.
                if (response.isSuccessful()) {
                    ToastUtil.showToast(PredictionDetailActivity.this, "删除成功", 1);
                    finish();
                } else {
                    ToastUtil.showToast(PredictionDetailActivity.this, "预报删除错误：" + response.code(), 1);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached for network errors, or for errors while building the request or reading
                // the response, but not for HTTP error statuses, which go to onResponse. A null
                // message shows in the toast as "null".
                ToastUtil.showToast(PredictionDetailActivity.this, "预报删除错误：" + t.getMessage(), 1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 300 closes this screen whatever the requestCode. RESULT_OK, RESULT_CANCELED
        // and any other code leave it open.
        if (resultCode == 300) {
            finish();
        }

    }
}
