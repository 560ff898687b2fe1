/*
 * Feeds a RecyclerView with job records held as Gson JsonObjects, one inflated row per record, and
 * lets the user toggle records in and out of a send selection. addAllData appends to the shared
 * list and clearData empties it, and each then refreshes every row. onBindViewHolder reads nested
 * properties through JsonUtil, reformats timestamps and colours the row by send state and
 * selection. The selection is a select_for_send flag written onto the record itself, so a recycled
 * row rebinds with the right colour, and each toggle is passed to the owning PlanListActivity
 * through addJobForSend or removeJobForSend.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter {

    /**
     * Parses incoming timestamps. Its pattern is 16 characters long, which is why declareTime is
     * cut to 16 characters before parsing.
     */
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Compact day-and-time display form: a time on day 5 at 14:30 shows as 05/1430.
     */
    private DateFormat showFormat = new SimpleDateFormat("dd/HHmm");

    /**
     * Backing records in display order. The click handler writes the selection flag into these
     * same objects, which is what lets a later rebind restore the selected colour.
     */
    private List<JsonObject> jobs = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    /**
     * Owning activity, which is told about every selection change made by a row click.
     */
    private PlanListActivity context;

    public PlanListAdapter(PlanListActivity context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so a caller wanting a fresh list calls clearData first. The
     * full notifyDataSetChanged rebinds every visible row.
     */
    public void addAllData(List<JsonObject> datas) {
        jobs.addAll(datas);
        notifyDataSetChanged();
    }


    public void clearData() {
        jobs.clear();
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout and viewType is ignored. attachToRoot is false because
        // RecyclerView attaches the row itself.
        RecyclerView.ViewHolder viewHolder = new PlanListAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_planlist_layout, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        final PlanListAdapter.ViewHolder viewHolder = (PlanListAdapter.ViewHolder) holder;
        final JsonObject item = jobs.get(position);

        viewHolder.tv_ship_cname.setText(JsonUtil.getProperty(item, "application", "ship", "cname"));
        viewHolder.tv_ship_ename.setText(JsonUtil.getProperty(item, "application", "ship", "ename"));

        // A non-empty declareTime marks the job as already sent. The value is also captured for
        // the click handler, so a click decides using the send state seen at bind time.
        final String sendTime = JsonUtil.getProperty(item, "jobCompose", "declareTime");
        if(!TextUtils.isEmpty(sendTime)){

            try {
                // Only the first 16 characters, matching yyyy-MM-dd HH:mm, are parsed, so trailing
                // seconds are dropped. A shorter or malformed value throws, which leaves the send
                // time blank while the row still gets the sent background.
                Date date = fullFormat.parse(sendTime.substring(0, 16));
                viewHolder.tv_send_time.setText(showFormat.format(date));
            } catch (Exception e) {
                viewHolder.tv_send_time.setText("");
            }

            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#F6FFEF"));
        }else {
            // Unsent jobs show a not-sent label in place of a time.
            viewHolder.tv_send_time.setText("未发送");
            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Runs after the send-state colour, so a selected row shows the selection colour whatever
        // its send state. Every bind resets the background, so a recycled row never keeps a stale
        // colour.
        if(item.has("select_for_send") && item.get("select_for_send").getAsInt() == 1){
            viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFEFEF"));
        }


        String jobTypeCode = JsonUtil.getProperty(item, "jobType");
        // EnumHelper maps the job type code to its display text.
        viewHolder.tv_job_type.setText(EnumHelper.getWorkType(jobTypeCode));


        viewHolder.tv_start_name.setText(JsonUtil.getProperty(item, "startName"));
        viewHolder.tv_aim_name.setText(JsonUtil.getProperty(item, "aimName"));

        // The four schedule times below share one pattern: parse with the full pattern, show the
        // compact form, or show a dash when parsing throws.
        String loadTime = JsonUtil.getProperty(item, "jobCompose", "loadTime"); //装货时间
        try {
            Date date = fullFormat.parse(loadTime);
            viewHolder.tv_load_time.setText(showFormat.format(date));
        } catch (Exception e) {
            viewHolder.tv_load_time.setText("-");
        }

        String jobTime = JsonUtil.getProperty(item, "jobCompose", "jobTime");//卸货时间
        try {
            Date date = fullFormat.parse(jobTime);
            viewHolder.tv_arrive_time.setText(showFormat.format(date));
        } catch (Exception e) {
            viewHolder.tv_arrive_time.setText("-");
        }

        String channelStartTime = JsonUtil.getProperty(item, "jobCompose", "channelStartTime");//开航时间
        try {
            Date date = fullFormat.parse(channelStartTime);
            viewHolder.tv_start_time.setText(showFormat.format(date));
        } catch (Exception e) {
            viewHolder.tv_start_time.setText("-");
        }

        String channelEndTime = JsonUtil.getProperty(item, "jobCompose", "channelEndTime");//到港时间
        try {
            Date date = fullFormat.parse(channelEndTime);
            viewHolder.tv_end_time.setText(showFormat.format(date));
        } catch (Exception e) {
            viewHolder.tv_end_time.setText("-");
        }

        viewHolder.tv_piloter.setText(JsonUtil.getProperty(item, "jobCompose", "pilotName"));
        viewHolder.tv_type.setText(JsonUtil.getProperty(item, "application", "ship", "typeName"));

        viewHolder.tv_ship_national.setText(JsonUtil.getProperty(item, "application", "ship", "national"));

        viewHolder.tv_ship_length.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "application", "ship", "shipLength")));
        viewHolder.tv_ship_draft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item,"maxDraft")));
        viewHolder.tv_ship_airdraft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item,"airDraght")));

        viewHolder.tv_load_ton.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "application", "ship", "deadWeight")));


        // Each bind installs a fresh listener, so a recycled row never acts on the record it
        // showed before.
        viewHolder.lin_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches toggle the flag the same way. They differ only in the colour
                // restored on deselect: the unsent background here and the sent background below,
                // which matches what onBindViewHolder would paint.
                if(TextUtils.isEmpty(sendTime)){
                    //还未发送
                    if(item.has("select_for_send") && item.get("select_for_send").getAsInt() == 1){
                        // Writing 0 instead of removing the property keeps later has() checks true
                        // while the == 1 test fails, which reads as unselected.
                        item.addProperty("select_for_send",0);
                        context.removeJobForSend(item);
                        viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }else {
                        item.addProperty("select_for_send",1);
                        context.addJobForSend(item);
                        viewHolder.lin_main.setBackgroundColor(Color.parseColor("#FFEFEF"));
                    }

                }else {
                    //已发送
                    if(item.has("select_for_send") && item.get("select_for_send").getAsInt() == 1){
                        item.addProperty("select_for_send",0);
                        context.removeJobForSend(item);
                        viewHolder.lin_main.setBackgroundColor(Color.parseColor("#F6FFEF"));
                    }else {
                        item.addProperty("select_for_send",1);
                        context.addJobForSend(item);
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
     * Looks up every child view once per inflated row, so binding only sets text and colour.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ship_cname; //船舶中文名

        TextView tv_ship_ename;//船舶英文名

        TextView tv_send_time;//发送时间

        TextView tv_job_type; //作业类型

        TextView tv_start_name;//起泊点

        TextView tv_aim_name; //靠泊点

        TextView tv_load_time;//装货时间

        TextView tv_arrive_time;//卸货时间


        TextView tv_start_time;//开航时间
        TextView tv_end_time;//到港时间
        TextView tv_piloter;//引水员

        TextView tv_type;//船舶类型

        TextView tv_ship_national;//船舶国籍

        TextView tv_ship_length;//船舶长度

        TextView tv_ship_draft;//吃水

        TextView tv_ship_airdraft;//净空高度

        TextView tv_load_ton; //载重吨

        LinearLayout lin_main;//外面容器

        public ViewHolder(View itemView) {
            super(itemView);
            tv_ship_cname = (TextView) itemView.findViewById(R.id.tv_ship_cname);
            tv_ship_ename = (TextView) itemView.findViewById(R.id.tv_ship_ename);
            tv_send_time = (TextView) itemView.findViewById(R.id.tv_send_time);
            tv_job_type = (TextView) itemView.findViewById(R.id.tv_job_type);
            tv_start_name = (TextView) itemView.findViewById(R.id.tv_start_name);
            tv_aim_name = (TextView) itemView.findViewById(R.id.tv_aim_name);
            tv_load_time = (TextView) itemView.findViewById(R.id.tv_load_time);
            tv_arrive_time = (TextView) itemView.findViewById(R.id.tv_arrive_time);
            tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
            tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
            tv_piloter = (TextView) itemView.findViewById(R.id.tv_piloter);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_ship_national = (TextView) itemView.findViewById(R.id.tv_ship_national);
            tv_ship_length = (TextView) itemView.findViewById(R.id.tv_ship_length);
            tv_ship_draft = (TextView) itemView.findViewById(R.id.tv_ship_draft);
            tv_ship_airdraft = (TextView) itemView.findViewById(R.id.tv_ship_airdraft);
            tv_load_ton = (TextView) itemView.findViewById(R.id.tv_load_ton);
            lin_main = (LinearLayout) itemView.findViewById(R.id.lin_main);
        }
    }
}
