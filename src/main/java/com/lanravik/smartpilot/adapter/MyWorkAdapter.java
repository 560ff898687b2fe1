/*
 * Binds Job items to one of two row layouts, chosen by a single adapter-wide item type. Type 1
 * shows a checkable work row with ship details, the crew on the job and transfer details. Any
 * other value shows a sheet row whose action label follows the job state. setItemType must be
 * called before rows are created, because getItemViewType returns the same value for every
 * position and onCreateViewHolder branches on it. The current user's role in the JobCompose, read
 * through UserCacheManager, labels the row and decides whether its checkbox can be used; isEnabled
 * applies the same rules without a view.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Assistant;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.JobCompose;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JobTypeHelper;

public class MyWorkAdapter extends BaseRecyclerAdapter {

    private final LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;

    /**
     * Row type shared by every position; 1 selects the work layout, any other value the sheet
     * layout.
     */
    private int itemType;
    private boolean checkEnable;

    public MyWorkAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setItemType(int type) {
        itemType = type;
    }

    /**
     * Ignores position, so all rows share one view type and one holder class.
     */
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.item_my_work_visa_layout, parent, false);
            return new ViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_visa_sheet_layout, parent, false);
            return new ViewHolder2(view);
        }
    }

    /**
     * Decides whether the current user may use the job's checkbox, by the same rules
     * onBindViewHolder applies to the type 1 checkbox. A job without a JobCompose is enabled. For
     * the main pilot the result is false only when the main pilot flag is "0". Otherwise the
     * assistant entry with flag "0" clears the result, and a sub pilot entry with flag "0" returns
     * false at once; a user in neither list gets true.
     */
    public boolean isEnabled(Job job) {
        JobCompose jobCompose = job.getJobCompose();
        if (jobCompose == null) {
            return true;
        }
        String mainPilotFlag = jobCompose.getMainPilotFlag();
        //    用户登录信息用户ID
        String userId = UserCacheManager.getUserId();
        if (TextUtils.equals(jobCompose.getMainPilot(), userId)) {   //当前用户是主引
            if (TextUtils.equals(mainPilotFlag, "0")) {
                return false;
            }
        } else {
            boolean flag = true;
            if (jobCompose.getAssistant() != null) {
                for (Assistant assistant : jobCompose.getAssistant()) {
                    if (TextUtils.equals(assistant.getUserId(), userId)) {
                        if ("0".equals(assistant.getUserFlag())) {
                            flag = false;
                        }
                        // Stops at the first entry for the user, so a later entry with the same id
                        // is not read.
                        break;
                    }
                }
            }
            // Searched even when the assistant check already cleared the flag: assistant "1" with
            // sub pilot "0" returns false here, and assistant "0" with sub pilot "1" returns false
            // through flag.
            if (jobCompose.getSubPilot() != null) {
                for (Assistant assistant : jobCompose.getSubPilot()) {
                    if (TextUtils.equals(assistant.getUserId(), userId)) {
                        if ("0".equals(assistant.getUserFlag())) {
                            return false;
                        }
                        break;
                    }
                }
            }
            return flag;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type is read, not the itemType field, so the casts below match the
        // class onCreateViewHolder built for it.
        int itemViewType = holder.getItemViewType();
        Job job = (Job) getItems().get(position);
        Ship ship = job.getApplication().getShip();
        if (itemViewType == 1) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Set before setChecked below, because a change of checked state fires
            // onCheckedChanged, which reads this field; its write then lands on the job being
            // bound, and the listener is also told during binding.
            viewHolder.position = position;
            JobTypeHelper.setTypeState(job.getJobType(), viewHolder.mTvType);   //设置作业类型
            viewHolder.mTvName.setText(ship.getCname());        //船舶中文名称
            String workState = EnumHelper.getWorkState(job.getJobState());
            // Re-enabled on every bind because a recycled holder may carry a box disabled for
            // another job; the role checks below may disable it again.
            viewHolder.mCheckbox.setEnabled(true);
            viewHolder.mTvState.setText(workState);         //设置作业状态
            viewHolder.mTvShipNameEn.setText(ship.getEname());  //船舶英文名称
            parseTime(job.getApplicationTime(), viewHolder.mTvTime, viewHolder.mTvDate);        //设置作业时间
            // Lengths and weight are joined by string concatenation; values 200, 12 and 80000
            // print as 200m/12m/80000t.
            viewHolder.mTvParams.setText(ship.getShipLength() + "m/" + ship.getFullDraft() + "m/"
                    + ship.getDeadWeight() + "t");      //设置 全长/ 吃水 / 吨位
            viewHolder.mTvStart.setText(job.getStartName());   //设置 起始地点 位置
            viewHolder.mTvEnd.setText(job.getAimName());     //设置 目的地点 位置
            viewHolder.mCheckbox.setChecked(job.isChecked());
            JobCompose jobCompose = job.getJobCompose();        //获取整合的作业操作信息
            StringBuffer sb = new StringBuffer();           //下部的 主辅引、拖轮、接送船、接送飞机
            if (jobCompose != null) {
                String mainPilotFlag = jobCompose.getMainPilotFlag();
                //    用户登录信息用户ID
                String userId = UserCacheManager.getUserId();
                // Role label: 主 for the main pilot, otherwise 副 for an assistant entry and 实 for a
                // sub pilot entry. If the user is in both lists, the sub pilot label is written
                // last and stays. A matching flag of "0" disables the checkbox.
                if (TextUtils.equals(jobCompose.getMainPilot(), userId)) {   //当前用户是主引
                    viewHolder.mTvPerson1.setText("主");
                    if ("0".equals(mainPilotFlag)) {
                        viewHolder.mCheckbox.setEnabled(false);
                    }
                } else {
                    // The main pilot's name is listed only when the user is someone else; a main
                    // pilot user sees their role in mTvPerson1 instead.
                    if (!TextUtils.isEmpty(jobCompose.getPilotName())) {
                        sb.append("主引：").append(jobCompose.getPilotName()).append("    ");
                    }
                    if (jobCompose.getAssistant() != null) {
                        for (Assistant assistant : jobCompose.getAssistant()) {
                            if (TextUtils.equals(assistant.getUserId(), userId)) {
                                viewHolder.mTvPerson1.setText("副");
                                if ("0".equals(assistant.getUserFlag())) {
                                    viewHolder.mCheckbox.setEnabled(false);
                                }
                                break;
                            }
                        }
                    }

                    if (jobCompose.getSubPilot() != null) {
                        for (Assistant assistant : jobCompose.getSubPilot()) {
                            if (TextUtils.equals(assistant.getUserId(), userId)) {
                                viewHolder.mTvPerson1.setText("实");
                                if ("0".equals(assistant.getUserFlag())) {
                                    viewHolder.mCheckbox.setEnabled(false);
                                }
                                break;
                            }
                        }
                    }
                }

                // Each name is followed by a space and the group by four spaces; assistants A and
                // B add 副引：A B and the gap. A null or empty list adds nothing.
                if (jobCompose.getAssistant() != null && jobCompose.getAssistant().size() > 0) {
                    sb.append("副引：");
                    for (Assistant assistant : jobCompose.getAssistant()) {
                        sb.append(assistant.getUserName()).append(" ");
                    }
                    sb.append("    ");
                }
                if (jobCompose.getSubPilot() != null && jobCompose.getSubPilot().size() > 0) {
                    sb.append("实习：");
                    for (Assistant assistant : jobCompose.getSubPilot()) {
                        sb.append(assistant.getUserName()).append(" ");
                    }
                }
                viewHolder.mTvPerson2.setText(sb.toString());

                // A fresh buffer for the second text view: the tug line, the transfer line, then
                // an optional helicopter line.
                sb = new StringBuffer();
                if (job.getTugList() != null && job.getTugList().size() > 0) {
                    // Takes the list's toString and strips the square brackets, so a list of T1
                    // and T2 prints as T1, T2; any brackets inside element text are removed as
                    // well.
                    String replace = job.getTugList().toString().replace("[", "").replace("]", "");
                    sb.append("拖轮：").append(replace).append("\n");
                } else {
                    // The tug label is written even with no tugs, so the transfer label always
                    // starts the second line.
                    sb.append("拖轮：").append("\n");
                }

                sb.append("接送：");
                // With only a boat and no driver key, the line reads 接送：/ followed by the boat
                // name.
                if (!TextUtils.isEmpty(jobCompose.getDriverKey())) {
                    sb.append(jobCompose.getDriverName());
                }
                if (!TextUtils.isEmpty(jobCompose.getBoatId())) {
                    sb.append("/");
                    sb.append(jobCompose.getBoatName());
                }
                if (!TextUtils.isEmpty(jobCompose.getHelicopterId())) {
                    // If either coordinate fails to parse, only the helicopter name is shown.
                    int[] latitude = parseLatAndLong(jobCompose.getHelicopterLatitude());
                    int[] longitude = parseLatAndLong(jobCompose.getHelicopterLongitude());
                    sb.append("\n飞机：").append(jobCompose.getHelicopterName());
                    if (latitude != null && longitude != null) {        //如果坐标信息 存在
                        // Longitude comes first, then latitude; a value of 121.5 prints as
                        // 121°30′0″.
                        sb.append("(经:").append(longitude[0]).append("°").append(longitude[1]).append("′").append(longitude[2]).append("″").
                                append(",纬:").append(latitude[0]).append("°").append(latitude[1]).append("′").append(latitude[2]).append("″").append(")");
                    }
                }
                viewHolder.mTvContent.setText(sb.toString());
            } else {
                // Without a JobCompose the three views are cleared, so a recycled holder does not
                // keep another job's crew text.
                viewHolder.mTvPerson1.setText("");
                viewHolder.mTvPerson2.setText("");
                viewHolder.mTvContent.setText("");
            }
        } else {
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            viewHolder2.position = position;
            JobTypeHelper.setTypeState(job.getJobType(), viewHolder2.mTvType);
            viewHolder2.mTvName.setText(ship.getCname());        //船舶中文名称
            viewHolder2.mTvState.setText(EnumHelper.getWorkState(job.getJobState()));
            viewHolder2.mTvShipNameEn.setText(ship.getEname());  //船舶英文名称
            viewHolder2.mTvStart.setText(job.getStartName());   //设置 起始地点 位置
            viewHolder2.mTvEnd.setText(job.getAimName());
            viewHolder2.mTvTime.setText(job.getApplicationTime());
            // DTX gives 填写 and DSH gives 修改. Any other state gives 评价 when isRep is 0 and 查看
            // otherwise. Only the DSH case leaves the label unselected.
            if (TextUtils.equals("DTX", job.getJobState())) {
                viewHolder2.mTvOperate.setText("填写");
                viewHolder2.mTvOperate.setSelected(true);
            } else if (TextUtils.equals("DSH", job.getJobState())) {
                viewHolder2.mTvOperate.setText("修改");
                viewHolder2.mTvOperate.setSelected(false);
            } else {
                if (job.getIsRep() == 0) {
                    viewHolder2.mTvOperate.setText("评价");
                } else {
                    viewHolder2.mTvOperate.setText("查看");
                }
                viewHolder2.mTvOperate.setSelected(true);
            }
        }
    }

    /**
     * Splits the time at spaces, putting the first part in the date view and the second in the
     * time view; a null time leaves both views as they were. The value must contain a space, since
     * with none the array has one element and reading index 1 throws.
     */
    private void parseTime(String applicationTime, TextView mTvTime, TextView mTvDate) {
        if (applicationTime != null) {
            String[] split = applicationTime.split(" ");
            mTvTime.setText(split[1]);
            mTvDate.setText(split[0]);
        }
    }

    /**
     * Converts a decimal coordinate to degrees, minutes and seconds, each truncated by floor. For
     * 121.5: degrees 121, 0.5 times 60 gives 30 minutes, and the leftover 0 times 60 gives 0
     * seconds. A null or non-numeric string makes parseDouble throw, and the method returns null.
     */
    private int[] parseLatAndLong(String orig) {
        try {
            double num = Double.parseDouble(orig);
            int du = (int) Math.floor(num);
            double val = (num - du) * 60;
            int fen = (int) Math.floor(val);
            int miao = (int) Math.floor((val - fen) * 60);
            return new int[]{du, fen, miao};
        } catch (Exception e) {
            return null;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
            , CompoundButton.OnCheckedChangeListener {
        /**
         * Position from the latest bind; both handlers use it to find the Job instead of
         * getAdapterPosition.
         */
        private int position;
        private TextView mTvType;
        private TextView mTvContent;
        private LinearLayout mLinItem;
        private RelativeLayout mLlPerson;
        private TextView mTvPerson1;
        private TextView mTvPerson2;
        private TextView mTvState;
        private TextView mTvShipNameEn;
        private TextView mTvName;
        private TextView mTvStart;
        private TextView mTvEnd;
        private TextView tvLocation;
        private CheckBox mCheckbox;
        private TextView mTvTime;
        private TextView mTvParams;
        private TextView mTvDate;
        private View mViewLine;

        public ViewHolder(View view) {
            super(view);
            mLinItem = (LinearLayout) view.findViewById(R.id.lin_item);
            mCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
            mTvType = (TextView) view.findViewById(R.id.tv_type);
            mTvName = (TextView) view.findViewById(R.id.tv_start_name);
            mTvState = (TextView) view.findViewById(R.id.tv_ship_ename);
            mTvShipNameEn = (TextView) view.findViewById(R.id.tv_ship_name_en);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvParams = (TextView) view.findViewById(R.id.tv_params);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            mTvStart = (TextView) view.findViewById(R.id.tv_start);
            mTvEnd = (TextView) view.findViewById(R.id.tv_end);
            mViewLine = view.findViewById(R.id.view_line);
            mLlPerson = (RelativeLayout) view.findViewById(R.id.ll_person);
            mTvPerson1 = (TextView) view.findViewById(R.id.tv_person_1);
            mTvPerson2 = (TextView) view.findViewById(R.id.tv_person_2);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);

            // The location label and the whole row share onClick, so the listener can tell them
            // apart only by the view it receives.
            tvLocation.setOnClickListener(this);
            mCheckbox.setOnCheckedChangeListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The Job is tagged on the clicked view even when no listener is set.
            Job job = (Job) getItems().get(position);
            view.setTag(job);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (onItemClickListener != null) {
                Job job = (Job) getItems().get(position);
                job.setChecked(b);
                compoundButton.setTag(job.getJobId());
                onItemClickListener.onCheckedChanged(compoundButton, b);
            }
        }
    }

    class ViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private TextView mTvType;
        private TextView mTvName;
        private TextView mTvState;
        private TextView mTvShipNameEn;
        private TextView mTvStart;
        private TextView mTvEnd;
        private RelativeLayout mLlPerson;
        private TextView mTvTime;
        private TextView mTvOperate;

        public ViewHolder2(View view) {
            super(view);
            mTvType = (TextView) view.findViewById(R.id.tv_type);
            mTvName = (TextView) view.findViewById(R.id.tv_start_name);
            mTvState = (TextView) view.findViewById(R.id.tv_ship_ename);
            mTvShipNameEn = (TextView) view.findViewById(R.id.tv_ship_name_en);
            mTvStart = (TextView) view.findViewById(R.id.tv_start);
            mTvEnd = (TextView) view.findViewById(R.id.tv_end);
            mLlPerson = (RelativeLayout) view.findViewById(R.id.ll_person);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvOperate = (TextView) view.findViewById(R.id.tv_operate);

            // Taps on the action label and on the row reach the same listener method, told apart
            // by the view passed.
            mTvOperate.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Job job = (Job) getItems().get(position);
            view.setTag(job);
            if (onItemClickListener != null) {       //点击 填写 修改 等等
                onItemClickListener.onItemClick(view);
            }
        }
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick gets the tapped view tagged with its Job; onCheckedChanged gets the checkbox
     * tagged with the job id and the new state.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onCheckedChanged(CompoundButton compoundButton, boolean b);
    }

}
