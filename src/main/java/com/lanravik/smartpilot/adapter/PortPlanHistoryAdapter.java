/*
 * Lists JobWrapper entries as history cards. Each card shows the route, the ship's two names, its
 * gross tonnage and length, the time part of the application time, a job-type badge and the main
 * pilot's name. When the ship or the pilot composition is missing, the matching fields are blanked
 * so a recycled holder does not keep the previous row's text. A row tap hands the wrapper, via the
 * view tag, to this class's own listener interface.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.JobCompose;
import com.lanravik.smartpilot.bean.JobWrapper;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.utils.JobTypeHelper;

public class PortPlanHistoryAdapter extends BaseRecyclerAdapter<JobWrapper> {

    private final LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;


    public PortPlanHistoryAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_port_plan_history_detail,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.position = position;
        JobWrapper jobWrapper = getItems().get(position);
        Job job = jobWrapper.getJob();
        if(job != null){
            Ship ship = job.getShip();
            if(ship != null){
                holder1.tv_start.setText(job.getStartName());
                holder1.tv_end.setText(job.getAimName());
                // Plain string concatenation: names "Alpha" and "ALPHA" give "Alpha(ALPHA)", and a
                // null name prints as "null".
                holder1.tv_name.setText(ship.getCname()+"("+ship.getEname()+")");
                // Values get a unit suffix, e.g. tonnage 5000 is shown as "5000t" and length 180
                // as "180m".
                holder1.tv_weight.setText(ship.getGrossTonnage()+"t");
                holder1.tv_longmin.setText(ship.getShipLength()+"m");
                // Expects the application time as a date and a time separated by a space, e.g.
                // "<date> 08:30" shows "08:30". A value without a space would throw
                // ArrayIndexOutOfBoundsException, and a null value would throw
                // NullPointerException.
                holder1.tv_time.setText(job.getApplicationTime().split(" ")[1]);
            }else{
                // Holders are reused, so each field is cleared rather than left holding another
                // job's data.
                holder1.tv_start.setText("");
                holder1.tv_end.setText("");
                holder1.tv_name.setText("");
                holder1.tv_weight.setText("");
                holder1.tv_longmin.setText("");
                holder1.tv_time.setText("");
            }
            // The job-type badge is set whether or not the ship is present.
            JobTypeHelper.setTypeState(job.getJobType(),holder1.tv_type);

            JobCompose jobCompose = job.getJobCompose();
            if(jobCompose != null){
                // The pilot name appears only when the main-pilot field is non-empty. The name
                // comes from getPilotName, and the level text is the same fixed label for every
                // row.
                if(!TextUtils.isEmpty(jobCompose.getMainPilot())){
                    holder1.tvUsername.setText(jobCompose.getPilotName());
                    holder1.tvLevel.setText("（一级）");
                }else{
                    holder1.tvUsername.setText("");
                    holder1.tvLevel.setText("");
                }
            }else{
                holder1.tvUsername.setText("");
                holder1.tvLevel.setText("");
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private int position;
        TextView tv_type,tv_start,tv_end,tv_weight,tv_longmin,tv_name,tv_time;
        private final TextView tvUsername;
        private final TextView tvLevel;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView)itemView.findViewById(R.id.tv_type);
            tv_start = (TextView)itemView.findViewById(R.id.tv_start);
            tv_end = (TextView)itemView.findViewById(R.id.tv_end);
            tv_weight = (TextView)itemView.findViewById(R.id.tv_weight);
            tv_longmin = (TextView)itemView.findViewById(R.id.tv_longmin);
            // In this layout, the ship-name field is the view with id tv_start_name.
            tv_name = (TextView)itemView.findViewById(R.id.tv_start_name);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvLevel = itemView.findViewById(R.id.tv_level);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null){
                // The tag carries the JobWrapper at the holder's last bound position.
                v.setTag(getItems().get(position));
                onItemClickListener.onItemClick(v);
            }
        }
    }
    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnItemClickListener(PortPlanHistoryAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This is a separate interface from com.lanravik.smartpilot.inter.OnItemClickListener.
     */
    public interface OnItemClickListener{
        void onItemClick(View view);
    }
}
