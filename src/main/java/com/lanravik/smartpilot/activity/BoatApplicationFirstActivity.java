/*
 * Collects the first step of a sub-ship application: a ship picked in SelectedOrgsActivity, a
 * trade type picked from an action sheet, and a port picked from a two-level popup list. The popup
 * first lists the areas that initData starts loading, then lists the ports that getOrgsDataForId
 * fetches for the tapped area. Tapping next checks the three labels, writes the choices into a new
 * bean in the static ProductConfig.postBizApplicationBean, and starts
 * BoatApplicationSecondActivity with the trade type as an extra. The static
 * boatApplication1Activity field lets the final screen finish this one after a successful upload.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.OrgsListBean;
import com.lanravik.smartpilot.bean.PostBizApplicationBean;
import com.lanravik.smartpilot.config.ProductConfig;
import com.lanravik.smartpilot.dialog.ActionSheetDialog;
import com.lanravik.smartpilot.httpinterface.OrgsListItemService;
import com.lanravik.smartpilot.httpinterface.OrgsListService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BoatApplicationFirstActivity extends BaseActivity implements View.OnClickListener {
    ImageView img_orgs;
    TextView tv_orgs;
    LinearLayout lin_orgs;
    ImageView img_port;
    TextView tv_port;
    ImageView img_trade_type;
    LinearLayout lin_trade_type;
    LinearLayout lin_port;
    TextView tv_next;
    TextView tv_trade_type;
    private PopupWindow mPopWindow;
    RecyclerView recycler_view;
    OrgsListBean orgsListBean;
    OrgsListBean orgsDetailListBean;
    OrgsListAdapter listadapter;
    OrgsDetailListAdapter listdetailadapter;
    /**
     * Set in initView and cleared in onDestroy. BoatApplicationThirdActivity reads it to close
     * this screen once the application is submitted.
     */
    public static BoatApplicationFirstActivity boatApplication1Activity;

    /**
     * The selected ids are kept apart from the visible labels; the next button validates the
     * labels but copies these ids into the bean.
     */
    private String ship_id;
    private String parent_id;
    private String area_id;
    /**
     * Reset to null whenever a new area is tapped, so it only ever holds a port of the current
     * area_id.
     */
    private String port_id;
    /**
     * Holds "1" or "2" once a trade-type item is tapped, and null before that.
     */
    private String trade_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The field is only cleared when it still points at this instance, so destroying an older
        // copy does not drop the reference to a newer one.
        if (boatApplication1Activity == this) {
            boatApplication1Activity = null;
        }
        super.onDestroy();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_boat_application1;
    }

    @Override
    public void initView() {
        boatApplication1Activity = this;
        setBack();
        setTitle("新增子船申请");
        img_orgs = findViewById(R.id.img_orgs);
        tv_orgs = findViewById(R.id.tv_orgs);
        lin_orgs = findViewById(R.id.lin_orgs);
        img_port = findViewById(R.id.img_port);
        tv_port = findViewById(R.id.tv_port);
        img_trade_type = findViewById(R.id.img_trade_type);
        lin_trade_type = findViewById(R.id.lin_trade_type);
        tv_trade_type = findViewById(R.id.tv_trade_type);
        lin_port = findViewById(R.id.lin_port);
        tv_next = findViewById(R.id.tv_next);
        lin_orgs.setOnClickListener(this);
        lin_port.setOnClickListener(this);
        lin_trade_type.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Starts loading the area list at once so the port popup usually has data by the time it
        // is opened.
        getOrgsData();
    }


    /**
     * Builds a Retrofit client and fetches the top-level area list with the cached token. A
     * non-2xx status, an empty body or a network failure leaves orgsListBean null with no message,
     * and showPopupWindow retries in that case.
     */
    private void getOrgsData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        OrgsListService service = retrofit.create(OrgsListService.class);

        Call<OrgsListBean> call = service.getOrgsListData(UserCacheManager.getToken());
        call.enqueue(new Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                Log.e("txl_", "" + response.body().toString());
                // Only stores the data. The list is not drawn until the user opens the port popup.
                orgsListBean = response.body();
            }

            @Override
            public void onFailure(Call<OrgsListBean> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the ports under one area by appending its id to the request path. It is called from
     * an area row, so recycler_view already belongs to the open popup, and the response swaps that
     * list's adapter from areas to ports.
     */
    public void getOrgsDataForId(String id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        OrgsListItemService service = retrofit.create(OrgsListItemService.class);

        Call<OrgsListBean> call = service.getOrgsListData("/api/config/orgs/list/" + id, UserCacheManager.getToken());
        call.enqueue(new Callback<OrgsListBean>() {
            @Override
            public void onResponse(Call<OrgsListBean> call, Response<OrgsListBean> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showToast("加载失败，请重试");
                    return;
                }
                Log.e("txl_", "" + response.body().toString());
                orgsDetailListBean = response.body();
                // A new adapter replaces the area adapter on the same RecyclerView, so the popup
                // now shows ports. Tapping one of them ends the selection.
                listdetailadapter = new OrgsDetailListAdapter(BoatApplicationFirstActivity.this);
                recycler_view.setAdapter(listdetailadapter);
                listdetailadapter.clearData();
                listdetailadapter.addAllData(orgsDetailListBean.getOrganizations());
            }

            @Override
            public void onFailure(Call<OrgsListBean> call, Throwable t) {
                showToast("加载失败，请重试");
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_orgs:
                // Request code 100 is matched in onActivityResult, which also requires result code
                // 100 before it reads the chosen ship.
                startActivityForResult(new Intent(this, SelectedOrgsActivity.class), 100);

                break;
            case R.id.lin_trade_type:
                tradeTypeDialog();
                break;
            case R.id.lin_port:
                showPopupWindow();
                break;
            case R.id.tv_next:
                // The checks run in the order ship, trade type, port. The first empty label shows
                // its toast and stops, so the bean is only built when all three are filled.
                if (tv_orgs.getText().toString().trim().isEmpty()) {
                    showToast("请选择子舶");
                    return;
                }
                if (tv_trade_type.getText().toString().trim().isEmpty()) {
                    showToast("请选择贸易类型");
                    return;
                }
                if (tv_port.getText().toString().trim().isEmpty()) {
                    showToast("请选择港区");
                    return;
                }
                // A fresh bean replaces any earlier one in the shared static config. The second
                // and third screens read it and add to it, so it must be set before they start.
                ProductConfig.postBizApplicationBean = new PostBizApplicationBean();
                ProductConfig.postBizApplicationBean.setShipId(ship_id);
                ProductConfig.postBizApplicationBean.setShipname(tv_orgs.getText().toString().trim());
                ProductConfig.postBizApplicationBean.setAreaId(area_id);
                ProductConfig.postBizApplicationBean.setPortId(port_id);
                ProductConfig.postBizApplicationBean.setPortName(tv_port.getText().toString().trim());
                ProductConfig.postBizApplicationBean.setParentId(parent_id);
                ProductConfig.postBizApplicationBean.setType(1);
                Intent intent = new Intent(this, BoatApplicationSecondActivity.class);
                // The trade type is not put on the bean here. The second screen reads this extra
                // and stores it on the first job entry.
                intent.putExtra("trade_type", trade_type);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each sheet item makes the trade-type label visible and sets both the label and trade_type
     * ("1" or "2"). The next button checks the label, not the code.
     */
    private void tradeTypeDialog() {
        new ActionSheetDialog(this).builder().setTitle("贸易类型\n请选择贸易类型")
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("内贸", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_trade_type.setVisibility(View.VISIBLE);
                                tv_trade_type.setText("内贸");
                                trade_type = "1";
                            }
                        }).addSheetItem("外贸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_trade_type.setVisibility(View.VISIBLE);
                        tv_trade_type.setText("外贸");
                        trade_type = "2";
                    }
                }).show();
    }

    private void showPopupWindow() {
        // The area list can still be null if the startup request is pending, failed or returned a
        // non-2xx status. The user is asked to wait, a new fetch starts, and the user must tap
        // again.
        if (orgsListBean == null) {
            showToast("数据加载中，请稍后重试");
            getOrgsData();
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_port_layout, null);
        // A new popup is built on every open. recycler_view is rebound to this popup's list, which
        // getOrgsDataForId later fills with ports.
        mPopWindow = new PopupWindow(
                contentView);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //允许点击外部消失
        mPopWindow.setFocusable(true);
        //设置窗口宽高
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The height is a fixed 1000 pixels, while the width fills the screen.
        mPopWindow.setHeight(1000);

        mPopWindow.setFocusable(true);
        //背景颜色变黑
        setBackgroundAlpha(.5f, BoatApplicationFirstActivity.this);//0.0-1.0

        TextView tv_close = contentView.findViewById(R.id.tv_close);
        recycler_view = contentView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mPopWindow.showAtLocation(img_port,
                Gravity.BOTTOM, 0, 0);
        // Every dismissal (close button, touch outside, or picking a port) goes through this
        // listener, so the dimming never stays behind.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f, BoatApplicationFirstActivity.this);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Each opening starts again at the area level, even if ports were shown the last time.
        listadapter = new OrgsListAdapter(this);
        recycler_view.setAdapter(listadapter);
        listadapter.clearData();
        listadapter.addAllData(orgsListBean.getOrganizations());
    }

    /**
     * First level of the port picker. Tapping a row records the area and asks the server for that
     * area's ports.
     */
    public class OrgsListAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;


        public void addAllData(List<OrgsListBean.Organizations> orgsList) {
            mDatalist.addAll(orgsList);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        public OrgsListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
            ViewHolder holder = (ViewHolder) vh;
            holder.tv_item.setText(mDatalist.get(i).getName());
            holder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The port request runs asynchronously while the area id and parent id are
                    // recorded right away. parent_id comes from the "job_id" extra of the intent
                    // that launched this screen. Clearing port_id and the port label forces a new
                    // port choice, so a port from an earlier area cannot be sent with the new
                    // area.
                    getOrgsDataForId(mDatalist.get(i).getId());
                    area_id = mDatalist.get(i).getId();
                    parent_id = getIntent().getStringExtra("job_id");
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
            TextView tv_item;
            LinearLayout lin_item;

            public ViewHolder(View view) {
                super(view);
                lin_item = itemView.findViewById(R.id.lin_item);
                tv_item = itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * Second level of the port picker, filled by getOrgsDataForId. Tapping a row ends the
     * selection.
     */
    public class OrgsDetailListAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater mLayoutInflater;


        public void addAllData(List<OrgsListBean.Organizations> orgsList) {
            mDatalist.addAll(orgsList);
            notifyDataSetChanged();
        }

        public void clearData() {
            mDatalist.clear();
            notifyDataSetChanged();
        }

        public OrgsDetailListAdapter(Context context) {
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        private List<OrgsListBean.Organizations> mDatalist = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.orgs_item_layout, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
            ViewHolder holder = (ViewHolder) vh;
            holder.tv_item.setText(mDatalist.get(i).getName());
            holder.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first triggers the listener that restores the window alpha, then
                    // the chosen port's name and id are stored.
                    mPopWindow.dismiss();
                    tv_port.setVisibility(View.VISIBLE);
                    tv_port.setText(mDatalist.get(i).getName());
                    port_id = mDatalist.get(i).getId();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item;
            LinearLayout lin_item;

            public ViewHolder(View view) {
                super(view);
                lin_item = itemView.findViewById(R.id.lin_item);
                tv_item = itemView.findViewById(R.id.tv_item);
            }
        }
    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException. The alpha applies to
     * the whole window: 0.5f dims it to half and 1.0f shows it fully.
     */
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 100. Any other result, such as backing
        // out of the picker, leaves the previous ship label and ship_id as they were.
        if (requestCode == 100 && resultCode == 100) {
            tv_orgs.setVisibility(View.VISIBLE);
            tv_orgs.setText(data.getStringExtra("select_ship_name"));
            ship_id = data.getStringExtra("select_ship_id");
        }
    }
}
