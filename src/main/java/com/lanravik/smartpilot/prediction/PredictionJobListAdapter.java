/*
 * Shows prediction jobs in a RecyclerView, one row per job with its application time, start and
 * aim names and job type, and opens PredictionJobDetailActivity when a row is tapped. Callers fill
 * the backing list with addAllData and empty it with clearData, and both make the view rebind its
 * rows. Each row is inflated once into a ViewHolder that keeps its views, and onBindViewHolder
 * fills them from the job at that position.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.utils.JobTypeHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预测列表
 */

public class PredictionJobListAdapter extends RecyclerView.Adapter {
    private LayoutInflater mLayoutInflater;
    private List<PredictionJob> jobs = new ArrayList<>();
    /**
     * Both parses and re-formats the application time, so a matching value shows unchanged and
     * extra trailing text such as seconds is dropped.
     */
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    public PredictionJobListAdapter(Context context) {
        this.context = context;
        this. mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 添加全部数据
     *
     */
    public void addAllData(List<PredictionJob> list) {
        // Appends rather than replaces, so call clearData first to reload; notifyDataSetChanged
        // rebinds every visible row.
        this.jobs.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清除数据
     *
     */
    public void clearData() {
        this.jobs.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_prediction_job_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final PredictionJob job = jobs.get(position);
        // Falls back to the current time: a missing or unparseable application time makes parse
        // throw, the exception is swallowed, and the row shows now.
        Date date = new Date();
        try {
            date = fullFormat.parse(job.getApplicationTime());
        } catch (Exception e) {

        }
        viewHolder.tv_time.setText(fullFormat.format(date));
        viewHolder.tv_start_name.setText(job.getStartName());

        viewHolder.tv_end_name.setText(job.getAimName());

        JobTypeHelper.setTypeState(job.getJobType(),viewHolder.tv_type);

        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PredictionJob clickPredictionJob = jobs.get(position);
                Intent predictionDetailIntent = new Intent(context,PredictionJobDetailActivity.class);
                // The job goes under the key "predictionJob", which the detail activity must use
                // to read it; putExtra needs PredictionJob to be Serializable or Parcelable.
                predictionDetailIntent.putExtra("predictionJob",clickPredictionJob);
                context.startActivity(predictionDetailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    // viewHolder
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_time;
        TextView tv_start_name;
        TextView tv_end_name;
        TextView tv_type;

        LinearLayout lin_item;

        /**
         * Finds the row's views once so later binds reuse them; the layout must contain all five
         * ids, with lin_item a LinearLayout.
         */
        public ViewHolder(View view){
            super(view);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            tv_start_name = (TextView) itemView.findViewById(R.id.tv_start_name);
            tv_end_name = (TextView)itemView.findViewById(R.id.tv_end_name);
            tv_type = (TextView)itemView.findViewById(R.id.tv_type);
        }
    }
}
