/*
 * Turns a list of group users into RecyclerView rows inflated from item_pilot_order, each showing
 * a two-digit position badge, the group name and the user name. Rows are kept in an internal list
 * that addAllData grows and clearData empties, and each of these is followed by a full redraw. The
 * logged-in user's row gets a highlight background, and every other row is painted white.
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
import com.lanravik.smartpilot.bean.PilotGroupUser;

import java.util.ArrayList;
import java.util.List;

public class PilotOfflineAdapter extends RecyclerView.Adapter {

	private PilotOfflineActivity context;
	private LayoutInflater mLayoutInflater;
	private MyItemClickListener mItemClickListener;
	/**
	 * Backing list read by getItemCount and onBindViewHolder; getAllData returns this same list,
	 * so changes made through it alter the rows without a redraw.
	 */
	private List<PilotGroupUser> mDatalist = new ArrayList<>();


	public PilotOfflineAdapter(PilotOfflineActivity context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends in the given order and redraws all rows; a null argument makes ArrayList.addAll
	 * throw.
	 */
	public void addAllData(List<PilotGroupUser> datas) {
		mDatalist.addAll(datas);
		notifyDataSetChanged();
	}

	public void clearData() {
		mDatalist.clear();
		notifyDataSetChanged();
	}
	public List<PilotGroupUser> getAllData() {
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
		PilotGroupUser pilotGroupUser = mDatalist.get(position);
		ViewHolder pilotHolder = (ViewHolder) holder;
		// Prefixing a zero and keeping the last two characters gives a two-character badge:
		// position 0 gives 01, position 11 gives 012 cut to 12, and position 99 gives 0100 cut to
		// 00.
		String str = "0" + (position + 1);
		int len = str.length();
		SpannableStringBuilder messageBuilder = new SpannableStringBuilder(str.substring(len - 2));
		// Both spans cover indices 0 to 2, which is always the whole badge because its length is
		// fixed at two.
		messageBuilder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.pilot_order_select_color)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		pilotHolder.tvGroupOrder.setText(messageBuilder);
		pilotHolder.tvGroupName.setText(pilotGroupUser.getGroupName());
		pilotHolder.tvGroupMember.setText(pilotGroupUser.getUserName());

		// The background is set in both branches because holders are recycled, and a row
		// highlighted for one item would otherwise keep that colour when bound to another.
		if (UserCacheManager.getUserId().equals(pilotGroupUser.getUserId())) {
			pilotHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pilot_order_current_back));
		} else {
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
