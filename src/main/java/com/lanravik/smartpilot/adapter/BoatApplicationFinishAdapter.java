/*
 * Binds a growing list of vessel pilotage applications (JobList entries) to rows. Each row shows
 * job type, application day, draft, cargo, tonnage, start and end place, tugs, and two yes/no
 * flags. addAllData appends and clearData empties; both redraw the whole list. On every bind each
 * view the row fills is set, including the type label's visibility, so a recycled row keeps
 * nothing from its previous item.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;

import java.util.ArrayList;
import java.util.List;

public class BoatApplicationFinishAdapter extends RecyclerView.Adapter {
    private List<PostBizApplicationBean.JobList> mDatalist = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private Context context;

    public BoatApplicationFinishAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the existing rows; to replace them, the caller calls clearData first.
     */
    public void addAllData(List<PostBizApplicationBean.JobList> data) {
        this.mDatalist.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.boat_finish_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // Forced visible on every bind, whatever state the recycled view was left in.
        mHolder.tv_work_type.setVisibility(View.VISIBLE);
        // Job type codes "1" to "7" map to berthing, shifting berth, unberthing, anchoring,
        // lightering, going alongside a mother ship and leaving a mother ship. Any other code
        // shows the sea-pilotage label.
        if (mDatalist.get(position).getJobType().equals("1")) {
            mHolder.tv_work_type.setText("靠泊");
        } else if (mDatalist.get(position).getJobType().equals("2")) {
            mHolder.tv_work_type.setText("移泊");
        } else if (mDatalist.get(position).getJobType().equals("3")) {
            mHolder.tv_work_type.setText("离泊");
        } else if (mDatalist.get(position).getJobType().equals("4")) {
            mHolder.tv_work_type.setText("锚泊");
        } else if (mDatalist.get(position).getJobType().equals("5")) {
            mHolder.tv_work_type.setText("过驳");
        } else if (mDatalist.get(position).getJobType().equals("6")) {
            mHolder.tv_work_type.setText("靠母船");
        } else if (mDatalist.get(position).getJobType().equals("7")) {
            mHolder.tv_work_type.setText("离母船");
        } else {
            mHolder.tv_work_type.setText("海上引航");
        }
        // Removes a " 00:00" time part, so a midnight time shows as the day alone. Any other time,
        // such as " 08:30", stays in place.
        mHolder.tv_time.setText(mDatalist.get(position).getApplicationTime().replace(" 00:00", ""));
        mHolder.tv_maxDraft.setText(mDatalist.get(position).getMaxDraft());
        mHolder.tv_cargo_name.setText(mDatalist.get(position).getCargoName());
        // "1" means yes and shows the checked icon; any other value shows the unchecked one.
        // Setting the icon in both branches keeps recycled rows correct.
        if (mDatalist.get(position).getRushGoods().equals("1")) {
            mHolder.img_supplies.setImageResource(R.mipmap.icon_check_true);
        } else {
            mHolder.img_supplies.setImageResource(R.mipmap.icon_check_false);
        }
        // Same rule, "1" means yes, for cargo handling.
        if (mDatalist.get(position).getCargoHandling().equals("1")) {
            mHolder.img_unloading.setImageResource(R.mipmap.icon_check_true);
        } else {
            mHolder.img_unloading.setImageResource(R.mipmap.icon_check_false);
        }
        mHolder.tv_load_ton.setText(mDatalist.get(position).getLoadTon());
        mHolder.tv_start_place.setText(mDatalist.get(position).getStartPlace());
        mHolder.tv_end_place.setText(mDatalist.get(position).getAimPlace());
        mHolder.tv_tug.setText(mDatalist.get(position).getTugs());
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    /**
     * Looks up each row's views once when it is inflated, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_work_type, tv_trade_type, tv_time, tv_maxDraft, tv_cargo_name, tv_load_ton, tv_start_place, tv_end_place, tv_tug;
        ImageView img_supplies, img_unloading;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_work_type = itemView.findViewById(R.id.tv_work_type);
            tv_trade_type = itemView.findViewById(R.id.tv_trade_type);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_maxDraft = itemView.findViewById(R.id.tv_maxDraft);
            tv_cargo_name = itemView.findViewById(R.id.tv_cargo_name);
            img_supplies = itemView.findViewById(R.id.img_supplies);
            img_unloading = itemView.findViewById(R.id.img_unloading);
            tv_load_ton = itemView.findViewById(R.id.tv_load_ton);
            tv_start_place = itemView.findViewById(R.id.tv_start_place);
            tv_end_place = itemView.findViewById(R.id.tv_end_place);
            tv_tug = itemView.findViewById(R.id.tv_tug);
        }
    }
}
