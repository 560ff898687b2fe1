/*
 * Lists leave requests awaiting review. Each row shows the applicant's portrait, how often they
 * applied this month, the leave type name from the dictionary, start and end, duration, and a
 * reason that can be collapsed. Rows come from BaseRecyclerAdapter's getItems(). Each holder
 * remembers the position it was last bound to, so a click on refuse, confirm or the row itself can
 * fetch that item, put it in the clicked view's tag and pass the view to a single listener. A tap
 * on the "more" text is handled locally and only toggles the reason.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.LeaveRecordItem;
import com.lanravik.smartpilot.config.DictionaryManager;

public class LeaveExamineAdapter extends BaseRecyclerAdapter<LeaveRecordItem> {

    /**
     * Uses LeaveRecordAdapter's listener interface; callers must register that type, not the
     * interface nested below.
     */
    private LeaveRecordAdapter.OnItemClickListener onItemClickListener;
    public LeaveExamineAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_examine, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Written on every bind because holders are recycled; onClick reads it later to find the
        // item.
        viewHolder.position = position;
        LeaveRecordItem item = getItems().get(position);

        // mContext is the context supplied to BaseRecyclerAdapter's constructor.
        Glide.with(mContext).load(item.getPortraitUrl()).into(viewHolder.ivHeader);
        viewHolder.tvName.setText(item.getUserName());
        // Builds a label, a line break, then the monthly count with a suffix, so the count renders
        // on its own second line.
        viewHolder.tvLeaveNum.setText("本月" + "已申请\n" + item.getMonthCount() +"次");
        // The raw type code is turned into a display name through the dictionary's "LeaveTypeKey"
        // group.
        viewHolder.tvType.setText(DictionaryManager.getInstance().getDictionayName("LeaveTypeKey",item.getType()));
        viewHolder.tvStartTime.setText(item.getBeginTime());
        viewHolder.tvEndTime.setText(item.getEndTime());
        viewHolder.tvLeaveReason.setText(item.getReason());
        // Restores the layout's original visibility on every bind, so a reason expanded on one row
        // does not stay expanded when the holder is reused for another request.
        viewHolder.tvLeaveReason.setVisibility(viewHolder.reasonDefaultVisibility);
        viewHolder.tvDuration.setText(item.getDuration() + "天");


    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Adapter position captured at bind time and read by onClick.
         */
        private int position;
        private final ImageView ivHeader;
        private TextView tvName;
        private TextView tvLeaveNum;
        private TextView tvType;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private final TextView tvDuration;
        private final TextView tvMore;
        private TextView tvLeaveReason;
        /**
         * Captured once at inflation and reapplied on each bind as the reason's reset state.
         */
        private final int reasonDefaultVisibility;
        private Button btnRefuse;
        private Button btnConfirm;

        public MyViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_header);
            tvName = (TextView) view.findViewById(R.id.tv_start_name);
            tvLeaveNum =  view.findViewById(R.id.tv_leave_num);
            tvType =  view.findViewById(R.id.tv_type);
            tvStartTime =  view.findViewById(R.id.tv_start_time);
            tvEndTime =  view.findViewById(R.id.tv_end_time);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvMore = view.findViewById(R.id.tv_more);
            tvLeaveReason = view.findViewById(R.id.tv_leave_reason);
            reasonDefaultVisibility = tvLeaveReason.getVisibility();
            btnRefuse = view.findViewById(R.id.btn_refuse);
            // The holder handles clicks for both buttons, the "more" text and the whole row;
            // onClick separates them by view id.
            btnRefuse.setOnClickListener(this);
            btnConfirm = view.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(this);

            tvMore.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(view.getId()==R.id.tv_more){
                // Flips between VISIBLE and GONE; a reason that starts INVISIBLE becomes VISIBLE
                // on the first tap.
                tvLeaveReason.setVisibility(tvLeaveReason.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }else{
                if (onItemClickListener != null) {
                    // The listener receives only the view, so the record goes in its tag. The
                    // listener then reads the id to know which control fired and the tag to know
                    // which request it concerns. With no listener set, such clicks do nothing.
                    view.setTag(getItems().get(position));
                    onItemClickListener.onItemClick(view);
                }
            }

        }
    }

    public void setOnItemClickListener(LeaveRecordAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
