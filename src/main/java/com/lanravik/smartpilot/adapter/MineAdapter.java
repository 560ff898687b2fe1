/*
 * Builds a settings-style menu for a ListView from a list of key strings. For each row, the key
 * chooses an icon and title and, when tapped, the activity started through the adapter's context.
 * A key outside the six known cases shows the layout's default icon and text and does nothing on
 * tap. The same keys appear in both switches, so a new entry must be added to both.
 */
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
import com.lanravik.smartpilot.activity.AboutActivity;
import com.lanravik.smartpilot.activity.AddressBookActivity;
import com.lanravik.smartpilot.activity.EnterpriseInformationActivity;
import com.lanravik.smartpilot.activity.PilotRecordListActivity;
import com.lanravik.smartpilot.activity.SettingActivity;
import com.lanravik.smartpilot.dispose.PersonButieActivity_;

import java.util.List;

public class MineAdapter extends BaseAdapter {

    /**
     * The key list sets the row order; duplicate keys give duplicate rows, and every key must be
     * non-null because each is switched on.
     */
    List<String> mDataList;

    private LayoutInflater mInflater;

    /**
     * Used to start every screen. Starting an activity from a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK, which these intents do not set, so an Activity context is expected.
     */
    Context context;

    public MineAdapter(Context context, List<String> mDataList) {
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
        // Returns the position itself as a boxed Integer, not the key string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call without reusing convertView. Passing a null parent
        // means the layout root's own layout_ attributes are not applied.
        View acsView = mInflater.inflate(R.layout.mine_item_layout, null);
        ImageView icon = (ImageView) acsView.findViewById(R.id.img_item);
        TextView title = (TextView) acsView.findViewById(R.id.tv_item);
        switch (mDataList.get(position)){
            case "commRecord":
                icon.setImageResource(R.mipmap.icon_address_list);
                title.setText("通讯录");
                break;
            case "pilotRecord":
                icon.setImageResource(R.mipmap.icon_pilot_record);
                title.setText("个人引航记录");
                break;
            case "pilotButie":
                icon.setImageResource(R.mipmap.icon_pilot_record);
                title.setText("个人出海补贴");
                break;
            case "companyInfo":
                icon.setImageResource(R.mipmap.icon_enterprise_information);
                title.setText("企业信息");
                break;
            case "aboutMe":
                icon.setImageResource(R.mipmap.icon_about);
                title.setText("关于智慧引航");
                break;
            case "myConfig":
                icon.setImageResource(R.mipmap.icon_setting);
                title.setText("设置");
                break;
        }
        // Position is captured as final, and the key is looked up again at tap time, so the tap
        // acts on whatever key sits at that index when it happens.
        acsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case starts its screen with a plain Intent and no extras; the started
                // activities get no data from this menu.
                switch (mDataList.get(position)){
                    case "commRecord":
                        Intent intent = new Intent(context, AddressBookActivity.class);
                        context.startActivity(intent);
                        break;
                    case "pilotRecord":
                        Intent pilrectIntent = new Intent(context, PilotRecordListActivity.class);
                        context.startActivity(pilrectIntent);
                        break;
                    case "pilotButie":
                        Intent butieIntent = new Intent(context, PersonButieActivity_.class);
                        context.startActivity(butieIntent);
                        break;
                    case "companyInfo":
                        Intent compyIntent = new Intent(context, EnterpriseInformationActivity.class);
                        context.startActivity(compyIntent);
                        break;
                    case "aboutMe":
                        Intent aboutIntent = new Intent(context, AboutActivity.class);
                        context.startActivity(aboutIntent);
                        break;
                    case "myConfig":
                        Intent configIntent = new Intent(context, SettingActivity.class);
                        context.startActivity(configIntent);
                        break;
                }
            }
        });
        return acsView;
    }
}
