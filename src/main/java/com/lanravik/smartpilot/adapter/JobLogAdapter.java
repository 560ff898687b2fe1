package com.lanravik.smartpilot.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.JobLog;

import java.util.List;

/**
 * Rows of a job's progress log: time, operator and what was done.
 */
public class JobLogAdapter extends RecyclerView.Adapter<JobLogAdapter.ViewHolder> {

    private List<JobLog> mList;
    private final LayoutInflater mLayoutInflater;

    public JobLogAdapter(List<JobLog> list, Fragment fragment) {
        mList = list;
        mLayoutInflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setList(List<JobLog> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_job_log, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JobLog log = mList.get(position);
        holder.tvTime.setText(log.getCreateTime());
        holder.tvUser.setText(log.getUserName());
        holder.tvContent.setText(log.getContent());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvUser;
        TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_log_time);
            tvUser = itemView.findViewById(R.id.tv_log_user);
            tvContent = itemView.findViewById(R.id.tv_log_content);
        }
    }
}
