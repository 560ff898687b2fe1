/*
 * Shows a user's own vehicle-use applications in a list, one row per CarApplyRecordItem taken from
 * the base adapter's item list. onCreateViewHolder inflates a row, and the holder looks up its
 * text views once. onBindViewHolder then copies the item's times, car, plate and reason into them
 * and calls setLeaveState to turn the state code into an icon, a color and a label. The bound
 * position is kept on the holder so that a row tap can hand the matching item to the registered
 * listener through the view's tag.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.CarApplyRecordItem;

public class CarApplyRecordAdapter extends BaseRecyclerAdapter<CarApplyRecordItem> {

    /**
     * Set through setOnItemClickListener; while it is null, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public CarApplyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_apply_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Stored so onClick can look up this row's item later; it is rewritten on each bind
        // because holders are reused for other positions.
        myViewHolder.position = position;
        CarApplyRecordItem carApplyRecordItem = getItems().get(position);
        setLeaveState(carApplyRecordItem.getState(),myViewHolder.mTvState);
        myViewHolder.mTvTime.setText(carApplyRecordItem.getCreateTime());
        myViewHolder.tvName.setText(carApplyRecordItem.getCarName());
        myViewHolder.tvPlateNumber.setText(carApplyRecordItem.getPlateNumber());
        // The range reads as the begin value, a hyphen, then the end value, each shown exactly as
        // the item holds it.
        myViewHolder.tvApplyTime.setText("时间："+carApplyRecordItem.getBeginTime()+"-"+carApplyRecordItem.getEndTime());
        myViewHolder.tvReason.setText("用车事由："+carApplyRecordItem.getReason());
    }

    /**
     * Maps state codes as 0 to in review, 1 to approved and 2 to rejected. Any other code keeps
     * the in-review icon and blue color but shows an empty label.
     */
    private void setLeaveState(String state, TextView textView) {
        int resId = R.drawable.ic_examing;
        int color = R.color.colorBlueColor;
        String name = "";
        switch (state) {
            case "0":
                name = "审核中";
                break;

            case "1":
                resId = R.drawable.ic_pass;
                color = R.color.colorTabSelected;
                name = "通过";
                break;

            case "2":
                resId = R.drawable.ic_reject;
                color = R.color.actionsheet_red;
                name = "驳回";
                break;

        }

        // The icon goes to the left of the text at its own intrinsic size, with 4 pixels between
        // icon and text.
        Drawable drawable = ContextCompat.getDrawable(mContext, resId);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setTextColor(mContext.getResources().getColor(color));
        textView.setText(name);
        textView.setCompoundDrawablePadding(4);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvState;
        private TextView mTvTime;

        private TextView tvState;
        private TextView tvTime;
        private TextView tvName;
        private TextView tvPlateNumber;
        private TextView tvApplyTime;
        private TextView tvReason;
        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvState = (TextView) itemView.findViewById(R.id.tv_ship_ename);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvName = (TextView) itemView.findViewById(R.id.tv_start_name);
            tvPlateNumber = (TextView) itemView.findViewById(R.id.tv_plate_number);
            tvApplyTime = (TextView) itemView.findViewById(R.id.tv_apply_time);
            tvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The listener receives only the view, so the row's item is attached as its tag
                // for the listener to read back.
                view.setTag(getItems().get(position));
                onItemClickListener.onItemClick(view);
            }

        }
    }
}
