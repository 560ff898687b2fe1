/*
 * Turns roster entries into RecyclerView rows inflated from item_pilot_order, each with a
 * two-digit position badge, a group name and member text. Entries are kept in an internal list
 * that addAllData fills and clearData empties, and both trigger a full redraw. A row is
 * highlighted when the logged-in user is its main or sub pilot, the same test PilotOrderActivity
 * uses for its header. If the user appears in several entries, every one of them is highlighted
 * while the header shows only the first.
 */
package com.lanravik.smartpilot.berth;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotOrder;

import java.util.ArrayList;
import java.util.List;

public class PilotOrderAdapter extends RecyclerView.Adapter {

	private PilotOrderActivity context;
	private LayoutInflater mLayoutInflater;
	private MyItemClickListener mItemClickListener;
	/**
	 * Backing list used for the item count and for binding; getAllData returns this list itself.
	 */
	private List<PilotOrder> mDatalist = new ArrayList<>();


	public PilotOrderAdapter(PilotOrderActivity context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends and redraws everything, so repeated calls keep the earlier rows.
	 */
	public void addAllData(List<PilotOrder> datas) {
		mDatalist.addAll(datas);
		notifyDataSetChanged();
	}

	public void clearData() {
		mDatalist.clear();
		notifyDataSetChanged();
	}
	public List<PilotOrder> getAllData() {
		return mDatalist;
	}

	public void setItemClickListener(MyItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = null;
		View view = mLayoutInflater.inflate(R.layout.item_pilot_order, parent, false);
		holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PilotOrder pilotOrder = mDatalist.get(position);
		ViewHolder pilotHolder = (ViewHolder) holder;
		// The badge keeps the last two characters of a zero-prefixed, 1-based position: position 4
		// gives 05, and position 20 gives 021 cut to 21.
		String str = "0" + (position + 1);
		int len = str.length();
		SpannableStringBuilder messageBuilder = new SpannableStringBuilder(str.substring(len - 2));
		messageBuilder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.pilot_order_select_color)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		pilotHolder.tvGroupOrder.setText(messageBuilder);
		pilotHolder.tvGroupName.setText(pilotOrder.getGroupName());
		pilotHolder.tvGroupMember.setText(pilotOrder.getMember());

		// Each pilot is null-checked before its id is read, so entries with one pilot or none bind
		// without error; the white branch resets recycled rows that were highlighted before.
		String userId = UserCacheManager.getUserId();
		if((null!=pilotOrder.getMainPilot()&&userId.equals(pilotOrder.getMainPilot().getUserId()))||
				(null!=pilotOrder.getSubPilot()&&userId.equals(pilotOrder.getSubPilot().getUserId()))){
			pilotHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pilot_order_current_back));
		}else{
			pilotHolder.itemView.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public int getItemCount() {
		return mDatalist.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView tvGroupOrder;
		private TextView tvGroupName;
		private TextView tvGroupMember;
		private int position;

		public ViewHolder(View itemView) {
			super(itemView);
			tvGroupOrder = itemView.findViewById(R.id.group_order);
			tvGroupName = itemView.findViewById(R.id.group_name);
			tvGroupMember = itemView.findViewById(R.id.group_member);

			itemView.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
		}
	}

	//define interface
	public static interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}

}
