/*
 * Lists vehicle-use applications that have already been reviewed, one row per CarApplyRecordItem
 * from the base adapter. Each row shows the same applicant, car, type, reason, head count and
 * destination fields as the review list. Binding keeps only the date part of the begin and end
 * times and turns the state code into a state image through its drawable level. Taps on ll_more
 * expand or collapse the record details in place. Taps on the row or on the details section itself
 * go to the registered listener, with the row's item set as the clicked view's tag.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * 车辆申请审核记录
 *
 */
public class CarExamineRecordAdapter extends BaseRecyclerAdapter<CarApplyRecordItem> {

    private OnItemClickListener onItemClickListener;

    public CarExamineRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_examine_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Kept so onClick can fetch this row's item; rewritten each time a reused holder is bound.
        myViewHolder.position = position;
        CarApplyRecordItem item = getItems().get(position);
        Glide.with(mContext).load(item.getPortraitUrl()).into(myViewHolder.ivHeader);
        myViewHolder.tvName.setText(item.getUserName());
        myViewHolder.tvApplyNum.setText("本月已申请\n" + item.getMonthCount() + "次");
        myViewHolder.tvCardName.setText(item.getCarName() + "/" + item.getPlateNumber());
        // The type code becomes a display name through DictionaryManager's "CarApplyTypeKey"
        // entries.
        myViewHolder.tvType.setText(DictionaryManager.getInstance().getDictionayName("CarApplyTypeKey", item.getType()));
        // Only the text before the first space is kept, so a value holding a date, a space and a
        // time shows the date alone. A value with no space is shown whole.
        myViewHolder.tvStartTime.setText(item.getBeginTime().split(" ")[0]);
        myViewHolder.tvEndTime.setText(item.getEndTime().split(" ")[0]);
        myViewHolder.tvReason.setText("具体事由：" + item.getReason());
        myViewHolder.tvNum.setText("人数：" + item.getPeopleCounting());
        myViewHolder.tvDest.setText("目的地：" + item.getAimSite());
        String state = item.getState();//状态0:审核中,1:通过,2:驳回
        // TextUtils.equals accepts null, so a null state matches neither 0 nor 1 and falls to the
        // last branch, the same branch taken for 2 or any other code.
        if (TextUtils.equals("0", state)) {
            myViewHolder.ivState.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", state)) {
            myViewHolder.ivState.setVisibility(View.VISIBLE);
            // The image shown depends on the drawable's level. It is set to 1 for approved and to
            // 2 for every other non-zero code.
            myViewHolder.ivState.getDrawable().setLevel(1);
        } else {
            myViewHolder.ivState.setVisibility(View.VISIBLE);
            myViewHolder.ivState.getDrawable().setLevel(2);
        }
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
         * The details section that ll_more taps toggle; a tap on the section itself is forwarded
         * to the listener.
         */
        private final View llRecordInfo;
        private int position;
        private ImageView ivState;


        public MyViewHolder(View itemView) {
            super(itemView);
            ivState = (ImageView) itemView.findViewById(R.id.iv_state);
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
            itemView.findViewById(R.id.ll_more).setOnClickListener(this);
            llRecordInfo = itemView.findViewById(R.id.ll_record_info);
            llRecordInfo.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only ll_more taps are handled here and return early. llRecordInfo has a different
            // id, so its taps pass on to the listener like row taps.
            if (view.getId() == R.id.ll_more) {
                llRecordInfo.setVisibility(llRecordInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            }
            if (onItemClickListener != null) {
                view.setTag(getItems().get(position));
                onItemClickListener.onItemClick(view);
            }

        }
    }
}
