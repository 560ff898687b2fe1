/*
 * Three-tab screen of evaluation lists. Each tab is a ReputeEvaluationFragment built with its
 * position and the current search text. A search, from the keyboard action or the search icon,
 * calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then
 * rebuilds its pages, which reads the search text again. The add icon opens a menu of evaluation
 * types and starts AddEvaluationActivity with request code 100; an OK result switches to that
 * type's tab and reloads.
 */
package com.lanravik.smartpilot.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.fragment.ReputeEvaluationFragment;

/**
 * 功能描述：信誉评估
 */

public class ReputeEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ReputeEvaluationAdapter mReputeEvaluationAdapter;
    private EditText mEditKey;
    /**
     * First holds the picked menu item id, then the matching tab index. It is kept so
     * onActivityResult knows which tab to show.
     */
    private int mItemId;
    private int mPosition;

    @Override
    public int initLayout() {
        return R.layout.activity_repute_evaluation;
    }

    @Override
    public void initView() {

        setBack();
        setTitle("信誉评估",false);
        setRightvImg(R.drawable.ic_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        mEditKey = (EditText) findViewById(R.id.edit_key);
        mEditKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a reload. Returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mReputeEvaluationAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mReputeEvaluationAdapter = new ReputeEvaluationAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mReputeEvaluationAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void showMenu() {

        PopupMenu popup = new PopupMenu(this, img_right);
        popup.getMenuInflater()
                .inflate(R.menu.menu_item, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mItemId = item.getItemId();
                // Maps each menu item to the tab holding that type: org → 0, ship → 1, wharf → 2.
                // This matches the TITLES order.
                switch (mItemId) {
                    case R.id.item_ship:
                        mItemId = 1;
                        break;
                    case R.id.item_org:
                        mItemId = 0;
                        break;
                    case R.id.item_wharf:
                        mItemId = 2;
                        break;
                }
                Intent intent = new Intent(ReputeEvaluationActivity.this, AddEvaluationActivity.class);
                intent.putExtra("type", mItemId);
                startActivityForResult(intent, 100);
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                mReputeEvaluationAdapter.notifyDataSetChanged();
                break;
        }
    }

    private class ReputeEvaluationAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = {"船代", "船舶",  "码头"};

        public ReputeEvaluationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The search text is trimmed and fixed when the fragment is created, so a new key
            // takes effect only when pages are rebuilt.
            return ReputeEvaluationFragment.newInstance(position,mEditKey.getText().toString().trim());
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate the pages, which
            // is how searches and new evaluations reach the fragments.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Fixed at 3 to match TITLES; getPageTitle indexes that array directly.
            return 3;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Switches to the tab of the type just added before rebuilding, so that tab shows the
            // new entry.
            mViewPager.setCurrentItem(mItemId);
            mReputeEvaluationAdapter.notifyDataSetChanged();
        }
    }
}
