/*
 * Shows contacts fetched with the typed keyword, grouped by each contact's type, across three
 * tabs. A search, from the keyboard or the icon, reloads through the base class.
 * onRequestEntrySuccess then regroups the result into allContacts and sets the adapter again so
 * every page is rebuilt. The tab that was open before the request is restored afterwards.
 * getContact hands out one type's list.
 */
package com.lanravik.smartpilot.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.bean.NewContactUser;
import com.lanravik.smartpilot.bean.NewContacts;
import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.fragment.ContactsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookActivity extends BaseDetailActivity<NewContacts> implements View.OnClickListener {

    private List<User> personal;
    private List<Organization> customers;
    private EditText mEditKey;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ContactsAdapter mContactsAdapter;
    private int mCurPosition;

    /**
     * Contacts keyed by their type, emptied and refilled on each successful load.
     */
    private Map<Integer, List<NewContactUser>> allContacts = new HashMap<>();

    @Override
    public int initLayout() {
        return R.layout.activity_address_book;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("通讯录",false);
        setBack();

        mEditKey = (EditText) findViewById(R.id.edit_key);
        mEditKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    initData();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mContactsAdapter = new ContactsAdapter(getSupportFragmentManager());
        // The tabs are linked before the pager has an adapter, so they fill in once
        // onRequestEntrySuccess sets it.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void senRequestData() {
        // Saved before the reload so onRequestEntrySuccess can return to the same tab.
        mCurPosition = mViewPager.getCurrentItem();
        ApiHelper.doGetNewContactsList(mEditKey.getText().toString().trim(), mHandler);
    }

    @Override
    protected NewContacts onParseEntry(String jsonBoby) {
        return JSON.parseObject(jsonBoby, NewContacts.class);
    }

    @Override
    protected void onRequestEntrySuccess(NewContacts entry) {
        // Contacts are grouped in arrival order. For example, types 1, 2, 1 for contacts a, b, c
        // give {1: [a, c], 2: [b]}.
        allContacts.clear();
        for (NewContactUser contactUser : entry.getData()){
            if(allContacts.containsKey(contactUser.getType())){
                allContacts.get(contactUser.getType()).add(contactUser);
            }else{
                List<NewContactUser> list = new ArrayList<>();
                list.add(contactUser);
                allContacts.put(contactUser.getType(), list);
            }
        }
        // Setting the adapter again, together with POSITION_NONE, makes the pager create fresh
        // fragments after each load.
        mViewPager.setAdapter(mContactsAdapter);
        mViewPager.setCurrentItem(mCurPosition);
    }

    public List<NewContactUser> getContact(int type){
        // A type with no contacts gets a new empty list that is not stored in the map.
        return allContacts.containsKey(type) ? allContacts.get(type) : new ArrayList<NewContactUser>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                // Re-runs the request with the typed keyword, like the search key on the keyboard.
                initData();
                break;
        }
    }

    private class ContactsAdapter extends FragmentStatePagerAdapter {

        private final String[] TITLES = {"引航站", "代理", "调度"};

        public ContactsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages 0, 1 and 2 create fragments with the values 1, 2 and 3.
            return ContactsFragment.newInstance(position + 1);//引航站，代理，调度
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE stops the pager from reusing old fragments when the adapter is set
            // again.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
