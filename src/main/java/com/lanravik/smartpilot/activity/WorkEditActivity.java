/*
 * Edits one pilotage job: the job id comes in through the Intent, the job's details are loaded and
 * shown in a form, and the changes go back as a PostBizApplicationBean. initView binds the form
 * and its click handlers. initData then starts two requests: the job detail, which mHandler passes
 * to setupView, and the top-level organisation list, which is only kept in orgsListBean. The id
 * fields (ship_id, area_id, port_id, the start and aim type, site and berth) start as the loaded
 * job's and are overwritten by later picks. The pop-ups and list adapters share mPopWindow,
 * recycler_view and start_or_end_flag. The confirm button checks every field, builds the bean and
 * submits it once a modification reason has been entered.
 */
package com.lanravik.smartpilot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AnchorsListBean;
import com.lanravik.smartpilot.bean.Application;
import com.lanravik.smartpilot.bean.BerthListBean;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.LandPointsBean;
import com.lanravik.smartpilot.bean.OrgsListBean;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.TugItem;
import com.lanravik.smartpilot.bean.TugsListBean;
import com.lanravik.smartpilot.bean.WharfListBean;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.httpinterface.AnchorsListService;
import com.lanravik.smartpilot.httpinterface.BerthListService;
import com.lanravik.smartpilot.httpinterface.LandPointsService;
import com.lanravik.smartpilot.httpinterface.OrgsListItemService;
import com.lanravik.smartpilot.httpinterface.OrgsListService;
import com.lanravik.smartpilot.httpinterface.TugsListService;
import com.lanravik.smartpilot.httpinterface.WharfListService;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 作业详情
 */
public class WorkEditActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mToolBar;
    private ImageView mImgBack;
    private TextView mTvTitle;
    private ImageView mImgRight;
    private TextView mTvRight;

    private LinearLayout mLlShipName;
    private TextView mTvShipName;

    private LinearLayout mLlState;
    private TextView mTvState;

    private LinearLayout mLlArrivalTime;
    private TextView mTvArrivalTime;

    /**
     * Country and port labels. setupView fills them from the loaded application, and
     * onActivityResult replaces them when the country picker returns.
     */
    private TextView et_from_country,et_last_station,et_to_country,et_next_station;
    private LinearLayout lin_from_country,lin_last_station,lin_to_country,lin_next_station;
    /**
     * Country codes that the port pickers need. Only onActivityResult sets them, for results 101
     * and 103; setupView does not. Until a country has been picked on this screen they stay null,
     * and taps on the previous-port and next-port rows are ignored.
     */
    private String from_country_code,to_country_code;

    private LinearLayout mLlChoicePort;
    private TextView mTvChoicePort;

    private ImageView mIvNewPilot;

    private LinearLayout mLlWorkType;
    private TextView mTvWorkType;

    private LinearLayout mLlTradeType;
    private TextView mTvTradeType;

    private LinearLayout mLlWorkTime;
    private TextView mTvWorkTime;

    private EditText mEditMaxWater;

    private EditText mEditGoodsName;

    private ImageView mIvNeed;

    private TextView img_unloading;

    private EditText mEditLoadWeight;

    private LinearLayout mLlStartPlace;
    private TextView mTvStartPlace;

    private LinearLayout mLlPosition;
    private TextView mTvPosition;

    private LinearLayout mLlTu;
    private TextView mTvTu;

    private LinearLayout mLlBtnSubmit;

    /**
     * The pop-up opened most recently. showAddPopupWindow, showTugPopupWindow and showPopupWindow
     * each replace it, and the list adapters close whichever pop-up it refers to when an item is
     * chosen.
     */
    private PopupWindow mPopWindow;
    /**
     * The list inside the current place or port pop-up. The asynchronous list callbacks set their
     * adapters on whatever this field refers to when they return, so a reply fills the most
     * recently opened place or port pop-up.
     */
    private RecyclerView recycler_view;
    RecyclerView recycler_tug_view;
    /**
     * is_check is the "need pilot" box and is_supplies the "rush goods" box. Both are read from
     * the job as "1" meaning true, and the confirm handler sends them back as "1" or "2".
     */
    private boolean is_check,is_supplies;
    /**
     * Raw cargo-handling value sent on submit. It starts as the job's own value and
     * unloadTypeDialog replaces it with the value of the chosen NeedHandlingKey dictionary entry,
     * while the label shows the entry's name.
     */
    private String is_unloading;

    String[] tugs;

    /**
     * Id of the job being edited, taken from the "jobId" extra in initView and passed to the
     * detail request in initData.
     */
    private String mJobId;
    /**
     * startSite and aimSite hold an anchorage, landing-point or wharf id. startBerth and aimBerth
     * are set by a berth pick. All four start as the loaded job's.
     */
    private String ship_id,area_id,parent_id,port_id,startType,endType,startSite,aimSite,startBerth,aimBerth;
    /**
     * Id of the loaded application. It is set as the bean's id, so the submit refers to the same
     * application that was loaded.
     */
    private String application_id;
    /**
     * Ids of the chosen tugs, sent with the job. setupView fills it from the job's tug list, and
     * the tug pop-up's commit button replaces it. It stays null when the job has no tugs and
     * nothing has been committed.
     */
    List<String> lists_tugId;

    /**
     * The confirm handler builds this bean after validation, showInputDialog adds the modification
     * reason, and then the bean is submitted.
     */
    private PostBizApplicationBean bean;//提交实体类
    private OrgsListAdapter listadapter;
    /**
     * orgsListBean holds the top-level organisations from getOrgsData. orgsDetailListBean holds
     * the children of the organisation last tapped in the port pop-up.
     */
    private OrgsListBean orgsListBean,orgsDetailListBean;
    private OrgsDetailListAdapter listdetailadapter;
    /**
     * Detail callback. fastjson parses the raw JSON into a Job, and setupView copies it into the
     * form and into the id fields.
     */
    private BaseHttpCallBack mHandler = new BaseHttpCallBack(){

        @Override
        public void onSuccess(String jsonData) {
            Job job = JSON.parseObject(jsonData,Job.class);
            setupView(job);
        }

        @Override
        public void onFailure(String resultMsg) {
            ToastUtils.showShortToast(resultMsg);
        }
    };

    /**
     * True while a start place is being chosen and false for a destination. The anchor,
     * landing-point, wharf and berth adapters read it on every click to decide whether to write
     * the start label and ids or the destination label and ids. It is set before the type dialog
     * opens, so a later pick goes to the side that was tapped.
     */
    private boolean  start_or_end_flag;

    /**
     * Submit callback. Both branches close the progress dialog that showInputDialog opened. On
     * success the screen finishes with RESULT_OK so the caller can tell the job changed; on
     * failure the form stays as it is and the server message is shown.
     */
    private BaseHttpCallBack mSubmitHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String jsonData) {
            dismissProgressDialog();

            ToastUtils.showShortToast("提交成功！");
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(String resultMsg) {
            dismissProgressDialog();
            ToastUtils.showShortToast(resultMsg);
        }
    };


    /**
     * Layout resource that the base activity inflates for this screen.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_work_edit;
    }

    /**
     * Reads the job id, sets the title and back action, looks up every form view and registers
     * this activity as the click listener of each row that opens a picker or toggles a box.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
        }

        setBack();
        setTitle("作业详情");

        mToolBar = (RelativeLayout) findViewById(R.id.tool_bar);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);

        mLlShipName = (LinearLayout) findViewById(R.id.ll_ship_name);
        mLlShipName.setOnClickListener(this);
        mTvShipName = (TextView) findViewById(R.id.tv_ship_name);

        mLlState = (LinearLayout) findViewById(R.id.ll_state);
        mLlState.setOnClickListener(this);
        mTvState = (TextView) findViewById(R.id.tv_ship_ename);

        mLlArrivalTime = (LinearLayout) findViewById(R.id.ll_arrival_time);
        mLlArrivalTime.setOnClickListener(this);
        mTvArrivalTime = (TextView) findViewById(R.id.tv_arrival_time);

        et_from_country = (TextView) findViewById(R.id.et_from_country);
        et_last_station = (TextView) findViewById(R.id.et_last_station);
        et_to_country = (TextView) findViewById(R.id.et_to_country);
        et_next_station = (TextView) findViewById(R.id.et_next_station);

        mLlChoicePort = (LinearLayout) findViewById(R.id.ll_choice_port);
        mLlChoicePort.setOnClickListener(this);
        mTvChoicePort = (TextView) findViewById(R.id.tv_choice_port);

        mIvNewPilot = (ImageView) findViewById(R.id.iv_new_pilot);
        mIvNewPilot.setOnClickListener(this);

        mLlWorkType = (LinearLayout) findViewById(R.id.ll_work_type);
        mLlWorkType.setOnClickListener(this);
        mTvWorkType = (TextView) findViewById(R.id.tv_work_type);

        mLlTradeType = (LinearLayout) findViewById(R.id.ll_trade_type);
        mLlTradeType.setOnClickListener(this);
        mTvTradeType = (TextView) findViewById(R.id.tv_trade_type);

        mLlWorkTime = (LinearLayout) findViewById(R.id.ll_work_time);
        mLlWorkTime.setOnClickListener(this);
        mTvWorkTime = (TextView) findViewById(R.id.tv_work_time);

        mEditMaxWater = (EditText) findViewById(R.id.edit_max_water);

        mEditGoodsName = (EditText) findViewById(R.id.edit_goods_name);

        mIvNeed = (ImageView) findViewById(R.id.iv_need);
        mIvNeed.setOnClickListener(this);

        img_unloading=(TextView) findViewById(R.id.img_unloading);
        img_unloading.setOnClickListener(this);

        mEditLoadWeight = (EditText) findViewById(R.id.edit_load_weight);

        mLlStartPlace = (LinearLayout) findViewById(R.id.ll_start_place);
        mLlStartPlace.setOnClickListener(this);
        mTvStartPlace = (TextView) findViewById(R.id.tv_start_place);

        mLlPosition = (LinearLayout) findViewById(R.id.ll_position);
        mLlPosition.setOnClickListener(this);
        mTvPosition = (TextView) findViewById(R.id.tv_position);

        mLlTu = (LinearLayout) findViewById(R.id.ll_tu);
        mLlTu.setOnClickListener(this);
        mTvTu = (TextView) findViewById(R.id.tv_tu);

        mLlBtnSubmit = (LinearLayout) findViewById(R.id.ll_btn_submit);

        lin_from_country = (LinearLayout) findViewById(R.id.lin_from_country);
        lin_last_station = (LinearLayout) findViewById(R.id.lin_last_station);
        lin_to_country = (LinearLayout) findViewById(R.id.lin_to_country);
        lin_next_station = (LinearLayout) findViewById(R.id.lin_next_station);

        // Saving is driven by btn_confirm, whose branch in onClick validates the form and builds
        // the bean.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        lin_from_country.setOnClickListener(this);
        lin_last_station.setOnClickListener(this);
        lin_to_country.setOnClickListener(this);
        lin_next_station.setOnClickListener(this);

    }

    /**
     * Starts both requests; they do not depend on each other. The port pop-up shows an empty list
     * until the organisation reply has arrived.
     */
    @Override
    public void initData() {
        ApiHelper.doGetMyWorkDetail(mJobId,mHandler);
        getOrgsData();

    }

    /**
     * Every picker launched from this screen uses request code 100, so the result code tells which
     * field the reply is for: 100 ship, 101 previous country, 102 previous port, 103 next country
     * and 104 next port. Any other result code, including a cancel, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100){
            switch (resultCode) {

                case 100:
                    String select_ship_name=data.getStringExtra("select_ship_name");
                    ship_id=data.getStringExtra("select_ship_id");

                    mTvShipName.setText(select_ship_name);

                    break;

                // A new previous country hides and empties the previous-port label, so a port of
                // the old country cannot remain. Its code is kept so the previous-port row can
                // open the port picker for this country.
                case 101:
                        et_from_country.setVisibility(View.VISIBLE);
                        et_from_country.setText(data.getStringExtra("select_country"));
                        from_country_code=data.getStringExtra("select_country_code");
                        et_last_station.setVisibility(View.GONE);
                        et_last_station.setText("");
                    break;
                case 102:
                        et_last_station.setVisibility(View.VISIBLE);
                        et_last_station.setText(data.getStringExtra("select_country_port"));
                    break;

                // Same as result 101, but for the next country and next port.
                case 103:
                    et_to_country.setVisibility(View.VISIBLE);
                    et_to_country.setText(data.getStringExtra("select_country"));
                    to_country_code=data.getStringExtra("select_country_code");
                    et_next_station.setVisibility(View.GONE);
                    et_next_station.setText("");
                    break;
                case 104:
                    et_next_station.setVisibility(View.VISIBLE);
                    et_next_station.setText(data.getStringExtra("select_country_port"));
                    break;


            }
        }
    }

    /**
     * 初始化界面
     *
     * @param job 作业详情
     */
    private void setupView(Job job) {
        // With a null job nothing is filled and the form stays blank. Otherwise each id is copied
        // into a field, so an entry the user does not touch is sent back with the loaded value
        // when the form is submitted.
        if(job!=null) {

            Application application = job.getApplication();

            // The ship is read through job.getApplication() again; it is the same application as
            // the local variable above.
            Ship ship = job.getApplication().getShip();
            ship_id=ship.getId();
            application_id=application.getId();

            area_id=application.getArea().getId();
            parent_id=application.getParentId();
            port_id=application.getPort().getId();


            // The loaded start and aim types, sites and berths are kept so that a submit without
            // new place picks sends the job's original places.
            startType=job.getStartType();
            endType=job.getAimType();
            startSite=job.getStartSite();
            aimSite=job.getAimSite();
            startBerth=job.getStartBerth();
            aimBerth=job.getAimBerth();

            mTvShipName.setText(ship.getCname());

            // The state is stored as a numeric string. It is parsed to an int and mapped to a
            // display label by EnumHelper. An empty state leaves the label blank, and the confirm
            // check then asks for one.
            if (!TextUtils.isEmpty(application.getState())) {
                String temp = EnumHelper.getShipState(Integer.parseInt(application.getState()));
                mTvState.setText(temp);
            }

            // Only the text before the first space is shown. A value of the form "date time"
            // becomes just the date, and the confirm handler later appends " 00:00" to whatever
            // date is shown.
            mTvArrivalTime.setText(application.getArriveTime().split(" ")[0]);
            et_from_country.setText(application.getPreviousCountry());
            et_last_station.setText(application.getPreviousPort());
            et_to_country.setText(application.getNextCountry());
            et_next_station.setText(application.getNextPort());
            mTvChoicePort.setText(application.getPort().getName());

            // Only the string "1" checks the box. Any other value, including null, leaves it
            // unchecked, and submit then sends "2".
            if(TextUtils.equals("1",job.getNeedPilot())){

                is_check=true;
                mIvNewPilot.setImageResource(R.mipmap.icon_check_true);
            }else {
                is_check=false;
                mIvNewPilot.setImageResource(R.mipmap.icon_check_false);
            }


            // The job type code is mapped to its label here. On submit the label is mapped back to
            // a code by the chain of string comparisons in onClick.
            mTvWorkType.setText(EnumHelper.getWorkType(job.getJobType()));

            // The trade type is a numeric string and is skipped when null. If it is missing, the
            // label stays empty and the confirm check asks for a trade type.
            if(job.getTradeType()!=null)
                mTvTradeType.setText(EnumHelper.getTradeType(Integer.valueOf(job.getTradeType())));

            // The label shows the mapped name, while is_unloading keeps the raw value that is sent
            // back unchanged unless the user picks again.
            img_unloading.setText(EnumHelper.getCargoHandling(job.getCargoHandling()));
            is_unloading = job.getCargoHandling();


            mTvWorkTime.setText(job.getApplicationTime());
            mEditMaxWater.setText(job.getMaxDraft());
            mEditGoodsName.setText(job.getCargoName());

            // Rush goods follows the same "1" rule as the pilot box above.
            if(TextUtils.equals("1",job.getRushGoods())){
                mIvNeed.setImageResource(R.mipmap.icon_check_true);
                is_supplies=true;
            }else {
                is_supplies=false;
                mIvNeed.setImageResource(R.mipmap.icon_check_false);
            }

            mEditLoadWeight.setText(job.getLoadTon());

            //起始地
            mTvStartPlace.setText(job.getStartName());
            //地点
            mTvPosition.setText(job.getAimName());


            // The tug label text comes from each TugItem's toString, and the ids come from
            // getTugId.
            List<TugItem> tugList = job.getTugList();

            // Tug names are joined by commas with no trailing comma; three tugs a, b, c give
            // "a,b,c", and their ids fill lists_tugId. With no tugs, the label keeps its current text.
            if (tugList != null && tugList.size() > 0) {
                StringBuffer sf = new StringBuffer();
                lists_tugId = new ArrayList<>();
                int len = tugList.size();
                for (int i = 0; i < len; i++) {
                    sf.append(tugList.get(i).toString());
                    lists_tugId.add(tugList.get(i).getTugId());
                    if (i != len - 1) {
                        sf.append(",");
                    }
                }
                mTvTu.setText(sf.toString());
            }

        }
    }


    /**
     * Handles every registered row. Rows that pick a value open a dialog, a picker activity or a
     * pop-up, and the confirm button validates and builds the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ship picker returns result code 100 with the chosen ship's name and id.
            case R.id.ll_ship_name:
                Intent intent1=new Intent(WorkEditActivity.this, SelectedOrgsActivity.class);
                startActivityForResult(intent1,100);
                break;

            case R.id.ll_state:
                dynamicDialog();
                break;

            case R.id.ll_arrival_time:
                selectTime();
                break;


            // Opens the country picker. The "type" extra takes 1 for previous country, 2 for
            // previous port, 3 for next country and 4 for next port, and onActivityResult handles
            // the replies as result codes 101 to 104.
            case R.id.lin_from_country:
                Intent intent2=new Intent(WorkEditActivity.this,SelectCountryActivity.class);
                intent2.putExtra("type",1);
                startActivityForResult(intent2,100);
                break;

            case R.id.lin_to_country:
                Intent intent3=new Intent(WorkEditActivity.this,SelectCountryActivity.class);
                intent3.putExtra("type",3);
                startActivityForResult(intent3,100);
                break;

            // The port picker needs the country code of a country chosen on this screen. While
            // from_country_code is null, for example right after loading, the tap does nothing.
            case R.id.lin_last_station:
                if(from_country_code!=null) {
                    Intent intent4=new Intent(WorkEditActivity.this,SelectCountryActivity.class);
                    intent4.putExtra("type",2);
                    intent4.putExtra("country",et_from_country.getText());
                    intent4.putExtra("country_code",from_country_code);
                    startActivityForResult(intent4,100);
                }
                break;

            case R.id.lin_next_station:
                // Same rule as the previous-port row, using to_country_code.
                if(to_country_code!=null){
                    Intent intent5=new Intent(WorkEditActivity.this,SelectCountryActivity.class);
                    intent5.putExtra("type",4);
                    intent5.putExtra("country",et_to_country.getText());
                    intent5.putExtra("country_code",to_country_code);
                    startActivityForResult(intent5,100);
                }
                break;

            case R.id.ll_choice_port:
                showPopupWindow();
                break;
            // Flips the pilot flag and its check image; the flag is read again when the bean is
            // built.
            case R.id.iv_new_pilot:

                if(is_check){
                    is_check=false;
                    mIvNewPilot.setImageResource(R.mipmap.icon_check_false);
                }else {
                    is_check=true;
                    mIvNewPilot.setImageResource(R.mipmap.icon_check_true);
                }

                break;

            case R.id.ll_work_type:
                typeDialog();//作业类型选择dialog
                break;

            case R.id.ll_trade_type:
                tradeTypeDialog();//贸易类型dialog
                break;

            case R.id.ll_work_time:
                selectWorkTime();
                break;

            case R.id.iv_need:

                if(is_supplies) {
                    mIvNeed.setImageResource(R.mipmap.icon_check_false);
                    is_supplies=false;
                } else {
                    is_supplies=true;
                    mIvNeed.setImageResource(R.mipmap.icon_check_true);
                }
                break;

            case R.id.img_unloading:
                unloadTypeDialog(is_unloading);
                break;

            // The allowed start-place types depend on the work type label, so a work type is
            // required first. The flag is set before the dialog opens because the place adapters
            // read it later, when an item is clicked.
            case R.id.ll_start_place:
                if(mTvWorkType.getText().toString().trim().isEmpty()){
                    showToast("请先选择作业类型");
                    return;
                }
                start_or_end_flag=true;
                startPlaceDialog();//起始地点dialog
                break;

            // Same as the start place, but the flag is set to false so a pick fills the
            // destination.
            case R.id.ll_position:
                if(mTvWorkType.getText().toString().trim().isEmpty()){
                    showToast("请先选择作业类型");
                    return;
                }
                start_or_end_flag=false;
                endPlaceDialog();//目的地点dialog
                break;

            // Opens the tug list for the current area_id. The tug label and lists_tugId are
            // changed only by that pop-up's commit button.
            case R.id.ll_tu:

                showTugPopupWindow();
                break;

            // Fields are checked in the order they appear on screen. The first one whose trimmed
            // text is empty shows its own message and stops the handler, so no bean is built.
            case R.id.btn_confirm:
               if(mTvShipName.getText().toString().trim().isEmpty()){
                showToast("请选择船舶");
                return;
            }
                if(mTvState.getText().toString().trim().isEmpty()){
                    showToast("请选择船舶当前动态");
                    return;
                }
                if(mTvArrivalTime.getText().toString().trim().isEmpty()){
                    showToast("请选择预到港日期");
                    return;
                }
                if(et_from_country.getText().toString().trim().isEmpty()){
                    showToast("请填写来自国家");
                    return;
                }
                if(et_last_station.getText().toString().trim().isEmpty()){
                    showToast("请填写上一港");
                    return;
                }
                if(et_to_country.getText().toString().trim().isEmpty()){
                    showToast("请填写目标国家");
                    return;
                }
                if(et_next_station.getText().toString().trim().isEmpty()){
                    showToast("请填写下一港");
                    return;
                }
                if(mTvChoicePort.getText().toString().trim().isEmpty()){
                    showToast("请选择港区");
                    return;
                }
                if(mTvTradeType.getText().toString().trim().isEmpty()){
                    showToast("请选择贸易类型");
                    return;
                }
                if(mTvWorkTime.getText().toString().trim().isEmpty()){
                    showToast("请选择预作业时间");
                    return;
                }
                if(mEditMaxWater.getText().toString().trim().isEmpty()){
                    showToast("请填写最大吃水量");
                    return;
                }
                if(mEditGoodsName.getText().toString().trim().isEmpty()){
                    showToast("请填写货物名称");
                    return;
                }
                if(mEditLoadWeight.getText().toString().trim().isEmpty()){
                    showToast("请填写装货量");
                    return;
                }
                if(mTvStartPlace.getText().toString().trim().isEmpty()){
                    showToast("请选择起始地");
                    return;
                }
                if(mTvPosition.getText().toString().trim().isEmpty()){
                    showToast("请选择目的地");
                    return;
                }
                if(mTvTu.getText().toString().trim().isEmpty()){
                    showToast("请选择拖轮");
                    return;
                }

            // Ids come from the fields, which setupView and the picks keep up to date, and text
            // values come from the trimmed labels. Most fields have passed the empty check above,
            // although an id field can still be null.
            bean=new PostBizApplicationBean();
            bean.setId(application_id);


            bean.setShipId(ship_id);
            bean.setShipname(mTvShipName.getText().toString().trim());
            bean.setAreaId(area_id);
            bean.setPortId(port_id);
            bean.setPortName(mTvChoicePort.getText().toString().trim());
            bean.setParentId(parent_id);
            bean.setPreviousCountry(et_from_country.getText().toString().trim());
            bean.setPreviousPort(et_last_station.getText().toString().trim());
            bean.setNextCountry(et_to_country.getText().toString().trim());
            bean.setNextPort(et_next_station.getText().toString().trim());

            // Type is sent as 0. The arrival date gets " 00:00" appended, so a picked or loaded
            // date becomes "date 00:00".
            bean.setType(0);
            bean.setArriveTime(mTvArrivalTime.getText().toString().trim()+" 00:00");
            // The state label is turned back into its stored value by looking up the label text in
            // the ShipStateKey dictionary, the same dictionary that dynamicDialog lists.
            bean.setState(DictionaryManager.getInstance().getDictionayValue("ShipStateKey",mTvState.getText().toString().trim()));

            PostBizApplicationBean.JobList jobList=new PostBizApplicationBean.JobList();
                // Work type labels map to codes "1" to "8" in the order tested. typeDialog fills
                // the label from the JobTypeKey dictionary, so a label that matches none of these
                // strings leaves jobType unset on the bean.
                if(mTvWorkType.getText().toString().trim().equals("靠泊")){
                    jobList.setJobType("1");
                }else if(mTvWorkType.getText().toString().trim().equals("移泊")){
                    jobList.setJobType("2");
                }else if(mTvWorkType.getText().toString().trim().equals("离泊")){
                    jobList.setJobType("3");
                }else if(mTvWorkType.getText().toString().trim().equals("锚泊")){
                    jobList.setJobType("4");
                }else if(mTvWorkType.getText().toString().trim().equals("过驳")){
                    jobList.setJobType("5");
                }else if(mTvWorkType.getText().toString().trim().equals("靠母船")){
                    jobList.setJobType("6");
                }else if(mTvWorkType.getText().toString().trim().equals("离母船")){
                    jobList.setJobType("7");
                }else if(mTvWorkType.getText().toString().trim().equals("海上引航")){
                    jobList.setJobType("8");
                }

                // Only the label "内贸" gives "1"; any other label, including "外贸", gives "2".
                if(mTvTradeType.getText().toString().trim().equals("内贸")){
                    jobList.setTradeType("1");
                }else {
                    jobList.setTradeType("2");
                }
                jobList.setMaxDraft(mEditMaxWater.getText().toString().trim());
                // Start and aim ids and types come from the fields set by setupView, the type
                // dialogs and the list adapters. The place labels are sent as text alongside them.
                jobList.setStartType(startType);
                jobList.setStartSite(startSite);
                jobList.setStartPlace(mTvStartPlace.getText().toString().trim());
                jobList.setStartBerth(startBerth);
                jobList.setApplicationTime(mTvWorkTime.getText().toString().trim());
                jobList.setAimType(endType);
                jobList.setAimSite(aimSite);
                jobList.setAimPlace(mTvPosition.getText().toString().trim());
                jobList.setAimBerth(aimBerth);
                jobList.setCargoHandling(is_unloading);

                // Rush goods and, below, need pilot are encoded as "1" for checked and "2" for
                // unchecked.
                if(is_supplies){
                    jobList.setRushGoods("1");
                }else {
                    jobList.setRushGoods("2");
                }

                jobList.setCargoName(mEditGoodsName.getText().toString().trim());
                // Tide water and relation wharf are always sent with these fixed values.
                jobList.setTideWater("0");
                jobList.setLoadTon(mEditLoadWeight.getText().toString().trim());
                jobList.setRelationWharf("");
                // The tug ids and the comma-joined tug names are sent together. Both come from the
                // same source: the loaded job or the last commit in the tug pop-up.
                jobList.setTugIds(lists_tugId);
                jobList.setTugs(mTvTu.getText().toString().trim());

                if(is_check)
                    jobList.setNeedPilot("1");
                else
                    jobList.setNeedPilot("2");

                // The request carries a list with this single job.
                List<PostBizApplicationBean.JobList> jobLists=new ArrayList<>();
                jobLists.add(jobList);

                bean.setJobList(jobLists);

                // The submit does not start here. showInputDialog asks for the modification
                // reason, and its positive button sends the bean.
                showInputDialog();

                break;
        }
    }

    /**
     * 装卸类型dialog
     * @param unloadType
     */
    private void unloadTypeDialog(String unloadType){
        // Builds one sheet item for each NeedHandlingKey dictionary entry. A pick stores the
        // entry's value for submit and shows its name. The enhanced-for variable can be captured
        // by each listener because a new one exists on every pass.
        List<Pair> unloadList= DictionaryManager.getInstance().getDictionaryNames("NeedHandlingKey");

        ActionSheetDialog dialog1=new ActionSheetDialog(this).builder().setTitle("装卸货\n请选择装卸货类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        for(Pair name:unloadList){
            dialog1.addSheetItem(name.getName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            is_unloading=name.getValue();
                            img_unloading.setText(name.getName());
                        }
                    });
        }
        dialog1.show();
    }

    /**
     * 起始地点类型dialog
     */
    private void startPlaceDialog(){
        // Offers start-place types by work type label: "靠泊" gives 锚地 (type "1") and 登轮点 ("2");
        // "离泊" gives 泊位 ("3"); "锚泊" gives 锚地; any other label gives all three. Each item opens the
        // matching list and records startType. The site or berth id is set only when an item in
        // that list is chosen.
        if(mTvWorkType.getText().toString().isEmpty()){
            Toast.makeText(WorkEditActivity.this, "请先选择作业类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // Here the builder is called on the dialog and its return value is dropped, whereas
        // endPlaceDialog keeps the builder's return value.
        ActionSheetDialog dialog1=new ActionSheetDialog(this);
        dialog1.builder().setTitle("起始地类型\n请选择起始地类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        if(mTvWorkType.getText().toString().equals("靠泊")) {
            dialog1.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("锚地");
                            startType="1";
                        }
                    });
            dialog1.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                         showAddPopupWindow("登轮点");
                            startType="2";
                        }
                    });
        }else if(mTvWorkType.getText().toString().equals("离泊")){
            dialog1.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("泊位");
                            startType="3";

                        }
                    });
        }else if(mTvWorkType.getText().toString().equals("锚泊")){
            dialog1.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("锚地");
                            startType="1";
                        }
                    });
        }else{
            dialog1.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            showAddPopupWindow("锚地");
                            startType="1";
                        }
                    });
            dialog1.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            showAddPopupWindow("登轮点");
                            startType="2";
                        }
                    });
            dialog1.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            showAddPopupWindow("泊位");
                            startType="3";

                        }
                    });
        }
        dialog1.show();
    }

    /**
     * 到达地点类型dialog
     */
    private void endPlaceDialog(){
        // Destination types by work type label: "靠泊" gives 泊位 ("3"); "离泊" gives 锚地 ("1") and 登轮点
        // ("2"); "锚泊" gives 锚地; any other label gives all three. Each item records endType and
        // opens the matching list.
        if(mTvWorkType.getText().toString().isEmpty()){
            Toast.makeText(WorkEditActivity.this, "请先选择作业类型", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog dialog1=new ActionSheetDialog(this).builder().setTitle("目的地类型\n请选择目的地类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        if(mTvWorkType.getText().toString().equals("靠泊")) {
            dialog1.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("泊位");
                            endType="3";
                        }
                    });
        }else if(mTvWorkType.getText().toString().equals("离泊")){
            dialog1.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("锚地");
                            endType="1";
                        }
                    }).addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("登轮点");
                            endType="2";
                        }
                    });
        }else if(mTvWorkType.getText().toString().equals("锚泊")){
            dialog1.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("锚地");
                            endType="1";
                        }
                    });

        }else{
            dialog1.addSheetItem("锚地", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                        showAddPopupWindow("锚地");
                            endType="1";
                        }
                    });
            dialog1.addSheetItem("登轮点", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                        showAddPopupWindow("登轮点");
                            endType="2";
                        }
                    });
            dialog1.addSheetItem("泊位", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        showAddPopupWindow("泊位");
                            endType="3";

                        }
                    });
        }
        dialog1.show();
    }

    /**
     * 确认修改作业信息
     */
    private void showConfirmDialog() {
        new MaterialDialog.Builder(this)
                .content("确认修改作业信息？")
                .positiveText("确定")
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            showProgressDialog("提交中...");
                            ApiHelper.doSubmitWork(bean,mSubmitHandler);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示锚地、登轮点或码头列表
     */
    private void showAddPopupWindow(String type) {

        // Builds a bottom pop-up with a list and dims the activity window to half alpha until the
        // pop-up is dismissed. It then starts the request for the chosen place type. The list
        // stays empty until the reply sets an adapter on recycler_view.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(popupWindowView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is a fixed 1000 pixels, not a dp value, so the share of the screen it covers
        // depends on the device.
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);
        // 设置背景半透明
        setBackgroundAlpha(0.5f,WorkEditActivity.this);
        TextView tv_close = (TextView) popupWindowView.findViewById(R.id.tv_close);
        recycler_view = (RecyclerView) popupWindowView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The anchor view only supplies the window token; Gravity.BOTTOM places the pop-up at the
        // bottom of that window.
        mPopWindow.showAtLocation(mTvWorkType, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f,WorkEditActivity.this);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        //type 1锚地 2 登轮点 3泊位
        if(type.equals("锚地")){
            // Only the exact labels "锚地" and "登轮点" choose the first two lists; any other label, in
            // practice "泊位", loads the wharf list.
            AnchorsList();
        }else if(type.equals("登轮点")){
            LandPointsList();
        }else {
            WharfList();
        }

    }

    /**
     * 锚地列表
     */
    private void AnchorsList(){

        // Anchorages are requested for the current port_id with the cached token. Each reply
        // creates a new adapter on recycler_view. If the body is null, the new adapter stays
        // empty, and a failed request leaves the list unchanged. A new Retrofit instance is built
        // on every call.
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())//解析方法
                .build();
        AnchorsListService request = retrofit.create(AnchorsListService.class);
        Call<AnchorsListBean> call = request.getAnchorsList("/api/config/anchors/list/"+port_id, UserCacheManager.getToken());
        call.enqueue(new Callback<AnchorsListBean>() {
            @Override
            public void onResponse(Call<AnchorsListBean> call, Response<AnchorsListBean> response) {

                AnchorsListAdapter listadapter = new AnchorsListAdapter(WorkEditActivity.this);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();

                if (response.body() != null)
                    listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<AnchorsListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Landing points for the current port_id, handled like the anchorages; here an item's site id
     * comes from getId rather than an anchor-specific getter.
     */
    private void LandPointsList(){

        final Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())//解析方法
                .build();
        LandPointsService request = retrofit.create(LandPointsService.class);
        Call<LandPointsBean> call = request.getLandPoints("/api/config/landPoints/list/"+port_id, UserCacheManager.getToken());
        call.enqueue(new Callback<LandPointsBean>() {
            @Override
            public void onResponse(Call<LandPointsBean> call, Response<LandPointsBean> response) {
                LandPointsAdapter listadapter = new LandPointsAdapter(WorkEditActivity.this);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();

                if (response.body() != null)
                    listadapter.addAllData(response.body().getLandPoints());
            }

            @Override
            public void onFailure(Call<LandPointsBean> call, Throwable t) {

            }
        });
    }

    /**
     * Wharfs for the current port_id. When the body is null the method returns before any adapter
     * is set, so the freshly opened pop-up shows no list.
     */
    private void WharfList(){

        final Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())//解析方法
                .build();
        WharfListService request = retrofit.create(WharfListService.class);
        Call<WharfListBean> call = request.getWharfList("/api/config/wharf/list/"+port_id, UserCacheManager.getToken());
        call.enqueue(new Callback<WharfListBean>() {
            @Override
            public void onResponse(Call<WharfListBean> call, Response<WharfListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_",""+response.body().toString());
                WharfListAdapter listadapter = new WharfListAdapter(WorkEditActivity.this);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();

                listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<WharfListBean> call, Throwable t) {

            }
        });
    }

    /**
     * 显示拖轮列表
     */
    private void showTugPopupWindow() {
        // The adapter is created before the request so that the commit button and TugsList work on
        // the same instance. The list starts empty until the reply arrives, and check marks live
        // on the items inside this adapter.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_tug_layout, null);
        mPopWindow = new PopupWindow(popupWindowView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);
        // 设置背景半透明
        setBackgroundAlpha(0.5f,WorkEditActivity.this);
        TextView tv_close = (TextView) popupWindowView.findViewById(R.id.tv_close);
        TextView tv_commit = (TextView) popupWindowView.findViewById(R.id.tv_commit);
        recycler_tug_view = (RecyclerView) popupWindowView.findViewById(R.id.recycler_view);
        recycler_tug_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_tug_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        TugsListAdapter listadapter = new TugsListAdapter(this);
        recycler_tug_view.setAdapter(listadapter);
        mPopWindow.showAtLocation(mTvWorkType, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f,WorkEditActivity.this);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Joins the names of checked tugs in list order and collects their ids. With a, b and c
        // listed and a and c checked, the label becomes "a,c" and lists_tugId holds the two ids.
        // With none checked, the label becomes empty, and the confirm check then asks for a tug.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> lists=new ArrayList<>();

                // The id list is replaced, not appended to, so ids from the loaded job or from an
                // earlier commit do not carry over.
                lists_tugId=new ArrayList<>();

                String tvtu="";
                for(int i=0;i<listadapter.getmDatalist().size();i++){
                 if(listadapter.getmDatalist().get(i).isCheck()){
                  tvtu=tvtu+listadapter.getmDatalist().get(i).getName()+",";
                  lists_tugId.add(listadapter.getmDatalist().get(i).getTugId());
                  lists.add( listadapter.getmDatalist().get(i).getName());
                 }
                }

                // 去掉末尾的逗号
                if(lists.size()>0)
                 tvtu=tvtu.substring(0,tvtu.length()-1);

                mTvTu.setText(tvtu);
                tugs=new String[lists.size()];
                tugs = lists.toArray(tugs);
                mPopWindow.dismiss();
            }
        });
        TugsList(listadapter);
    }

    /**
     * Tugs are listed by area_id, not port_id, so they follow the area picked in the port pop-up.
     * The reply is taken as a raw JsonObject and converted with Gson into TugsListBean before the
     * adapter is cleared and refilled.
     */
    private void TugsList(TugsListAdapter listadapter){

        final Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())//解析方法
                .build();
        TugsListService request = retrofit.create(TugsListService.class);
        Call<JsonObject> call = request.getTugsList("/api/config/tugs/list/"+area_id, UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("txl_",""+response.body().toString());

                TugsListBean bean = new Gson().fromJson(response.body(), TugsListBean.class);

                listadapter.clearData();

                listadapter.addAllData(bean.getList());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
    /**
     * List of anchorages in the place pop-up. Tapping an item writes its name and anchor id to the
     * start or destination, as start_or_end_flag says, and closes the pop-up.
     */
    public class AnchorsListAdapter extends RecyclerView.Adapter {

        private List<AnchorsListBean.ListItem> mDatalist = new ArrayList<>();
        private Context context;
        private LayoutInflater mLayoutInflater;

        public AnchorsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the current items, so callers call clearData first when they want a
         * replacement.
         */
        public void addAllData(List<AnchorsListBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tv_item.setText(mDatalist.get(position).getName());

            mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the site id changes here; the berth fields keep their earlier values.
                    if(start_or_end_flag) {
                        mTvStartPlace.setText(mDatalist.get(position).getName());
                        startSite=mDatalist.get(position).getAnchorId();

                    }else{
                        mTvPosition.setText(mDatalist.get(position).getName());
                        aimSite=mDatalist.get(position).getAnchorId();
                    }

                    mPopWindow.dismiss();
                }
            });
        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;


            public ViewHolder(View view) {
                super(view);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }
    /**
     * List of landing points, with the same click rule as the anchorage list; the site id comes
     * from getId.
     */
    public class LandPointsAdapter extends RecyclerView.Adapter {

        private List<LandPointsBean.ListItem> mDatalist = new ArrayList<>();
        private Context context;
        private LayoutInflater mLayoutInflater;

        public LandPointsAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<LandPointsBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tv_item.setText(mDatalist.get(position).getName());

            mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(start_or_end_flag) {
                        mTvStartPlace.setText(mDatalist.get(position).getName());
                        startSite=mDatalist.get(position).getId();

                    }else{
                        mTvPosition.setText(mDatalist.get(position).getName());
                        aimSite=mDatalist.get(position).getId();
                    }

                     mPopWindow.dismiss();
                }
            });
        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;


            public ViewHolder(View view) {
                super(view);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }
    /**
     * List of wharfs. Unlike the other place lists, a tap does not set a label or close the
     * pop-up. It stores the wharf id as the start or aim site and then loads that wharf's berths
     * into the same pop-up; the label is set only when a berth is chosen.
     */
    public class WharfListAdapter extends RecyclerView.Adapter {

        private List<WharfListBean.ListItem> mDatalist = new ArrayList<>();
        private Context context;
        private LayoutInflater mLayoutInflater;

        public WharfListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<WharfListBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tv_item.setText(mDatalist.get(position).getWharfName());

            mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the site id is stored here. The start or destination label changes
                    // later, when a berth is chosen.
                    if(start_or_end_flag)
                        startSite=mDatalist.get(position).getWharfId();
                     else
                        aimSite=mDatalist.get(position).getWharfId();

                    // The berth reply replaces this adapter on recycler_view, so the same pop-up
                    // moves on from wharfs to berths.
                    BerthListforId(mDatalist.get(position).getWharfId());
                }
            });
        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;


            public ViewHolder(View view) {
                super(view);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }
    /**
     * List of berths for the wharf chosen in the previous step. A tap sets the start or
     * destination label to the berth name, stores the berth id in startBerth or aimBerth, and
     * closes the pop-up. The wharf id stays in the site field set by the wharf list.
     */
    public class BerthListAdapter extends RecyclerView.Adapter {

        private List<BerthListBean.ListItem> mDatalist = new ArrayList<>();
        private Context context;
        private LayoutInflater mLayoutInflater;

        public BerthListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<BerthListBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tv_item.setText(mDatalist.get(position).getBerthName());

            mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     if(start_or_end_flag) {
                           mTvStartPlace.setText(mDatalist.get(position).getBerthName());
                           startBerth = mDatalist.get(position).getBerthId();
                       }else {
                           mTvPosition.setText(mDatalist.get(position).getBerthName());
                           aimBerth= mDatalist.get(position).getBerthId();
                     }

                     mPopWindow.dismiss();
                }
            });
        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;


            public ViewHolder(View view) {
                super(view);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }
    /**
     * Loads the berths of one wharf by id and shows them in the current pop-up list. A null body
     * leaves the wharf list in place, and a failed request does nothing.
     */
    private void BerthListforId(String id){

        final Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())//解析方法
                .build();
        BerthListService request = retrofit.create(BerthListService.class);
        Call<BerthListBean> call = request.getBerthList("/api/config/berth/list/"+id, UserCacheManager.getToken());
        call.enqueue(new Callback<BerthListBean>() {
            @Override
            public void onResponse(Call<BerthListBean> call, Response<BerthListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_",""+response.body().toString());
                BerthListAdapter listadapter = new BerthListAdapter(WorkEditActivity.this);
                recycler_view.setAdapter(listadapter);
                listadapter.clearData();

                listadapter.addAllData(response.body().getList());
            }

            @Override
            public void onFailure(Call<BerthListBean> call, Throwable t) {

            }
        });
    }
    /**
     * Tug list with multiple selection. Each item's check flag is both the source of the tick
     * image and what the commit button reads.
     */
    public class TugsListAdapter extends RecyclerView.Adapter {

        private List<TugsListBean.ListItem> mDatalist = new ArrayList<>();
        private Context context;
        private LayoutInflater mLayoutInflater;

        public TugsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<TugsListBean.ListItem> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy, so the commit button sees the check flags as
         * they are at that moment.
         */
        public List<TugsListBean.ListItem> getmDatalist() {
            return mDatalist;
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.tugs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tv_item.setText(mDatalist.get(position).getName());

            // Both visibility cases are set because recycled holders may still show the state of
            // another item.
            if (mDatalist.get(position).isCheck())
                mHolder.img_choose.setVisibility(View.VISIBLE);
            else
                mHolder.img_choose.setVisibility(View.GONE);

             mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                // Toggles the item and rebinds the whole list so its tick follows the new flag.
                // Nothing outside the adapter changes until commit.
                if (mDatalist.get(position).isCheck())
                    mDatalist.get(position).setCheck(false);
                else
                    mDatalist.get(position).setCheck(true);

                notifyDataSetChanged();
               }
            });
        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;
            ImageView img_choose;


            public ViewHolder(View view) {
                super(view);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
                img_choose = (ImageView) itemView.findViewById(R.id.img_choose);
            }
        }
    }

    /**
     * 贸易类型dialog
     */
    private void tradeTypeDialog(){
        // Only the label is set. The confirm handler turns "内贸" into "1" and any other label into
        // "2".
        new ActionSheetDialog(this).builder().setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false).setCanceledOnTouchOutside(true)
                .addSheetItem("内贸", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                mTvTradeType.setText("内贸");
                            }
                        }).addSheetItem("外贸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        mTvTradeType.setText("外贸");
                    }
                }).show();
    }

    /**
     * 选择开始作业时间
     */
    private void selectWorkTime() {
        // The picker runs from the first day of 2000 to today, and today is preselected.
        // Calendar.MONTH is zero-based, so 1 is added: the first month of the year reads 0 from
        // Calendar and is passed as 1.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DATE);

        final DatePicker picker = new DatePicker(this, 0);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(curYear, curMonth + 1, curDay);
        picker.setSelectedItem(curYear, curMonth + 1, curDay);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picker's year, month and day strings are joined with "-" and shown as they
                // are; this label is sent as the application time.
                String date = year + "-" + month + "-" + day;
                mTvWorkTime.setText(date);
            }
        });
        picker.show();
    }

    /**
     * 作业类型dialog
     */
    private void typeDialog() {
        // Offers each JobTypeKey dictionary entry. A pick clears both place labels because the
        // allowed place types depend on the work type. The confirm check then rejects the form
        // until a new start and destination are chosen.
        List<Pair> typeList=DictionaryManager.getInstance().getDictionaryNames("JobTypeKey");

        ActionSheetDialog dialog1=new ActionSheetDialog(this).builder().setTitle("作业类型\n请选择作业类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        for(Pair name:typeList){
            dialog1.addSheetItem(name.getName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mTvWorkType.setText(name.getName());
                            mTvStartPlace.setText("");
                            mTvPosition.setText("");
                        }
                    });

        }

        dialog1.show();

          }

    /**
     * 船舶动态
     */
    private void dynamicDialog() {

        // Offers each ShipStateKey entry. This overload of addSheetItem takes the Pair itself.
        // Only the name is shown, and the confirm handler looks the value up again from that name.
        List<Pair> typeList=DictionaryManager.getInstance().getDictionaryNames("ShipStateKey");

        ActionSheetDialog dialog1=new ActionSheetDialog(this).builder().setTitle("船舶类型\n请选择船舶类型")
                .setCancelable(false).setCanceledOnTouchOutside(true);
        for(Pair name:typeList){
            dialog1.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mTvState.setText(name.getName());
                        }
                    });

        }
        dialog1.show();
    }

    /**
     * 输入原因
     */
    private void showInputDialog() {
        // The input dialog does not allow empty text, and the text entered is stored on the bean
        // as the modification reason. The positive button shows a progress dialog and submits the
        // bean; either button then dismisses the dialog.
        new MaterialDialog.Builder(this)
                .title("修改原因")
                .input("请输入原因", null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        bean.setModifyReason(input.toString());
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            showProgressDialog("提交中...");
                            ApiHelper.doSubmitWork(bean,mSubmitHandler);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 选择时间
     */
    private void selectTime() {

        // Same range and month handling as selectWorkTime. The picked date goes to the arrival
        // label, and the confirm handler appends " 00:00" to it.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DATE);

        DatePicker picker = new DatePicker(this, 0);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(curYear, curMonth + 1, curDay);
        picker.setSelectedItem(curYear, curMonth + 1, curDay);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String date = year + "-" + month + "-" + day;
                mTvArrivalTime.setText(date);
            }
        });
        picker.show();
    }

    /**
     * 显示港区
     */
    private void showPopupWindow() {
        // Two-step port choice in one pop-up. First it lists the organisations held in
        // orgsListBean. Tapping one stores it as the area and loads its children into the same
        // list, and tapping a child sets the port.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(popupWindowView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);
        // 设置背景半透明
        setBackgroundAlpha(0.5f,WorkEditActivity.this);
        TextView tv_close = (TextView) popupWindowView.findViewById(R.id.tv_close);
        recycler_view = (RecyclerView) popupWindowView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Anchored to the port row; the dimming and restore on dismiss match the other pop-ups.
        mPopWindow.showAtLocation(mLlChoicePort, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f,WorkEditActivity.this);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

         // orgsListBean is filled only by the getOrgsData response started in initData. Until it
         // has arrived the list stays empty.
         listadapter = new OrgsListAdapter(this);
        recycler_view.setAdapter(listadapter);
        listadapter.clearData();
        if(orgsListBean!=null)
            listadapter.addAllData(orgsListBean.getOrganizations());

    }
    /**
     * Top level of the port pop-up. A tap stores the organisation's id as area_id and its parent
     * as parent_id. It clears port_id and the port label so a port of the new area has to be
     * chosen, then requests that organisation's children. The pop-up stays open.
     */
    public class OrgsListAdapter extends RecyclerView.Adapter {

        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();
        private Context context;
        private LayoutInflater mLayoutInflater;

        public  OrgsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<OrgsListBean.Organizations> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tv_item.setText(mDatalist.get(position).getName());

            mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The children are requested before the fields change; the request only takes
                    // the id as an argument, so this order does not affect it.
                    getOrgsDataForId(mDatalist.get(position).getId());
                    area_id=mDatalist.get(position).getId();
                    parent_id=mDatalist.get(position).getParent();
                    port_id=null;
                    mTvChoicePort.setText("");
                }
            });
        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;
            public ViewHolder(View view) {
                super(view);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Loads the top-level organisation list once, from initData. The reply is only stored and is
     * read the next time the port pop-up opens. A null body or a failure leaves orgsListBean as it
     * was.
     */
    private void getOrgsData() {

        final Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())//解析方法
                .build();
        OrgsListService request = retrofit.create(OrgsListService.class);
        Call<OrgsListBean> call = request.getOrgsListData(UserCacheManager.getToken());
        call.enqueue(new Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_",""+response.body().toString());

                orgsListBean=response.body();

            }

            @Override
            public void onFailure(Call<OrgsListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the children of one organisation and replaces the adapter on recycler_view with them.
     * A null body leaves the top-level list showing, and a failure does nothing.
     */
    public void getOrgsDataForId(String id) {

        final Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())//解析方法
                .build();
        OrgsListItemService request = retrofit.create(OrgsListItemService.class);
        Call<OrgsListBean> call = request.getOrgsListData("/api/config/orgs/list/" + id, UserCacheManager.getToken());
        call.enqueue(new Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                if (response.body() == null) return;
                Log.e("txl_", "" + response.body().toString());
                orgsDetailListBean = response.body();

                listdetailadapter = new OrgsDetailListAdapter(WorkEditActivity.this);
                recycler_view.setAdapter(listdetailadapter);
                listdetailadapter.clearData();
                listdetailadapter.addAllData(orgsDetailListBean.getOrganizations());
            }

            @Override
            public void onFailure(Call<OrgsListBean> call, Throwable t) {

            }
        });
    }
    /**
     * Second level of the port pop-up. A tap closes the pop-up and sets the port label and
     * port_id, which the anchorage, landing-point and wharf requests use.
     */
    public class OrgsDetailListAdapter extends RecyclerView.Adapter {

        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();
        private Context context;
        private LayoutInflater mLayoutInflater;

        public OrgsDetailListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<OrgsListBean.Organizations> list) {
            mDatalist.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tv_item.setText(mDatalist.get(position).getName());

            mHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     mPopWindow.dismiss();
                     mTvChoicePort.setText(mDatalist.get(position).getName());
                     port_id=mDatalist.get(position).getId();
                }
            });
        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;


            public ViewHolder(View view) {
                super(view);
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }
    /**
     * 设置背景的透明度
     *
     * @param bgAlpha
     * @param context
     */
    public void setBackgroundAlpha(float bgAlpha,Context context) {
        // Sets the alpha of the whole activity window, for example 0.5 to dim it behind a pop-up
        // and 1 to restore it. The context must be an Activity because it is cast to one to reach
        // its window.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

}
