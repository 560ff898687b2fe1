/*
 * Turns a list of module key strings into the home screen's tiles and makes each tile a launcher.
 * getView inflates a tile and picks its icon and title by matching the key at that position. It
 * then attaches a click listener that matches the same key again to choose the activity to start,
 * so both switches must list the same keys to stay in step. The list alone decides which tiles
 * appear and in what order; the adapter adds, removes or reorders nothing. Some keys open the same
 * activity with different extras.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.AddressBookActivity;
import com.lanravik.smartpilot.activity.CertificateUserManagerActivity;
import com.lanravik.smartpilot.activity.DeclareFirstActivity;
import com.lanravik.smartpilot.activity.DocumentActivity;
import com.lanravik.smartpilot.activity.CollectionFirstActivity;
import com.lanravik.smartpilot.activity.MyApplicationActivity;
import com.lanravik.smartpilot.activity.CarManageActivity;
import com.lanravik.smartpilot.activity.LeaveManageActivity;
import com.lanravik.smartpilot.activity.OfficeExamineActivity;
import com.lanravik.smartpilot.activity.ExamineManageActivity;
import com.lanravik.smartpilot.activity.MyWorkActivity;
import com.lanravik.smartpilot.activity.PilotRecordListActivity;
import com.lanravik.smartpilot.activity.PilotTimingActivity;
import com.lanravik.smartpilot.activity.PortPlansActivity;
import com.lanravik.smartpilot.activity.SchedulingActivity;
import com.lanravik.smartpilot.activity.ShippingManagerActivity;
import com.lanravik.smartpilot.activity.WorkPlanActivity;
import com.lanravik.smartpilot.dispose.PersonButieActivity_;
import com.lanravik.smartpilot.document.DocumentListActivity;
import com.lanravik.smartpilot.activity.EmployeeDynamicsActivity;
import com.lanravik.smartpilot.activity.PilotageCalculationActivity;
import com.lanravik.smartpilot.activity.ReputeEvaluationActivity;
import com.lanravik.smartpilot.activity.ShipDynamicsActivity;
import com.lanravik.smartpilot.activity.StatisticalActivity;
import com.lanravik.smartpilot.activity.TidesActivity;
import com.lanravik.smartpilot.activity.UpDataActivity;
import com.lanravik.smartpilot.listview.PilotStatsActivity;
import com.lanravik.smartpilot.listview.ApplicationListActivity;
import com.lanravik.smartpilot.listview.DiaoduListActivity;
import com.lanravik.smartpilot.listview.DongtaiListActivity;
import com.lanravik.smartpilot.listview.RizhiListActivity;
import com.lanravik.smartpilot.pilotorder.PilotOrderActivity;
import com.lanravik.smartpilot.plan.HelicopterListActivity_;
import com.lanravik.smartpilot.plan.PlanListActivity_;
import com.lanravik.smartpilot.prediction.PredictionCreateActivity;
import com.lanravik.smartpilot.prediction.PredictionListActivity;
import com.lanravik.smartpilot.visa.VisaListActivity;

import java.util.List;

/**
 * Grid of the home screen's modules (the privilege lists jobModules / oaModules). Each entry is a
 * key string that picks the icon, the title and the activity opened on click.
 */
public class HomeAdapter extends BaseAdapter {

    /**
     * The module keys in display order. The adapter keeps a reference to the list it was given, so
     * later changes to that list show up on the next getView or click.
     */
    List<String> mDataList;

    /**
     * The inflater is built once from the context in the constructor and reused for every tile.
     */
    private LayoutInflater mInflater;

    /**
     * Every click starts its activity from this context.
     */
    Context context;

    /**
     * The list must not be null, since getCount, getItem and getView read it directly.
     */
    public HomeAdapter(Context context, List<String> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * There is one tile per key, duplicates included, so a key listed twice shows two identical
     * tiles.
     */
    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the key string itself, for example "tides".
     */
    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * The position is returned as the id, so ids change when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new tile without using convertView, so every tile starts from the
     * layout's default icon and text before the switch sets them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // attachToRoot is false because the grid adds the returned view itself.
        View itemView = mInflater.inflate(R.layout.home_item_layout, parent, false);
        ImageView icon = (ImageView) itemView.findViewById(R.id.img_item);
        TextView title = (TextView) itemView.findViewById(R.id.tv_item);
        // An unknown key keeps the layout's empty icon and text, and clicking it does nothing.
        switch (mDataList.get(position)) {
            // The tile cases are grouped like the click cases below. A new module needs its key in
            // both switches, or its tile shows nothing or does nothing when tapped.
            case "pilotApply":
                icon.setImageResource(R.mipmap.icon_add);
                title.setText("引航申请");
                break;
            case "declare":
                icon.setImageResource(R.mipmap.icon_declare);
                title.setText("进出港申报");
                break;
            case "pilotTiming":
                icon.setImageResource(R.mipmap.icon_pilot_timing);
                title.setText("引航计时");
                break;
            case "pilotRecord":
                icon.setImageResource(R.mipmap.icon_pilot_record);
                title.setText("引航记录");
                break;
            // Reuses the pilotRecord icon, so these two tiles differ only by title.
            case "pilotButie":
                icon.setImageResource(R.mipmap.icon_pilot_record);
                title.setText("出海补贴");
                break;
            case "commRecord":
                icon.setImageResource(R.mipmap.icon_address_list);
                title.setText("通讯录");
                break;
            // ships, certificates and documents
            case "shipManage":
                icon.setImageResource(R.mipmap.icon_ship_manage);
                title.setText("船舶信息管理");
                break;
            case "certificateManage":
                icon.setImageResource(R.mipmap.icon_certificate);
                title.setText("证书管理");
                break;
            // documentOld and document are separate keys with their own icons and titles and open
            // different activities, so both can appear side by side.
            case "documentOld":
                icon.setImageResource(R.mipmap.icon_document_old);
                title.setText("公文old管理");
                break;
            case "document":
                icon.setImageResource(R.mipmap.icon_document);
                title.setText("公文管理");
                break;
            // applications and declarations
            case "myApply":
                icon.setImageResource(R.mipmap.icon_my_apply);
                title.setText("我的申请");
                break;
            case "supplementDeclare":
                icon.setImageResource(R.mipmap.icon_supplement);
                title.setText("补录申报");
                break;
            // Shows the same title as supplementDeclare; the two tiles differ by icon and by the
            // activity they open.
            case "collection":
                icon.setImageResource(R.mipmap.icon_collection);
                title.setText("补录申报");
                break;
            // tools and boards
            case "pilotageCalc":
                icon.setImageResource(R.mipmap.icon_pilotage_calc);
                title.setText("引航费试算");
                break;
            case "tides":
                icon.setImageResource(R.mipmap.icon_tides);
                title.setText("潮汐查询");
                break;
            case "agentCounts":
                icon.setImageResource(R.mipmap.icon_statistics);
                title.setText("数据统计");
                break;
            case "shipDynamics":
                icon.setImageResource(R.mipmap.icon_ship_dynamics);
                title.setText("船舶动态");
                break;
            case "pilotStats":
                icon.setImageResource(R.mipmap.icon_pilot_stats);
                title.setText("引航统计");
                break;
            case "versions":
                icon.setImageResource(R.mipmap.icon_version);
                title.setText("版本更新");
                break;
            case "employeeDynamics":
                icon.setImageResource(R.mipmap.icon_employee);
                title.setText("员工动态");
                break;
            case "reputation":
                icon.setImageResource(R.mipmap.icon_reputation);
                title.setText("信誉评估");
                break;
            // office: leave and cars
            case "leaveApply":
                icon.setImageResource(R.mipmap.icon_leave);
                title.setText("请假");
                break;
            case "carApply":
                icon.setImageResource(R.mipmap.icon_car);
                title.setText("车辆申请");
                break;
            case "officeExamine":
                icon.setImageResource(R.mipmap.icon_office_examine);
                title.setText("办公审批");
                break;
            // pilotage applications (predictions)
            case "myPrediction":
                // Shares the title of myApply, but this key opens PredictionListActivity instead
                // of MyApplicationActivity.
                icon.setImageResource(R.mipmap.icon_my_prediction);
                title.setText("我的申请");
                break;
            // approval, the pilot's own jobs and e-visas
            case "examine":
                icon.setImageResource(R.mipmap.icon_examine);
                title.setText("审批办理");
                break;
            case "myWork":
                icon.setImageResource(R.mipmap.icon_my_work);
                title.setText("我的作业");
                break;
            case "eleVisa":
                icon.setImageResource(R.mipmap.icon_ele_visa);
                title.setText("我的签证单");
                break;
            // port plans, crew scheduling and work plans
            case "portPlan":
                icon.setImageResource(R.mipmap.icon_port_plan);
                title.setText("港口计划");
                break;
            case "scheduling":
                icon.setImageResource(R.mipmap.icon_scheduling);
                title.setText("调度排班");
                break;
            case "workPlan":
                icon.setImageResource(R.mipmap.icon_work_plan);
                title.setText("全部工作计划");
                break;
            // pilot roster, dispatch boards, ship plans and helicopter task sheets
            case "pilotOrder":
                icon.setImageResource(R.mipmap.icon_pilot_order);
                title.setText("排班一览");
                break;
            case "dongtaiList":
                // The four board keys dongtaiList, diaoduList, rizhiList and applicationList share
                // this one drawable icon and differ only by title.
                icon.setImageResource(R.drawable.ic_table);
                title.setText("引航动态一览");
                break;
            case "diaoduList":
                icon.setImageResource(R.drawable.ic_table);
                title.setText("引航调度一览");
                break;
            case "rizhiList":
                icon.setImageResource(R.drawable.ic_table);
                title.setText("调度日志一览");
                break;
            case "applicationList":
                icon.setImageResource(R.drawable.ic_table);
                title.setText("引航申请一览");
                break;
            case "planList":
                icon.setImageResource(R.mipmap.icon_plan_send);
                title.setText("船舶动态列表");
                break;
            case "helicopterList":
                icon.setImageResource(R.mipmap.icon_helicopter);
                title.setText("飞行任务单列表");
                break;
        }
        // position is captured as final, and the key is read again from mDataList at click time,
        // so the activity started is whatever key holds that position then.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same keys as the switch above.
                switch (mDataList.get(position)) {
                    // pilotApply opens the screen that creates a prediction; myPrediction further
                    // down opens their list.
                    case "pilotApply":
                        context.startActivity(new Intent(context, PredictionCreateActivity.class));
                        break;
                    case "declare":
                        // declare and supplementDeclare open the same DeclareFirstActivity and are
                        // told apart only by the int extra "declareType": 0 here, 2 for
                        // supplementDeclare.
                        Intent declareIntent = new Intent(context, DeclareFirstActivity.class);
                        declareIntent.putExtra("declareType", 0);
                        context.startActivity(declareIntent);
                        break;
                    case "pilotTiming":
                        context.startActivity(new Intent(context, PilotTimingActivity.class));
                        break;
                    case "pilotRecord":
                        context.startActivity(new Intent(context, PilotRecordListActivity.class));
                        break;
                    case "pilotButie":
                        context.startActivity(new Intent(context, PersonButieActivity_.class));
                        break;
                    case "commRecord":
                        context.startActivity(new Intent(context, AddressBookActivity.class));
                        break;
                    // ships, certificates and documents
                    case "shipManage":
                        context.startActivity(new Intent(context, ShippingManagerActivity.class));
                        break;
                    case "certificateManage":
                        context.startActivity(new Intent(context, CertificateUserManagerActivity.class));
                        break;
                    case "documentOld":
                        context.startActivity(new Intent(context, DocumentActivity.class));
                        break;
                    case "document":
                        context.startActivity(new Intent(context, DocumentListActivity.class));
                        break;
                    // applications and declarations
                    case "myApply":
                        context.startActivity(new Intent(context, MyApplicationActivity.class));
                        break;
                    case "supplementDeclare":
                        // Same screen as declare, marked with declareType 2.
                        Intent supplementIntent = new Intent(context, DeclareFirstActivity.class);
                        supplementIntent.putExtra("declareType", 2);
                        context.startActivity(supplementIntent);
                        break;
                    case "collection":
                        context.startActivity(new Intent(context, CollectionFirstActivity.class));
                        break;
                    // tools and boards
                    case "pilotageCalc":
                        context.startActivity(new Intent(context, PilotageCalculationActivity.class));
                        break;
                    case "tides":
                        context.startActivity(new Intent(context, TidesActivity.class));
                        break;
                    case "agentCounts":
                        context.startActivity(new Intent(context, StatisticalActivity.class));
                        break;
                    case "shipDynamics":
                        context.startActivity(new Intent(context, ShipDynamicsActivity.class));
                        break;
                    case "pilotStats":
                        // Only this key passes string extras for a title and a page path; the path
                        // is relative and names no host.
                        Intent statsIntent = new Intent(context, PilotStatsActivity.class);
                        statsIntent.putExtra("title", "引航统计");
                        statsIntent.putExtra("url", "/static/html/wx_yinhangtongji.html");
                        context.startActivity(statsIntent);
                        break;
                    case "versions":
                        context.startActivity(new Intent(context, UpDataActivity.class));
                        break;
                    case "employeeDynamics":
                        context.startActivity(new Intent(context, EmployeeDynamicsActivity.class));
                        break;
                    case "reputation":
                        context.startActivity(new Intent(context, ReputeEvaluationActivity.class));
                        break;
                    // office: leave and cars
                    case "leaveApply":
                        context.startActivity(new Intent(context, LeaveManageActivity.class));
                        break;
                    case "carApply":
                        context.startActivity(new Intent(context, CarManageActivity.class));
                        break;
                    case "officeExamine":
                        context.startActivity(new Intent(context, OfficeExamineActivity.class));
                        break;
                    // pilotage applications (predictions)
                    case "myPrediction":
                        context.startActivity(new Intent(context, PredictionListActivity.class));
                        break;
                    // approval, the pilot's own jobs and e-visas
                    case "examine":
                        // examine opens ExamineManageActivity, a different screen from
                        // officeExamine's OfficeExamineActivity.
                        context.startActivity(new Intent(context, ExamineManageActivity.class));
                        break;
                    case "myWork":
                        context.startActivity(new Intent(context, MyWorkActivity.class));
                        break;
                    case "eleVisa":
                        context.startActivity(new Intent(context, VisaListActivity.class));
                        break;
                    // port plans, crew scheduling and work plans
                    case "portPlan":
                        context.startActivity(new Intent(context, PortPlansActivity.class));
                        break;
                    case "scheduling":
                        context.startActivity(new Intent(context, SchedulingActivity.class));
                        break;
                    case "workPlan":
                        context.startActivity(new Intent(context, WorkPlanActivity.class));
                        break;
                    // pilot roster, dispatch boards, ship plans and helicopter task sheets
                    case "pilotOrder":
                        context.startActivity(new Intent(context, PilotOrderActivity.class));
                        break;
                    case "dongtaiList":
                        context.startActivity(new Intent(context, DongtaiListActivity.class));
                        break;
                    case "diaoduList":
                        context.startActivity(new Intent(context, DiaoduListActivity.class));
                        break;
                    case "rizhiList":
                        context.startActivity(new Intent(context, RizhiListActivity.class));
                        break;
                    case "applicationList":
                        context.startActivity(new Intent(context, ApplicationListActivity.class));
                        break;
                    case "planList":
                        context.startActivity(new Intent(context, PlanListActivity_.class));
                        break;
                    case "helicopterList":
                        context.startActivity(new Intent(context, HelicopterListActivity_.class));
                        break;
                }
            }
        });
        return itemView;
    }
}
