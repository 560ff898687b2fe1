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
import com.lanravik.smartpilot.activity.PortPlansActivity;
import com.lanravik.smartpilot.activity.SchedulingActivity;
import com.lanravik.smartpilot.activity.ShippingManagerActivity;
import com.lanravik.smartpilot.activity.WorkPlanActivity;
import com.lanravik.smartpilot.dispose.PersonButieActivity_;
import com.lanravik.smartpilot.document.DocumentListActivity;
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
            // port plans, crew scheduling and work plans
            case "portPlan":
                icon.setImageResource(R.mipmap.icon_port_plan);
                title.setText("港口计划");
                break;
            case "scheduling":
                icon.setImageResource(R.mipmap.icon_scheduling);
                title.setText("调度排班");
                break;
            case "workPlan":
                icon.setImageResource(R.mipmap.icon_work_plan);
                title.setText("全部工作计划");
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
                    // port plans, crew scheduling and work plans
                    case "portPlan":
                        context.startActivity(new Intent(context, PortPlansActivity.class));
                        break;
                    case "scheduling":
                        context.startActivity(new Intent(context, SchedulingActivity.class));
                        break;
                    case "workPlan":
                        context.startActivity(new Intent(context, WorkPlanActivity.class));
                        break;
                }
            }
        });
        return itemView;
    }
}
