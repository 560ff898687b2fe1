/*
 * Binds each job JsonObject to one row of the dispatch item layout, reading nested fields by key
 * path through JsonUtil.getProperty. The adapter owns the job list, which grows only through
 * addAllData and empties only through clearData, each followed by a full notifyDataSetChanged.
 * Timestamps stored as "yyyy-MM-dd HH:mm" are redisplayed in the compact "dd/HHmm" form, and any
 * that fail to parse show as blank. Coded values such as job type and side pass through
 * EnumHelper, and numeric ship sizes pass through JsonUtil.parseNumber.
 */
package com.lanravik.smartpilot.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RizhiListAdapter extends RecyclerView.Adapter {
    private Context context;

    private LayoutInflater mLayoutInflater;
    /**
     * Input pattern. DateFormat.parse(String) does not need to consume the whole string, so values
     * that also carry seconds still parse.
     */
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Output keeps only day, hour and minute: day 05 at 14:30 becomes "05/1430".
     */
    private DateFormat applicationFormat = new SimpleDateFormat("dd/HHmm");
    private List<JsonObject> jobs = new ArrayList<>();

    public RizhiListAdapter(Context context) {
        this.context = context;

        mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * Appends rather than replaces, which is what lets load-more pages stack under earlier ones.
     */
    public void addAllData(List<JsonObject> data) {
        jobs.addAll(data);
        notifyDataSetChanged();
    }
    public void clearData() {
        jobs.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View itemView = mLayoutInflater.inflate(R.layout.item_datalist_diaodu_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JsonObject job = jobs.get(position);
        viewHolder.tv_ship_cname.setText(JsonUtil.getProperty(job, "application", "ship", "cname"));
        viewHolder.tv_ship_ename.setText(JsonUtil.getProperty(job, "application", "ship", "ename"));
        String jobTypeVal = JsonUtil.getProperty(job, "jobType");
        String jobType = EnumHelper.getWorkType(jobTypeVal);
        // Only job types "1" and "2" get the side text appended; other types show the work type
        // name alone.
        if("1".equals(jobTypeVal) || "2".equals(jobTypeVal)){
            jobType += EnumHelper.getSideType(JsonUtil.getProperty(job, "side"));
        }
        viewHolder.tv_job_type.setText(jobType);
        viewHolder.tv_startn_ame.setText(JsonUtil.getProperty(job, "startName"));
        viewHolder.tv_aim_name.setText(JsonUtil.getProperty(job, "aimName"));

        // Each of the four time cells follows the same pattern: any exception from a missing or
        // malformed value is swallowed, and the cell shows an empty string.
        String arriveTime = "";
        try{
            Date d  = fullFormat.parse(JsonUtil.getProperty(job, "application", "arriveTime"));
            arriveTime = applicationFormat.format(d);
        }catch (Exception ignored){
        }
        viewHolder.tv_arrive_time.setText(arriveTime);
        String jobTime = "";
        try{
            Date d  = fullFormat.parse(JsonUtil.getProperty(job, "applicationTime"));
            jobTime = applicationFormat.format(d);
        }catch (Exception ignored){
        }
        viewHolder.tv_job_time.setText(jobTime);
        String sendTime = "";
        try{
            Date d  = fullFormat.parse(JsonUtil.getProperty(job, "jobCompose", "boatTime"));
            sendTime = applicationFormat.format(d);
        }catch (Exception ignored){
        }
        viewHolder.tv_send_time.setText(sendTime);
        String applyTime = "";
        try{
            Date d  = fullFormat.parse(JsonUtil.getProperty(job, "application", "createTime"));
            applyTime = applicationFormat.format(d);
        }catch (Exception ignored){
        }
        viewHolder.tv_apply_time.setText(applyTime);
        viewHolder.tv_piloter.setText(JsonUtil.getProperty(job, "jobCompose", "piloter"));
        viewHolder.tv_tug.setText(JsonUtil.getProperty(job, "jobCompose", "tugInput"));
        // Only the exact string "1" gives the first label; any other value, or none, gives the
        // second.
        String convoy = "1".equals(JsonUtil.getProperty(job, "jobCompose", "convoy")) ? "是" : "否";
        viewHolder.tv_convoy.setText(convoy);
        viewHolder.tv_boat.setText(JsonUtil.getProperty(job, "jobCompose", "boatInput"));
        // any non-empty compose comment marks the job as cancelled
        String cancel = "".equals(JsonUtil.getProperty(job, "jobCompose", "comment")) ? "否" : "是";
        viewHolder.tv_cancel.setText(cancel);

        viewHolder.tv_ship_national.setText(JsonUtil.getProperty(job, "application", "ship", "national"));
        viewHolder.tv_ship_length.setText(JsonUtil.parseNumber(JsonUtil.getProperty(job, "application", "ship", "shipLength")));
        viewHolder.tv_ship_draft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(job, "maxDraft")));
        viewHolder.tv_ship_airdraft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(job, "airDraght")));
        viewHolder.tv_ship_agent.setText(JsonUtil.getProperty(job, "application", "agent", "abbreviation"));
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding a recycled row only sets
     * text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_ship_cname;
        TextView tv_ship_ename;
        TextView tv_job_type;
        TextView tv_startn_ame;
        TextView tv_aim_name;
        TextView tv_arrive_time;
        TextView tv_job_time;
        TextView tv_send_time;
        TextView tv_apply_time;
        TextView tv_piloter;
        TextView tv_tug;
        TextView tv_convoy;
        TextView tv_boat;
        TextView tv_cancel;

        TextView tv_ship_national;
        TextView tv_ship_length;
        TextView tv_ship_draft;
        TextView tv_ship_airdraft;
        TextView tv_ship_agent;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_ship_cname = itemView.findViewById(R.id.tv_ship_cname);
            tv_ship_ename = itemView.findViewById(R.id.tv_ship_ename);
            // The job type field is wired to the layout view whose id is tv_trade_type.
            tv_job_type = itemView.findViewById(R.id.tv_trade_type);
            tv_startn_ame = itemView.findViewById(R.id.tv_startn_ame);
            tv_aim_name = itemView.findViewById(R.id.tv_aim_name);
            tv_arrive_time = itemView.findViewById(R.id.tv_arrive_time);
            tv_job_time = itemView.findViewById(R.id.tv_job_time);
            tv_send_time = itemView.findViewById(R.id.tv_send_time);
            tv_apply_time = itemView.findViewById(R.id.tv_apply_time);
            tv_piloter = itemView.findViewById(R.id.tv_piloter);
            tv_tug = itemView.findViewById(R.id.tv_tug);
            tv_convoy = itemView.findViewById(R.id.tv_convoy);
            tv_boat = itemView.findViewById(R.id.tv_boat);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);

            tv_ship_national = itemView.findViewById(R.id.tv_ship_national);
            tv_ship_length = itemView.findViewById(R.id.tv_ship_length);
            tv_ship_draft = itemView.findViewById(R.id.tv_ship_draft);
            tv_ship_airdraft = itemView.findViewById(R.id.tv_ship_airdraft);
            tv_ship_agent = itemView.findViewById(R.id.tv_ship_agent);
        }


        @Override
        public void onClick(View view) {

        }
    }
}
