/*
 * Binds each dispatch job JsonObject to a row. Each row shows the ship names, the job type with
 * side, the start and aim names, four timestamps, pilot, tug, convoy, boat, cancellation, flag,
 * length, draught, air draught and agent. Timestamps arrive as yyyy-MM-dd HH:mm and are printed
 * again as dd/HHmm. The activity controls the contents through clearData and addAllData. Tapping a
 * row opens DisposeActivity_ with the row's JSON text and changeCompose set to true.
 */
package com.lanravik.smartpilot.listview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class DiaoduListAdapter extends RecyclerView.Adapter{
	/**
	 * Rows in display order, appended per page and emptied when a page-1 reply arrives.
	 */
	private List<JsonObject> jobs = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    private DateFormat fullFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Output pattern of day, slash, hours and minutes, so day 7 at 09:05 prints 07/0905.
     */
    private DateFormat applicationFormat=new SimpleDateFormat("dd/HHmm");
    public DiaoduListAdapter(Context context) {
    	this.context=context;
    	mLayoutInflater=LayoutInflater.from(context);
	}
    /**
     * Only appends, so callers clear first when replacing. Each call redraws every row.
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
		View view = mLayoutInflater.inflate(R.layout.item_datalist_diaodu_layout, arg0, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int arg1) {
		ViewHolder viewholder=(ViewHolder)holder;
		// Declared final so the click listener below can capture this row's object.
		final JsonObject item=jobs.get(arg1);

		//中文名
		viewholder.tv_ship_cname.setText(JsonUtil.getProperty(item,"application","ship","cname"));
		//英文名
		viewholder.tv_ship_ename.setText(JsonUtil.getProperty(item,"application","ship","ename"));
		//作业类型
		String job_type="1".equals(JsonUtil.getProperty(item,"jobType"))||"2".equals(JsonUtil.getProperty(item,"jobType"))?
				EnumHelper.getWorkType(JsonUtil.getProperty(item,"jobType"))+EnumHelper.getSideType(JsonUtil.getProperty(item,"side")):
				EnumHelper.getWorkType(JsonUtil.getProperty(item,"jobType"));

		// For jobType "1" or "2" the text is the work type followed by the side from getSideType.
		// Any other value, including a missing one, shows only the work type.
		viewholder.tv_job_type.setText(job_type);
		//起泊
		viewholder.tv_startn_ame.setText(JsonUtil.getProperty(item,"startName"));
		//目泊
		viewholder.tv_aim_name.setText(JsonUtil.getProperty(item,"aimName"));
		//到港时间
		String arrive_time="-";
		// Arrival comes from application.arriveTime. If that value is missing or does not parse,
		// the label keeps "-".
		try {
			Date arrive=fullFormat.parse(JsonUtil.getProperty(item, "application","arriveTime"));
			arrive_time=applicationFormat.format(arrive);
		} catch (Exception e) {
		}
		viewholder.tv_arrive_time.setText(arrive_time);

		//作业时间
		String work_time="";
		try {
			// Work time comes from applicationTime, and a failed parse leaves the label empty
			// rather than showing "-".
			Date work=fullFormat.parse(JsonUtil.getProperty(item, "applicationTime"));
			work_time=applicationFormat.format(work);
		} catch (Exception e) {
		}
		viewholder.tv_job_time.setText(work_time);

		//派发时间
		String send_time="-";
		try {
			// Send time comes from jobCompose.boatTime and falls back to "-".
			Date send=fullFormat.parse(JsonUtil.getProperty(item, "jobCompose","boatTime"));
			send_time=applicationFormat.format(send);
		} catch (Exception e) {
		}
		viewholder.tv_send_time.setText(send_time);

		//申请时间
		String apply_time="";
		try {
			// Apply time comes from application.createTime and falls back to an empty label.
			Date apply=fullFormat.parse(JsonUtil.getProperty(item, "application","createTime"));
			apply_time=applicationFormat.format(apply);
		} catch (Exception e) {
		}
		viewholder.tv_apply_time.setText(apply_time);

		//引航员
		viewholder.tv_piloter.setText(JsonUtil.getProperty(item, "jobCompose","piloter"));
		//拖轮
		viewholder.tv_tug.setText(JsonUtil.getProperty(item, "jobCompose","tugInput"));
		//是否护航
		String convoy="1".equals(JsonUtil.getProperty(item, "jobCompose","convoy"))?"是":"否";
		// Only the exact string "1" shows 是; any other value, or a missing one, shows 否.
		viewholder.tv_convoy.setText(convoy);
		//交通船
		viewholder.tv_boat.setText(JsonUtil.getProperty(item, "jobCompose","boatInput"));
		//是否取消
		String cancel="".equals(JsonUtil.getProperty(item, "jobCompose","comment"))?"否":"是";
		// Only an exactly empty comment shows 否, and any other result from getProperty shows 是.
		viewholder.tv_cancel.setText(cancel);
		//国旗
		viewholder.tv_ship_national.setText(JsonUtil.getProperty(item, "application","ship","national"));
		//船长
		viewholder.tv_ship_length.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "application","ship","shipLength")));
		//吃水
		viewholder.tv_ship_draft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "maxDraft")));
		//空高
		viewholder.tv_ship_airdraft.setText(JsonUtil.parseNumber(JsonUtil.getProperty(item, "airDraght")));
		//代理
		viewholder.tv_ship_agent.setText(JsonUtil.getProperty(item,"application", "agent","abbreviation"));

		// A new listener is set on every bind, so a recycled row opens the item it now shows
		// rather than the one it held before.
		viewholder.lin_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(context, DisposeActivity_.class);
				// The item is passed as JSON text rather than as an object, with changeCompose set
				// to true for the target screen.
				intent.putExtra("shipItem",item.toString());
				intent.putExtra("changeCompose",true);
				// The activity is started from the context given to the constructor, which
				// DiaoduListActivity passes as itself.
				context.startActivity(intent);
			}
		});

	}

	@Override
	public int getItemCount() {
		return jobs.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder{
		TextView tv_ship_cname;
		TextView tv_ship_ename;
		TextView tv_job_type;
		TextView tv_startn_ame;
		TextView tv_aim_name;
		TextView tv_arrive_time;
		TextView tv_job_time;
		TextView tv_send_time;
		TextView tv_apply_time;
		TextView tv_piloter;
		TextView tv_tug;
		TextView tv_convoy;
		TextView tv_boat;
		TextView tv_cancel;
		TextView tv_ship_national;
		TextView tv_ship_length;
        TextView tv_ship_draft;
        TextView tv_ship_airdraft;
        TextView tv_ship_agent;
		LinearLayout lin_main;
		/**
		 * Each view is looked up once per inflated row, so binding only sets text and the click
		 * listener.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			tv_ship_cname=(TextView) itemView.findViewById(R.id.tv_ship_cname);
			tv_ship_ename=(TextView) itemView.findViewById(R.id.tv_ship_ename);
			// The job-type label is the view with id tv_trade_type in the row layout.
			tv_job_type=(TextView) itemView.findViewById(R.id.tv_trade_type);
			tv_startn_ame=(TextView) itemView.findViewById(R.id.tv_startn_ame);
			tv_aim_name=(TextView) itemView.findViewById(R.id.tv_aim_name);
			tv_arrive_time=(TextView) itemView.findViewById(R.id.tv_arrive_time);
			tv_job_time=(TextView) itemView.findViewById(R.id.tv_job_time);
			tv_send_time=(TextView) itemView.findViewById(R.id.tv_send_time);
			tv_apply_time=(TextView) itemView.findViewById(R.id.tv_apply_time);
			tv_piloter=(TextView) itemView.findViewById(R.id.tv_piloter);
			tv_tug=(TextView) itemView.findViewById(R.id.tv_tug);
			tv_convoy=(TextView) itemView.findViewById(R.id.tv_convoy);
			tv_boat=(TextView) itemView.findViewById(R.id.tv_boat);
			tv_cancel=(TextView) itemView.findViewById(R.id.tv_cancel);
			tv_ship_national=(TextView) itemView.findViewById(R.id.tv_ship_national);
			tv_ship_length=(TextView) itemView.findViewById(R.id.tv_ship_length);
			tv_ship_draft=(TextView) itemView.findViewById(R.id.tv_ship_draft);
			tv_ship_airdraft=(TextView) itemView.findViewById(R.id.tv_ship_airdraft);
			tv_ship_agent=(TextView) itemView.findViewById(R.id.tv_ship_agent);
			lin_main=(LinearLayout) itemView.findViewById(R.id.lin_main);
		}
	}

}
