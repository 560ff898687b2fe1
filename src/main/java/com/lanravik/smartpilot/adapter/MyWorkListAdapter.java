/*
 * Binds a list of Job items to item_mywork_layout rows showing ship names, start and end places,
 * application time, work state and job type. The button bar is shown only for job type "5". Taps
 * on the row or its button, and long presses on the row, reach the listener set through
 * setOnItemClickListener. Each handler first stores the Job as the view's tag and then passes the
 * position saved at bind time.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JobTypeHelper;

public  class MyWorkListAdapter extends BaseRecyclerAdapter<Job> {
    /**
     * Null until set; the holder's handlers do nothing while it is null.
     */
    private OnItemClickListener onItemClickListener;


    public MyWorkListAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mywork_layout,parent,false);
        return  new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Job job = getItems().get(position);
        // Saved so the handlers can find this row's Job; it keeps the bound value until the holder
        // is bound again.
        viewHolder.position=position;
        viewHolder.tv_alias_name.setText(job.getApplication().getShip().getEname());
        viewHolder.tv_start.setText(job.getStartName());
        viewHolder.tv_end.setText(job.getAimName());
        viewHolder.mTvName.setText(job.getApplication().getShip().getCname());
        // A null job type also hides the bar, because the literal "5" is the receiver of equals.
        viewHolder.lin_button.setVisibility("5".equals(job.getJobType()) ? View.VISIBLE:View.GONE);
        viewHolder.tv_data.setText(job.getApplicationTime());

        // The state text goes into the view looked up by id tv_ship_ename.
        viewHolder.tv_state.setText(EnumHelper.getWorkState(job.getJobState()));
        JobTypeHelper.setTypeState(job.getJobType(), viewHolder.tv_type);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public class  ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,View.OnLongClickListener{
        int position;
        TextView tv_type;

        TextView tv_state;
        TextView mTvName;
        TextView tv_alias_name;
        TextView tv_data;
        TextView tv_start;
        TextView tv_end;
        TextView tv_time;
        TextView tv_button;
        LinearLayout lin_button;


        public ViewHolder(View view){
            super(view);
            lin_button= (LinearLayout) view.findViewById(R.id.lin_button);
            tv_type= (TextView) view.findViewById(R.id.tv_type);
            tv_state= (TextView) view.findViewById(R.id.tv_ship_ename);
            tv_alias_name= (TextView) view.findViewById(R.id.tv_ship_cname);
            tv_data= (TextView) view.findViewById(R.id.tv_start_time);

            tv_start= (TextView) view.findViewById(R.id.tv_start);
            tv_end= (TextView) view.findViewById(R.id.tv_end);
            tv_time= (TextView) view.findViewById(R.id.tv_time);
            tv_button= (TextView) view.findViewById(R.id.tv_button);
            // The button shares the row's onClick, so the listener receives tv_button as the view
            // and can tell it apart by its id.
            tv_button.setOnClickListener(this);
            mTvName = (TextView) view.findViewById(R.id.tv_start_name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(onItemClickListener!=null){
                // Uses the position saved at bind time, not getAdapterPosition, to find the Job
                // for the tag.
                Job job = getItems().get(position);
                view.setTag(job);
                onItemClickListener.onItemClick(view, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(onItemClickListener!=null){
                Job job = getItems().get(position);
                v.setTag(job);
                onItemClickListener.onItemLongClick(v, position);
            }
            // Returning false leaves the long press unconsumed, so a click may follow on release
            // and both listener methods can run for one press.
            return false;
        }
    }

}
