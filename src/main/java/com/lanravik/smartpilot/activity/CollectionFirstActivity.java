/*
 * Collects the first step of a supplementary application (补录申报). The ship is picked in
 * SelectedOrgsActivity and the ship state comes from a dictionary action sheet. The arrival date
 * comes from a date picker, countries and ports are typed, and a port is picked in two levels
 * inside a popup: areas first, then the ports under the chosen area. The area list is fetched in
 * initData and kept in orgsListBean. Choosing an area fetches its children into the same popup
 * list. Pressing next validates every field, fills the shared ProductConfig.postBizApplicationBean
 * and opens CollectionSecondActivity with the pilot checkbox state as the "is_check" extra.
 */
package com.lanravik.smartpilot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.OrgsListBean;
import com.lanravik.smartpilot.bean.Pair;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.config.DictionaryManager;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.httpinterface.OrgsListItemService;
import com.lanravik.smartpilot.httpinterface.OrgsListService;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 补录申报页面
 */
public class CollectionFirstActivity extends BaseActivity implements View.OnClickListener{

    ImageView img_orgs,img_dynamic,img_date,img_port;
    TextView tv_orgs,tv_dynamic,tv_date,tv_port,tv_next;
    EditText et_from_country,et_last_station,et_to_country,et_next_station;

    LinearLayout lin_orgs,lin_dynamic,lin_date,lin_port;

    /**
     * orgsListBean holds the top-level area list from getOrgsData; orgsDetailListBean holds the
     * children of the area clicked last.
     */
    OrgsListBean orgsListBean,orgsDetailListBean;
    OrgsListAdapter listadapter;
    OrgsDetailListAdapter listdetailadapter;
    /**
     * Points at the RecyclerView of the popup shown most recently; it is null until
     * showPopupWindow runs, and getOrgsDataForId writes into whichever popup it points at.
     */
    RecyclerView recycler_view;

    /**
     * ship_id and ship_heigh come from the ship selection result, area_id and parent_id from an
     * area click, and port_id from a port click; port_id is reset to null whenever a new area is
     * clicked.
     */
    private String ship_id,ship_heigh,area_id,port_id,parent_id;

    ImageView img_check;
    /**
     * Starts true; each tap on img_check flips it and swaps the icon, and its value when next is
     * pressed is forwarded as the "is_check" extra.
     */
    private boolean is_check=true;

    /**
     * Holds the most recently created instance. It is set in initView and cleared when that
     * instance is destroyed.
     */
    public static CollectionFirstActivity collection1Activity;

    @Override
    public int initLayout() {
        return R.layout.activity_collection1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed after it.
        if (collection1Activity == this) {
            collection1Activity = null;
        }
    }

    @Override
    public void initView() {
        // From here until this instance is destroyed or a newer one replaces it, the static field
        // refers to this instance.
        collection1Activity = this;

        setBack();
        setTitle("补录申报");

        img_orgs = findViewById(R.id.img_orgs);
        tv_orgs = findViewById(R.id.tv_orgs);

        img_dynamic = findViewById(R.id.img_dynamic);
        tv_dynamic = findViewById(R.id.tv_dynamic);

        img_date = findViewById(R.id.img_date);
        tv_date = findViewById(R.id.tv_date);

        img_port = findViewById(R.id.img_port);
        tv_port = findViewById(R.id.tv_port);

        tv_next = findViewById(R.id.tv_next);

        img_check = findViewById(R.id.img_check);

        et_from_country = findViewById(R.id.et_from_country);
        et_last_station = findViewById(R.id.et_last_station);
        et_to_country = findViewById(R.id.et_to_country);
        et_next_station = findViewById(R.id.et_next_station);

        lin_orgs = findViewById(R.id.lin_orgs);
        lin_dynamic = findViewById(R.id.lin_dynamic);
        lin_date = findViewById(R.id.lin_date);
        lin_port = findViewById(R.id.lin_port);

        lin_orgs.setOnClickListener(this);
        lin_dynamic.setOnClickListener(this);
        lin_date.setOnClickListener(this);
        lin_port.setOnClickListener(this);
        img_check.setOnClickListener(this);
        tv_next.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Starts the area download early so showPopupWindow can fill its list from orgsListBean
        // without waiting.
        getOrgsData();
    }

    /**
     * 获取港区列表
     */
    private void getOrgsData(){
        // A new Retrofit client is built for each call and sends the user token; on success the
        // body is only stored in orgsListBean, and no adapter is touched, so an already open popup
        // is not refreshed by this response.
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OrgsListService.class)
                .getOrgsListData(UserCacheManager.getToken())
                .enqueue(new Callback<OrgsListBean>() {
                    @Override
                    public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            showToast("港区列表加载失败");
                            return;
                        }
                        Log.e("txl_", "" + response.body().toString());
                        orgsListBean = response.body();

                    }

                    @Override
                    public void onFailure(Call<OrgsListBean> call, Throwable t) {
                        showToast("港区列表加载失败");
                    }
                });
    }

    /**
     * 查询id下面内容
     * @param id
     */
    public void getOrgsDataForId(String id){
        // Requests the children of one area by appending its id to the path, e.g. id "7" gives
        // "/api/config/orgs/list/7"; failures and empty bodies are dropped without a message,
        // leaving the popup on the area list.
        new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OrgsListItemService.class)
                .getOrgsListData("/api/config/orgs/list/"+id,UserCacheManager.getToken())
                .enqueue(new Callback<OrgsListBean>() {
                    @Override
                    public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        Log.e("txl_", "" + response.body().toString());
                        orgsDetailListBean = response.body();
                        // A new port adapter replaces the area adapter on the popup's
                        // RecyclerView, so the same popup switches from showing areas to showing
                        // ports.
                        listdetailadapter = new OrgsDetailListAdapter(CollectionFirstActivity.this);
                        recycler_view.setAdapter(listdetailadapter);
                        listdetailadapter.clearData();
                        listdetailadapter.addAllData(orgsDetailListBean.getOrganizations());

                    }

                    @Override
                    public void onFailure(Call<OrgsListBean> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The icon shown is the one for the new state, which is set just after: true becomes
            // false and shows the unchecked icon, and the reverse.
            case R.id.img_check:
                if (is_check){
                    img_check.setImageResource(R.mipmap.icon_check_false);
                }else {
                    img_check.setImageResource(R.mipmap.icon_check_true);
                }
                is_check = !is_check;
                break;

            case R.id.lin_orgs:
                // Request code 100 is matched in onActivityResult, which also expects result code
                // 100 from SelectedOrgsActivity.
                Intent intent = new Intent(this,SelectedOrgsActivity.class);
                startActivityForResult(intent,100);
                break;
            case R.id.lin_dynamic:
                dynamicDialog();
                break;
            case R.id.lin_date:
                selectTime();
                break;
            case R.id.lin_port:
                showPopupWindow();
                break;
            case R.id.tv_next:

                // Checks run in form order and stop at the first empty field, so one press gives
                // at most one toast; values are trimmed, so input made only of spaces counts as
                // empty.
                if (tv_orgs.getText().toString().trim().isEmpty()){
                    showToast("请选择船舶");return;
                }
                if (tv_dynamic.getText().toString().trim().isEmpty()){
                    showToast("请选择船舶当前动态");return;
                }
                if (tv_date.getText().toString().trim().isEmpty()){
                    showToast("请选择预到港日期");return;
                }
                if (et_from_country.getText().toString().trim().isEmpty()){
                    showToast("请填写来自国家");return;
                }
                if (et_last_station.getText().toString().trim().isEmpty()){
                    showToast("请填写上一港");return;
                }
                if (et_to_country.getText().toString().trim().isEmpty()){
                    showToast("请填写目标国家");return;
                }
                if (et_next_station.getText().toString().trim().isEmpty()){
                    showToast("请填写下一港");return;
                }

                // Only the port text is checked, but it is set in the same click that sets port_id
                // and cleared together with port_id on an area click, so non-empty text means a
                // port_id was chosen.
                if (tv_port.getText().toString().trim().isEmpty()){
                    showToast("请选择港区");return;
                }

                // A fresh bean replaces any earlier one on each press that passes validation;
                // CollectionSecondActivity later attaches its job list to this same static
                // instance.
                ProductConfig.postBizApplicationBean = new PostBizApplicationBean();
                ProductConfig.postBizApplicationBean.setShipId(ship_id);
                ProductConfig.postBizApplicationBean.setTotalHeight(ship_heigh);

                ProductConfig.postBizApplicationBean.setShipname(tv_orgs.getText().toString().trim());

                ProductConfig.postBizApplicationBean.setAreaId(area_id);
                ProductConfig.postBizApplicationBean.setPortId(port_id);
                ProductConfig.postBizApplicationBean.setPortName(tv_port.getText().toString().trim());
                ProductConfig.postBizApplicationBean.setParentId(parent_id);
                ProductConfig.postBizApplicationBean.setPreviousCountry(et_from_country.getText().toString().trim());
                ProductConfig.postBizApplicationBean.setPreviousPort(et_last_station.getText().toString().trim());
                ProductConfig.postBizApplicationBean.setNextCountry(et_to_country.getText().toString().trim());
                ProductConfig.postBizApplicationBean.setNextPort(et_next_station.getText().toString().trim());

                // Type is always 2 on this screen, whatever the form input.
                ProductConfig.postBizApplicationBean.setType(2);

                // Only a date is picked, so a midnight time is appended: date text D becomes "D
                // 00:00".
                ProductConfig.postBizApplicationBean.setArriveTime(tv_date.getText().toString().trim() + " 00:00");
                // Maps the displayed state name back to its value in the "ShipStateKey"
                // dictionary, the same dictionary dynamicDialog took the names from.
                ProductConfig.postBizApplicationBean.setState(DictionaryManager.getInstance().getDictionayValue("ShipStateKey",tv_dynamic.getText().toString().trim()));


                Intent intent1 = new Intent(this,CollectionSecondActivity.class);
                intent1.putExtra("is_check",is_check);
                startActivity(intent1);

                break;
        }
    }

    /**
     * 船舶当前动态列表
     */
    private void dynamicDialog(){
        // Adds one sheet item per "ShipStateKey" entry; picking an item writes that entry's name
        // into tv_dynamic, which the next button later turns back into a value.
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder().setTitle("船舶当前动态\n请选择船舶当前动态")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for(Pair name:DictionaryManager.getInstance().getDictionaryNames("ShipStateKey")){
            dialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_dynamic.setVisibility(View.VISIBLE);
                            tv_dynamic.setText(name.getName());
                        }
                    });
        }
        dialog.show();
    }

    private TimePickerDialog mPickerDialog;
    /*****时间选择*/
    private void selectTime(){
        // A new picker offering only year, month and day is built on each tap and kept in
        // mPickerDialog; the chosen milliseconds are formatted by TimeUtil.format2 into tv_date.
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String text = TimeUtil.format2(millseconds);
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(text);
            }
        });
        mPickerDialog.show(getSupportFragmentManager(), "time");
    }

    private PopupWindow mPopWindow;
    /**
     * Builds a new popup on each call and dims the activity window until it is dismissed. It also
     * repoints recycler_view at this popup's list, so later area clicks fill this popup.
     */
    private void showPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Fixed height of 1000 pixels, whatever the screen size.
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);

        setBackgroundAlpha(0.5f, this);
        TextView tv_close = contentView.findViewById(R.id.tv_close);

        recycler_view = contentView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        //Recycler添加分割线
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        // img_port only supplies the window to attach to; Gravity.BOTTOM with zero offsets places
        // the popup at the bottom of the screen.
        mPopWindow.showAtLocation(img_port, Gravity.BOTTOM, 0, 0);
        // Restores full opacity on dismissal, whether from tv_close or from a port click.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, CollectionFirstActivity.this);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // A new area adapter replaces whatever adapter the previous popup ended on, so every
        // opening starts at the area level.
        listadapter  = new OrgsListAdapter(this);
        recycler_view.setAdapter(listadapter);
        listadapter.clearData();
        // 港区列表可能尚未加载完成
        if (orgsListBean != null) {
            listadapter.addAllData(orgsListBean.getOrganizations());
        } else {
            // getOrgsData only stores its result in orgsListBean, so the areas appear when the
            // popup is opened again.
            getOrgsData();
        }

    }

    /**
     * 设置窗口透明度
     * @param bgAlpha
     * @param context
     */
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        // The context is cast straight to Activity, so it must be one; alpha 0.5 dims the whole
        // window and 1 restores it.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 100; the ship name is shown, while the
        // id and height are kept for the bean.
        if(requestCode==100&&resultCode==100){
            tv_orgs.setVisibility(View.VISIBLE);
            tv_orgs.setText(data.getStringExtra("select_ship_name"));//得到新Activity 关闭后返回的数据
            ship_id = data.getStringExtra("select_ship_id");
            ship_heigh = data.getStringExtra("select_ship_heigh");
        }
    }

    /**
     * 港区
     */
    public class OrgsListAdapter extends RecyclerView.Adapter {

        private LayoutInflater mLayoutInflater;
        private Context context;
        /**
         * Append-only list; callers clear it first when replacing the content.
         */
        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();

        public OrgsListAdapter(Context context) {
            this.context = context;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<OrgsListBean.Organizations> organizations) {
            mDatalist.addAll(organizations);
            notifyDataSetChanged();
        }

        public void clearData(){
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tv_item.setText(mDatalist.get(position).getName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the async child fetch, then stores the area and parent ids at once;
                    // clearing port_id and the port text keeps a port from another area from being
                    // submitted.
                    getOrgsDataForId(mDatalist.get(position).getId());
                    area_id = mDatalist.get(position).getId();
                    parent_id = mDatalist.get(position).getParent();
                    port_id = null;
                    tv_port.setText("");
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;


            public ViewHolder(View itemView) {
                super(itemView);
                lin_item = itemView.findViewById(R.id.lin_item);
                tv_item = itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Uses the same row layout and data type as OrgsListAdapter, but a row click picks a port and
     * closes the popup instead of loading another level.
     */
    public class OrgsDetailListAdapter extends RecyclerView.Adapter {

        private LayoutInflater mLayoutInflater;
        private Context context;
        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();

        public OrgsDetailListAdapter(Context context) {
            this.context = context;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<OrgsListBean.Organizations> organizations) {
            mDatalist.addAll(organizations);
            notifyDataSetChanged();
        }

        public void clearData(){
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tv_item.setText(mDatalist.get(position).getName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing runs the listener that restores the window opacity; the port name
                    // and id are then set in the same click, which the check on next relies on.
                    mPopWindow.dismiss();
                    tv_port.setVisibility(View.VISIBLE);
                    tv_port.setText(mDatalist.get(position).getName());
                    port_id = mDatalist.get(position).getId();
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lin_item;
            TextView tv_item;


            public ViewHolder(View itemView) {
                super(itemView);
                lin_item = itemView.findViewById(R.id.lin_item);
                tv_item = itemView.findViewById(R.id.tv_item);
            }
        }
    }
}
