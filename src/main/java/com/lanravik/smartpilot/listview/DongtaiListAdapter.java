/*
 * Binds pilotage job JSON objects to list rows: ship names, arrival month and day, flag, agent,
 * type, a one-line job summary and ship dimensions, each read by path through
 * JsonUtil.getProperty. Rows live in one list that the owning activity fills with addAllData and
 * empties with clearData, and both trigger a full rebind. Each row's compose button opens
 * DisposeActivity_ with that job's JSON as a string.
 */
package com.lanravik.smartpilot.listview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.dispose.DisposeActivity_;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DongtaiListAdapter extends RecyclerView.Adapter {

	/**
	 * Parses the arriveTime and applicationTime strings; the other formats rebuild parts of the
	 * parsed value for display.
	 */
	private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateFormat arriveMonthFormat = new SimpleDateFormat("MM");
	private DateFormat arriveDateFormat = new SimpleDateFormat("dd");
	/**
	 * Day of month, a dash, then hour and minute with no separator.
	 */
	private DateFormat applicationFormat = new SimpleDateFormat("dd-HHmm");
	private List<JsonObject> jobs = new ArrayList<>();
	private Context context;
	private LayoutInflater mLayoutInflater;

	public DongtaiListAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends after the existing rows; the activity calls clearData first when it wants the rows
	 * replaced.
	 */
	public void addAllData(List<JsonObject> data) {
		jobs.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		jobs.clear();
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mLayoutInflater.inflate(R.layout.item_datalist_dongtai_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		// position indexes straight into jobs, whose size getItemCount reports.
		final JsonObject item = jobs.get(position);
		viewHolder.tv_ship_cname.setText(JsonUtil.getProperty(item, "application", "ship", "cname"));
		viewHolder.tv_ship_ename.setText(JsonUtil.getProperty(item, "application","ship", "ename"));
		String month = "";
		String date = "";
		// A missing or malformed arriveTime makes parse throw, which leaves month and day as empty
		// text.
		try {
			Date arriveTime = fullFormat.parse(JsonUtil.getProperty(item, "application", "arriveTime"));
			month = arriveMonthFormat.format(arriveTime);
			date = arriveDateFormat.format(arriveTime);
		} catch (Exception e) {
		}
		viewHolder.tv_arrive_month.setText(month);
		viewHolder.tv_arrive_date.setText(date);
		viewHolder.tv_ship_national.setText(JsonUtil.getProperty(item, "application","ship", "national"));
		viewHolder.tv_ship_agent.setText(JsonUtil.getProperty(item, "application","agent", "abbreviation"));
		viewHolder.tv_ship_type.setText(JsonUtil.getProperty(item, "application","ship", "typeName"));
		// jobType decides the summary layout: 1 puts the arrival time in front, 1 and 2 add the
		// side text after the work type, and any other value gets neither.
		String jobType = JsonUtil.getProperty(item, "jobType");
		String side = JsonUtil.getProperty(item, "side");
		String arriveTimeText = "";
		String applicationTimeText = "";
		try {
			Date arriveTime = fullFormat.parse(JsonUtil.getProperty(item, "application", "arriveTime"));
			arriveTimeText = applicationFormat.format(arriveTime);
		} catch (Exception e) {
		}
		try {
			Date applicationTime = fullFormat.parse(JsonUtil.getProperty(item, "applicationTime"));
			applicationTimeText = applicationFormat.format(applicationTime);
		} catch (Exception e) {
		}
		String rendezvousPoint = JsonUtil.getProperty(item, "startName");
		String workArea = JsonUtil.getProperty(item, "aimName");
		String workType = EnumHelper.getWorkType(jobType);
		String sideText = EnumHelper.getSideType(side);
		String jobState = "";
		// Example for jobType 2: start name, space, application time, space, work type with the
		// side text joined directly to it, space, target name. jobType 1 puts the formatted
		// arrival time and a space before all of that.
		jobState += "1".equals(jobType) ? arriveTimeText + " " : "";
		jobState += rendezvousPoint + " " + applicationTimeText
				+ " " + workType;
		if ("1".equals(jobType) || "2".equals(jobType)){
			jobState += sideText;
		}
		jobState += " " + workArea;
		viewHolder.tv_job_state.setText(jobState);
		// parseNumber turns each raw dimension string into its display text; maxDraft and
		// airDraght sit on the job itself, not under application.ship.
		viewHolder.tv_ship_length.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "application","ship", "shipLength")));
		viewHolder.tv_ship_width.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "application","ship", "shipWidth")));
		viewHolder.tv_ship_deadweight.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "application","ship", "deadWeight")));
		viewHolder.tv_ship_draft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "maxDraft")));
		viewHolder.tv_ship_airdraft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "airDraght")));
		// Set on every bind because holders are recycled, so the listener must capture the job now
		// bound to this row and not an earlier one.
		viewHolder.btn_compose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, DisposeActivity_.class);
				intent.putExtra("shipItem", item.toString());
				intent.putExtra("changeCompose", false);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return jobs.size();
	}

	/**
	 * Caches the row's views, looked up once per inflated row instead of on every bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView tv_ship_cname;

		TextView tv_ship_ename;

		TextView tv_arrive_month;

		TextView tv_arrive_date;

		TextView tv_ship_national;

		TextView tv_ship_agent;

		TextView tv_ship_type;

		TextView tv_job_state;

		TextView tv_ship_length;

		TextView tv_ship_width;

		TextView tv_ship_deadweight;

		TextView tv_ship_draft;

		TextView tv_ship_airdraft;

		Button btn_compose;

		public ViewHolder(View itemView) {
			super(itemView);
			tv_ship_cname = itemView.findViewById(R.id.tv_ship_cname);
			tv_ship_ename = itemView.findViewById(R.id.tv_ship_ename);
			tv_arrive_month = itemView.findViewById(R.id.tv_arrive_month);
			tv_arrive_date = itemView.findViewById(R.id.tv_arrive_date);
			tv_ship_national = itemView.findViewById(R.id.tv_ship_national);
			tv_ship_agent = itemView.findViewById(R.id.tv_ship_agent);
			tv_ship_type = itemView.findViewById(R.id.tv_ship_type);
			tv_job_state = itemView.findViewById(R.id.tv_job_state);
			tv_ship_length = itemView.findViewById(R.id.tv_ship_length);
			tv_ship_width = itemView.findViewById(R.id.tv_ship_width);
			tv_ship_deadweight = itemView.findViewById(R.id.tv_ship_deadweight);
			tv_ship_draft = itemView.findViewById(R.id.tv_ship_draft);
			tv_ship_airdraft = itemView.findViewById(R.id.tv_ship_airdraft);
			btn_compose = itemView.findViewById(R.id.btn_compose);
		}

		@Override
		public void onClick(View view) {
		}
	}
}
