/*
 * Lists leave requests that have already been handled, showing the applicant, their monthly
 * request count, creation time, leave type, dates and duration. The request's state is drawn
 * twice: setLeaveState turns it into a coloured label with a left icon, and a separate stamp image
 * is hidden or switched by drawable level. Each holder remembers the position it was last bound
 * to, so a row click can put that item in the view's tag and pass the view to the registered
 * listener.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.LeaveRecordItem;
import com.lanravik.smartpilot.config.DictionaryManager;

public class LeaveExamineRecordAdapter extends BaseRecyclerAdapter<LeaveRecordItem> {

    private OnItemClickListener onItemClickListener;

    public LeaveExamineRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_examine_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.position = position;
        LeaveRecordItem item = getItems().get(position);
        // Colours and labels the state text before the other fields are filled.
        setLeaveState(item.getState(),viewHolder.tvState);

        // mContext is the context held by BaseRecyclerAdapter.
        Glide.with(mContext).load(item.getPortraitUrl()).into(viewHolder.ivHeader);
        viewHolder.tvName.setText(item.getUserName());
        viewHolder.tvLeaveNum.setText("本月" + "已申请\n" + item.getMonthCount() +"次");
        viewHolder.tvTime.setText(item.getCreateTime() );
        // Maps the type code to its display name through the "LeaveTypeKey" dictionary group.
        viewHolder.tvType.setText(DictionaryManager.getInstance().getDictionayName("LeaveTypeKey",item.getType()));
        // Keeps only the text before the first space, so a "date time" value shows just the date;
        // a value with no space is shown whole. The begin and end times must be non-null.
        viewHolder.tvStartTime.setText(item.getBeginTime().split(" ")[0]);
        viewHolder.tvEndTime.setText(item.getEndTime().split(" ")[0]);
        viewHolder.tvLeaveReason.setText(item.getReason());
        viewHolder.tvDuration.setText(item.getDuration() + "天");

        String state = item.getState();
        // "0" hides the stamp. "1" shows it at level 1, and any other value shows it at level 2.
        // The image only changes if the view's drawable reacts to levels, as a level-list does,
        // and getDrawable() must return a drawable set in the layout.
        if (TextUtils.equals("0", state)) {
            viewHolder.ivState.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", state)) {
            viewHolder.ivState.setVisibility(View.VISIBLE);
            viewHolder.ivState.getDrawable().setLevel(1);
        } else {
            viewHolder.ivState.setVisibility(View.VISIBLE);
            viewHolder.ivState.getDrawable().setLevel(2);
        }
    }

    /**
     * Starts from a blue colour, the "examining" icon and empty text. "0" keeps that icon and
     * colour and sets the pending label, while "1" and "2" swap in their own icon, colour and
     * label. Any other string keeps the defaults with blank text. Because a switch on a String
     * calls hashCode, a null state throws a NullPointerException.
     */
    private void setLeaveState(String state,TextView tvLeaveState) {
        String leaveState = "";
        int color = R.color.colorBlueColor;
        int res = R.drawable.ic_examing;

        switch (state) {
            case "0":
                leaveState = "审核中";
                break;
            case "1":
                res = R.drawable.ic_pass;
                color = R.color.colorTabSelected;
                leaveState = "通过";
                break;
            case "2":
                res = R.drawable.ic_reject;
                color = R.color.actionsheet_red;
                leaveState = "驳回";
                break;
        }

        Drawable drawable = ContextCompat.getDrawable(mContext, res);
        // Places the icon to the left of the label at its intrinsic size.
        tvLeaveState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvLeaveState.setTextColor(mContext.getResources().getColor(color));
        tvLeaveState.setText(leaveState);
        // The 4 is a pixel value, not dp.
        tvLeaveState.setCompoundDrawablePadding(4);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView ivHeader;
        private TextView tvState;
        private TextView tvTime;
        /**
         * Position from the latest bind, read by onClick to find the item.
         */
        private int position;
        private TextView tvName;
        private TextView tvLeaveNum;
        private TextView tvType;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private TextView tvLeaveReason;
        private final TextView tvDuration;
        private final ImageView ivState;

        public MyViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_header);
            tvState = (TextView) view.findViewById(R.id.tv_ship_ename);
            tvTime =  view.findViewById(R.id.tv_time);
            tvName = (TextView) view.findViewById(R.id.tv_start_name);
            tvLeaveNum =  view.findViewById(R.id.tv_leave_num);
            tvType =  view.findViewById(R.id.tv_type);
            tvStartTime =  view.findViewById(R.id.tv_start_time);
            tvEndTime =  view.findViewById(R.id.tv_end_time);
            tvLeaveReason = view.findViewById(R.id.tv_leave_reason);
            tvDuration = view.findViewById(R.id.tv_duration);
            ivState = view.findViewById(R.id.iv_state);
            // Only the whole row is clickable in this adapter.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The clicked request travels in the view's tag, since the listener receives only
                // the view.
                view.setTag(getItems().get(position));
                onItemClickListener.onItemClick(view);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
