/*
 * Shows employees with a name, a portrait loaded through Glide, and either a state marker or a
 * leave block with leave type, duration and reason. The items and the context come from
 * BaseRecyclerAdapter through getItems() and mContext. Which block is shown depends only on
 * whether the state string equals the fixed value "在岗".
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.EmployeeDynamics;
import com.lanravik.smartpilot.config.DictionaryManager;

public class EmployeeDynamicsAdapter extends BaseRecyclerAdapter<EmployeeDynamics> {

    public EmployeeDynamicsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_employee_dynamics, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        EmployeeDynamics employeeDynamics = getItems().get(position);
        myViewHolder.tvName.setText(employeeDynamics.getName());
        Glide.with(mContext).load(employeeDynamics.getPortraitUrl()).into(myViewHolder.ivPortrait);
        // Only an exact match shows the marker and hides the leave block. Any other state shows
        // the leave block, including null, since TextUtils.equals accepts null.
        if (TextUtils.equals("在岗", employeeDynamics.getState())) {
            // Both branches set both visibilities, so a recycled holder never keeps the previous
            // row's layout. In this branch the leave texts are not cleared; they stay hidden.
            myViewHolder.tvState.setVisibility(View.VISIBLE);
            myViewHolder.llLeave.setVisibility(View.GONE);
        } else {
            myViewHolder.tvState.setVisibility(View.GONE);
            myViewHolder.llLeave.setVisibility(View.VISIBLE);
            // An empty or null leave type sets the text to null, which clears it. Otherwise the
            // name is looked up under "LeaveTypeKey" and joined with the duration; for example, a
            // name N with a duration of 3 gives "N/3天".
            myViewHolder.tvType.setText(TextUtils.isEmpty(employeeDynamics.getLeaveType())?null:DictionaryManager.getInstance().getDictionayName("LeaveTypeKey",employeeDynamics.getLeaveType())+"/"+ employeeDynamics.getDuration() + "天");
            myViewHolder.tvReason.setText(employeeDynamics.getReason());
        }
    }

    /**
     * Caches the row views. tvState is found by id tv_ship_ename and tvName by id tv_start_name.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private TextView tvState;
        private ImageView ivPortrait;
        private LinearLayout llLeave;
        private TextView tvType;
        private TextView tvReason;

        public MyViewHolder(View view) {
            super(view);
            ivPortrait = (ImageView) view.findViewById(R.id.iv_portrait);
            llLeave = (LinearLayout) view.findViewById(R.id.ll_leave);
            tvType=(TextView) view.findViewById(R.id.tv_type);
            tvReason=(TextView) view.findViewById(R.id.tv_reason);
            tvState = (TextView) view.findViewById(R.id.tv_ship_ename);
            tvName = (TextView) view.findViewById(R.id.tv_start_name);
        }
    }
}
