/*
 * Lists pending vehicle-use applications for review, one row per CarApplyRecordItem from the base
 * adapter. Binding fills each row with the applicant's portrait loaded by Glide, the name, the
 * monthly application count, car and plate, a type name looked up through DictionaryManager under
 * "CarApplyTypeKey", the time range, reason, head count and destination. The holder sends every
 * click through one onClick. The ll_more view only expands or collapses the extra car details in
 * place, while the confirm and refuse buttons and the row itself pass the clicked view to the
 * registered listener, tagged with the row's item.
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
import com.lanravik.smartpilot.bean.CarApplyRecordItem;
import com.lanravik.smartpilot.config.DictionaryManager;

/**
 * 车辆申请审核
 *
 */
public class CarExamineAdapter extends BaseRecyclerAdapter<CarApplyRecordItem> {

    private OnItemClickListener onItemClickListener;

    public CarExamineAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_examine, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Kept so onClick can fetch this row's item; rebinding a reused holder overwrites it.
        myViewHolder.position = position;
        CarApplyRecordItem item = getItems().get(position);
        // Glide loads the portrait asynchronously into the image view, replacing whatever a reused
        // holder showed before.
        Glide.with(mContext).load(item.getPortraitUrl()).into(myViewHolder.ivHeader);
        myViewHolder.tvName.setText(item.getUserName());
        // The newline puts the count on its own line, so a count of 3 shows the label and then
        // "3次" beneath it.
        myViewHolder.tvApplyNum.setText("本月已申请\n" + item.getMonthCount() + "次");
        myViewHolder.tvCardName.setText(item.getCarName() + "/" + item.getPlateNumber());
        myViewHolder.tvType.setText(DictionaryManager.getInstance().getDictionayName("CarApplyTypeKey", item.getType()));
        myViewHolder.tvStartTime.setText(item.getBeginTime());
        myViewHolder.tvEndTime.setText(item.getEndTime());
        myViewHolder.tvReason.setText("具体事由：" + item.getReason());
        myViewHolder.tvNum.setText("人数：" + item.getPeopleCounting());
        myViewHolder.tvDest.setText("目的地：" + item.getAimSite());

    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivHeader;
        private TextView tvName;
        private TextView tvCardName;
        private TextView tvApplyNum;
        private TextView tvType, tvStartTime, tvEndTime, tvNum, tvDest, tvReason;
        private Button btnRefuse, btnConfirm;
        /**
         * The section that taps on ll_more show or hide.
         */
        private final View llCarInfo;
        private int position;


        public MyViewHolder(View itemView) {
            super(itemView);
            ivHeader = (ImageView) itemView.findViewById(R.id.iv_header);
            tvName = (TextView) itemView.findViewById(R.id.tv_start_name);
            tvCardName = (TextView) itemView.findViewById(R.id.tv_car_name);
            tvApplyNum = (TextView) itemView.findViewById(R.id.tv_apply_num);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvDest = (TextView) itemView.findViewById(R.id.tv_dest);
            tvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            btnRefuse = (Button) itemView.findViewById(R.id.btn_refuse);
            btnConfirm = (Button) itemView.findViewById(R.id.btn_confirm);
            itemView.findViewById(R.id.ll_more).setOnClickListener(this);
            llCarInfo = itemView.findViewById(R.id.ll_car_info);
            btnConfirm.setOnClickListener(this);
            btnRefuse.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap on ll_more is handled here and returns early, so the listener never sees it.
            if (view.getId() == R.id.ll_more) {
                llCarInfo.setVisibility(llCarInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            }
            if (onItemClickListener != null) {
                // Confirm, refuse and row taps all arrive here with their own view, so the
                // listener can tell them apart by view id and read the item from the tag.
                view.setTag(getItems().get(position));
                onItemClickListener.onItemClick(view);
            }

        }
    }
}
