/*
 * Shows the static fragment_declare_layout. newInstance stores two strings under "param1" and
 * "param2", but initView only inflates the layout without reading them.
 */
package com.lanravik.smartpilot.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseFragment;

/**
 * 申报
 */
public class DeclareFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public DeclareFragment() {
        // Required empty public constructor
    }


    @Override
    public View initView() {
        // Null root, so no parent layout params are applied at inflation.
        return getLayoutInflater().inflate(R.layout.fragment_declare_layout, null, false);
    }


    public static DeclareFragment newInstance(String param1, String param2) {
        DeclareFragment fragment = new DeclareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


}
