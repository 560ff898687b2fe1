/*
 * Renders each task JsonObject into a row and handles tap selection for sending. The activity
 * fills it through clearData and addAllData, and each bind reads fields with JsonUtil, formats
 * times and sets the row background. A tap toggles a "select_for_send" flag stored on the job
 * object itself and reports the change back to the activity. Row backgrounds mark three states:
 * sent, unsent and selected, where selected overrides the other two.
 */
package com.lanravik.smartpilot.plan;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JsonUtil;
import com.lanravik.smartpilot.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HelicopterListAdapter extends RecyclerView.Adapter{

    private DateFormat fullFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Server times in fullFormat are redisplayed as day/hour-minute, so a task at 09:30 on the 7th
     * shows as 07/0930.
     */
    private DateFormat showFormat=new SimpleDateFormat("dd/HHmm");
    /**
     * Typed as the activity so taps can call addJobForSend and removeJobForSend.
     */
    private HelicopterListActivity context;
    private LayoutInflater mLayoutInflater;
    private List<JsonObject> jobs=new ArrayList<>();


    public HelicopterListAdapter(HelicopterListActivity context) {
        this.context = context;
        mLayoutInflater= LayoutInflater.from(context);
    }

    /**
     * Appends without replacing; the activity calls clearData first to swap lists.
     */
    public void addAllData(List<JsonObject> jobs){
        this.jobs.addAll(jobs);
        this.notifyDataSetChanged();
    }

    public void clearData(){
        this.jobs.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_tasklist_layout,parent,false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The same object is stored in the activity's selectJobs, so the flag written on it below
        // stays with that entry.
        final JsonObject job=jobs.get(position);
        viewHolder.tv_ship_cname.setText(JsonUtil.getProperty(job,"ship","cname"));
        viewHolder.tv_ship_ename.setText(JsonUtil.getProperty(job,"ship","ename"));
        // An empty sendTime means the task was never sent; it decides the base background and the
        // colour restored on deselect.
        final String sendTime =JsonUtil.getProperty(job,"sendTime");
        if(!TextUtils.isEmpty(sendTime)){
            try {
                // An unparseable time shows blank, while a missing one shows "-" for taskTime or
                // the unsent text for sendTime.
                viewHolder.tv_send_time.setText(showFormat.format(fullFormat.parse(sendTime)));
            }catch (Exception e){
                viewHolder.tv_send_time.setText("");
            }
            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#F6FFEF"));
        }else{
            viewHolder.tv_send_time.setText("未发送");
            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Rechecked on every bind so that a recycled row shows a job's saved selection instead of
        // the previous job's colour.
        if(job.has("select_for_send")&&job.get("select_for_send").getAsInt()==1){
            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFEFEF"));
        }
        String taskTime=JsonUtil.getProperty(job,"taskTime");
        if(!TextUtils.isEmpty(taskTime)){
            try {
                viewHolder.tv_job_time.setText(showFormat.format(fullFormat.parse(taskTime)));
            }catch (Exception e){
                viewHolder.tv_job_time.setText("");
            }
        }else{
            viewHolder.tv_job_time.setText("-");
        }
        // StringUtil splits each coordinate into two parts, which are joined with a degree sign
        // and a prime.
        final String latH= StringUtil.getHourLnlt(JsonUtil.getProperty(job,"latitude"));
        final String latM=StringUtil.getMinuteLnlt(JsonUtil.getProperty(job,"latitude"));
        viewHolder.tv_latitude.setText(String.format("%1$s°%2$s′",latH,latM));
        final String lngH=StringUtil.getHourLnlt(JsonUtil.getProperty(job,"longitude"));
        final String lngM=StringUtil.getMinuteLnlt(JsonUtil.getProperty(job,"longitude"));
        viewHolder.tv_longitude.setText(String.format("%1$s°%2$s′",lngH,lngM));
        viewHolder.tv_ship_level.setText(JsonUtil.getProperty(job,"shipLevel"));
        viewHolder.tv_class_number.setText(JsonUtil.getProperty(job,"classOrder"));
        viewHolder.tv_ship_number.setText(JsonUtil.getProperty(job,"shipOrder"));
        viewHolder.tv_person.setText(JsonUtil.getProperty(job,"personNum"));
        viewHolder.tv_piloter.setText(JsonUtil.getProperty(job,"person"));
        viewHolder.tv_agent.setText(JsonUtil.getProperty(job,"agent","abbreviation"));
        viewHolder.tv_job_type.setText(EnumHelper.getTaskType(JsonUtil.getProperty(job,"taskType")));
        viewHolder.tv_ship_type.setText(EnumHelper.getShipType(JsonUtil.getProperty(job,"ship","type")));
        // Both branches toggle the flag the same way and differ only in the colour restored on
        // deselect: white for unsent rows, the sent colour for sent ones. Sent tasks can be
        // selected too.
        viewHolder.lin_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(sendTime)) {
                    if(job.has("select_for_send")&&job.get("select_for_send").getAsInt()==1){
                        job.addProperty("select_for_send",0);
                        context.removeJobForSend(job);
                        viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }else{
                        job.addProperty("select_for_send",1);
                        context.addJobForSend(job);
                        viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFEFEF"));
                    }
                }
                else{
                    if(job.has("select_for_send")&&job.get("select_for_send").getAsInt()==1){
                        job.addProperty("select_for_send",0);
                        context.removeJobForSend(job);
                        viewHolder.lin_main.setBackgroundColor(Color.parseColor("#F6FFEF"));
                    }else{
                        job.addProperty("select_for_send",1);
                        context.addJobForSend(job);
                        viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFEFEF"));
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Caches the row's views once per inflated item so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_ship_cname,tv_ship_ename,tv_send_time,tv_job_time,tv_longitude,
                tv_latitude,tv_ship_level,tv_class_number,tv_ship_number,tv_person,tv_piloter,tv_agent,
                tv_job_type,tv_ship_type;
        LinearLayout lin_main;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_ship_cname= (TextView) itemView.findViewById(R.id.tv_ship_cname);
            this.tv_ship_ename= (TextView) itemView.findViewById(R.id.tv_ship_ename);
            this.tv_send_time= (TextView) itemView.findViewById(R.id.tv_send_time);
            this.tv_job_time= (TextView) itemView.findViewById(R.id.tv_job_time);
            this.tv_longitude= (TextView) itemView.findViewById(R.id.tv_longitude);
            this.tv_latitude= (TextView) itemView.findViewById(R.id.tv_latitude);
            this.tv_ship_level= (TextView) itemView.findViewById(R.id.tv_ship_level);
            this.tv_class_number= (TextView) itemView.findViewById(R.id.tv_class_number);
            this.tv_ship_number= (TextView) itemView.findViewById(R.id.tv_ship_number);
            this.tv_person= (TextView) itemView.findViewById(R.id.tv_person);
            this.tv_piloter= (TextView) itemView.findViewById(R.id.tv_piloter);
            this.tv_agent= (TextView) itemView.findViewById(R.id.tv_agent);
            this.tv_job_type= (TextView) itemView.findViewById(R.id.tv_job_type);
            this.tv_ship_type=(TextView) itemView.findViewById(R.id.tv_ship_type);
            this.lin_main= (LinearLayout) itemView.findViewById(R.id.lin_main);
        }
    }
}
