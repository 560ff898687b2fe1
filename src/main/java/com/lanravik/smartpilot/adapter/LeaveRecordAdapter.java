/*
 * Lists the signed-in user's own leave requests. Each row shows a coloured state label, the
 * creation time, the leave type, start and end dates and the duration, each behind a fixed
 * caption. The delete button and the row both reach the same listener, with the record in the
 * clicked view's tag, so the listener tells them apart by view id. Each holder records its bound
 * position at bind time, and onClick uses it to fetch the record from BaseRecyclerAdapter's list.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.LeaveRecordItem;
import com.lanravik.smartpilot.config.DictionaryManager;

public class LeaveRecordAdapter extends BaseRecyclerAdapter<LeaveRecordItem> {

    private OnItemClickListener onItemClickListener;

    public LeaveRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Refreshed on every bind because holders are recycled; onClick depends on it.
        viewHolder.position = position;
        LeaveRecordItem item = getItems().get(position);
        // The state must be non-null, because setLeaveState switches on the string.
        setLeaveState(item.getState(), viewHolder.mTvState);
        viewHolder.mTvTime.setText(item.getCreateTime());
        // The type code is resolved to a display name via the "LeaveTypeKey" dictionary group and
        // placed after a caption.
        viewHolder.mTvType.setText("请假类型：" + DictionaryManager.getInstance().getDictionayName("LeaveTypeKey",item.getType()));
        // Takes the part before the first space, so a "date time" value displays only its date.
        // The begin and end times must be non-null.
        viewHolder.mTvStartTime.setText("开始时间：" + item.getBeginTime().split(" ")[0]);
        viewHolder.mTvEndTime.setText("结束时间：" + item.getEndTime().split(" ")[0]);
        // Duration is shown as the raw value followed by a day suffix.
        viewHolder.mTvDuration.setText("请假时长：" + item.getDuration() +"天");
        viewHolder.deleteLeave.setOnClickListener(viewHolder);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView mTvTime;
        private int position;
        private TextView mTvState;
        private TextView mTvType;
        private final TextView mTvDuration;
        private TextView mTvStartTime;
        private TextView mTvEndTime;
        private Button deleteLeave;

        public MyViewHolder(View view) {
            super(view);
            mTvState = (TextView) view.findViewById(R.id.tv_ship_ename);
            mTvTime =  view.findViewById(R.id.tv_time);
            mTvType =  view.findViewById(R.id.tv_type);
            mTvDuration = view.findViewById(R.id.tv_duration);
            mTvStartTime =  view.findViewById(R.id.tv_start_time);
            mTvEndTime =  view.findViewById(R.id.tv_end_time);
            deleteLeave = view.findViewById(R.id.btn_delete_leave);
            // The delete button and the row share this onClick; the listener checks the view id to
            // decide whether to delete or open the request.
            deleteLeave.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The listener receives only the view, so the record is attached as its tag. With
                // no listener registered, clicks do nothing.
                view.setTag(getItems().get(position));
                onItemClickListener.onItemClick(view);
            }
        }
    }

    /**
     * Defaults to the blue colour, the "examining" icon and empty text. "0" sets the pending
     * label, while "1" and "2" switch icon, colour and label. Any other value keeps the defaults
     * with blank text, and a null state throws when the switch calls hashCode.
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
        // Puts the icon at its intrinsic size to the left of the text.
        tvLeaveState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvLeaveState.setTextColor(mContext.getResources().getColor(color));
        tvLeaveState.setText(leaveState);
        // Padding between icon and text is 4 pixels, not dp.
        tvLeaveState.setCompoundDrawablePadding(4);
    }

    /**
     * Only one listener is held; setting another replaces it, and passing null turns clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
