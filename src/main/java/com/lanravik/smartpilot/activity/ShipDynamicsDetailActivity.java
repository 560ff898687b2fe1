/*
 * Shows the details of one ship's movement record. The ship id comes from the launching intent.
 * senRequestData starts the fetch with that id and mHandler, onParseEntry maps the returned JSON
 * string to a ShipDynamics object with fastjson, and onRequestEntrySuccess copies that record and
 * its nested Ship into the text views. Clicking the ship info row shows or hides the detail block.
 * Clicking the certificate image opens a full-screen picture viewer over the image URLs collected
 * in list.
 */
package com.lanravik.smartpilot.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.ShipDynamics;
import com.lanravik.smartpilot.utils.EnumHelper;

import java.util.ArrayList;
import java.util.List;

public class ShipDynamicsDetailActivity extends BaseDetailActivity<ShipDynamics> implements View.OnClickListener {

    private TextView mTvMmsi;
    private TextView mTvShipNameCn;
    private TextView mTvShipNameEn;
    private TextView mTvNationality;
    private TextView mTvShipType;
    private TextView mTvBuildTime;
    private TextView mTvShipCompany;
    private TextView mTvShipLength;
    private TextView mTvShipWidth;
    private TextView mTvUnloadedDraft;
    private TextView mTvLoadedDraft;
    private TextView mTvTotalTon;
    private TextView mTvNetTon;
    private TextView mTvLoadTon;
    private TextView mTvShipName;
    private TextView mTvState;
    /**
     * Read from the "shipId" extra in initView; senRequestData sends it as-is, so it is null if
     * the extra was not supplied.
     */
    private String mShipId;
    /**
     * Same view as mLlShipDetail (both are R.id.ll_ship_detail); onClick toggles visibility
     * through this reference.
     */
    private View mShipDeatilView;
    private TextView mTvArrivalTime;
    private TextView mTvCountry;
    private TextView mTvPrePort;
    private TextView mTvTargetCountry;
    private TextView mTvNextPort;
    private TextView mTvChoicePort;
    private TextView mTvMaxWater;
    private TextView mTvTradeType;
    private TextView mTvAirHeight;
    private TextView mTvTotalHeight;
    private TextView mTvProxy;
    private LinearLayout mLlShipInfo;
    private LinearLayout mLlShipDetail;
    private ImageView img_1;

    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle("船舶动态详情");
        mShipId = getIntent().getStringExtra("shipId");
        mLlShipInfo = findViewById(R.id.ll_ship_info);
        mLlShipDetail = findViewById(R.id.ll_ship_detail);
        //字段名称
        mTvMmsi = findViewById(R.id.tv_mmsi);
        mTvShipNameCn = findViewById(R.id.tv_ship_name_cn);
        mTvShipNameEn = findViewById(R.id.tv_ship_name_en);
        mTvNationality = findViewById(R.id.tv_nationality);
        mTvShipType = findViewById(R.id.tv_ship_type);
        mTvBuildTime = findViewById(R.id.tv_build_time);
        mTvShipCompany = findViewById(R.id.tv_ship_company);
        mTvShipLength = findViewById(R.id.tv_ship_length);
        mTvShipWidth = findViewById(R.id.tv_ship_width);
        mTvUnloadedDraft = findViewById(R.id.tv_unloaded_draft);
        mTvLoadedDraft = findViewById(R.id.tv_loaded_draft);
        mTvTotalTon = findViewById(R.id.tv_total_ton);
        mTvNetTon = findViewById(R.id.tv_net_ton);
        mTvLoadTon = findViewById(R.id.tv_load_ton);
        img_1 = findViewById(R.id.img_1);
        img_1.setOnClickListener(this);
        findViewById(R.id.ll_ship_info).setOnClickListener(this);

        mShipDeatilView = findViewById(R.id.ll_ship_detail);
        mTvShipName = findViewById(R.id.tv_ship_name);
        mTvState = findViewById(R.id.tv_ship_ename);
        mTvArrivalTime = findViewById(R.id.tv_arrival_time);
        mTvCountry = findViewById(R.id.tv_country);
        mTvPrePort = findViewById(R.id.tv_pre_port);
        mTvTargetCountry = findViewById(R.id.tv_target_country);
        mTvNextPort = findViewById(R.id.tv_next_port);
        mTvChoicePort = findViewById(R.id.tv_choice_port);
        mTvMaxWater = findViewById(R.id.tv_max_water);
        mTvTradeType = findViewById(R.id.tv_trade_type);
        mTvAirHeight = findViewById(R.id.tv_air_height);
        mTvTotalHeight = findViewById(R.id.tv_total_height);
        mTvProxy = findViewById(R.id.tv_proxy);

    }
    /**
     * Image URLs for the picture viewer. It starts empty, and each call to onRequestEntrySuccess
     * that has a ship appends that ship's certificate file URL.
     */
    List<String>list=new ArrayList<>();
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_ship_info) {

            // Flips between GONE and VISIBLE. Any other state, such as INVISIBLE, counts as shown,
            // so the first click hides it.
            if (mShipDeatilView.getVisibility() == View.GONE) {
                mShipDeatilView.setVisibility(View.VISIBLE);
            } else {
                mShipDeatilView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.img_1) {
            // The cast holds because list is created as an ArrayList. The viewer opens on index 0,
            // the certificate image.
            ImagePagerActivity.startActivity(this,new PictureConfig.Builder()
                    .setListData((ArrayList<String>)list)
                    .setPosition(0)
                    .setDownloadPath("pictureviewer")
                    .setIsShowNumber(true)
                    .needDownload(true)
                    .setPlacrHolder(R.mipmap.icon_image_bg)
                    .build());
        }
    }

    @Override
    protected void senRequestData() {

        // The id and mHandler go to ApiHelper, which makes the request for this record.
        ApiHelper.doGetShipDynamicsById(mShipId, mHandler);
    }

    @Override
    protected ShipDynamics onParseEntry(String result) {

        // fastjson binds JSON keys to ShipDynamics properties; keys the class does not declare are
        // ignored.
        return JSON.parseObject(result, ShipDynamics.class);
    }

    @Override
    protected void onRequestEntrySuccess(ShipDynamics data) {

        // The nested Ship can be absent. When it is, every ship-level view, the image and the list
        // entry are skipped, and those views keep their layout text.
        Ship ship = data.getShip();
        if (ship != null) {
            mTvMmsi.setText(ship.getMmsi());
            mTvShipNameCn.setText(ship.getCname());
            mTvShipNameEn.setText(ship.getEname());
            mTvNationality.setText(ship.getNational());
            mTvShipType.setText(ship.getTypeName());
            mTvBuildTime.setText(ship.getBuildTime());
            mTvShipCompany.setText(ship.getCompany());
            mTvShipLength.setText(ship.getShipLength());
            mTvShipWidth.setText(ship.getShipWidth());
            mTvUnloadedDraft.setText(ship.getEmptyDraft());
            mTvLoadedDraft.setText(ship.getFullDraft());
            mTvTotalTon.setText(ship.getGrossTonnage());
            mTvNetTon.setText(ship.getNetTonnage());
            mTvLoadTon.setText(ship.getDeadWeight());
            // Glide loads the certificate URL into the thumbnail asynchronously. The same URL is
            // then queued for the full-screen viewer.
            Glide.with(this).load(ship.getCertificateFile()).into(img_1);
            list.add(ship.getCertificateFile());
            // The header name reuses the Chinese name from the nested ship rather than a field of
            // the movement record.
            mTvShipName.setText(ship.getCname());
        }

        // State arrives as a numeric string that EnumHelper maps to a label. Null or empty leaves
        // the view unchanged, and a non-numeric value throws NumberFormatException from parseInt.
        if (!TextUtils.isEmpty(data.getState())) {
            mTvState.setText(EnumHelper.getShipState(Integer.parseInt(data.getState())));
        }

        if (data.getArriveTime() != null) {
            // Keeps only the text before the first space, so a date followed by a time shows just
            // the date; a value with no space is shown whole.
            mTvArrivalTime.setText(data.getArriveTime().split(" ")[0]);
        }
        mTvCountry.setText(data.getPreviousCountry());
        mTvPrePort.setText(data.getPreviousPort());
        mTvTargetCountry.setText(data.getNextCountry());
        mTvNextPort.setText(data.getNextPort());
        // Port is a nested object; only its name is displayed, and a missing port leaves the view
        // untouched.
        if (data.getPort() != null) {
            mTvChoicePort.setText(data.getPort().getName());
        }

        // Same pattern as state: a numeric string is turned into a label by EnumHelper, and
        // non-numeric text throws.
        if (!TextUtils.isEmpty(data.getTradeType())) {
            mTvTradeType.setText(EnumHelper.getTradeType(Integer.valueOf(data.getTradeType())));
        }
        mTvMaxWater.setText(data.getMaxDraft());
        mTvAirHeight.setText(data.getAirDraght());
        // Total height belongs to the ship, not the movement record, so it needs the ship null
        // check again.
        if (ship != null) {
            mTvTotalHeight.setText(ship.getTotalHeight());
        }
        // A missing agent shows "--" instead of leaving the field blank.
        mTvProxy.setText(data.getAgent() == null ? "--" : data.getAgent().getName());
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ship_dynamics_detail;
    }
}
