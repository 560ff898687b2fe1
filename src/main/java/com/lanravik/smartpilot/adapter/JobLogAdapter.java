/*
 * Feeds a RecyclerView with one row per JobLog, binding its time, operation, user name and remark
 * into item_job_log. The list is held by reference: setList swaps it and redraws everything, and
 * getItemCount reads its size. Rows are inflated through the fragment's activity, so the fragment
 * must be attached whenever the list creates rows.
 */
package com.lanravik.smartpilot.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.JobLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度查询: one row per log entry of a job, time, operation, operator and remark.
 */
public class JobLogAdapter extends RecyclerView.Adapter<JobLogAdapter.ViewHolder> {

    private List<JobLog> mList;
    private Fragment mFragment;

    public JobLogAdapter(List<JobLog> list, Fragment fragment) {
        this.mList = list;
        this.mFragment = fragment;
    }

    public void setList(List<JobLog> list) {
        // A null list becomes an empty one so getItemCount can keep calling size().
        // notifyDataSetChanged then rebinds every row, since no finer change is known.
        mList = list == null ? new ArrayList<JobLog>() : list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_job_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JobLog log = mList.get(position);
        holder.tvTime.setText(log.getCreateTime());
        holder.tvOperation.setText(log.getOperation());
        holder.tvUser.setText(log.getUserName());
        holder.tvRemark.setText(log.getRemark());
        // A null or empty remark hides its view with GONE, so the row shrinks. The VISIBLE branch
        // matters because a recycled holder can still carry GONE from an earlier row.
        holder.tvRemark.setVisibility(TextUtils.isEmpty(log.getRemark()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvOperation;
        TextView tvUser;
        TextView tvRemark;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvOperation = itemView.findViewById(R.id.tv_operation);
            tvUser = itemView.findViewById(R.id.tv_user);
            tvRemark = itemView.findViewById(R.id.tv_remark);
        }
    }
}
