/*
 * Binds each Job in the base adapter's item list to a row of item_mywork_layout for a list of the
 * user's applications. onBindViewHolder copies the ship names, start and end places, application
 * time, work state and type onto the holder's views. It shows the button bar only for job type
 * "5", and that button opens BoatApplicationFirstActivity for the job. Taps and long presses on a
 * row look up the Job at the holder's current adapter position, tag the tapped view with it and
 * pass both to the listener set through setOnItemClickListener.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.BoatApplicationFirstActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Application;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JobTypeHelper;

/**
 * 我的申请列表适配器
 */
public class MyApplicationAdapter extends BaseRecyclerAdapter {
    /**
     * Null until setOnItemClickListener is called; the holder's handlers do nothing while it is
     * null.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Kept so the button's click handler can build the Intent and start the activity.
     */
    private Context context;

    public MyApplicationAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Removes the item from the list returned by getItems and notifies only that removal; position
     * must lie within the list, since List.remove throws otherwise.
     */
    public void deleteByPosition(int position){
        getItems().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mywork_layout, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each item must be a Job with a non-null application and ship, since both are
        // dereferenced without checks.
        final Job job = (Job) getItems().get(position);
        Application application = job.getApplication();
        // The bound position. The row's click handlers ask the holder for its current one, which
        // stays right after a row above is removed.
        viewHolder.position = position;
        // The English ship name goes to the view found by id tv_ship_cname, and the Chinese name
        // further down goes to the one found by tv_start_name.
        viewHolder.tv_alias_name.setText(application.getShip().getEname());
        viewHolder.tv_start.setText(job.getStartName());
        viewHolder.tv_end.setText(job.getAimName());
        viewHolder.mTvName.setText(job.getApplication().getShip().getCname());
        // A null job type also hides the bar, because the literal "5" is the receiver of equals.
        viewHolder.lin_button.setVisibility("5".equals(job.getJobType()) ? View.VISIBLE : View.GONE);
        viewHolder.tv_data.setText(job.getApplicationTime());
        // tv_state is the view looked up by id tv_ship_ename; it receives the state text mapped by
        // EnumHelper.
        viewHolder.tv_state.setText(EnumHelper.getWorkState(job.getJobState()));
        JobTypeHelper.setTypeState(job.getJobType(), viewHolder.tv_type);
        // A new listener is set on each bind and replaces the one from the job this recycled
        // holder showed before, so the button always opens the job bound last.
        viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BoatApplicationFirstActivity.class);
                // The id is passed as a string, made by concatenating it with an empty string.
                intent.putExtra("job_id", job.getJobId() + "");//抛到一级页面
                context.startActivity(intent);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the row view, whose tag holds the Job, and the holder's adapter position at the
     * time of the gesture.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        int position;
        TextView tv_type;

        TextView tv_state;
        private final TextView mTvName;
        TextView tv_alias_name;
        TextView tv_data;
        TextView tv_start;
        TextView tv_end;
        TextView tv_time;
        TextView tv_button;
        LinearLayout lin_button;


        public ViewHolder(View view) {
            super(view);
            lin_button= (LinearLayout) view.findViewById(R.id.lin_button);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_state = (TextView) view.findViewById(R.id.tv_ship_ename);
            tv_alias_name = (TextView) view.findViewById(R.id.tv_ship_cname);
            tv_data = (TextView) view.findViewById(R.id.tv_start_time);

            tv_start = (TextView) view.findViewById(R.id.tv_start);
            tv_end = (TextView) view.findViewById(R.id.tv_end);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_button = (TextView) view.findViewById(R.id.tv_button);
            mTvName = (TextView) view.findViewById(R.id.tv_start_name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // Looks the Job up by getAdapterPosition when the tap happens and stores it as the
                // view's tag for the listener to read.
                Job job = (Job) getItems().get(getAdapterPosition());
                view.setTag(job);
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemClickListener != null) {
                Job job = (Job) getItems().get(getAdapterPosition());
                view.setTag(job);
                onItemClickListener.onItemLongClick(view, getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed, so the framework may also deliver
            // a click on release and both listener methods can run for one press.
            return false;
        }
    }
}
