/*
 * Fills the item_pilot_record card for each PilotRecord: ship names and type, length and draft,
 * route, start and end times, and agent. EnumHelper turns the job-type and side codes into display
 * text. The pilot-type code chooses between two badge images. This adapter registers no click
 * handling.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.PilotRecord;
import com.lanravik.smartpilot.utils.EnumHelper;

import java.text.DecimalFormat;

public class PilotRecordAdapter extends BaseRecyclerAdapter<PilotRecord> {
    private Context context;
    private DecimalFormat df;

    public PilotRecordAdapter(Context context) {
        super(context);
        // "#.##" prints at most two decimals and drops trailing zeros, rounding half-even: 12.0
        // becomes "12", 12.5 stays "12.5", 3.456 becomes "3.46".
        this.df = new DecimalFormat( "#.##");
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pilot_record, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        PilotRecord pilotRecord = getItems().get(position);
        viewHolder.position = position;
        viewHolder.tv_ship_cname.setText(pilotRecord.getShipName());
        viewHolder.tv_type.setText(pilotRecord.getShipType());
        viewHolder.tv_ship_length.setText(df.format(pilotRecord.getShipLong()));
        viewHolder.tv_draft.setText(df.format(pilotRecord.getMaxDraft()));
        viewHolder.tv_ship_ename.setText(pilotRecord.getShipEngName());
        viewHolder.tv_start_name.setText(pilotRecord.getStartName());
        // Job type and berthing side are stored as codes and mapped to their labels through
        // EnumHelper.
        viewHolder.tv_job_type.setText(EnumHelper.getWorkType(pilotRecord.getJobType()));
        viewHolder.tv_side.setText(EnumHelper.getSideType(pilotRecord.getSide()));
        viewHolder.tv_aim_name.setText(pilotRecord.getAimName());
        viewHolder.tv_start_time.setText(pilotRecord.getBeginTime());
        viewHolder.tv_end_time.setText(pilotRecord.getEndTime());
        viewHolder.tv_agent.setText(pilotRecord.getAgentName());
        // "1" marks the main pilot
        if("1".equals(pilotRecord.getPilotType())){
            viewHolder. img_main.setImageResource(R.drawable.butie_zhuyin);
        }else{
            // Any other pilot type, including null, shows the second badge. Calling equals on the
            // literal keeps a null type from throwing.
            viewHolder. img_main.setImageResource(R.drawable.butie_fuyin);
        }
    }

    /**
     * All views are looked up once per inflated item, so binding a recycled holder only sets
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
         int position;
         ImageView img_cert_file,img_main;
         TextView tv_ship_cname,tv_type,tv_ship_length,tv_draft,tv_ship_ename,tv_start_name ,tv_job_type,tv_side,tv_aim_name,
                tv_start_time,tv_end_time,tv_agent;

        public ViewHolder(View view) {
            super(view);
            img_cert_file = view.findViewById(R.id.img_cert_file);
            img_main = view.findViewById(R.id.img_main);
            tv_ship_cname = view.findViewById(R.id.tv_ship_cname);
            tv_type = view.findViewById(R.id.tv_type);
            tv_ship_length = view.findViewById(R.id.tv_ship_length);
            tv_draft = view.findViewById(R.id.tv_draft);
            tv_ship_ename = view.findViewById(R.id.tv_ship_ename);
            tv_start_name = view.findViewById(R.id.tv_start_name);
            tv_job_type = view.findViewById(R.id.tv_job_type);
            tv_side = view.findViewById(R.id.tv_side);
            tv_aim_name = view.findViewById(R.id.tv_aim_name);
            tv_start_time = view.findViewById(R.id.tv_start_time);
            tv_end_time = view.findViewById(R.id.tv_end_time);
            tv_agent = view.findViewById(R.id.tv_agent);

        }
    }


}
