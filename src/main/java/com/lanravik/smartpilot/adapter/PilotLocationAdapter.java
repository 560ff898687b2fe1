/*
 * Lists PilotLocation entries, each showing its title and leave time. A tap on a row puts that
 * row's item in the view's tag and passes the view to the registered OnItemClickListener.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.PilotLocation;
import com.lanravik.smartpilot.inter.OnItemClickListener;

public class PilotLocationAdapter extends BaseRecyclerAdapter<PilotLocation> {

    /**
     * Stays null until setOnItemClickListener is called; row taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;


    public PilotLocationAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pilot_location,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder holder1 = (MyViewHolder) holder;
        // The index of the last bind is stored so that onClick can look up the item this holder
        // currently shows.
        holder1.position = position;
        PilotLocation pilotLocation = getItems().get(position);
        holder1.tvTitle.setText(pilotLocation.getTitle());
        holder1.tvTime.setText(pilotLocation.getLeaveTime());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private int position;
        private final TextView tvTitle;
        private final TextView tvTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null){
                // The item travels in the tag because onItemClick receives only the View.
                v.setTag(getItems().get(position));
                onItemClickListener.onItemClick(v);
            }
        }
    }




    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
