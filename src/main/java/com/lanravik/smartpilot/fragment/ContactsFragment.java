/*
 * Shows one group of contacts taken from the hosting AddressBookActivity. newInstance stores an
 * int type in the arguments. initView reads that type, or keeps 0 when there are no arguments, and
 * builds a vertical RecyclerView. It then attaches a ContactsAdapter filled with getContact(type).
 * The cast in setAdapter requires the host to be an AddressBookActivity and fails with
 * ClassCastException otherwise.
 */
package com.lanravik.smartpilot.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.AddressBookActivity;
import com.lanravik.smartpilot.adapter.ContactsAdapter;
import com.lanravik.smartpilot.base.BaseFragment;

public class ContactsFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private int type;

    public static ContactsFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read in initView rather than onCreate, so the type is set before the adapter below
            // is built.
            type = arguments.getInt("type");
        }
        View view = View.inflate(mActivity, R.layout.fragment_contacts, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        setAdapter(new ContactsAdapter(getContext(),type));
        return view;
    }

    private void setAdapter(ContactsAdapter adapter) {
        // Users are set before the adapter is attached, so the first layout already has the data.
        adapter.setUsers(((AddressBookActivity) mActivity).getContact(this.type));
        mRecyclerView.setAdapter(adapter);
    }
}
