/*
 * Turns each ship record from the list screen into one row, filling in names, flag, MMSI, agent,
 * dimensions, type, draught and tonnages read from the JsonObject through JsonUtil. The activity
 * owns paging and calls clearData and addAllData. Each of those calls redraws the whole list
 * through notifyDataSetChanged. The expected arrival time is parsed on each bind and split into
 * separate month and day labels.
 */
package com.lanravik.smartpilot.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.utils.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter{
	/**
	 * Rows in display order. Page replies are appended here, so the position given to
	 * onBindViewHolder indexes straight into this list.
	 */
	private List<JsonObject> jobs = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * These formatters belong to this adapter and are used only while binding, because
     * SimpleDateFormat is not thread-safe.
     */
    private DateFormat fullFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DateFormat monthFormat=new SimpleDateFormat("MM");
    private DateFormat dateFormat=new SimpleDateFormat("dd");
    public ApplicationListAdapter(Context context) {
    	this.context=context;
    	mLayoutInflater=LayoutInflater.from(context);
	}
    /**
     * Appends without removing anything, so a page-1 reply needs clearData first to avoid doubled
     * rows. An empty list still triggers a redraw.
     */
    public void addAllData(List<JsonObject> params) {
    	this.jobs.addAll(params);
    	notifyDataSetChanged();
    }

	public void clearData() {
		this.jobs.clear();
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Inflates with the parent so the row gets its layout params, but with attachToRoot false
		// because RecyclerView attaches the row itself.
		View view = mLayoutInflater.inflate(R.layout.item_datalist_application_layout, arg0, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int arg1) {
		ViewHolder viewholder=(ViewHolder)holder;
		// Values are read with JsonUtil.getProperty using the keys in order, such as ship and then
		// cname. Numeric fields also pass through JsonUtil.parseNumber before display.
		final JsonObject item=jobs.get(arg1);
		//中文名
		viewholder.tv_ship_cname.setText(JsonUtil.getProperty(item,"ship","cname"));
		//英文名
		viewholder.tv_ship_ename.setText(JsonUtil.getProperty(item,"ship","ename"));
		//期计到港时间
		String arrive_month="";
		String arrive_date="";
		try {
			// The text must match yyyy-MM-dd HH:mm from its start. For example, month 3, day 7 at
			// 14:30 yields 03 and 07. A missing or malformed arriveTime throws, and the catch
			// leaves both labels empty.
			Date arrive_time=fullFormat.parse(JsonUtil.getProperty(item, "arriveTime"));
			 arrive_month = monthFormat.format(arrive_time);
			 arrive_date = dateFormat.format(arrive_time);
		} catch (Exception e) {
		}
		// Both labels are set even when blank, since a recycled holder would otherwise keep the
		// previous row's date.
		viewholder.tv_arrive_month.setText(arrive_month);
		viewholder.tv_arrive_date.setText(arrive_date);
		//船国旗
		viewholder.tv_ship_national.setText(JsonUtil.getProperty(item, "ship","national"));
		//mmsi
		viewholder.tv_ship_mmsi.setText(JsonUtil.getProperty(item, "ship","mmsi"));
		//代理
		viewholder.tv_ship_agent.setText(JsonUtil.getProperty(item, "agent","abbreviation"));
		//船长
		viewholder.tv_ship_length.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "ship","shipLength")));
		//船宽
		viewholder.tv_ship_width.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "ship","shipWidth")));
		//船高
		viewholder.tv_ship_height.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "ship","totalHeight")));
		//船舶类型
		viewholder.tv_ship_type.setText(JsonUtil.getProperty(item, "ship","typeName"));
		//吃水
		viewholder.tv_ship_draft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "sternDraught")));
		//总吨
		viewholder.tv_ship_gross.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "ship","grossTonnage")));
		//净吨
		viewholder.tv_ship_net.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "ship","netTonnage")));
		//载重吨
		viewholder.tv_ship_deadweight.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "ship","deadWeight")));;
	}

	@Override
	public int getItemCount() {
		// The row count follows jobs, so after clearData the list shows no rows.
		return jobs.size();
	}

	/**
	 * Every label is looked up once when the row is inflated, so binding only sets text.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		TextView tv_ship_cname;
		TextView tv_ship_ename;
		TextView tv_arrive_month;
		TextView tv_arrive_date;
		TextView tv_ship_national;
		//代理
		TextView tv_ship_agent;
		TextView tv_ship_mmsi;
		TextView tv_ship_length;
		TextView tv_ship_width;
		TextView tv_ship_height;
		TextView tv_ship_type;
		TextView tv_ship_draft;
		TextView tv_ship_gross;
		TextView tv_ship_net;
		TextView tv_ship_deadweight;
		public ViewHolder(View itemView) {
			super(itemView);
			tv_ship_cname=(TextView) itemView.findViewById(R.id.tv_ship_cname);
			tv_ship_ename=(TextView) itemView.findViewById(R.id.tv_ship_ename);
			tv_arrive_month=(TextView) itemView.findViewById(R.id.tv_arrive_month);
			tv_arrive_date=(TextView) itemView.findViewById(R.id.tv_arrive_date);
			tv_ship_national=(TextView) itemView.findViewById(R.id.tv_ship_national);
			//代理
			tv_ship_agent=(TextView) itemView.findViewById(R.id.tv_ship_agent);
			tv_ship_mmsi=(TextView) itemView.findViewById(R.id.tv_ship_mmsi);
			tv_ship_length=(TextView) itemView.findViewById(R.id.tv_ship_length);
			tv_ship_width=(TextView) itemView.findViewById(R.id.tv_ship_width);
			tv_ship_height=(TextView) itemView.findViewById(R.id.tv_ship_height);
			tv_ship_type=(TextView) itemView.findViewById(R.id.tv_ship_type);
			tv_ship_draft=(TextView) itemView.findViewById(R.id.tv_ship_draft);
			tv_ship_gross=(TextView) itemView.findViewById(R.id.tv_ship_gross);
			tv_ship_net=(TextView) itemView.findViewById(R.id.tv_ship_net);
			tv_ship_deadweight=(TextView) itemView.findViewById(R.id.tv_ship_deadweight);
		}
		@Override
		public void onClick(View arg0) {
		}
	}

}
