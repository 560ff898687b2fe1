package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.AddressBookActivity;
import com.lanravik.smartpilot.activity.CertificateUserManagerActivity;
import com.lanravik.smartpilot.activity.DeclareFirstActivity;
import com.lanravik.smartpilot.activity.DocumentActivity;
import com.lanravik.smartpilot.activity.PilotRecordListActivity;
import com.lanravik.smartpilot.activity.PilotTimingActivity;
import com.lanravik.smartpilot.activity.ShippingManagerActivity;
import com.lanravik.smartpilot.dispose.PersonButieActivity_;
import com.lanravik.smartpilot.document.DocumentListActivity;
import com.lanravik.smartpilot.listview.ApplicationListActivity;
import com.lanravik.smartpilot.listview.DiaoduListActivity;
import com.lanravik.smartpilot.listview.DongtaiListActivity;
import com.lanravik.smartpilot.listview.RizhiListActivity;
import com.lanravik.smartpilot.pilotorder.PilotOrderActivity;
import com.lanravik.smartpilot.plan.HelicopterListActivity_;
import com.lanravik.smartpilot.plan.PlanListActivity_;
import com.lanravik.smartpilot.prediction.PredictionCreateActivity;

import java.util.List;

/**
 * Grid of the home screen's modules (the privilege lists jobModules / oaModules). Each entry is a
 * key string that picks the icon, the title and the activity opened on click.
 */
public class HomeAdapter extends BaseAdapter {

    List<String> mDataList;

    private LayoutInflater mInflater;

    Context context;

    public HomeAdapter(Context context, List<String> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = mInflater.inflate(R.layout.home_item_layout, parent, false);
        ImageView icon = (ImageView) itemView.findViewById(R.id.img_item);
        TextView title = (TextView) itemView.findViewById(R.id.tv_item);
        // An unknown key keeps the layout's empty icon and text, and clicking it does nothing.
        switch (mDataList.get(position)) {
            case "pilotApply":
                icon.setImageResource(R.mipmap.icon_add);
                title.setText("引航申请");
                break;
            case "declare":
                icon.setImageResource(R.mipmap.icon_declare);
                title.setText("进出港申报");
                break;
            case "pilotTiming":
                icon.setImageResource(R.mipmap.icon_pilot_timing);
                title.setText("引航计时");
                break;
            case "pilotRecord":
                icon.setImageResource(R.mipmap.icon_pilot_record);
                title.setText("引航记录");
                break;
            case "pilotButie":
                icon.setImageResource(R.mipmap.icon_pilot_record);
                title.setText("出海补贴");
                break;
            case "commRecord":
                icon.setImageResource(R.mipmap.icon_address_list);
                title.setText("通讯录");
                break;
            // ships, certificates and documents
            case "shipManage":
                icon.setImageResource(R.mipmap.icon_ship_manage);
                title.setText("船舶信息管理");
                break;
            case "certificateManage":
                icon.setImageResource(R.mipmap.icon_certificate);
                title.setText("证书管理");
                break;
            case "documentOld":
                icon.setImageResource(R.mipmap.icon_document_old);
                title.setText("公文old管理");
                break;
            case "document":
                icon.setImageResource(R.mipmap.icon_document);
                title.setText("公文管理");
                break;
            // pilot roster, dispatch boards, ship plans and helicopter task sheets
            case "pilotOrder":
                icon.setImageResource(R.mipmap.icon_pilot_order);
                title.setText("排班一览");
                break;
            case "dongtaiList":
                icon.setImageResource(R.drawable.ic_table);
                title.setText("引航动态一览");
                break;
            case "diaoduList":
                icon.setImageResource(R.drawable.ic_table);
                title.setText("引航调度一览");
                break;
            case "rizhiList":
                icon.setImageResource(R.drawable.ic_table);
                title.setText("调度日志一览");
                break;
            case "applicationList":
                icon.setImageResource(R.drawable.ic_table);
                title.setText("引航申请一览");
                break;
            case "planList":
                icon.setImageResource(R.mipmap.icon_plan_send);
                title.setText("船舶动态列表");
                break;
            case "helicopterList":
                icon.setImageResource(R.mipmap.icon_helicopter);
                title.setText("飞行任务单列表");
                break;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same keys as the switch above.
                switch (mDataList.get(position)) {
                    case "pilotApply":
                        context.startActivity(new Intent(context, PredictionCreateActivity.class));
                        break;
                    case "declare":
                        Intent declareIntent = new Intent(context, DeclareFirstActivity.class);
                        declareIntent.putExtra("declareType", 0);
                        context.startActivity(declareIntent);
                        break;
                    case "pilotTiming":
                        context.startActivity(new Intent(context, PilotTimingActivity.class));
                        break;
                    case "pilotRecord":
                        context.startActivity(new Intent(context, PilotRecordListActivity.class));
                        break;
                    case "pilotButie":
                        context.startActivity(new Intent(context, PersonButieActivity_.class));
                        break;
                    case "commRecord":
                        context.startActivity(new Intent(context, AddressBookActivity.class));
                        break;
                    // ships, certificates and documents
                    case "shipManage":
                        context.startActivity(new Intent(context, ShippingManagerActivity.class));
                        break;
                    case "certificateManage":
                        context.startActivity(new Intent(context, CertificateUserManagerActivity.class));
                        break;
                    case "documentOld":
                        context.startActivity(new Intent(context, DocumentActivity.class));
                        break;
                    case "document":
                        context.startActivity(new Intent(context, DocumentListActivity.class));
                        break;
                    // pilot roster, dispatch boards, ship plans and helicopter task sheets
                    case "pilotOrder":
                        context.startActivity(new Intent(context, PilotOrderActivity.class));
                        break;
                    case "dongtaiList":
                        context.startActivity(new Intent(context, DongtaiListActivity.class));
                        break;
                    case "diaoduList":
                        context.startActivity(new Intent(context, DiaoduListActivity.class));
                        break;
                    case "rizhiList":
                        context.startActivity(new Intent(context, RizhiListActivity.class));
                        break;
                    case "applicationList":
                        context.startActivity(new Intent(context, ApplicationListActivity.class));
                        break;
                    case "planList":
                        context.startActivity(new Intent(context, PlanListActivity_.class));
                        break;
                    case "helicopterList":
                        context.startActivity(new Intent(context, HelicopterListActivity_.class));
                        break;
                }
            }
        });
        return itemView;
    }
}
