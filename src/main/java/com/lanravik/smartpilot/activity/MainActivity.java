/*
 * Hosts the bottom-tab screen shown after login. Four footer TextViews map by index to four
 * fragments held in the parallel lists footers and contents. switchSelect recolours the footers
 * and, for every index except 1, swaps the visible fragment through changeFragment; index 1 opens
 * PredictionCreateActivity instead. The cached user's organization type decides whether the
 * declare footer appears. On creation the screen starts an update check and may ask for permission
 * to read external storage.
 */
package com.lanravik.smartpilot.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.fragment.DeclareFragment;
import com.lanravik.smartpilot.fragment.HomeFragment;
import com.lanravik.smartpilot.fragment.MineFragment;
import com.lanravik.smartpilot.fragment.MontoringFragment;
import com.lanravik.smartpilot.prediction.PredictionCreateActivity;
import com.lanravik.smartpilot.utils.UpdateAppUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Index last passed to changeFragment; index 1 never lands here, because switchSelect opens an
     * activity for it instead.
     */
    private int curentIndex;
    private FragmentManager fragmentManager;
    private Fragment mCurrentFrgment;
    private List<TextView> footers = new ArrayList<>();
    private List<Fragment> contents = new ArrayList<>();
    private HomeFragment homeFragment;
    private DeclareFragment declareFragment;
    private MontoringFragment montoringFragment;
    private MineFragment mineFragment;
    TextView footer_home_tv, footer_declare_tv, footer_monitoring_tv, footer_mine_tv;
    FrameLayout content_layout;
    RelativeLayout rl_declare;
    LinearLayout lin_declare, lin_supplement;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Set in initView and cleared in onDestroy only while it still points to this instance, so
     * destroying an older MainActivity does not clear a newer one.
     */
    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }


    @Override
    public void initView() {
        mainActivity = this;
        fragmentManager = getSupportFragmentManager();
        footer_home_tv = findViewById(R.id.footer_home_tv);
        footer_declare_tv = findViewById(R.id.footer_declare_tv);
        footer_monitoring_tv = findViewById(R.id.footer_monitoring_tv);
        footer_mine_tv = findViewById(R.id.footer_mine_tv);
        content_layout = findViewById(R.id.content_layout);
        rl_declare = findViewById(R.id.rl_declare);
        lin_declare = findViewById(R.id.lin_declare);
        lin_supplement = findViewById(R.id.lin_supplement);

        footers.add(footer_home_tv);
        footers.add(footer_declare_tv);
        footers.add(footer_monitoring_tv);
        footers.add(footer_mine_tv);

        homeFragment = HomeFragment.newInstance("", "");
        declareFragment = DeclareFragment.newInstance("", "");
        montoringFragment = MontoringFragment.newInstance("", "");
        mineFragment = MineFragment.newInstance("", "");

        contents.add(homeFragment);
        contents.add(declareFragment);
        contents.add(montoringFragment);
        contents.add(mineFragment);

        for (int i = 0; i < footers.size(); i++) {
            // Each listener captures its own copy of the index, because an inner class cannot
            // capture the changing loop variable i.
            int postion = i;
            footers.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchSelect(postion);
                }
            });
        }
        // Shows the home tab when the screen first appears.
        switchSelect(0);

        // Tapping the declare overlay reselects the current tab, and switchSelect hides the
        // overlay again for any index other than 1.
        rl_declare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSelect(curentIndex);
            }
        });

        lin_declare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_declare.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, DeclareFirstActivity.class);
                // DeclareFirstActivity receives declareType 0 from this entry and 2 from the
                // supplement entry, so it can tell which one was used.
                intent.putExtra("declareType",0);
                startActivity(intent);
                switchSelect(curentIndex);
            }
        });

        lin_supplement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_declare.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, DeclareFirstActivity.class);
                intent.putExtra("declareType",2);
                startActivity(intent);
                switchSelect(curentIndex);
            }
        });

        // Only organization type "5" shows the declare footer. LoginActivity admits "2" and "5",
        // so type "2" users see three footers. getDetail() is read from the cached user, so a user
        // must already be cached when this screen opens.
        if (TextUtils.equals("5", UserCacheManager.getUser().getDetail().getOrganizationType())) {
            setFooterDeclare(true);
        } else {
            setFooterDeclare(false);
        }


        checkUpdate();
    }

    @Override
    public void initData() {
        // 6.0 权限处理
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Requested only while permission is missing and the system reports that no rationale
            // should be shown.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }


    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 0: // HomeFragment's scanner: its PermissionsManager asks through this activity
                homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
            }
            default:
                break;
        }
    }

    public void setFooterDeclare(boolean isVisibility) {
        if (isVisibility) {
            footer_declare_tv.setVisibility(View.VISIBLE);
        } else {
            footer_declare_tv.setVisibility(View.GONE);
        }
    }

    /**
     * The footer at the chosen index is marked selected and drawn in the highlight colour, and
     * every other footer in grey. For example, switchSelect(2) highlights the monitoring footer
     * and shows montoringFragment. Index 1 only opens PredictionCreateActivity, leaving the shown
     * fragment and curentIndex as they were.
     */
    public void switchSelect(int positon) {
        for (int i = 0; i < footers.size(); i++) {
            if (i == positon) {
                footers.get(i).setSelected(true);
                footers.get(i).setTextColor(Color.parseColor("#FFA500"));
            } else {
                footers.get(i).setSelected(false);
                footers.get(i).setTextColor(Color.parseColor("#656565"));
            }
        }
        if (positon == 1) {
            startActivity(new Intent(this, PredictionCreateActivity.class));
        } else {
            rl_declare.setVisibility(View.GONE);
            changeFragment(positon);
        }
    }

    /**
     * Tabs are toggled with hide and show rather than replaced, so each fragment stays alive. The
     * first lookup is by class-name tag, so an instance the FragmentManager already holds is
     * preferred over the one created in initView, and adding uses the same tag. On the first call
     * mCurrentFrgment is null, so nothing is hidden.
     */
    private void changeFragment(int index) {
        curentIndex = index;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (mCurrentFrgment != null) {
            ft.hide(mCurrentFrgment);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(contents.get(curentIndex).getClass().getName());
        if (fragment == null) {
            fragment = contents.get(index);
        }
        mCurrentFrgment = fragment;
        //如果底层布局没有添加
        if (!fragment.isAdded()) {
            ft.add(R.id.content_layout, fragment, fragment.getClass().getName());
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        //检查升级
        // 创建检查版本更新对象
        UpdateAppUtils updateAppUtils = new UpdateAppUtils(this, false);
        // 调用检查更新函数
        updateAppUtils.checkUpdate(String.valueOf(UpdateAppUtils.getVerCode(this)), false);
    }

}
