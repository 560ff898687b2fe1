/*
 * Provides the request, parsing and adapter for a paged list of repute evaluations, while
 * BaseListFragment supplies mPageNum and PAGE_SIZE. The type and search text come from the
 * arguments set in newInstance. The type is passed both to the list request and to the adapter.
 */
package com.lanravik.smartpilot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.ReputeEvaluationAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListFragment;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.base.ReputeEvaluationBean;

import java.util.List;

public class ReputeEvaluationFragment extends BaseListFragment<ReputeEvaluationBean> {

    /**
     * Defaults to 0 when there is no bundle or "type" key, because Bundle.getInt returns 0 for a
     * missing key. mSearch likewise stays null.
     */
    private int mType;
    private String mSearch;

    public static ReputeEvaluationFragment newInstance(int status, String search) {
        Bundle args = new Bundle();
        args.putInt("type", status);
        args.putString("search", search);
        ReputeEvaluationFragment fragment = new ReputeEvaluationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            mSearch = bundle.getString("search");
        }
    }

    @Override
    protected void senRequestData() {
        // Each page request sends the base class's current mPageNum and PAGE_SIZE together with
        // the fixed type and search text.
        ApiHelper.doGetReputeEvaluationList(mType, mSearch, mPageNum, PAGE_SIZE, mHandler);
    }

    @Override
    protected List<ReputeEvaluationBean> onParseListEntry(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // Items come only from the "reputations" array of the response.
        return JSON.parseArray(jsonObject.getString("reputations"), ReputeEvaluationBean.class);
    }

    @Override
    protected BaseRecyclerAdapter<ReputeEvaluationBean> onCreateAdapter() {
        // The adapter receives the same mType used in the request.
        return new ReputeEvaluationAdapter(getActivity(), mType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_repute_evaluation;
    }

}
