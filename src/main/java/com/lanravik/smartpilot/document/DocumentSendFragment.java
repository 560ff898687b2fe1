/*
 * Shows the progress of one job as a list. initView builds a RecyclerView backed by a
 * DocumentSendAdapter over documentList, and initData asks ApiHelper.doGetProgressState for the
 * job identified by mJobId. On success the callback takes the "documents" field from the JSON
 * response, parses it as a list of DocumentSend and hands it to the adapter. The adapter then
 * replaces the contents of the shared documentList. On failure the message is shown as a toast.
 * The success path uses mAdapter, which only initView sets.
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

public class DocumentSendFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private DocumentSendAdapter mAdapter;
    /**
     * Used only when the fragment has no arguments, because newInstance always puts the given
     * "jobId" entry that onCreate copies over it.
     */
    private String mJobId = "1";
    /**
     * Passed by reference to the adapter, which clears and refills it, so both always see the same
     * rows.
     */
    private List<DocumentSend> documentList = new ArrayList<>();

    public static DocumentSendFragment newInstance(String jobId) {
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        DocumentSendFragment fragment = new DocumentSendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mJobId = args.getString("jobId");
        }
    }

    @Override
    public View initView() {
        // Null root, so the layout is built without parent layout params; the layout must contain
        // R.id.recycler_view.
        View view = getLayoutInflater().inflate(R.layout.fragment_document_receive, null, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DocumentSendAdapter(documentList, this);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        ApiHelper.doGetProgressState(mJobId, mHandler);
    }

    /**
     * Field initializers run at construction, so this callback already exists when initData passes
     * it to the request.
     */
    private BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseInfo) {
            // The response must be a JSON object with a "documents" field; that field's string
            // form is parsed again as a JSON array of DocumentSend.
            List<DocumentSend> documents = JSON.parseArray(JSON.parseObject(responseInfo).getString("documents").toString(), DocumentSend.class);
            mAdapter.setDocuments(documents);
        }

        @Override
        public void onFailure(String s) {
            ToastUtils.showShortToast(s);
        }
    };


}
