/*
 * Binds a list of work-plan jobs to RecyclerView rows, all built from one row layout. Callers fill
 * the list through addAllData and empty it through clearData, and both trigger a full rebind.
 * onBindViewHolder then reads each job's route, ship, pilot crew, tugs and agent and writes them
 * into the views cached by the inner ViewHolder. Tapping a row shows or hides its detail text in
 * place, without touching the data list.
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
import com.lanravik.smartpilot.bean.WorkPlanListBean;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanAdapter extends RecyclerView.Adapter {
    /**
     * Backing list owned by the adapter. It starts empty, so getItemCount returns 0 before any
     * data arrives, and it is never replaced, only appended to or cleared.
     */
    private List<WorkPlanListBean.Jobs> mDatalist = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;

    public WorkPlanAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so a refresh needs clearData first. notifyDataSetChanged
     * rebinds every visible row because no item ranges are tracked.
     */
    public void addAllData(List<WorkPlanListBean.Jobs> list) {
        mDatalist.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType. attachToRoot is false because
        // RecyclerView attaches the view itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_workplan_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_start.setText(mDatalist.get(position).getStartName());
        viewHolder.tv_end.setText(mDatalist.get(position).getAimName());
        // Shows both ship names as "C( E )". The job's application and ship must be non-null or
        // this line throws.
        viewHolder.tv_current.setText(mDatalist.get(position).getApplication().getShip().getCname() + "( " + mDatalist.get(position).getApplication().getShip().getEname() + " )");
        viewHolder.tv_weight.setText(mDatalist.get(position).getApplication().getShip().getShipLength() + "m");
        viewHolder.tv_longmin.setText(mDatalist.get(position).getApplication().getShip().getFullDraft() + "m");
        // Drive type codes "1" to "6" map to fixed rank labels. A null or any other code leaves
        // the label empty, so the name line reads "Name(  )".
        String drivetype = "";
        if (mDatalist.get(position).getJobCompose().getDriveType() != null) {
            if (mDatalist.get(position).getJobCompose().getDriveType().equals("1")) {
                drivetype = "实习引航员";
            } else if (mDatalist.get(position).getJobCompose().getDriveType().equals("2")) {
                drivetype = "助理引航员";
            } else if (mDatalist.get(position).getJobCompose().getDriveType().equals("3")) {
                drivetype = "三级引航员";
            } else if (mDatalist.get(position).getJobCompose().getDriveType().equals("4")) {
                drivetype = "二级引航员";
            } else if (mDatalist.get(position).getJobCompose().getDriveType().equals("5")) {
                drivetype = "一级引航员";
            } else if (mDatalist.get(position).getJobCompose().getDriveType().equals("6")) {
                drivetype = "高级引航员";
            }
        }

        viewHolder.tv_name.setText(mDatalist.get(position).getJobCompose().getPilotName() + "( " + drivetype + " )");
        // Only the part after the last space is shown: a value ending in " 14:20" displays
        // "14:20". A value with no space is shown whole, because lastIndexOf returns -1 and
        // substring starts at 0. A null time throws here.
        String time = mDatalist.get(position).getApplicationTime();
        viewHolder.tv_time.setText(time.substring(time.lastIndexOf(" ") + 1));
        // Builds the detail text: crew names joined by "/", then tug names, then the agent name,
        // with a newline after each group only when it is non-empty. For driver "A", no boat,
        // helicopter "H", tugs T1 and T2 and agent "G", the result is "A/H\nT1/T2\nG".
        String content = "";
        if (mDatalist.get(position).getJobCompose().getDriverName() != null) {
            content = content + mDatalist.get(position).getJobCompose().getDriverName();
        }
        if (mDatalist.get(position).getJobCompose().getBoatName() != null) {
            content = content + "/" + mDatalist.get(position).getJobCompose().getBoatName();
        }
        if (mDatalist.get(position).getJobCompose().getHelicopterName() != null) {
            content = content + "/" + mDatalist.get(position).getJobCompose().getHelicopterName();
        }
        if (!content.equals("")) {
            content = content + "\n";
        }
        String tugs = "";
        if (mDatalist.get(position).getTugList() != null) {
            // The first tug is written without a separator, so names come out as "T1/T2/T3". A
            // null or empty tug list leaves tugs empty and adds no newline.
            for (int i = 0; i < mDatalist.get(position).getTugList().size(); i++) {
                if (i == 0) {
                    tugs = tugs + mDatalist.get(position).getTugList().get(i).getName();
                } else {
                    tugs = tugs + "/" + mDatalist.get(position).getTugList().get(i).getName();
                }
            }
        }
        if (!tugs.equals("")) {
            tugs = tugs + "\n";
        }
        content = content + tugs + mDatalist.get(position).getApplication().getAgent().getName();
        viewHolder.tv_content.setText(content);
        // Types "1" to "3" each get their own label and background. Any other non-null type falls
        // through to the fourth style.
        if (mDatalist.get(position).getJobType() != null) {
            if (mDatalist.get(position).getJobType().equals("1")) {
                viewHolder.tv_type.setText("靠");
                viewHolder.tv_type.setBackgroundResource(R.drawable.bg_kaobo_type);
            } else if (mDatalist.get(position).getJobType().equals("2")) {
                viewHolder.tv_type.setText("移");
                viewHolder.tv_type.setBackgroundResource(R.drawable.bg_yibo_type);
            } else if (mDatalist.get(position).getJobType().equals("3")) {
                viewHolder.tv_type.setText("离");
                viewHolder.tv_type.setBackgroundResource(R.drawable.bg_libo_type);
            } else {
                viewHolder.tv_type.setText("过");
                viewHolder.tv_type.setBackgroundResource(R.drawable.bg_guobo_type);
            }
        } else {
            // Clearing both the text and the background (resource 0 removes it) matters because
            // holders are recycled. Without it, a row with no type would keep the badge of the job
            // it showed before.
            viewHolder.tv_type.setText("");
            viewHolder.tv_type.setBackgroundResource(0);
        }
        // A new listener is set on every bind, so it always refers to the current holder. It only
        // flips tv_content between VISIBLE and GONE and does not record that state in the data.
        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.tv_content.getVisibility() == View.VISIBLE) {
                    viewHolder.tv_content.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not repeat the
     * lookups. tv_name is taken from the view with id tv_start_name, which receives the pilot name
     * and rank.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_item;
        TextView tv_name,tv_content;
        TextView tv_type, tv_start, tv_end, tv_current, tv_weight, tv_longmin,tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_start = (TextView) itemView.findViewById(R.id.tv_start);
            tv_end = (TextView) itemView.findViewById(R.id.tv_end);
            tv_current = (TextView) itemView.findViewById(R.id.tv_current);
            tv_weight = (TextView) itemView.findViewById(R.id.tv_weight);
            tv_longmin = (TextView) itemView.findViewById(R.id.tv_longmin);
            tv_name = (TextView) itemView.findViewById(R.id.tv_start_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }

}
