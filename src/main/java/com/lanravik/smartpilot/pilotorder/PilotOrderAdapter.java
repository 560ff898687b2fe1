/*
 * Renders PilotOrder groups as item_pilot_order rows with a collapsible status panel. Each bind
 * sets the two-digit row number, group name and members, then picks a background. Blue marks a
 * group containing the cached user; otherwise the row is gray when its status type is present and
 * not "0", and white when it is not. Only status rows get a click listener that toggles
 * selectedIndex, the one shared index of the expanded row. Every bind shows the panel only for
 * that index.
 */
package com.lanravik.smartpilot.pilotorder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotOrder;
import com.lanravik.smartpilot.utils.OnClickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞行员列表的数据适配器，item_pilot_order.xml正常显示时
 */
public class PilotOrderAdapter extends RecyclerView.Adapter {


    private List<PilotOrder> mDatalist = new ArrayList<>();                 //数据
    private LayoutInflater mLayoutInflater;                                     //布局加载器
    /**
     * -1 means no row is expanded. The field holds an adapter position, so clearData resets it to
     * keep a stale index from opening a row in new data.
     */
    private int selectedIndex = -1;
    private PilotOrderActivity context;


    /**
     * 给这个对象的构造方法传入上下文、布局文件加载器对象
     *
     * @param context
     */
    public PilotOrderAdapter(PilotOrderActivity context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 添加数据
     *
     * @param datas
     */
    public void addAllData(List<PilotOrder> datas) {
        // Appends and leaves selectedIndex alone, so an expanded row stays open at the same
        // position.
        mDatalist.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 清空当前数据
     */
    public void clearData() {
        mDatalist.clear();
        selectedIndex = -1;
        //刷新适配器
        notifyDataSetChanged();
    }

    /**
     * 获取当前列表中的全部数据
     *
     * @return
     */
    public List<PilotOrder> getAllData() {
        return mDatalist;
    }


    /**
     * LayoutInflater也是系统给我们提供android中通用的一种实现，方便我们不再通过层层的findViewById一点一点去
     * 找对应的控件，而是一次性的将一整个布局文件加载进来，然后根据其中的具体id再去寻找对应的控件
     * LayoutInflater加载进来的是一个View的对象。
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = new ViewHolder(mLayoutInflater.inflate(R.layout.item_pilot_order, parent, false));

        return holder;
    }

    /**
     * 这个方法主要用于适配渲染数据到View中。方法提供给你了一个ViewHolder类型的参数,直接设置数据即可。
     *
     * @param holder
     * @param position 列表显示序号靠排班列表的位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Copied to a final local so the click listener made below can capture this bind's
        // position. Every toggle calls notifyDataSetChanged, so each row is rebound and gets a
        // fresh listener with its current position.
        final int applyPosition = position;
        PilotOrder data = mDatalist.get(position);

        final ViewHolder viewHolder = (ViewHolder) holder;

        // Uses the same numbering: a "0" prefix, keeping the last two characters. Position 2 gives
        // "03", and position 14 gives "015", which becomes "15".
        String orderStr = "0" + (position + 1);
        int length = orderStr.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(orderStr.substring(length - 2));
        BackgroundColorSpan colorSpan1 = new BackgroundColorSpan(context.getResources().getColor(R.color.pilot_order_select_color));
        spannable.setSpan(colorSpan1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体颜色
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        viewHolder.tvGroupOrder.setText(spannable);
        viewHolder.tvGroupName.setText(data.getGroupName());
        viewHolder.tvGroupMember.setText(data.getMember());

        Boolean isCurrentPilot = false;
        String cacheUserId = UserCacheManager.getUserId();
        // True when the cached user id equals the main or sub pilot's id, with each side
        // null-checked. The result only chooses the blue background.
        if((data.getMainPilot()!= null && cacheUserId.equals(data.getMainPilot().getUserId())) ||
                (data.getSubPilot()!=null && cacheUserId.equals(data.getSubPilot().getUserId()))){
            isCurrentPilot = true;
        }

        // A missing status or a type of "0" counts as no special status. Any other type string
        // shows the status marker and fills the panel fields.
        if(null != data.getGroupStatus() && !"0".equals(data.getGroupStatus().getType())){
            viewHolder.tv_group_status.setVisibility(View.VISIBLE);
            //当前用户为蓝色，其他用户为灰色
            if(isCurrentPilot){     //如果为本人，则为蓝色背景
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorBlueColor));   //当前用户背景
            }else{
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorGrayE6));
            }
            viewHolder.tv_status_name.setText(data.getGroupStatus().getName());
            // Each nullable status field gets an empty string instead of being skipped, so a
            // recycled holder does not keep the previous row's times or reason.
            if(null != data.getGroupStatus().getStartTime()){
                viewHolder.tv_status_stime.setText(data.getGroupStatus().getStartTime());
            }else{
                viewHolder.tv_status_stime.setText("");
            }
            if(null != data.getGroupStatus().getEndTime()){
                viewHolder.tv_status_etime.setText(data.getGroupStatus().getEndTime());
            }else{
                viewHolder.tv_status_etime.setText("");
            }
            if(null != data.getGroupStatus().getReason()){
                viewHolder.tv_status_reason.setText(data.getGroupStatus().getReason());
            }else{
                viewHolder.tv_status_reason.setText("");
            }

            //点击展开或收起状态详情
            viewHolder.lin_group_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggle example: with selectedIndex at -1, tapping row 3 sets it to 3, and
                    // tapping row 3 again sets it back to -1. Tapping row 5 while row 3 is open
                    // moves it to 5, and the full refresh collapses row 3.
                    if(selectedIndex == applyPosition){
                        selectedIndex = -1;
                    }else{
                        selectedIndex = applyPosition;
                    }
                    notifyDataSetChanged();
                }
            });
        }else{
            // INVISIBLE hides the marker but keeps its space, so rows with and without a status
            // stay aligned.
            viewHolder.tv_group_status.setVisibility(View.INVISIBLE);
            //当前用户为蓝色，其他用户为白色
            if(isCurrentPilot){     //如果为本人，则为蓝色背景
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorBlueColor));   //当前用户背景
            }else{
                viewHolder.itemView.setBackgroundColor(Color.WHITE);                    //恢复背景
            }
            // Replaces the toggle listener that a recycled holder may still carry from a status
            // row, so tapping this row no longer changes selectedIndex.
            viewHolder.lin_group_order.setOnClickListener(new OnClickAdapter());
        }

        // This check sits outside the status branch, so every rebind applies the current
        // selectedIndex. GONE removes the panel's space when it is collapsed.
        if(selectedIndex == applyPosition){
            viewHolder.lin_group_status.setVisibility(View.VISIBLE);
        }else{
            viewHolder.lin_group_status.setVisibility(View.GONE);
        }
    }

    /**
     * 决定元素的条目是的数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    /**
     * ViewHolder类表示的是RecyclerView中的一项。这种内部类一般都至少有一个构造函数，
     * 参数就是对应一项最外层的布局，并且会调用super(v);  ViewHolder类通常也会提供一些方法，可以将Model层的数据绑定到View上。
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private int position;

        private TextView tvGroupOrder;
        private TextView tvGroupName;
        private TextView tvGroupMember;

        private LinearLayout lin_group_order;

        private LinearLayout lin_group_status;
        private TextView tv_group_status, tv_status_name, tv_status_stime, tv_status_etime, tv_status_reason;

        public ViewHolder(View v) {
            super(v);
            tvGroupOrder = (TextView) v.findViewById(R.id.group_order);
            tvGroupName = (TextView) v.findViewById(R.id.group_name);
            tvGroupMember = (TextView) v.findViewById(R.id.group_member);

            lin_group_order = (LinearLayout) v.findViewById(R.id.lin_group_order);

            lin_group_status = (LinearLayout) v.findViewById(R.id.lin_group_status);
            tv_group_status = (TextView) v.findViewById(R.id.tv_group_status);
            tv_status_name = (TextView) v.findViewById(R.id.tv_status_name);
            tv_status_stime = (TextView) v.findViewById(R.id.tv_status_stime);
            tv_status_etime = (TextView) v.findViewById(R.id.tv_status_etime);
            tv_status_reason = (TextView) v.findViewById(R.id.tv_status_reason);
        }

    }
}
