/*
 * RecyclerView adapter that shows one row per PilotOrder group, with a group checkbox, a
 * main-pilot radio button, the sub pilot's name and a status icon. Two pieces of state drive the
 * rows. One is the selected flag on each PilotOrder, toggled by tapping the row's check area. The
 * other is selectedIndex, the single row chosen as main through its radio button. Every click
 * changes that state and rebinds all rows. SelectPilotActivity reads both back through getData and
 * getSelectedIndex.
 */
package com.lanravik.smartpilot.dispose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.PilotOrder;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPilotAdapter extends RecyclerView.Adapter{
    /**
     * getData returns this list itself, so callers see the adapter's live contents and any change
     * they make shows up here.
     */
    private List<PilotOrder> mDatalist = new ArrayList<>();
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Position of the main row, or -1 for none. clearData does not reset it, so after a reload it
     * refers to whatever group ends up at that index.
     */
    private int selectedIndex=-1;
    public SelectPilotAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAllData(List<PilotOrder> orders) {
        mDatalist.addAll(orders);
        notifyDataSetChanged();
    }

    public void clearData(){
        mDatalist.clear();
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * This does not refresh the rows, so call it before data is added or follow it with a notify.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<PilotOrder> getData() {
        return mDatalist;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_dispose_select_pilot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final PilotOrder group = mDatalist.get(position);
        viewHolder.tv_order.setText(String.valueOf(group.getOrder()));
        viewHolder.chk_group_name.setText(group.getGroupName());
        viewHolder.chk_group_name.setChecked(group.isSelected());
        if(group.getMainPilot() != null)
            viewHolder.rdb_group_member.setText(group.getMainPilot().getUserName());
        else
            viewHolder.rdb_group_member.setText("");
        // Only the row at selectedIndex shows a checked radio. Rebinding every row after each
        // change is what unchecks the previous one.
        viewHolder.rdb_group_member.setChecked(selectedIndex == position);
        if(group.getSubPilot() != null)
            viewHolder.tv_sub.setText(group.getSubPilot().getUserName());
        else
            viewHolder.tv_sub.setText("");
        // A missing status object leaves status empty, which falls through to the default icon.
        // Codes 0 and unknown codes share one drawable, 1 and 7 share another, and 5 and 6 share a
        // third.
        String status = "";
        if (group.getGroupStatus() != null) {
            status = group.getGroupStatus().getType();
        }
        if ("0".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_zhengchang);
        } else if ("1".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_gongxiu);
        } else if ("2".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_gongchai);
        } else if ("3".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_kaihui);
        } else if ("4".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_qingjia);
        } else if ("5".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_xuexi);
        } else if ("6".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_xuexi);
        } else if ("7".equals(status)) {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_gongxiu);
        } else {
            viewHolder.img_status.setImageResource(R.drawable.pilot_group_zhengchang);
        }

        // Both listeners capture this bind's position. Each click ends with notifyDataSetChanged,
        // which rebinds every row and so refreshes the captured positions.
        viewHolder.lin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking the main row also clears selectedIndex, so on this path the main
                // choice cannot stay on an unchecked group.
                if(group.isSelected())//若选中的则检测是否选中过主引
                {
                    if(selectedIndex==position)
                    {
                        selectedIndex = -1;
                    }
                }
                group.setSelected(!group.isSelected());
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
        viewHolder.rdb_group_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a row whose checkbox shows checked can become main. Otherwise a toast asks
                // for the group to be chosen first and selectedIndex stays as it was.
                if(viewHolder.chk_group_name.isChecked()) {
                    selectedIndex = position;
                }else{
                    ToastUtils.showLongToast("请先选择成员所在的组!");
                }
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }


    /**
     * Holds each row's views, looked up once per inflated row, so that binding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order;
        CheckBox chk_group_name;
        RadioButton rdb_group_member;
        TextView tv_sub;
        ImageView img_status;
        LinearLayout lin_check;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_order = (TextView) itemView.findViewById(R.id.tv_order);
            chk_group_name = (CheckBox) itemView.findViewById(R.id.chk_group_name);
            rdb_group_member = (RadioButton) itemView.findViewById(R.id.rdb_group_member);
            img_status = (ImageView) itemView.findViewById(R.id.img_status);
            lin_check = (LinearLayout) itemView.findViewById(R.id.lin_check);
            tv_sub = (TextView) itemView.findViewById(R.id.tv_sub);
        }
    }
}
