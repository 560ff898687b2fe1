/*
 * Loads the documents for one job and shows them as steps. newInstance stores the job id in the
 * arguments and onCreate reads it back. initView builds the list and adapter, and initData
 * requests the job's state through ApiHelper with mHandler as the callback. A successful response
 * is parsed and passed to the adapter, which refills documentList.
 */
package com.lanravik.smartpilot.document;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseFragment;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentReceiveFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private DocumentReceiveAdapter mAdapter;
    /**
     * "1" is used only when there is no arguments bundle. newInstance always sets the given job
     * id, and getString returns null if the key is missing.
     */
    private String mJobId = "1";

    /**
     * The same list object the adapter works on, so it always mirrors what the adapter shows.
     */
    private List<DocumentReceive> documentList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mJobId = bundle.getString("jobId");
        }
    }

    public static DocumentReceiveFragment newInstance(String jobId) {
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        DocumentReceiveFragment myFragment = new DocumentReceiveFragment();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.fragment_document_receive, null, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DocumentReceiveAdapter(documentList, this);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        ApiHelper.doGetProgressState(mJobId, mHandler);
    }

    /**
     * Created with the fragment, so it already exists when initData passes it to ApiHelper.
     */
    private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String response) {
            // Reads the response's "documents" field and maps each element of that JSON array to
            // DocumentReceive with fastjson. Uses mAdapter, so initView must have run before a
            // response arrives.
            List<DocumentReceive> toList = JSON.parseArray(JSON.parseObject(response).getString("documents").toString(), DocumentReceive.class);
            mAdapter.setDocuments(toList);
        }

        @Override
        public void onFailure(String error) {
            ToastUtils.showShortToast(error);
        }
    };
}
