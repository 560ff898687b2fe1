/*
 * Shows a scheduling list in one of two modes chosen by setType: mode 0 binds Job rows with ship
 * data, crew, shuttle and tug assignments and an edit panel that can be toggled; any other mode
 * binds ComposeStatisBean summary rows. The mode is also every row's view type, so creation and
 * binding agree on the holder class. The holders do not act on clicks or checks themselves: they
 * tag the view with the row's item and pass it to the single OnItemClickListener. Each holder
 * finds its item through a position field written during binding.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Assistant;
import com.lanravik.smartpilot.bean.ComposeStatisBean;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.JobCompose;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.TugItem;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JobTypeHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.List;

public class SchedulingAdapter extends BaseRecyclerAdapter {

    /**
     * The one receiver for all click and check events from both holder types. Each callback is
     * skipped while it is null.
     */
    private OnItemClickListener onItemClickListener;
    private final LayoutInflater mLayoutInflater;
    /**
     * Adapter-wide mode: 0 for Job rows, any other value for statistic rows.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public SchedulingAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same view type, so all holders in the pool match the current
        // mode. In mode 0 the items must be Job objects, and in other modes ComposeStatisBean
        // objects, or binding skips them.
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.item_scheduling_layout, parent, false));
        } else {
            return new ViewHolder2(mLayoutInflater.inflate(R.layout.item_scheduling_layout_wrapper, parent, false));
        }

    }

    /**
     * A job counts as enabled only when its state code equals "DPB" exactly. TextUtils.equals
     * treats a null state as not equal instead of throwing.
     */
    public boolean isEnabled(Job job) {
        return TextUtils.equals("DPB", job.getJobState());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object o = getItems().get(position);
        if (type == 0) {
            if (!(o instanceof Job)) {
                return;
            }
            Job job = (Job) o;
            ViewHolder viewHolder = (ViewHolder) holder;
            // The position is stored before setChecked below. The checkbox listener, attached in
            // the holder's constructor, fires when the checked state changes and reads the job at
            // this position.
            viewHolder.position = position;

            boolean enabled = isEnabled(job);

            viewHolder.mCheckbox.setChecked(job.isChecked());
            Ship ship = job.getApplication().getShip();
            JobTypeHelper.setTypeState(job.getJobType(), viewHolder.mTvType);
            viewHolder.mTvName.setText(ship.getCname());
            //工作状态
            String workState = EnumHelper.getWorkState(job.getJobState());
            // The edit panel starts collapsed on each bind. Tapping the state label toggles it
            // through setViewState.
            viewHolder.mEditView.setVisibility(View.GONE);

            // Enabled jobs hide the compose section and show the state as a highlighted label with
            // white text. Other jobs show the compose section with plain, secondary-colored state
            // text. Background 0 removes any drawable left on a reused row.
            if (enabled) {
                viewHolder.mComposeView.setVisibility(View.GONE);
                viewHolder.mTvState.setBackgroundResource(R.drawable.shape_bg_main);
                viewHolder.mTvState.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            } else {
                viewHolder.mComposeView.setVisibility(View.VISIBLE);
                viewHolder.mTvState.setBackgroundResource(0);
                viewHolder.mTvState.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextSecond));
            }

            viewHolder.mTvState.setText(workState);

            viewHolder.mTvShipNameEn.setText(ship.getEname());
            parseTime(job.getApplicationTime(), viewHolder.mTvTime, viewHolder.mTvDate);
            //船舶参数
            viewHolder.mTvParams.setText(ship.getShipLength() + "m/" + ship.getFullDraft() + "m/" + ship.getDeadWeight() + "t");
            viewHolder.mTvStart.setText(job.getStartName());//起始点
            viewHolder.mTvEnd.setText(job.getAimName());//目标
            List<TugItem> tugList = job.getTugList();
            if (tugList == null || tugList.size() == 0) {
                viewHolder.mTvTug.setText("");
                //拖轮
                viewHolder.mTvTugList.setText("拖轮：");
            } else {
                // The list's text form loses its brackets, so tugs printing as A and B give 'A,
                // B'. The same text fills the tug field and the prefixed label.
                String replace = tugList.toString().replace("[", "").replace("]", "");
                viewHolder.mTvTug.setText(replace);
                //拖轮
                viewHolder.mTvTugList.setText("拖轮：" + replace);
            }

            JobCompose jobCompose = job.getJobCompose();

            // Crew text is built only when a pilot name exists. It lists the pilot, then the
            // assistants, then the sub-pilots, with each group separated by a slash. For example,
            // pilot P with assistants A1 and A2 and no sub-pilots gives 'P/A1, A2'.
            if (jobCompose != null) {
                String pilotName = jobCompose.getPilotName();
                if (!TextUtils.isEmpty(pilotName)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(pilotName);
                    List<Assistant> assistant = jobCompose.getAssistant();
                    if (assistant != null && !assistant.isEmpty()) {
                        stringBuffer.append("/");
                        stringBuffer.append(assistant.toString().replace("[", "").replace("]", ""));
                    }

                    List<Assistant> subPilot = jobCompose.getSubPilot();
                    if (subPilot != null && !subPilot.isEmpty()) {
                        stringBuffer.append("/");
                        stringBuffer.append(subPilot.toString().replace("[", "").replace("]", ""));
                    }
                    viewHolder.mTvPerson.setText(stringBuffer);
                    viewHolder.mTvMainName.setText(stringBuffer);
                } else {
                    viewHolder.mTvPerson.setText("");
                    viewHolder.mTvMainName.setText("");
                }

                // Shuttle text joins the driver, boat and helicopter names in that order, with a
                // slash after each of the first two. For example, D, B and H give 'D/B/H'.
                String driverName = jobCompose.getDriverName();
                StringBuffer buffer = new StringBuffer();
                if (!TextUtils.isEmpty(driverName))
                    buffer.append(driverName).append("/");
                String boatName = jobCompose.getBoatName();
                if (!TextUtils.isEmpty(boatName))
                    buffer.append(boatName).append("/");
                String helicopterName = jobCompose.getHelicopterName();
                if (!TextUtils.isEmpty(helicopterName)) {
                    buffer.append(helicopterName);
                    String helicopterLatitude = jobCompose.getHelicopterLatitude();
                    if (!TextUtils.isEmpty(helicopterLatitude)) {
                        // The stored decimal degrees are split into whole degrees, minutes and
                        // seconds. The code takes the floor, then multiplies the remainder by 60
                        // and takes the floor again, twice. For example, 31.5 gives 31, 30 and 0.
                        // Seconds are truncated, not rounded.
                        double latDouble = Double.parseDouble(helicopterLatitude);
                        double floor = Math.floor(latDouble);
                        viewHolder.mTvLatitude.setText(String.valueOf((int) floor));
                        double v = (latDouble - floor) * 60;
                        floor = Math.floor(v);
                        viewHolder.mTvLatitude2.setText(String.valueOf((int) floor));
                        double v1 = (v - floor) * 60;
                        floor = Math.floor(v1);
                        viewHolder.mTvLatitude3.setText(String.valueOf((int) floor));
                    } else {
                        viewHolder.mTvLatitude.setText("");
                        viewHolder.mTvLatitude2.setText("");
                        viewHolder.mTvLatitude3.setText("");
                    }

                    String helicopterLongitude = jobCompose.getHelicopterLongitude();
                    if (!TextUtils.isEmpty(helicopterLongitude)) {
                        // Same degree, minute and second split as the latitude above, applied to
                        // the longitude.
                        double latDouble = Double.parseDouble(helicopterLongitude);
                        double floor = Math.floor(latDouble);
                        viewHolder.mTvLongitude.setText(String.valueOf((int) floor));
                        double v = (latDouble - floor) * 60;
                        floor = Math.floor(v);
                        viewHolder.mTvLongitude2.setText(String.valueOf((int) floor));
                        double v1 = (v - floor) * 60;
                        floor = Math.floor(v1);
                        viewHolder.mTvLongitude3.setText(String.valueOf((int) floor));
                    } else {
                        viewHolder.mTvLongitude.setText("");
                        viewHolder.mTvLongitude2.setText("");
                        viewHolder.mTvLongitude3.setText("");
                    }
                }

                viewHolder.mTvDriver.setText(buffer.toString());
                viewHolder.mTvShuttle.setText("接送：" + buffer.toString());

            } else {
                // Without a compose record, the crew, shuttle and coordinate fields are cleared,
                // so a reused row shows nothing from its previous job.
                viewHolder.mTvPerson.setText("");
                viewHolder.mTvMainName.setText("");
                viewHolder.mTvDriver.setText("");
                viewHolder.mTvShuttle.setText("接送：");

                viewHolder.mTvLatitude.setText("");
                viewHolder.mTvLatitude2.setText("");
                viewHolder.mTvLatitude3.setText("");
                viewHolder.mTvLongitude.setText("");
                viewHolder.mTvLongitude2.setText("");
                viewHolder.mTvLongitude3.setText("");
            }
        } else {
            // In statistic mode the holder was created as ViewHolder2 because the view type comes
            // from the same field. Rows whose item is not a ComposeStatisBean are left unchanged.
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            if (o instanceof ComposeStatisBean) {
                ComposeStatisBean statisBean = (ComposeStatisBean) o;
                viewHolder2.position = position;

                viewHolder2.tvDate.setText(statisBean.getStatisTime() + " 计划");
                // Counts go into their own views, so a total of 12 with 5, 4 and 3 shows '12', '靠
                // 5', '离 4' and '移 3'.
                viewHolder2.tvNum.setText(String.valueOf(statisBean.getStatisTotal()));
                viewHolder2.tvAlign.setText("靠 " + statisBean.getBerthingTotal());
                viewHolder2.tvLeave.setText("离 " + statisBean.getUnberthingTotal());
                viewHolder2.tvRemove.setText("移 " + statisBean.getShiftingTotal());
            }
        }
    }

    /**
     * Expects a date and a time separated by a space. A value 'X Y' puts X in the date view and Y
     * in the time view. A null value leaves both views unchanged.
     */
    private void parseTime(String applicationTime, TextView tvTime, TextView tvDate) {
        if (applicationTime != null) {
            String[] split = applicationTime.split(" ");
            //时间
            tvTime.setText(split[1]);
            //日期
            tvDate.setText(split[0]);
        }
    }


    /**
     * Holder for Job rows. It registers itself as the click listener for the row, the state label,
     * the person, driver and tug areas and the submit button, and as the checkbox listener.
     * onClick then routes each event by view id.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private final View mComposeView;
        private final TextView mTvMainName;
        private final TextView mTvShuttle;
        private int position;
        private LinearLayout mLinItem;
        private CheckBox mCheckbox;
        private TextView mTvType;
        private TextView mTvName;
        private TextView mTvState;
        private TextView mTvShipNameEn;
        private TextView mTvTime;
        private TextView mTvParams;
        private TextView mTvDate;
        private TextView mTvStart;
        private TextView mTvEnd;
        private View mViewLine;
        private final TextView mTvTugList;
        private final View mEditView;
        private final View mInfoView;
        /**
         * Coordinate-entry area inside the edit panel. setViewState shows it only for jobs whose
         * compose record has a helicopter id.
         */
        private final View mLgView;
        private final TextView mTvPerson;
        private final TextView mTvDriver;
        private final TextView mTvTug;
        /**
         * Degree, minute and second inputs for both coordinates. submitInfo reads them, and
         * onBindViewHolder fills them from the stored decimal values.
         */
        private final EditText mTvLongitude;
        private final EditText mTvLongitude2;
        private final EditText mTvLongitude3;
        private final EditText mTvLatitude;
        private final EditText mTvLatitude2;
        private final EditText mTvLatitude3;
        private final TextView mTvSubmit;

        public ViewHolder(View view) {
            super(view);
            mLinItem = view.findViewById(R.id.lin_item);
            mCheckbox = view.findViewById(R.id.checkbox);
            mTvType = view.findViewById(R.id.tv_type);
            mTvName = view.findViewById(R.id.tv_start_name);
            mTvState = view.findViewById(R.id.tv_ship_ename);
            mTvShipNameEn = view.findViewById(R.id.tv_ship_name_en);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvParams = view.findViewById(R.id.tv_params);
            mTvDate = view.findViewById(R.id.tv_date);
            mTvStart = view.findViewById(R.id.tv_start);
            mTvEnd = view.findViewById(R.id.tv_end);
            mViewLine = view.findViewById(R.id.view_line);
            mComposeView = view.findViewById(R.id.ll_compose);
            mTvMainName = view.findViewById(R.id.tv_main_name);
            mTvShuttle = view.findViewById(R.id.tv_shuttle);
            mTvTugList = view.findViewById(R.id.tv_tug_list);
            mEditView = view.findViewById(R.id.ll_edit);
            mInfoView = view.findViewById(R.id.ll_info);

            mLgView = view.findViewById(R.id.ll_lg);
            mTvPerson = view.findViewById(R.id.tv_person);
            View llPerson = view.findViewById(R.id.ll_person);
            llPerson.setOnClickListener(this);
            mTvDriver = view.findViewById(R.id.tv_driver);
            view.findViewById(R.id.ll_driver).setOnClickListener(this);
            mTvTug = view.findViewById(R.id.tv_tug);
            view.findViewById(R.id.ll_tug).setOnClickListener(this);
            mTvLongitude = view.findViewById(R.id.tv_longitude);
            mTvLongitude2 = view.findViewById(R.id.tv_longitude2);
            mTvLongitude3 = view.findViewById(R.id.tv_longitude3);
            mTvLatitude = view.findViewById(R.id.tv_latitude);
            mTvLatitude2 = view.findViewById(R.id.tv_latitude2);
            mTvLatitude3 = view.findViewById(R.id.tv_latitude3);
            mTvSubmit = view.findViewById(R.id.tv_submit);
            mTvSubmit.setOnClickListener(this);

            view.setOnClickListener(this);
            mTvState.setOnClickListener(this);
            mCheckbox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is fetched by the position saved at bind time, so it is the job last bound
            // to this holder.
            Job item = (Job) getItems().get(position);
            switch (view.getId()) {
                // Driver taps carry the job as the default tag and the coordinate area under
                // R.id.view, so the listener receives both.
                case R.id.ll_driver:
                    view.setTag(item);
                    view.setTag(R.id.view, mLgView);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view);
                    }
                    break;
                // Tapping the state label only toggles the edit panel. The listener is not called.
                case R.id.tv_ship_ename:
                    setViewState(item);
                    break;
                // Submit reaches the listener only after submitInfo accepts the coordinates. The
                // view then also carries the row position under R.id.item_position.
                case R.id.tv_submit:
                    if (submitInfo(item)) {
                        view.setTag(R.id.item_position, position);
                        view.setTag(item);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(view);
                        }
                    }
                    break;
                // Taps on the row itself, the person area and the tug area land here and pass only
                // the job.
                default:
                    view.setTag(item);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view);
                    }
                    break;
            }
        }

        /**
         * Returns true without any checks when the job has no compose record or no helicopter id.
         * Otherwise each coordinate needs whole degrees (longitude at most 360, latitude at most
         * 90) plus a minute or a second, and each of these is at most 59. The first failing check
         * shows a toast and returns false, leaving the job unchanged.
         */
        private boolean submitInfo(Job item) {
            JobCompose jobCompose = item.getJobCompose();
            if (jobCompose != null && !TextUtils.isEmpty(jobCompose.getHelicopterId())) {
                String string = mTvLongitude.getText().toString();
                if (TextUtils.isEmpty(string)) {
                    ToastUtils.showToast("经度不能为空", false);
                    return false;
                } else if (Integer.parseInt(string) > 360) {
                    ToastUtils.showToast("经度最大值不能超过360", false);
                    return false;
                }

                String string12 = mTvLongitude2.getText().toString();
                if (!TextUtils.isEmpty(string12) && Integer.parseInt(string12) > 59) {
                    ToastUtils.showToast("请输入正确的分钟", false);
                    return false;
                }
                String string13 = mTvLongitude3.getText().toString();
                if (!TextUtils.isEmpty(string13) && Integer.parseInt(string13) > 59) {
                    ToastUtils.showToast("请输入正确的秒", false);
                    return false;
                }
                if (TextUtils.isEmpty(string) || (TextUtils.isEmpty(string12) && TextUtils.isEmpty(string13))) {
                    ToastUtils.showShortToast("请设置经度");
                    return false;
                }
                int degree = Integer.parseInt(string);
                int minute = TextUtils.isEmpty(string12) ? 0 : Integer.parseInt(string12);
                int second = TextUtils.isEmpty(string13) ? 0 : Integer.parseInt(string13);
                // Degrees, minutes and seconds become decimal degrees, so 120, 30 and 0 give
                // 120.5, then 120.500001 after the offset. The offset keeps the sum just above the
                // exact value. Without it, 30 degrees 20 minutes would split back in
                // onBindViewHolder as 19 minutes, because the floating-point remainder times 60
                // falls just under 20.
                double longitude = degree + minute / 60.0 + second / 3600.0;
                longitude = longitude + 0.000001;
                // The longitude is stored only after the latitude is validated as well.

                String string2 = mTvLatitude.getText().toString();
                if (TextUtils.isEmpty(string2)) {
                    ToastUtils.showToast("纬度不能为空", false);
                    return false;
                } else if (Integer.parseInt(string2) > 90) {
                    ToastUtils.showToast("纬度最大值不能超过90", false);
                    return false;
                }

                String string22 = mTvLatitude2.getText().toString();
                if (!TextUtils.isEmpty(string22) && Integer.parseInt(string22) > 59) {
                    ToastUtils.showToast("请输入正确的分钟", false);
                    return false;
                }
                String string33 = mTvLatitude3.getText().toString();
                if (!TextUtils.isEmpty(string33) && Integer.parseInt(string33) > 59) {
                    ToastUtils.showToast("请输入正确的秒", false);
                    return false;
                }
                if (TextUtils.isEmpty(string2) || (TextUtils.isEmpty(string22) && TextUtils.isEmpty(string33))) {
                    ToastUtils.showShortToast("请设置纬度");
                    return false;
                }
                int degree2 = Integer.parseInt(string2);
                int minute2 = TextUtils.isEmpty(string22) ? 0 : Integer.parseInt(string22);
                int second2 = TextUtils.isEmpty(string33) ? 0 : Integer.parseInt(string33);
                double latitude = degree2 + minute2 / 60.0 + second2 / 3600.0;
                latitude = latitude + 0.000001;
                // Both coordinates are written as decimal-degree strings, the form that
                // onBindViewHolder splits back into degrees, minutes and seconds.
                jobCompose.setHelicopterLongitude(String.valueOf(longitude));
                jobCompose.setHelicopterLatitude(String.valueOf(latitude));
            }
            return true;
        }

        /**
         * Toggles the edit panel. When opening, it shows the coordinate area only if the job's
         * compose record has a helicopter id. Closing leaves that area's visibility as it was.
         */
        private void setViewState(Job item) {
            if (mEditView.getVisibility() == View.VISIBLE) {
                mEditView.setVisibility(View.GONE);
            } else {
                mEditView.setVisibility(View.VISIBLE);
                if (item.getJobCompose() != null && !TextUtils.isEmpty(item.getJobCompose().getHelicopterId())) {
                    mLgView.setVisibility(View.VISIBLE);
                } else {
                    mLgView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (onItemClickListener != null) {
                Job item = (Job) getItems().get(position);
                item.setChecked(b);
                compoundButton.setTag(item);
                onItemClickListener.onCheckedChanged(compoundButton, b);
            }
        }
    }

    /**
     * Each callback receives the view with the row's item as its tag: onItemClick for Job rows,
     * onItemClick2 for statistic rows and onCheckedChanged for the job checkbox.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemClick2(View view);

        void onCheckedChanged(CompoundButton compoundButton, boolean b);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holder for statistic rows. The whole row is its only click target.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        private TextView tvDate;
        private TextView tvName;
        private View viewLine;
        private TextView tvNum;
        private TextView tvAlign;
        private TextView tvLeave;
        private TextView tvRemove;

        public ViewHolder2(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            tvName = view.findViewById(R.id.tv_start_name);
            viewLine = view.findViewById(R.id.view_line);
            tvNum = view.findViewById(R.id.tv_num);
            tvAlign = view.findViewById(R.id.tv_align);
            tvLeave = view.findViewById(R.id.tv_leave);
            tvRemove = view.findViewById(R.id.tv_remove);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // Passes the item at the bound position to onItemClick2 as the view's tag.
                Object o = getItems().get(position);
                view.setTag(o);
                onItemClickListener.onItemClick2(view);
            }
        }
    }
}
