/*
 * Binds a RecyclerView list whose items are either Job objects or ExamineRecordListBean.AuditorJob
 * history records, and shows ship, route, job type and application time for each row.
 * onBindViewHolder reduces both item kinds to a Job plus its Application, and stores the row
 * position in the holder. The click and checkbox callbacks use that position to look the item up
 * again in getItems(). Both callbacks go to one OnItemClickListener, with the row's Job set as the
 * view's tag.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Application;
import com.lanravik.smartpilot.bean.ExamineRecordListBean;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.utils.JobTypeHelper;

public class ExamineManageAdapter extends BaseRecyclerAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Read only inside onBindViewHolder, so a change made through setCheckEnable shows only on
     * rows bound after it.
     */
    private boolean enable = true;

    private OnItemClickListener onItemClickListener;

    public ExamineManageAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.list_examine_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        Object data = getItems().get(position);

        Job jobBean;
        Application application;

        // Any item that is not a Job is cast to AuditorJob, so the list may hold only these two
        // types.
        if (data instanceof Job) {
            jobBean = (Job) data;//申请JOB
            application = jobBean.getApplication();//申请信息
        } else {
            ExamineRecordListBean.AuditorJob auditorJob = (ExamineRecordListBean.AuditorJob) data;//历史记录
            jobBean = auditorJob.getJobInfo();
            application = auditorJob.getApplication();
        }

        //船舶信息
        Ship shipInfo = null;
        if (application != null) {
            shipInfo = application.getShip();
        }

        // Must be set before setChecked below. The checkbox listener is already attached and may
        // fire during binding, and it finds its item through this position.
        viewHolder.position = position;

        if (shipInfo != null) {
            viewHolder.tvName.setText(shipInfo.getCname());
            viewHolder.tvShipNameEn.setText(shipInfo.getEname());
            viewHolder.tvParams.setText(shipInfo.getShipLength() + "m/" + shipInfo.getFullDraft() + "m/" + shipInfo.getDeadWeight() + "t");
        }

        viewHolder.tvStart.setText(jobBean.getStartName());
        viewHolder.tvEnd.setText(jobBean.getAimName());
        // If this changes the box state, onCheckedChanged runs and writes the same value back into
        // the Job.
        viewHolder.checkbox.setChecked(jobBean.isChecked());
        viewHolder.checkbox.setVisibility(enable ? View.VISIBLE : View.GONE);//是否有选框

        JobTypeHelper.setTypeState(jobBean.getJobType(), viewHolder.tvType);

        // For example, "D T" shows "T" in tvTime and "D" in tvDate.
        parseTime(jobBean.getApplicationTime(), viewHolder.tvTime, viewHolder.tvDate);
    }

    /**
     * Splits a "date time" string and shows the time and the date parts.
     */
    private void parseTime(String time, TextView tvTime, TextView tvDate) {
        // A null time leaves both views unchanged. A non-null value needs at least one space,
        // because parts[1] is read.
        if (time != null) {
            String[] parts = time.split(" ");
            tvTime.setText(parts[1]);
            tvDate.setText(parts[0]);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private TextView tvType;
        private TextView tvName;
        private TextView tvParams;
        private TextView tvShipNameEn;
        private TextView tvStart;
        private TextView tvEnd;
        private TextView tvTime;
        private TextView tvDate;
        private CheckBox checkbox;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvName = (TextView) itemView.findViewById(R.id.tv_start_name);
            tvShipNameEn = (TextView) itemView.findViewById(R.id.tv_ship_name_en);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvParams = (TextView) itemView.findViewById(R.id.tv_params);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvStart = (TextView) itemView.findViewById(R.id.tv_start);
            tvEnd = (TextView) itemView.findViewById(R.id.tv_end);
            itemView.setOnClickListener(this);
            checkbox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                Object data = getItems().get(position);
                // Both item kinds give a Job as the tag, so the listener can read v.getTag() as a
                // Job whatever the row type.
                v.setTag(data instanceof Job ? (Job) data : ((ExamineRecordListBean.AuditorJob) data).getJobInfo());
                onItemClickListener.onItemClick(v, position);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (onItemClickListener != null) {
                Object data = getItems().get(position);
                // Only Job items keep a checked state. Toggles on history rows are neither stored
                // nor reported.
                if (data instanceof Job) {
                    Job job = (Job) data;
                    job.setChecked(isChecked);
                    // The changed Job is passed as the tag, so the listener can track the
                    // selection without knowing the position.
                    buttonView.setTag(job);
                    onItemClickListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        }
    }

    /**
     * Hides the checkboxes with GONE when false. Existing rows change only after they are bound
     * again.
     */
    public void setCheckEnable(boolean enable) {
        this.enable = enable;
    }


    /**
     * onItemClick fires for taps on a whole row. onCheckedChanged fires only for checkbox toggles
     * on Job rows. Neither fires while no listener is set.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
