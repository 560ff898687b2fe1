/*
 * Shows submitted job declarations, one row per PostBizApplicationBean.JobList, and turns the
 * coded fields into display text. Job type and trade type become fixed labels, the rush-goods flag
 * picks a checked or unchecked icon, and cargo handling goes through EnumHelper.getCargoHandling.
 * Other fields are shown as received, except the application time, which has " 00:00" removed.
 * Rows are appended with addAllData and removed with clearData, each refreshing the whole list,
 * and rows have no click handling.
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
import com.lanravik.smartpilot.utils.EnumHelper;

import java.util.ArrayList;
import java.util.List;

public class DeclareFinishAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list. addAllData appends to it, so a reload that skips clearData shows
     * the old rows as well as the new ones.
     */
    private List<PostBizApplicationBean.JobList> mDatalist = new ArrayList<PostBizApplicationBean.JobList>();
    private Context context;

    private final LayoutInflater mLayoutInflater;

    public DeclareFinishAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAllData(List<PostBizApplicationBean.JobList> datas) {
        mDatalist.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.declare_finish_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeclareFinishAdapter.ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_work_type.setVisibility(View.VISIBLE);
        // getJobType must not be null, because equals is called on it directly; the same holds
        // below for getTradeType, getRushGoods and getApplicationTime. Codes "1" to "7" map to
        // seven labels, and any other value, including an empty string, falls through to the last
        // label.
        if (mDatalist.get(position).getJobType().equals("1")) {
            viewHolder.tv_work_type.setText("靠泊");
        } else if (mDatalist.get(position).getJobType().equals("2")) {
            viewHolder.tv_work_type.setText("移泊");
        } else if (mDatalist.get(position).getJobType().equals("3")) {
            viewHolder.tv_work_type.setText("离泊");
        } else if (mDatalist.get(position).getJobType().equals("4")) {
            viewHolder.tv_work_type.setText("锚泊");
        } else if (mDatalist.get(position).getJobType().equals("5")) {
            viewHolder.tv_work_type.setText("过驳");
        } else if (mDatalist.get(position).getJobType().equals("6")) {
            viewHolder.tv_work_type.setText("靠母船");
        } else if (mDatalist.get(position).getJobType().equals("7")) {
            viewHolder.tv_work_type.setText("离母船");
        } else {
            viewHolder.tv_work_type.setText("海上引航");
        }
        // Only "1" gets the first trade label. Every other value, empty included, shows the second
        // label.
        if (mDatalist.get(position).getTradeType().equals("1")) {
            viewHolder.tv_trade_type.setText("内贸");
        } else {
            viewHolder.tv_trade_type.setText("外贸");
        }
        // replace removes every occurrence of " 00:00". So "X 00:00" is shown as "X", while "X
        // 08:30" keeps its time.
        viewHolder.tv_time.setText(mDatalist.get(position).getApplicationTime().replace(" 00:00", ""));
        viewHolder.tv_maxDraft.setText(mDatalist.get(position).getMaxDraft());
        viewHolder.tv_cargo_name.setText(mDatalist.get(position).getCargoName());
        // Only "1" counts as rush goods; any other value shows the unchecked icon.
        if (mDatalist.get(position).getRushGoods().equals("1")) {
            viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_true);
        } else {
            viewHolder.img_supplies.setImageResource(R.mipmap.icon_check_false);
        }
        viewHolder.img_unloading.setText(EnumHelper.getCargoHandling(mDatalist.get(position).getCargoHandling()));
        viewHolder.tv_load_ton.setText(mDatalist.get(position).getLoadTon());
        viewHolder.tv_start_place.setText(mDatalist.get(position).getStartPlace());
        viewHolder.tv_end_place.setText(mDatalist.get(position).getAimPlace());
        viewHolder.tv_tug.setText(mDatalist.get(position).getTugs());

    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    /**
     * Static holder for declare_finish_item_layout. The view with id img_unloading is a TextView
     * and receives the cargo-handling text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_work_type;
        TextView tv_trade_type;
        TextView tv_time;
        TextView tv_maxDraft;
        TextView tv_cargo_name;
        ImageView img_supplies;
        TextView img_unloading;
        TextView tv_load_ton;
        TextView tv_start_place;
        TextView tv_end_place;
        TextView tv_tug;


        public ViewHolder(View itemView) {
            super(itemView);

            tv_work_type = (TextView) itemView.findViewById(R.id.tv_work_type);
            tv_trade_type = (TextView) itemView.findViewById(R.id.tv_trade_type);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_maxDraft = (TextView) itemView.findViewById(R.id.tv_maxDraft);
            tv_cargo_name = (TextView) itemView.findViewById(R.id.tv_cargo_name);
            img_supplies = (ImageView) itemView.findViewById(R.id.img_supplies);
            img_unloading = (TextView) itemView.findViewById(R.id.img_unloading);
            tv_load_ton = (TextView) itemView.findViewById(R.id.tv_load_ton);
            tv_start_place = (TextView) itemView.findViewById(R.id.tv_start_place);
            tv_end_place = (TextView) itemView.findViewById(R.id.tv_end_place);
            tv_tug = (TextView) itemView.findViewById(R.id.tv_tug);
        }
    }

}
