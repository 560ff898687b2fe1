/*
 * Lets the user pick names in three categories from a list loaded from the server, then returns
 * the picks to the calling screen. initData shows the incoming comma text, and getData loads the
 * groups and preselects names that match that text. Tapping a row sets selectBoatIndex and opens a
 * multi-choice dialog whose toggles go through clickTug. Confirming runs displayBoat, which
 * redraws the views and resets the index. Submit returns the combined text and the three name
 * lists.
 */
package com.lanravik.smartpilot.dispose;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.dispose.bean.BoatBean;
import com.lanravik.smartpilot.prediction.PredictionInterfaceService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * description: 选择船舶/拖轮/司机
 */

public class ComposeJobSelectBoatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the combined selection, and isPreselected also reads it as the source of names to
     * preselect.
     */
    private TextView tv_result;
    private LinearLayout lin_boat;
    private LinearLayout lin_tug;
    private LinearLayout lin_driver;
    private TextView tv_boat;
    private TextView tv_tug;
    private TextView tv_driver;
    private Button btn_submit;

    /**
     * Server groups kept in response order; the dialog reads positions 0, 1 and 2 of this list by
     * selectBoatIndex.
     */
    private List<BoatBean> allBoats = new ArrayList<BoatBean>();
    /**
     * Each of the three lists holds selected names in the order they were added, with no
     * duplicates, because every add checks contains first.
     */
    private ArrayList<String> boats = new ArrayList<String>();
    private ArrayList<String> tugs = new ArrayList<String>();
    private ArrayList<String> drivers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.compose_job_select_boat;
    }

    @Override
    public void initView() {
        findViewById();
        setTitle("接送船舶设置", false);
        setBack();
    }

    @Override
    public void initData() {
        // The incoming text must be in tv_result before the load finishes, since getData matches
        // loaded names against it.
        String boatInput = getIntent().getStringExtra("boat_input");
        tv_result.setText(boatInput);
        // A null listener makes the load only preselect names and refresh the views, without
        // opening a dialog.
        getData(null);
    }

    /**
     * Joins each list, then combines only the non-empty joins, e.g. boats [A,B], tugs [], drivers
     * [C] give tv_boat "A,B", tv_tug "", tv_driver "C", builder ",A,B,C" and result "A,B,C".
     */
    private void displayBoat() {
        StringBuilder stringBuilder = new StringBuilder();
        String boatList = getTugList(boats);
        String tugList = getTugList(tugs);
        String driverList = getTugList(drivers);
        if (!"".equals(boatList)) {
            stringBuilder.append(",").append(boatList);
        }
        if (!"".equals(tugList)) {
            stringBuilder.append(",").append(tugList);
        }
        if (!"".equals(driverList)) {
            stringBuilder.append(",").append(driverList);
        }
        tv_boat.setText(boatList);
        tv_tug.setText(tugList);
        tv_driver.setText(driverList);
        if (stringBuilder.length() > 0) {
            tv_result.setText(stringBuilder.substring(1));
        } else {
            tv_result.setText("");
        }
        // With -1 in place, a later displayTugSelectDialog call does nothing until a row is tapped
        // again.
        selectBoatIndex = -1;
    }

    /**
     * Returns "" for null or empty input; otherwise each item gets a leading comma and the first
     * is cut off, so ["X","Y"] becomes ",X,Y" and then "X,Y".
     */
    private String getTugList(List<String> data) {
        StringBuilder stringBuilder = new StringBuilder();
        if (data != null) {
            if (data.size() > 0) {
                for (String tugBean :
                        data) {
                    stringBuilder.append(",").append(tugBean);
                }
                return stringBuilder.substring(1);
            }
        }
        return "";
    }

    /**
     * Holds 0, 1 or 2 for the tapped category, or -1 after displayBoat; it picks both the allBoats
     * position and the list clickTug edits.
     */
    private int selectBoatIndex;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each row stores its category index before opening the dialog, because the dialog and
        // clickTug read only the field.
        switch (v.getId()){
            case R.id.lin_boat:
                selectBoatIndex = 0;
                showTugSelectDialog();

                break;
            case R.id.lin_tug:
                selectBoatIndex = 1;
                showTugSelectDialog();
                break;
            case R.id.lin_driver:
                selectBoatIndex = 2;
                showTugSelectDialog();
                break;
            case R.id.btn_submit:
                Intent intent = new Intent();
                // The combined text and all three lists go back with result code 200, then the
                // screen closes.
                intent.putExtra("boat_result", tv_result.getText());
                intent.putStringArrayListExtra("select_boat", boats);
                intent.putStringArrayListExtra("select_tug", tugs);
                intent.putStringArrayListExtra("select_driver", drivers);
                setResult(200,intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void showTugSelectDialog() {
        // An empty allBoats means no load has succeeded yet, so the dialog opens only from the
        // callback of a fresh load.
        if (allBoats.size() == 0) {
            // displayBoat() resets the index after loading, so keep it for the dialog
            final int index = selectBoatIndex;
            getData(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBoatIndex = index;
                    displayTugSelectDialog(allBoats);
                }
            });
        } else {
            displayTugSelectDialog(allBoats);
        }
    }

    private AlertDialog selectTugAlertDialog;

    /**
     * 显示多选对话框
     *
     */
    public void displayTugSelectDialog(List<BoatBean> data) {
        // Skips the dialog when no category is chosen.
        if ( selectBoatIndex < 0) {
            return;
        }
        // Title and items come from the group at that position, and an item starts checked when
        // its name is already in the matching list.
        String mTitle = data.get(selectBoatIndex).getType();
        String[] mItems = new String[data.get(selectBoatIndex).getList().size()];
        final boolean[] mDefaultItemsCheck = new boolean[mItems.length];
        for (int i = 0; i < mDefaultItemsCheck.length; i++) {
            List<BoatBean.BoatItem> list = data.get(selectBoatIndex).getList();
            mItems[i] =  list.get(i).getName();
            switch (selectBoatIndex) {
                case 0:
                    mDefaultItemsCheck[i] = boats.contains(list.get(i).getName());
                    break;
                case 1:
                    mDefaultItemsCheck[i] = tugs.contains(list.get(i).getName());
                    break;
                case 2:
                    mDefaultItemsCheck[i] = drivers.contains(list.get(i).getName());
                    break;
                default:
                    mDefaultItemsCheck[i] = false;
                    break;
            }

        }

        AlertDialog.Builder mMoveAlertBuilder = new AlertDialog.Builder(this);
        mMoveAlertBuilder.setTitle("请选择" + mTitle);
        // Each toggle changes the list at once, but the text views and tv_result refresh only when
        // the positive button runs displayBoat.
        mMoveAlertBuilder.setMultiChoiceItems(mItems, mDefaultItemsCheck, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                BoatBean boatBean = allBoats.get(selectBoatIndex);
                List<BoatBean.BoatItem> list = boatBean.getList();
                BoatBean.BoatItem item = list.get(which);
                clickTug(item.getName(),isChecked);
            }
        });
        mMoveAlertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                displayBoat();
                selectTugAlertDialog.dismiss();
            }
        });

        // Stored in a field so the positive button's listener can dismiss this dialog.
        selectTugAlertDialog = mMoveAlertBuilder.create();
        selectTugAlertDialog.show();
    }

    /**
     * A check adds the name if it is absent and an uncheck removes its one copy; removing an
     * absent name or an index outside 0 to 2 changes nothing.
     */
    private void clickTug(String item,boolean check) {
        switch (selectBoatIndex){
            case 0:
                if (check) {
                    if (!boats.contains(item)) {
                        boats.add(item);
                    }
                } else {
                    boats.remove(item);
                }
                break;
            case 1:
                if (check) {
                    if (!tugs.contains(item)) {
                        tugs.add(item);
                    }
                } else {
                    tugs.remove(item);
                }
                break;
            case 2:
                if (check) {
                    if (!drivers.contains(item)) {
                        drivers.add(item);
                    }
                } else {
                    drivers.remove(item);
                }
                break;
        }
    }

    /**
     * Binds the views and sets this activity as click listener for the three rows and the submit
     * button; tv_result must be bound before initData writes to it.
     */
    private void findViewById() {
        tv_result = (TextView) findViewById(R.id.tv_result);
        lin_boat = (LinearLayout) findViewById(R.id.lin_boat);
        lin_tug = (LinearLayout) findViewById(R.id.lin_tug);
        lin_driver = (LinearLayout) findViewById(R.id.lin_driver);
        tv_boat = (TextView) findViewById(R.id.tv_boat);
        tv_tug = (TextView) findViewById(R.id.tv_tug);
        tv_driver = (TextView) findViewById(R.id.tv_driver);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        lin_boat.setOnClickListener(this);
        lin_tug.setOnClickListener(this);
        lin_driver.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Builds a Retrofit client and requests the groups asynchronously with the cached token; a
     * successful response replaces allBoats, preselects names, redraws, and then calls the
     * listener.
     */
    private void getData(final View.OnClickListener onClickListener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)//设置baseUrl
                .addConverterFactory(GsonConverterFactory.create())//使用gson解析
                .build();

        PredictionInterfaceService predictionInterfaceService = retrofit.create(PredictionInterfaceService.class);
        Call<List<BoatBean>> call = predictionInterfaceService.getBoatList(UserCacheManager.getToken());

        call.enqueue(new retrofit2.Callback<List<BoatBean>>() {
            @Override
            public void onResponse(Call<List<BoatBean>> call, Response<List<BoatBean>> response) {
                if (response.isSuccessful()) {
                    List<BoatBean> list = response.body();
                    // Clearing first makes a repeated load replace the groups rather than append
                    // them.
                    allBoats.clear();
                    allBoats.addAll(list);
                    for (int i = 0; i < list.size(); i++) {
                        // Preselection finds each category by its type label, while the dialog
                        // finds it by position in the list.
                        if ("机船".equals(list.get(i).getType())) {
                            List<BoatBean.BoatItem> boatItems = list.get(i).getList();
                            for (BoatBean.BoatItem boatItem :
                                    boatItems) {
                                // A name counts as preselected if it equals one comma-separated
                                // entry of the incoming text.
                                if (isPreselected(boatItem.getName()) && !boats.contains(boatItem.getName())) {
                                    boats.add(boatItem.getName());
                                }
                            }
                        } else if ("拖轮".equals(list.get(i).getType())) {
                            List<BoatBean.BoatItem> boatItems = list.get(i).getList();
                            for (BoatBean.BoatItem boatItem :
                                    boatItems) {
                                if (isPreselected(boatItem.getName()) && !tugs.contains(boatItem.getName())) {
                                    tugs.add(boatItem.getName());
                                }
                            }
                        } else if ("司机".equals(list.get(i).getType())) {
                            List<BoatBean.BoatItem> boatItems = list.get(i).getList();
                            for (BoatBean.BoatItem boatItem :
                                    boatItems) {
                                if (isPreselected(boatItem.getName()) && !drivers.contains(boatItem.getName())) {
                                    drivers.add(boatItem.getName());
                                }
                            }
                        }
                    }
                    // The result text is rebuilt from the lists, so any incoming entry that
                    // matches no loaded name is dropped, e.g. input "A, X" with only A loaded
                    // gives "A".
                    displayBoat();
                    // The listener runs after displayBoat, so the index it restores is not reset
                    // again.
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                } else {
                    // A response without a success code also leaves the data unchanged and skips
                    // any waiting dialog.
                    Toast.makeText(ComposeJobSelectBoatActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            // On failure nothing changes and a dialog waiting on this load is not shown; a message
            // tells the user the load failed.
            @Override
            public void onFailure(Call<List<BoatBean>> call, Throwable t) {
                Toast.makeText(ComposeJobSelectBoatActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Splits the current tv_result text on commas and trims each part, so "A, B" matches the name
     * "B"; after the first load that text is the rebuilt selection.
     */
    private boolean isPreselected(String name) {
        for (String part : tv_result.getText().toString().split(",")) {
            if (part.trim().equals(name)) {
                return true;
            }
        }
        return false;
    }

}
