/*
 * Shows the approval chain of a car application, one row per approver, with the approver's name, a
 * state word, a checkbox for decided steps and the time.
 */
package com.lanravik.smartpilot.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.CarApplyRecordItem;

import java.util.List;

public class CarApplyDetailAdapter extends RecyclerView.Adapter<CarApplyDetailAdapter.MyViewHolder>{
    private List<CarApplyRecordItem.Approve> items;
    private String userId;

    public CarApplyDetailAdapter(List<CarApplyRecordItem.Approve> items, String userId) {
        this.items = items;
        this.userId = userId;
    }

    /**
     * Replaces the rows by emptying the list it holds and refilling it from items, so the list
     * passed to the constructor is changed in place. Then the whole list is redrawn.
     */
    public void setItems(List<CarApplyRecordItem.Approve> items, String userId) {
        this.userId = userId;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_detail, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CarApplyRecordItem.Approve approve = items.get(position);
        String approveState = approve.getApproveState();
        // TextUtils.equals accepts null. "0" is pending and unchecked, and "1" is approved and
        // checked. Any other value, null included, is shown as rejected and also checked, so the
        // box marks a decided step.
        if (TextUtils.equals("0",approveState)){
            holder.tvName.setText(approve.getApproveUserName() + "待审");
            holder.checkbox.setChecked(false);
        }else if(TextUtils.equals("1",approveState)){
            holder.tvName.setText(approve.getApproveUserName() + "已通过");
            holder.checkbox.setChecked(true);
        }else {
            holder.tvName.setText(approve.getApproveUserName() + "已驳回");
            holder.checkbox.setChecked(true);
        }
        holder.tvTime.setText(approve.getCreateTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return items == null ? 0 : items.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tvName,tvTime;
        private CheckBox checkbox;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_start_name);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }


    }

}
