/*
 * Turns a list of PilotGroupUser entries into item_pilot_order rows. It owns the backing list:
 * addAllData appends and refreshes, clearData empties and refreshes, and getAllData hands out that
 * same list. Each bind writes a two-digit row number with colored spans, the group name and the
 * user name. It also sets a background that marks the row of the cached user.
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
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotGroupUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 停牌飞行员列表的数据适配器，item_pilot_order.xml显示
 */
public class PilotOfflineAdapter extends RecyclerView.Adapter {


    /**
     * Starts empty, so getItemCount returns 0 until addAllData is called.
     */
    private List<PilotGroupUser> mDatalist = new ArrayList<>();                 //数据
    private LayoutInflater mLayoutInflater;                                     //布局加载器
    private PilotOfflineAdapter.MyItemClickListener mItemClickListener;         //单项点击事件
    private PilotOfflineActivity context;


    /**
     * 给这个对象的构造方法传入上下文、布局文件加载器对象
     *
     * @param context
     */
    public PilotOfflineAdapter(PilotOfflineActivity context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 添加数据
     *
     * @param datas
     */
    public void addAllData(List<PilotGroupUser> datas) {
        // Appends rather than replaces. notifyDataSetChanged rebinds every visible row because no
        // narrower change range is given.
        mDatalist.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 清空当前数据
     */
    public void clearData() {
        mDatalist.clear();
        //刷新适配器
        notifyDataSetChanged();
    }

    /**
     * 获取当前列表中的全部数据
     *
     * @return
     */
    public List<PilotGroupUser> getAllData() {
        // Returns the field itself, so any change the caller makes to it changes what the adapter
        // shows. Another notify call is needed before the list redraws.
        return mDatalist;
    }

    /**
     * 设置单项点击事件
     *
     * @param myItemClickListener
     */
    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    /**
     * LayoutInflater也是系统给我们提供android中通用的一种实现，方便我们不再通过层层的findViewById一点一点去
     * 找对应的控件，而是一次性的将一整个布局文件加载进来，然后根据其中的具体id再去寻找对应的控件
     * LayoutInflater加载进来的是一个View的对象。
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the row's layout params are resolved against it.
        PilotOfflineAdapter.ViewHolder holder = new PilotOfflineAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_pilot_order, parent, false));

        return holder;
    }

    /**
     * 这个方法主要用于适配渲染数据到View中。方法提供给你了一个ViewHolder类型的参数,直接设置数据即可。
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PilotGroupUser data = mDatalist.get(position);
        PilotOfflineAdapter.ViewHolder viewHolder = (PilotOfflineAdapter.ViewHolder) holder;

        // The row number gets a "0" prefix and keeps only its last two characters. Position 0
        // gives "01", and position 11 gives "012", which becomes "12". Both spans cover indices 0
        // to 2, matching that two-character text.
        String orderStr = "0" + (position + 1);
        int length = orderStr.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(orderStr.substring(length - 2));
        BackgroundColorSpan colorSpan1 = new BackgroundColorSpan(context.getResources().getColor(R.color.pilot_order_select_color));
        spannable.setSpan(colorSpan1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体颜色
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        viewHolder.tvGroupOrder.setText(spannable);
        viewHolder.tvGroupName.setText(data.getGroupName());
        viewHolder.tvGroupMember.setText(data.getUserName());
        // Both branches set a color because holders are reused. Without the else, a recycled row
        // that once showed the current user would keep the highlight.
        if(UserCacheManager.getUserId().equals(data.getUserId())){
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pilot_order_current_back));   //当前用户背景
        }else{
            viewHolder.itemView.setBackgroundColor(Color.WHITE);                       //恢复背景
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
     * 单项点击事件接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * ViewHolder类表示的是RecyclerView中的一项。这种内部类一般都至少有一个构造函数，
     * 参数就是对应一项最外层的布局，并且会调用super(v);  ViewHolder类通常也会提供一些方法，可以将Model层的数据绑定到View上。
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        private TextView tvGroupOrder;
        private TextView tvGroupName;
        private TextView tvGroupMember;

        public ViewHolder(View v) {
            super(v);
            tvGroupOrder = (TextView) v.findViewById(R.id.group_order);
            tvGroupName = (TextView) v.findViewById(R.id.group_name);
            tvGroupMember = (TextView) v.findViewById(R.id.group_member);

            v.setOnClickListener(this);
        }

        /**
         * 实现OnClickListener接口重写的点击监听事件方法
         * Param view 被点击的控件
         */
        @Override
        public void onClick(View v) {
        }


    }
}
