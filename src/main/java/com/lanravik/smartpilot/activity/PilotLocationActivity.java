/*
 * Lists the current user's locally stored pilot timing records and opens or returns one when
 * tapped. Records are read from a per-user SQLite database through a greenDAO session. Only rows
 * with a leave place are kept, newest id first. The isChoice extra decides what a tap does: when
 * it is set, the record's fields go back to the caller as the activity result; otherwise the
 * record opens in PilotTimingActivity by its id.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.PilotLocationAdapter;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotLocation;
import com.lanravik.smartpilot.db.DaoMaster;
import com.lanravik.smartpilot.db.DaoSession;
import com.lanravik.smartpilot.db.PilotLocationDao;
import com.lanravik.smartpilot.inter.OnItemClickListener;

import java.util.List;

public class PilotLocationActivity extends BaseActivity implements OnItemClickListener {

    private PilotLocationAdapter mAdapter;

    private boolean isChoice;//来自选择引航计时吗

    @Override
    public int initLayout() {
        return R.layout.activity_pilot_location;
    }

    @Override
    public void initView() {
        setTitle("计时记录");
        setBack();

        // Read once here. It defaults to false, so a plain launch opens the timing screen on tap.
        isChoice = getIntent().getBooleanExtra("isChoice", false);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PilotLocationAdapter(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The database file name includes the user id, so each user reads a separate database.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "sdkCommune-" + UserCacheManager.getUserId() + "-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();

        // The whole filtered, ordered result is loaded into memory before the helper is closed, so
        // the adapter never touches the open database.
        List<PilotLocation> list = session.getPilotLocationDao().queryBuilder()
                .where(PilotLocationDao.Properties.LeavePlace.isNotNull())
                .orderDesc(PilotLocationDao.Properties.Id)
                .list();
        helper.close();
        mAdapter.setItems(list);
    }

    @Override
    public void onItemClick(View view) {
        // The cast relies on the tapped view's tag holding its PilotLocation.
        PilotLocation p = (PilotLocation) view.getTag();
        if (isChoice) {
            // Returns the record's times, signature path, places and title to the caller, then
            // closes this screen.
            Intent data = new Intent();
            data.putExtra("comeTime", p.getComeTime());
            data.putExtra("leaveTime", p.getLeaveTime());
            data.putExtra("signPath", p.getSignPath());
            data.putExtra("comePlace", p.getComePlace());
            data.putExtra("leavePlace", p.getLeavePlace());
            data.putExtra("title", p.getTitle());
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, PilotTimingActivity.class);
            intent.putExtra("id", p.getId());
            startActivity(intent);
        }

    }
}
