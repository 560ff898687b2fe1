/*
 * Collects the ship's dimensions, tonnages, speed and power values on one entry screen, writes
 * them into the shared ProductConfig.postShipInformationBean, then opens
 * ShipInformationEntryThirdActivity. initView registers the instance in a static field so the
 * fourth screen can close it after an upload, and onDestroy clears that field again. When
 * shipping_info_flag is set, initView also prefills the fields from the bean. onClick rejects any
 * field that is empty or not a positive number, copies all twelve values into the bean trimmed,
 * and forwards the edit flag.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.config.ProductConfig;

public class ShipInformationEntrySecondActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each of these twelve fields is validated in onClick and stored in the bean through the
     * matching setter.
     */
    EditText et_shipLength, et_shipWidth, et_shipHeigh, et_emptyDraft, et_fullDraft, et_grossTonnage, et_netTonnage,
            et_deadWeight, et_maxSpeed, et_mainPower, et_backPower, et_mouldDepth;
    TextView tv_next;
    /**
     * Set in initView, so it points at the latest created instance.
     * ShipInformationEntryFourActivity null-checks it before calling finish on it.
     */
    public static ShipInformationEntrySecondActivity shipInformationEntry2Activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the static reference only if it still points at this instance. An older instance
     * being destroyed therefore does not wipe a newer one that has already registered itself.
     */
    @Override
    protected void onDestroy() {
        if (shipInformationEntry2Activity == this) {
            shipInformationEntry2Activity = null;
        }
        super.onDestroy();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ship_information_entry2;
    }

    @Override
    public void initView() {
        shipInformationEntry2Activity = this;
        setTitle("船舶信息录入");
        setBack();
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_shipLength = (EditText) findViewById(R.id.et_shipLength);
        et_shipWidth = (EditText) findViewById(R.id.et_shipWidth);
        et_shipHeigh = (EditText) findViewById(R.id.et_shipHeigh);
        et_emptyDraft = (EditText) findViewById(R.id.et_emptyDraft);
        et_fullDraft = (EditText) findViewById(R.id.et_fullDraft);
        et_grossTonnage = (EditText) findViewById(R.id.et_grossTonnage);
        et_netTonnage = (EditText) findViewById(R.id.et_netTonnage);
        et_deadWeight = (EditText) findViewById(R.id.et_deadWeight);
        et_maxSpeed = (EditText) findViewById(R.id.et_maxSpeed);
        et_mainPower = (EditText) findViewById(R.id.et_mainPower);
        et_backPower = (EditText) findViewById(R.id.et_backPower);
        et_mouldDepth = (EditText) findViewById(R.id.et_mouldDepth);
        tv_next.setOnClickListener(this);
        // Prefills the fields only when editing, so a new entry starts from the layout's own
        // values.
        if (getIntent().getBooleanExtra("shipping_info_flag", false)) {
            et_shipLength.setText(ProductConfig.postShipInformationBean.getShipLength());
            et_shipWidth.setText(ProductConfig.postShipInformationBean.getShipWidth());
            et_shipHeigh.setText(ProductConfig.postShipInformationBean.getTotalHeight());
            et_emptyDraft.setText(ProductConfig.postShipInformationBean.getEmptyDraft());
            et_fullDraft.setText(ProductConfig.postShipInformationBean.getFullDraft());
            et_grossTonnage.setText(ProductConfig.postShipInformationBean.getGrossTonnage());
            et_netTonnage.setText(ProductConfig.postShipInformationBean.getNetTonnage());
            et_deadWeight.setText(ProductConfig.postShipInformationBean.getDeadWeight());
            et_maxSpeed.setText(ProductConfig.postShipInformationBean.getMaxSpeed());
            et_mainPower.setText(ProductConfig.postShipInformationBean.getMainPower());
            et_backPower.setText(ProductConfig.postShipInformationBean.getBackPower());
            et_mouldDepth.setText(ProductConfig.postShipInformationBean.getMouldDepth());
        }

    }

    @Override
    public void initData() {

    }

    /**
     * The fields are checked in screen order, and the first failure shows its message and returns
     * before anything is written to the bean.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // A field fails if its trimmed text is empty or isZero rejects it. For example,
                // "0", "-2" and "abc" are all rejected.
                if (et_shipLength.getText().toString().trim().isEmpty() || isZero(et_shipLength.getText().toString())) {
                    showToast("请填写船厂长");
                    return;
                }
                if (et_shipWidth.getText().toString().trim().isEmpty() || isZero(et_shipWidth.getText().toString())) {
                    showToast("请填写船宽");
                    return;
                }
                if (et_shipHeigh.getText().toString().trim().isEmpty() || isZero(et_shipHeigh.getText().toString())) {
                    showToast("请填写总高");
                    return;
                }
                if (et_emptyDraft.getText().toString().trim().isEmpty() || isZero(et_emptyDraft.getText().toString())) {
                    showToast("请填写空载吃水");
                    return;
                }
                if (et_fullDraft.getText().toString().trim().isEmpty() || isZero(et_fullDraft.getText().toString())) {
                    showToast("请填写满载吃水");
                    return;
                }
                if (et_grossTonnage.getText().toString().trim().isEmpty() || isZero(et_grossTonnage.getText().toString())) {
                    showToast("请填写总吨");
                    return;
                }
                if (et_netTonnage.getText().toString().trim().isEmpty() || isZero(et_netTonnage.getText().toString())) {
                    showToast("请填写净吨");
                    return;
                }
                if (et_deadWeight.getText().toString().trim().isEmpty() || isZero(et_deadWeight.getText().toString())) {
                    showToast("请填写载重吨");
                    return;
                }
                if (et_maxSpeed.getText().toString().trim().isEmpty() || isZero(et_maxSpeed.getText().toString())) {
                    showToast("请填写最大航速");
                    return;
                }
                if (et_mainPower.getText().toString().trim().isEmpty() || isZero(et_mainPower.getText().toString())) {
                    showToast("请填写主动功率");
                    return;
                }
                if (et_backPower.getText().toString().trim().isEmpty() || isZero(et_backPower.getText().toString())) {
                    showToast("请填写倒车功率");
                    return;
                }
                if (et_mouldDepth.getText().toString().trim().isEmpty() || isZero(et_mouldDepth.getText().toString())) {
                    showToast("请填写型深");
                    return;
                }
                // Values are written only after every check has passed, so a rejected tap leaves
                // the bean unchanged.
                ProductConfig.postShipInformationBean.setShipLength(et_shipLength.getText().toString().trim());
                ProductConfig.postShipInformationBean.setShipWidth(et_shipWidth.getText().toString().trim());
                ProductConfig.postShipInformationBean.setTotalHeight(et_shipHeigh.getText().toString().trim());
                ProductConfig.postShipInformationBean.setEmptyDraft(et_emptyDraft.getText().toString().trim());
                ProductConfig.postShipInformationBean.setFullDraft(et_fullDraft.getText().toString().trim());
                ProductConfig.postShipInformationBean.setGrossTonnage(et_grossTonnage.getText().toString().trim());
                ProductConfig.postShipInformationBean.setNetTonnage(et_netTonnage.getText().toString().trim());
                ProductConfig.postShipInformationBean.setDeadWeight(et_deadWeight.getText().toString().trim());
                ProductConfig.postShipInformationBean.setMaxSpeed(et_maxSpeed.getText().toString().trim());
                ProductConfig.postShipInformationBean.setMainPower(et_mainPower.getText().toString().trim());
                ProductConfig.postShipInformationBean.setBackPower(et_backPower.getText().toString().trim());
                ProductConfig.postShipInformationBean.setMouldDepth(et_mouldDepth.getText().toString().trim());
                Intent intent = new Intent(this, ShipInformationEntryThirdActivity.class);
                // Passes the edit flag on unchanged, so the following screens also know whether an
                // existing ship is being edited.
                if (getIntent().getBooleanExtra("shipping_info_flag", false)) {
                    intent.putExtra("shipping_info_flag", true);
                } else {
                    intent.putExtra("shipping_info_flag", false);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true for any value at or below zero, and also for text that does not parse. In the
     * second case the exception is swallowed and v keeps its 0.0 start value. Double.parseDouble
     * ignores surrounding spaces, so " 3.5 " gives false while "0.0" and "x1" give true.
     */
    private boolean isZero(String s) {
        double v = 0.0;
        try {
            v = Double.parseDouble(s);
        } catch (Exception e) {

        }
        if (v <= 0) {
            return true;
        }
        return false;
    }
}
