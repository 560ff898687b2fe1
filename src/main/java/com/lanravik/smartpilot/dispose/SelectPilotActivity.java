/*
 * Lets the user tick pilot groups from a list loaded from the server, mark one of them as the main
 * group, and return that choice to the caller. initData reads the caller's earlier main index.
 * begin connects the RecyclerView to a SelectPilotAdapter and seeds that index, then getGroupList
 * fills the adapter asynchronously. The adapter holds both the per-group selected flags and the
 * main index, and clickSave reads them back from it to build the result intent.
 */
package com.lanravik.smartpilot.dispose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotOrder;
import com.lanravik.smartpilot.pilotorder.PilotOrderService;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@EActivity(R.layout.activity_dispose_select_pilot)
public class SelectPilotActivity extends BaseActivity {

    @ViewById
    RecyclerView mRecyclerView;

    SelectPilotAdapter adapter;


    DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    DateFormat showFormat = new SimpleDateFormat("dd/HHmm");
    private JsonObject shipItem = null;
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_dispose_select_pilot;
    }

    @Override
    public void initData() {
        String json = getIntent().getStringExtra("shipItem");
        if (!TextUtils.isEmpty(json)) {
            shipItem = new Gson().fromJson(json, JsonObject.class);
        }
        // If the caller passed no index, this defaults to -1, the adapter's value for no main
        // group, so no radio button starts checked.
        selectedIndex = getIntent().getIntExtra("selectedIndex", -1);
    }

    @Override
    public void initView() {

    }

    @AfterViews
    void begin() {
        setTitle("引航员选择");
        setBack();
        setRightTv("确定");
        adapter = new SelectPilotAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // This is set before the list loads so the first bind already shows the earlier main
        // choice. The index is positional, so it matches only if the server returns the groups in
        // the same order.
        adapter.setSelectedIndex(selectedIndex);
        getGroupList();
    }

    private void getGroupList() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PilotOrderService service = retrofit.create(PilotOrderService.class);
        Call<List<PilotOrder>> listCall = service.getPilotGroupList(UserCacheManager.getToken());
        listCall.enqueue(new Callback<List<PilotOrder>>() {
            @Override
            public void onResponse(Call<List<PilotOrder>> call, Response<List<PilotOrder>> response) {
                // Retrofit delivers these callbacks on the Android main thread, so the adapter can
                // be changed here directly. Clearing first makes a repeated load replace the rows
                // rather than append to them.
                if (response.isSuccessful()) {
                    List<PilotOrder> data = response.body();
                    adapter.clearData();
                    adapter.addAllData(data);
                } else {
                    // An unsuccessful HTTP status and a transport failure both show the same toast
                    // and leave the current rows as they were.
                    ToastUtils.showLongToast("加载失败,请重试!");
                }
            }

            @Override
            public void onFailure(Call<List<PilotOrder>> call, Throwable t) {
                ToastUtils.showLongToast("加载失败,请重试!");
            }
        });
    }

    @Click(R.id.tv_right)
    void clickSave() {

        if (adapter.getSelectedIndex() == -1) {
            ToastUtils.showLongToast("请选择主引!");
            return;
        }
        Intent data = new Intent();
        int mainIndex = adapter.getSelectedIndex();
        String nameStr = "";
        ArrayList<PilotOrder> selectedList = new ArrayList<>();
        ArrayList<PilotOrder> subList = new ArrayList<>();
        // Walks the rows in list order. Every checked group goes into selectedList, and the ones
        // that are not main also go into subList. Example: rows A, B, C with A and C checked and
        // main index 2 give nameStr ",A,(主)C", selectedList [A, C] and subList [A].
        for (int i = 0; i < adapter.getData().size(); i++) {
            PilotOrder item = adapter.getData().get(i);
            if (item.isSelected()) {
                selectedList.add(item);
                if (i != mainIndex) {
                    subList.add(item);
                    nameStr += "," + item.getMember();
                } else {
                    nameStr += ",(主)" + item.getMember();
                    data.putExtra("mainPilot", item.getMainPilot().getUserId());
                }
            }
        }
        // An empty nameStr means no row was checked. The bound check catches a main index left
        // over from a longer earlier list, which get(mainIndex) below would otherwise fail on.
        if (nameStr.isEmpty() || mainIndex >= adapter.getData().size()) {
            ToastUtils.showLongToast("请选择主引!");
            return;
        }
        // substring(1) drops the comma that starts every entry, so the example above returns
        // "A,(主)C".
        data.putExtra("piloterName", nameStr.substring(1));
        data.putExtra("pilotGroup", gson.toJson(selectedList));
        data.putExtra("assistant", gson.toJson(subList));
        data.putExtra("mainGroup", gson.toJson(adapter.getData().get(mainIndex)));
        data.putExtra("selectedIndex", mainIndex);
        // The result code 200 is not RESULT_OK, so the caller has to test for 200. selectedIndex
        // is returned so it can be passed back on the next launch.
        setResult(200, data);
        finish();
    }

}
