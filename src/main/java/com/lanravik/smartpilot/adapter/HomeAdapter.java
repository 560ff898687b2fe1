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
import com.lanravik.smartpilot.activity.DeclareFirstActivity;
import com.lanravik.smartpilot.activity.PilotRecordListActivity;
import com.lanravik.smartpilot.activity.PilotTimingActivity;
import com.lanravik.smartpilot.dispose.PersonButieActivity_;
import com.lanravik.smartpilot.prediction.PredictionCreateActivity;
import com.lanravik.smartpilot.prediction.PredictionListActivity;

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
            // pilotage applications (predictions)
            case "myPrediction":
                icon.setImageResource(R.mipmap.icon_my_prediction);
                title.setText("我的申请");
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
                    // pilotage applications (predictions)
                    case "myPrediction":
                        context.startActivity(new Intent(context, PredictionListActivity.class));
                        break;
                }
            }
        });
        return itemView;
    }
}
