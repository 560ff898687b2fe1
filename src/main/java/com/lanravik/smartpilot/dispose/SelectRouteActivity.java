/*
 * Lets the user pick a job route's start and end, each as an anchor point or a berth, and returns
 * the choice to the screen that opened it. The current route arrives in the launching intent as a
 * JSON request plus two display names, and two network calls fill sideways lists of anchorage
 * areas and wharves. Tapping the start or end label opens a selector panel and sets selectType,
 * tapping an area fills a four-column grid, and tapping a grid cell writes into the start or end
 * fields and closes the panel. The confirm button returns every route field as extras with result
 * code 200.
 */
package com.lanravik.smartpilot.dispose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.dispose.bean.ModifyJobRequestV2;
import com.lanravik.smartpilot.prediction.AnchorArea;
import com.lanravik.smartpilot.prediction.AnchorPoint;
import com.lanravik.smartpilot.prediction.Berth;
import com.lanravik.smartpilot.prediction.PredictionInterfaceService;
import com.lanravik.smartpilot.prediction.Wharf;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 调度-选择作业路线
 */
@EActivity(R.layout.activity_dispose_select_route)
public class SelectRouteActivity extends BaseActivity {

    @ViewById
    RecyclerView anchorList;
    @ViewById
    RecyclerView berthList;

    @ViewById
    GridView anchroDataList;
    @ViewById
    GridView berthDataList;
    @ViewById
    View view_select_anchor,view_select_berth;
    @ViewById
    LinearLayout lin_anchor,lin_berth,lin_selector;
    @ViewById
    TextView tv_start_name,tv_aim_name,tv_select_type_name;


    /**
     * Latest anchorage areas from the server; the area adapter keeps its own copy, and
     * clearAdapter never empties the area lists, so closing and reopening the panel needs no new
     * request.
     */
    private List<AnchorArea> anchorAreaList;
    private List<Wharf> wharfList;
    private SelectRouteAnchorAdapter anchorAdapter;
    private SelectRouteAnchorDataAdapter anchorDataAdapter;
    private SelectRouteBerthAdapter berthAdapter;
    private SelectRouteBerthDataAdapter berthDataAdapter;

    private ModifyJobRequestV2 jobRequestV2;
    /**
     * A value of 0 means no selector is open; selectAnchorData and selectBerthData then change no
     * route field.
     */
    private int selectType = 0;  //1起始,2结束
    /**
     * For an anchorage the wharf field holds the anchor id and the berth field is empty; for a
     * berth both the wharf id and the berth id are set.
     */
    private int startType;      //1锚地 3泊位
    private String startWharf;
    private String startBerth;
    private int aimType;        //1锚地 3泊位
    private String aimWharf;
    private String aimBerth;
    private String startName,aimName;

    /**
     * Set to true by any pick or swap and never reset here, so the returned result shows which end
     * was touched.
     */
    private boolean changeStart=false,changeAim=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_dispose_select_route;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The names are read before the JSON is parsed, so they are kept even if the payload is
        // bad; any failure, such as a missing or malformed jobRequestV2 extra, is swallowed and
        // leaves the route fields at 0 and null.
        try {
            startName=getIntent().getStringExtra("startName");
            aimName=getIntent().getStringExtra("aimName");
            String jobRequest=getIntent().getStringExtra("jobRequestV2");
            // gson is neither declared nor imported here, so it is the instance inherited from
            // BaseActivity.
            jobRequestV2=gson.fromJson(jobRequest,ModifyJobRequestV2.class);
            startType=jobRequestV2.getStartType();
            startWharf=jobRequestV2.getStartWharf();
            startBerth=jobRequestV2.getStartBerth();
            aimType=jobRequestV2.getAimType();
            aimWharf=jobRequestV2.getAimWharf();
            aimBerth=jobRequestV2.getAimBerth();
        }catch (Exception e){

        }

    }

    /**
     * Needs the bound views: sets up the header, the two area lists and the two point grids, then
     * starts both downloads; the area lists stay empty until those replies arrive.
     */
    @AfterViews
    void begin() {
        setTitle("作业路线");
        setBack();
        setRightTv("确定");
        tv_start_name.setText(startName);
        tv_aim_name.setText(aimName);

        anchorAdapter=new SelectRouteAnchorAdapter(this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        // Area lists scroll sideways, while the point grids below show four cells per row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        anchorList.setLayoutManager(layoutManager);
        anchorList.setAdapter(anchorAdapter);

        anchorDataAdapter=new SelectRouteAnchorDataAdapter(this,R.layout.item_dispose_select_anchor_data);
        anchroDataList.setNumColumns(4);
        anchroDataList.setAdapter(anchorDataAdapter);
        anchroDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only AnchorPoint items start a selection; the instanceof check guards the cast.
                Object obj=anchorDataAdapter.getItem(position);
                if(obj instanceof AnchorPoint){
                    AnchorPoint anchorPoint=(AnchorPoint) obj;
                    selectAnchorData(anchorPoint);
                }
            }
        });

        berthAdapter=new SelectRouteBerthAdapter(this);
        LinearLayoutManager berthLinearLayoutManager=new LinearLayoutManager(this);
        berthLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        berthList.setLayoutManager(berthLinearLayoutManager);
        berthList.setAdapter(berthAdapter);

        berthDataAdapter=new SelectRouteBerthDataAdapter(this,R.layout.item_dispose_select_berth_data);
        berthDataList.setNumColumns(4);
        berthDataList.setAdapter(berthDataAdapter);
        berthDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj=berthDataAdapter.getItem(position);
                if(obj instanceof Berth){
                    Berth baerth=(Berth) obj;
                    selectBerthData(baerth);
                }
            }
        });

        // Null listeners mean nothing extra runs when the lists arrive.
        getAnchorList(null);
        getWharfList(null);
    }

    /**
     * Builds a fresh Retrofit client, requests the anchorage areas with the cached token and, on a
     * successful reply, replaces the area list; Retrofit delivers the callback on the main thread,
     * so the adapter can be touched directly. Failed or unsuccessful replies are ignored and leave
     * the list as it was.
     */
    private void getAnchorList(View.OnClickListener onClickListener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        Call<List<AnchorArea>> call = service.getAnchorList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<AnchorArea>>() {
            @Override
            public void onResponse(Call<List<AnchorArea>> call, Response<List<AnchorArea>> response) {
                if (response.isSuccessful()) {
                    anchorAreaList=response.body();
                    // The optional listener runs before the adapter refresh and is given a null
                    // view.
                    if(onClickListener!=null){
                        onClickListener.onClick(null);
                    }
                    anchorAdapter.clearData();
                    anchorAdapter.addAllData(anchorAreaList);
                }
            }

            @Override
            public void onFailure(Call<List<AnchorArea>> call, Throwable t) {
            }
        });
    }


    /**
     * Same flow as getAnchorList, but for wharves, which feed the berth area list.
     */
    private void getWharfList(View.OnClickListener onClickListener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
        Call<List<Wharf>> call = service.getWharfList(UserCacheManager.getToken());
        call.enqueue(new Callback<List<Wharf>>() {
            @Override
            public void onResponse(Call<List<Wharf>> call, Response<List<Wharf>> response) {
                if (response.isSuccessful()) {
                    wharfList=response.body();
                    if(onClickListener!=null){
                        onClickListener.onClick(null);
                    }
                    berthAdapter.clearData();
                    berthAdapter.addAllData(wharfList);
                }
            }

            @Override
            public void onFailure(Call<List<Wharf>> call, Throwable t) {
            }
        });
    }

    /**
     * Applies a tapped anchor point to the end chosen by selectType; for example, selectType 2
     * with anchor id A sets aimType 1, aimWharf A and aimBerth empty. With selectType 0 nothing
     * changes, but the panel still closes.
     */
    private void selectAnchorData(AnchorPoint anchorPoint){
        if(selectType==1){
            changeStart=true;
            tv_start_name.setText(anchorPoint.getName());
            startType=1;
            startWharf=anchorPoint.getAnchorId();
            startBerth="";
            startName=anchorPoint.getName();
        }else if(selectType==2){
            changeAim=true;
            tv_aim_name.setText(anchorPoint.getName());
            aimType=1;
            aimWharf=anchorPoint.getAnchorId();
            aimBerth="";
            aimName=anchorPoint.getName();
        }
        // Closes the panel and resets selectType, so the next pick needs a fresh tap on start or
        // end.
        initDataAndView();
    }

    /**
     * Same as selectAnchorData, but for a berth: the type becomes 3 and both the wharf id and the
     * berth id are stored.
     */
    private void selectBerthData(Berth berth){
        if(selectType==1){
            changeStart=true;
            tv_start_name.setText(berth.getBerthName());
            startType=3;
            startWharf=berth.getWharfId();
            startBerth=berth.getBerthId();
            startName=berth.getBerthName();
        }else if(selectType==2){
            changeAim=true;
            tv_aim_name.setText(berth.getBerthName());
            aimType=3;
            aimWharf=berth.getWharfId();
            aimBerth=berth.getBerthId();
            aimName=berth.getBerthName();
        }
        initDataAndView();
    }

    /**
     * Called by the area adapter when an area is tapped; replaces the grid contents with that
     * area's anchor points.
     */
    public void setAnchorData(List<AnchorPoint> anchorPointList){
        anchorDataAdapter.setData(anchorPointList);
    }

    /**
     * Replaces the berth grid contents with the berths it is given.
     */
    public void setBerthData(List<Berth> berthList){
        berthDataAdapter.setData(berthList);
    }

    @Click(R.id.tv_switch)
    void switchStartAim(){
        String tempName=tv_start_name.getText().toString();
        tv_start_name.setText(tv_aim_name.getText());
        tv_aim_name.setText(tempName);
        startName=tv_start_name.getText().toString();
        aimName=tv_aim_name.getText().toString();
        String value=aimWharf;
        aimWharf=startWharf;
        startWharf=value;
        value=aimBerth;
        aimBerth=startBerth;
        startBerth=value;
        int type=aimType;
        aimType=startType;
        startType=type;
        changeAim=true;
        changeStart=true;
    }

    @Click(R.id.tv_right)
    void clickSave(){
        Intent intent=new Intent();
        intent.putExtra("changeStart",changeStart);
        intent.putExtra("startType",startType);
        intent.putExtra("startWharf",startWharf);
        intent.putExtra("startBerth",startBerth);
        intent.putExtra("startName",startName);
        intent.putExtra("changeAim",changeAim);
        intent.putExtra("aimType",aimType);
        intent.putExtra("aimWharf",aimWharf);
        intent.putExtra("aimBerth",aimBerth);
        intent.putExtra("aimName",aimName);
        setResult(200,intent);
        finish();
    }

    @Click({R.id.lin_start_name,R.id.lin_start,R.id.tv_start_name})
    void selectStart(){
        lin_selector.setVisibility(View.VISIBLE);
        selectAnchor();
        selectType=1;
        tv_select_type_name.setText("请选择起始地");
        clearAdapter();
    }

    @Click({R.id.lin_aim_name, R.id.lin_aim, R.id.tv_aim_name})
    void selectAim(){
        lin_selector.setVisibility(View.VISIBLE);
        selectAnchor();
        selectType=2;
        tv_select_type_name.setText("请选择结束地");
        clearAdapter();
    }

    @Click(R.id.lin_select_anchor)
    void selectAnchor(){
        view_select_anchor.setVisibility(View.VISIBLE);
        lin_anchor.setVisibility(View.VISIBLE);
        view_select_berth.setVisibility(View.INVISIBLE);
        lin_berth.setVisibility(View.GONE);
    }

    @Click(R.id.lin_select_berth)
    void selectBerth(){
        view_select_anchor.setVisibility(View.INVISIBLE);
        lin_anchor.setVisibility(View.GONE);
        view_select_berth.setVisibility(View.VISIBLE);
        lin_berth.setVisibility(View.VISIBLE);
    }

    @Click(R.id.img_selector_close)
    void closeSelectorLine(){
        initDataAndView();
    }

    /**
     * Returns the selector to its closed state, with the panel hidden, no mode set, both tabs off
     * and both grids emptied.
     */
    private void initDataAndView(){
        lin_selector.setVisibility(View.GONE);
        selectType=0;
        view_select_anchor.setVisibility(View.INVISIBLE);
        lin_anchor.setVisibility(View.GONE);
        view_select_berth.setVisibility(View.INVISIBLE);
        lin_berth.setVisibility(View.GONE);
        clearAdapter();
    }

    /**
     * Index -1 removes the area highlight. The notify calls are needed because setSelectedIndex
     * alone does not redraw the rows.
     */
    private void clearAdapter(){
        anchorAdapter.setSelectedIndex(-1);
        berthAdapter.setSelectedIndex(-1);
        anchorDataAdapter.clearData();
        berthDataAdapter.clearData();
        anchorAdapter.notifyDataSetChanged();
        berthAdapter.notifyDataSetChanged();
    }
}
