/*
 * Collects the first step of a ship's port declaration: the ship, its current state, the expected
 * arrival day, the origin and destination countries with their ports, and a port area with its
 * port. The ship and country pickers are separate screens, all started with request code 100, and
 * onActivityResult uses the result code to decide which text view and id field the answer fills.
 * The area list is fetched once at setup, and picking an area in the port popup loads that area's
 * ports into the same popup. The Next button checks every text view, stores the values in the
 * static bean on ProductConfig, and opens DeclareSecondActivity.
 */
package com.lanravik.smartpilot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.lanravik.smartpilot.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles clicks for every form row. The text views hold the form's state: validation and the bean
 * read their text, not separate fields.
 */
public class DeclareFirstActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    TextView tv_orgs, tv_dynamic, tv_date, tv_port, tv_next, et_from_country, et_last_station, et_to_country, et_next_station;
    ImageView img_orgs, img_dynamic, img_date, img_port, img_from_country, img_last_station;
    private ImageView img_check;

    RecyclerView recycler_view;
    private PopupWindow mPopWindow;
    OrgsListAdapter listadapter;
    OrgsDetailListAdapter listdetailadapter;

    //勾选框状态，传给下一步页面
    private boolean is_check = true;
    //申报的类型
    private int declareType;
    /**
     * Static handle to the live instance, set in initView and cleared in onDestroy.
     */
    public static DeclareFirstActivity declare1Activity;

    /**
     * Ids and codes that come back with picker results. They are kept beside the display text that
     * the text views show.
     */
    private String ship_id;
    private String ship_heigh;
    private String area_id;
    private String port_id;
    private String parent_id;
    private String from_country_code;
    private String to_country_code;

    /**
     * Each row is clickable as a whole, so a tap anywhere on it opens its picker.
     */
    LinearLayout lin_orgs, lin_dynamic, lin_date, lin_port, lin_from_country, lin_last_station, lin_to_country, lin_next_station;

    private TimePickerDialog mPickerDialog;
    /**
     * Stays null until the first area-list request succeeds. The port-area click uses null to mean
     * the list is still loading.
     */
    OrgsListBean orgsListBean;
    /**
     * Holds the ports of the most recently tapped area; each area tap replaces it.
     */
    OrgsListBean orgsDetailListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points to this instance, so a newer instance
        // that already set it keeps its reference.
        if (declare1Activity == this) {
            declare1Activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        declare1Activity = this;
        setBack();
        // A missing extra reads as 0. Values 0 and 2 set their own titles; any other value keeps
        // the layout's default title.
        declareType = getIntent().getIntExtra("declareType", 0);
        if (declareType == 0) {
            setTitle("新增进出港申报");
        } else if (declareType == 2) {
            setTitle("补录申报");
        }
        img_orgs = (ImageView) findViewById(R.id.img_orgs);
        tv_orgs = (TextView) findViewById(R.id.tv_orgs);
        img_dynamic = (ImageView) findViewById(R.id.img_dynamic);
        tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
        img_date = (ImageView) findViewById(R.id.img_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        img_port = (ImageView) findViewById(R.id.img_port);
        tv_port = (TextView) findViewById(R.id.tv_port);
        tv_next = (TextView) findViewById(R.id.tv_next);
        img_check = (ImageView) findViewById(R.id.img_check);
        et_from_country = (TextView) findViewById(R.id.et_from_country);
        img_from_country = (ImageView) findViewById(R.id.img_from_country);
        et_last_station = (TextView) findViewById(R.id.et_last_station);
        img_last_station = (ImageView) findViewById(R.id.img_last_station);
        et_to_country = (TextView) findViewById(R.id.et_to_country);
        et_next_station = (TextView) findViewById(R.id.et_next_station);
        lin_orgs = (LinearLayout) findViewById(R.id.lin_orgs);
        lin_dynamic = (LinearLayout) findViewById(R.id.lin_dynamic);
        lin_date = (LinearLayout) findViewById(R.id.lin_date);
        lin_port = (LinearLayout) findViewById(R.id.lin_port);
        lin_from_country = (LinearLayout) findViewById(R.id.lin_from_country);
        lin_last_station = (LinearLayout) findViewById(R.id.lin_last_station);
        lin_to_country = (LinearLayout) findViewById(R.id.lin_to_country);
        lin_next_station = (LinearLayout) findViewById(R.id.lin_next_station);

        lin_orgs.setOnClickListener(this);
        lin_dynamic.setOnClickListener(this);
        lin_date.setOnClickListener(this);
        lin_port.setOnClickListener(this);
        img_check.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        lin_from_country.setOnClickListener(this);
        lin_last_station.setOnClickListener(this);
        lin_to_country.setOnClickListener(this);
        lin_next_station.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loads the top-level area list on setup. The port popup depends on it.
        getOrgsData();
    }

    /**
     * Builds a fresh Retrofit client for each call and fetches the area list with the cached
     * token. On success the body replaces orgsListBean.
     */
    private void getOrgsData() {
        //获取请求代理对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        OrgsListService service = retrofit.create(OrgsListService.class);
        Call<OrgsListBean> call = service.getOrgsListData(UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                // A non-2xx reply leaves orgsListBean unchanged and shows the error body, or a
                // fallback text if it is null. Any exception while reading the body is swallowed.
                if (response.isSuccessful()) {
                    orgsListBean = response.body();
                } else {
                    try {
                        String errorMsg = response.errorBody().string();
                        ToastUtils.showShortToast(errorMsg == null ? "接口异常" : errorMsg);
                    } catch (Exception e) {
                    }
                }
            }

            // A network failure also leaves orgsListBean null, so the next tap on the port row
            // shows the loading toast and retries.
            @Override
            public void onFailure(Call<OrgsListBean> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the ports of one area by adding the area id to the list path. It is called only from
     * an area row, so recycler_view already belongs to the open popup.
     */
    public void getOrgsDataForId(String id) {
        //获取请求代理对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        OrgsListItemService service = retrofit.create(OrgsListItemService.class);
        Call<OrgsListBean> call = service.getOrgsListData("/api/config/orgs/list/" + id, UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                // An unsuccessful reply has a null body, so the popup keeps showing the area list.
                orgsDetailListBean = response.body();
                if (orgsDetailListBean == null) {
                    return;
                }
                // Puts a new port adapter on the popup's list. The same popup then switches from
                // areas to ports without opening again.
                listdetailadapter = new OrgsDetailListAdapter(DeclareFirstActivity.this);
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
    public int initLayout() {
        return R.layout.activity_declare1;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // All pickers use request code 100. onActivityResult tells their answers apart by result
        // code.
        switch (v.getId()) {
            case R.id.lin_orgs://船舶
                intent = new Intent(this, SelectedOrgsActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.lin_dynamic://船舶动态
                dynamicDialog();
                break;
            case R.id.lin_date://预到港日期
                selectTime();
                break;
            case R.id.lin_port://选港区
                // Three cases: the list has not arrived, so show a toast and fetch again; it
                // arrived empty, so show a toast; or it has entries, so open the popup.
                if (orgsListBean != null) {
                    if (orgsListBean.getOrganizations() != null && !orgsListBean.getOrganizations().isEmpty()) {
                        showPopupWindow();
                    } else {
                        ToastUtils.showToast("港口数据为空", false);
                    }
                } else {
                    ToastUtils.showToast("港口数据尚在初始化", false);
                    getOrgsData();
                }
                break;
            case R.id.lin_from_country:
                intent = new Intent(this, SelectCountryActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.lin_last_station:
                // The previous-port picker opens only once a result has set from_country_code.
                // Until then a tap does nothing.
                if (from_country_code != null) {
                    intent = new Intent(this, SelectCountryActivity.class);
                    intent.putExtra("type", 2);
                    // Passes the current country name and code so the picker can offer that
                    // country's ports.
                    intent.putExtra("country", et_from_country.getText());
                    intent.putExtra("country_code", from_country_code);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.lin_to_country:
                intent = new Intent(this, SelectCountryActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 100);

                break;
            case R.id.lin_next_station:
                // Same rule for the next port: it needs to_country_code from an earlier result.
                if (to_country_code != null) {
                    intent = new Intent(this, SelectCountryActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("country", et_to_country.getText());
                    intent.putExtra("country_code", to_country_code);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.tv_next:
                // Fields are checked in a fixed order. The first empty one shows a single toast
                // and stops, so the user fixes one field at a time.
                if (tv_orgs.getText().toString().trim().isEmpty()) {
                    showToast("请选择船舶");
                    return;
                }
                if (tv_dynamic.getText().toString().trim().isEmpty()) {
                    showToast("请选择船舶当前动态");
                    return;
                }
                if (tv_date.getText().toString().trim().isEmpty()) {
                    showToast("请选择预到港日期");
                    return;
                }
                if (et_from_country.getText().toString().trim().isEmpty()) {
                    showToast("请填写来自国家");
                    return;
                }
                if (et_last_station.getText().toString().trim().isEmpty()) {
                    showToast("请填写上一港");
                    return;
                }
                if (et_to_country.getText().toString().trim().isEmpty()) {
                    showToast("请填写目标国家");
                    return;
                }
                if (et_next_station.getText().toString().trim().isEmpty()) {
                    showToast("请填写下一港");
                    return;
                }
                if (tv_port.getText().toString().trim().isEmpty()) {
                    showToast("请选择港区");
                    return;
                }
                // A new bean replaces any earlier one in the static ProductConfig field. Only
                // is_check and declareType travel as intent extras.
                ProductConfig.postBizApplicationBean = new PostBizApplicationBean();
                // The ids are copied as they are. The checks above read text views only, so an id
                // is whatever the last result set.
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
                ProductConfig.postBizApplicationBean.setType(declareType);
                // The picker stores only a day, so midnight is added. For example, a date text D
                // becomes "D 00:00".
                ProductConfig.postBizApplicationBean.setArriveTime(tv_date.getText().toString().trim() + " 00:00");
                // Turns the shown state name back into its dictionary value. This works because
                // dynamicDialog fills tv_dynamic with names from the same "ShipStateKey"
                // dictionary.
                ProductConfig.postBizApplicationBean.setState(DictionaryManager.getInstance().getDictionayValue("ShipStateKey", tv_dynamic.getText().toString().trim()));
                intent = new Intent(this, DeclareSecondActivity.class);
                intent.putExtra("is_check", is_check);
                intent.putExtra("declareType", declareType);
                startActivity(intent);
                break;
            case R.id.img_check:
                // Flips the flag and swaps the icon to match. The flag starts as true, matching
                // the initial checked state.
                is_check = !is_check;
                if (is_check) {
                    img_check.setImageResource(R.mipmap.icon_check_true);
                } else {
                    img_check.setImageResource(R.mipmap.icon_check_false);
                }
                break;
        }

    }

    /**
     * Builds an action sheet with one item per state name in the "ShipStateKey" dictionary.
     * Choosing an item writes its name into tv_dynamic.
     */
    private void dynamicDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("船舶当前动态\n请选择船舶当前动态")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        List<Pair> dynamicList = DictionaryManager.getInstance().getDictionaryNames("ShipStateKey");
        // The pair is final so each item's listener keeps its own name, not the loop's last one.
        for (final Pair name : dynamicList) {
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

    private void selectTime() {
        // Opens a day-only picker and writes the formatted day into tv_date. A new dialog is
        // created on each tap and shown under the tag "time".
        mPickerDialog = DialogHelper.getInstance().createTimeDialog(this, Type.YEAR_MONTH_DAY,0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                String text = TimeUtil.format2(millseconds);
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(text);
            }
        });
        mPickerDialog.show(getSupportFragmentManager(), "time");

    }

    /**
     * Inflates a new bottom popup on each call, dims the window, and fills its list with the
     * cached areas. Callers check first that orgsListBean has organizations.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_port_layout, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable, so taps outside and the back key can close it. Closing it runs the dismiss
        // listener below.
        mPopWindow.setFocusable(true);
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Fixed height of 1000 pixels; the width fills the screen.
        mPopWindow.setHeight(1000);
        mPopWindow.setFocusable(true);
        //设置popwindow的背景变暗
        setBackgroundAlpha(0.5f, DeclareFirstActivity.this);

        TextView tv_close = (TextView) contentView.findViewById(R.id.tv_close);
        // The recycler view is stored in a field so the area click's network callback can later
        // put the port adapter on it.
        recycler_view = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // img_port only supplies the window to attach to. Bottom gravity with zero offsets places
        // the popup at the bottom edge of the screen.
        mPopWindow.showAtLocation(img_port, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 关闭PopupWindow时恢复背景透明度
            @Override
            public void onDismiss() {
                // Every way of closing goes through here, including the close button and a port
                // pick, so the dimming is always undone.
                setBackgroundAlpha(1f, DeclareFirstActivity.this);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        listadapter = new OrgsListAdapter(DeclareFirstActivity.this);
        recycler_view.setAdapter(listadapter);
        // The adapter is new, so clearing it changes nothing. The area list is then copied in.
        listadapter.clearData();
        listadapter.addAllData(orgsListBean.getOrganizations());
    }


    //设置窗口背景透明度
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        // The context must be an Activity or the cast throws. Alpha is set on the window's
        // attributes and reapplied, so 0.5 dims and 1 restores.
        Activity bActivity = (Activity) context;
        WindowManager.LayoutParams lp = bActivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        bActivity.getWindow().setAttributes(lp);
    }

    /**
     * Lists areas. Tapping a row starts the port fetch for that area and resets any earlier port.
     */
    public class OrgsListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();
        //获取布局文件
        private LayoutInflater mLayoutInflater;

        public OrgsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the current list and redraws, so clearData must run first to replace the
         * contents.
         */
        public void addAllData(List<OrgsListBean.Organizations> data) {
            mDatalist.addAll(data);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent,
                    false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item.setText(mDatalist.get(position).getName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // area_id and parent_id are set right away, before the port list arrives. Any
                    // earlier port is cleared, so a port must be picked again for this area.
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
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Lists the ports of one area. Tapping a row completes the port choice and closes the popup.
     */
    public class OrgsDetailListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();
        //获取布局文件
        private LayoutInflater mLayoutInflater;

        public OrgsDetailListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void addAllData(List<OrgsListBean.Organizations> data) {
            mDatalist.addAll(data);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.orgs_item_layout, parent,
                    false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_item.setText(mDatalist.get(position).getName());
            viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first restores the window alpha through the popup's dismiss
                    // listener. The port is then written into the form.
                    mPopWindow.dismiss();
                    tv_port.setVisibility(View.VISIBLE);
                    tv_port.setText(mDatalist.get(position).getName());
                    // port_id and the port text are set together. Together with area_id and
                    // parent_id from the area row, they describe the full choice.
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
                lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches every launch from onClick. The result code chooses the field:
        // 100 for the ship, 101 and 103 for countries, 102 and 104 for ports.
        if (requestCode == 100) {
            switch (resultCode) {
                case 100:
                    tv_orgs.setVisibility(View.VISIBLE);
                    tv_orgs.setText(data.getStringExtra("select_ship_name"));
                    ship_id = data.getStringExtra("select_ship_id");
                    // The ship height is kept as text and copied into the bean's total height on
                    // Next.
                    ship_heigh = data.getStringExtra("select_ship_heigh");
                    break;
                case 101:
                    et_from_country.setVisibility(View.VISIBLE);
                    et_from_country.setText(data.getStringExtra("select_country"));
                    from_country_code = data.getStringExtra("select_country_code");
                    // A new origin country hides and clears the previous port, so a port from the
                    // old country cannot stay. The Next check then asks for it again.
                    et_last_station.setVisibility(View.GONE);
                    et_last_station.setText("");
                    break;
                case 102:
                    et_last_station.setVisibility(View.VISIBLE);
                    // Only the port name is kept. No port code is read from this result.
                    et_last_station.setText(data.getStringExtra("select_country_port"));
                    break;
                case 103:
                    et_to_country.setVisibility(View.VISIBLE);
                    et_to_country.setText(data.getStringExtra("select_country"));
                    to_country_code = data.getStringExtra("select_country_code");
                    // Same reset for the destination side: a new country clears the next port.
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
