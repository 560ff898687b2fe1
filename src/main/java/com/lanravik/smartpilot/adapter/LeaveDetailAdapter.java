/*
 * Shows each approval step of a leave request as one row: the approver's name followed by a status
 * suffix, a checkbox that is ticked once that step is decided, and the step's creation time. The
 * list given to the constructor is kept as the adapter's backing list, and setItems empties and
 * refills that same list in place. Any code that still holds the original list therefore sees the
 * same contents.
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
import com.lanravik.smartpilot.bean.LeaveRecordItem;

import java.util.List;

public class LeaveDetailAdapter  extends RecyclerView.Adapter<LeaveDetailAdapter.MyViewHolder>{

    /**
     * Refilled in place by setItems, so it must be a non-null, mutable list before setItems is
     * called.
     */
    private List<LeaveRecordItem.Approve> items;
    private String userId;
    public LeaveDetailAdapter(List<LeaveRecordItem.Approve> items,String userId){
        this.items = items;
        this.userId =userId;
    }

    /**
     * Replaces the rows wholesale and redraws all of them, because notifyDataSetChanged gives
     * RecyclerView no per-row change details.
     */
    public void setItems(List<LeaveRecordItem.Approve> items,String userId){
        this.userId = userId;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        LeaveRecordItem.Approve bean = items.get(position);
        String state = bean.getApproveState();
        // TextUtils.equals tolerates a null state. "0" shows the pending suffix with the box
        // unticked, and "1" shows the approved suffix ticked. Every other value, including null or
        // "2", falls through to the rejected suffix, also ticked.
        if(TextUtils.equals("0",state)){
            holder.tvName.setText(bean.getApproveUserName() + "待审");
            holder.checkbox.setChecked(false);
        }else if(TextUtils.equals("1",state)){
            holder.tvName.setText(bean.getApproveUserName() + "已通过");
            holder.checkbox.setChecked(true);
        }else{
            holder.tvName.setText(bean.getApproveUserName() + "已驳回");
            holder.checkbox.setChecked(true);
        }

        holder.tvTime.setText(bean.getCreateTime());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items==null?0:items.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvName;
        private TextView tvTime;
        private CheckBox checkbox;
        public MyViewHolder(View itemView){
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_start_name);
            checkbox = itemView.findViewById(R.id.checkbox);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
