/*
 * Shows either pending port-plan jobs or day summaries of past plans. A single view type, set by
 * setItemViewType, applies to the whole list. Items are untyped, and each binder checks the item's
 * class and leaves the holder unchanged when it does not match. In job rows, a checkbox change is
 * stored in the Job and reported to the listener. Taps on a row, or on a job row's channel label,
 * carry the item in the view tag to onItemClick. The view type must match the items, because
 * binding casts the holder according to that type.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.PortPlanHistoryBean;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.utils.JobTypeHelper;

public class PortPlansAdapter extends BaseRecyclerAdapter{


    private final LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;
    /**
     * 1 selects the history layout; any other value, including the default 0, selects the job
     * layout.
     */
    private int viewType;

    public PortPlansAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setItemViewType(int viewType){
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so one list cannot mix job rows and history rows.
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            View view1 = mLayoutInflater.inflate(R.layout.item_port_plan_history,parent,false);
            return new MyViewHolder2(view1);
        }else{
            View view = mLayoutInflater.inflate(R.layout.item_port_plan1,parent,false);
            return new MyViewHolder1(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the same list-wide type used in onCreateViewHolder, so the cast matches the holder
        // class that was created.
        int itemViewType = getItemViewType(position);
        if(itemViewType == 1){
            bindHistoryView((MyViewHolder2) holder,position);
        }else{
            bindView((MyViewHolder1) holder,position);
        }
    }

    private void bindView(MyViewHolder1 holder, int position) {
        // Position is stored before setChecked below. If setChecked changes the box, it fires
        // onCheckedChanged at once, and that callback must reach this row's job rather than the
        // one previously bound.
        holder.position = position;
        Object data = getItems().get(position);
        if(data instanceof Job){
            Job job = (Job) data;
            holder.checkbox.setChecked(job.isChecked());
            // The job's application and its ship must both be non-null here, or binding throws
            // NullPointerException.
            Ship ship = job.getApplication().getShip();
            JobTypeHelper.setTypeState(job.getJobType(),holder.tvType);
            holder.tvName.setText(ship.getCname());
            holder.tvShipNameEn.setText(ship.getEname());
            parseTime(job.getApplicationTime(),holder.tvTime,holder.tvDate);
            // Length, full draft and deadweight joined with units: 180, 9.5 and 30000 give
            // "180m/9.5m/30000t".
            holder.tvParams.setText(ship.getShipLength()+"m/"+ship.getFullDraft()+"m/"+ship.getDeadWeight()+"t");
            holder.tvStart.setText(job.getStartName());
            holder.tvEnd.setText(job.getAimName());
            // A null or empty channel name shows the fixed selection prompt instead.
            holder.tvChannel.setText(TextUtils.isEmpty(job.getChannelName())?"选择航道":job.getChannelName());
        }
    }

    private void bindHistoryView(MyViewHolder2 holder, int position) {
        holder.position = position;
        Object o = getItems().get(position);
        if(o instanceof PortPlanHistoryBean){
            PortPlanHistoryBean portPlanHistoryBean = (PortPlanHistoryBean) o;
            // The date is followed by a fixed plan label.
            holder.tvDate.setText(portPlanHistoryBean.getDate()+" 计划");
            String[] users = portPlanHistoryBean.getUsers();
            if(users != null){
                StringBuffer buffer = new StringBuffer();
                buffer.append("港调：");
                for(String user : users){
                    buffer.append(user).append(",");
                }
                // Drops the comma appended after the last user: users A and B give the prefix
                // followed by "A,B".
                String s = buffer.substring(0, buffer.length() - 1);
                holder.tvName.setText(s);
            }
            holder.tvNum.setText(String.valueOf(portPlanHistoryBean.getTotal()));
            // Each of the three counts is shown after its own one-character label.
            holder.tvAlign.setText("靠 " + portPlanHistoryBean.getCome());
            holder.tvLeave.setText("离 " + portPlanHistoryBean.getGo());
            holder.tvRemove.setText("移 " + portPlanHistoryBean.getMove());
        }
    }

    /**
     * Splits "date time" on spaces: the first part goes to tvDate and the second to tvTime. A null
     * value leaves both views unchanged, and a value without a space would throw
     * ArrayIndexOutOfBoundsException.
     */
    private void parseTime(String applicationTime,TextView tvTime,TextView tvDate) {
        if(applicationTime != null){
            String[] split = applicationTime.split(" ");
            tvTime.setText(split[1]);
            tvDate.setText(split[0]);
        }
    }

    /**
     * Holder for job rows. One object listens to the checkbox, the whole row and the channel
     * label, so onItemClick receives either the row view or tvChannel, which can be told apart by
     * their ids.
     */
    class MyViewHolder1 extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

        private int position;
        private CheckBox checkbox;
        private TextView tvName;
        private TextView tvType;
        private TextView tvShipNameEn;
        private TextView tvTime;
        private TextView tvParams;
        private TextView tvDate;
        private TextView tvStart;
        private TextView tvEnd;
        private final TextView tvChannel;

        public MyViewHolder1(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            tvName = itemView.findViewById(R.id.tv_start_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvShipNameEn = itemView.findViewById(R.id.tv_ship_name_en);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvParams = itemView.findViewById(R.id.tv_params);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvStart = itemView.findViewById(R.id.tv_start);
            tvEnd = itemView.findViewById(R.id.tv_end);
            tvChannel = itemView.findViewById(R.id.tv_channel);
            tvChannel.setOnClickListener(this);
            checkbox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The Job's checked state is updated only while a listener is set; otherwise a toggle
            // changes the CheckBox alone.
            if(onItemClickListener != null){
                // The cast assumes job items, which holds whenever the list type selects this
                // layout.
                Job job = (Job) getItems().get(position);
                job.setChecked(isChecked);
                // The Job rides on the button's tag so the listener can tell which job changed.
                buttonView.setTag(job);
                onItemClickListener.onCheckedChanged(buttonView,isChecked);
            }
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null){
                v.setTag(getItems().get(position));
                onItemClickListener.onItemClick(v);
            }
        }
    }

    class MyViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener{
        public int position;
        private TextView tvDate;
        private TextView tvName;
        private View viewLine;
        private TextView tvNum;
        private TextView tvAlign;
        private TextView tvLeave;
        private TextView tvRemove;

        public MyViewHolder2(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvName = itemView.findViewById(R.id.tv_start_name);
            viewLine = itemView.findViewById(R.id.view_line);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvAlign = itemView.findViewById(R.id.tv_align);
            tvLeave = itemView.findViewById(R.id.tv_leave);
            tvRemove = itemView.findViewById(R.id.tv_remove);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null){
                // The tag carries the history item at the holder's last bound position.
                v.setTag(getItems().get(position));
                onItemClickListener.onItemClick(v);
            }
        }
    }


    /**
     * Both callbacks go to the same object; passing null disables checkbox reporting and tap
     * forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implementers must handle both checkbox changes on job rows and taps on any row.
     */
    public interface OnItemClickListener{
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
        void onItemClick(View view);
    }

}
