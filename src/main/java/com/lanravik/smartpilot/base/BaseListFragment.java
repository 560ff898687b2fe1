/*
 * Fragment version of the paged list. onCreateView builds a RootLayout in code, puts the
 * getLayoutId layout in state 1, and finds the PullLoadMoreRecyclerView inside that view. Once the
 * view exists, initData calls onRefresh, so the first load is a page-1 refresh that clears the
 * adapter and calls senRequestData. The subclass fetches page mPageNum and hands the text to
 * mHandler. mHandler appends the parsed items and chooses state 1, 2 or 3 by how the request ended
 * and whether the adapter holds any items.
 */
package com.lanravik.smartpilot.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravik.smartpilot.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public abstract class BaseListFragment<T> extends Fragment implements
        PullLoadMoreRecyclerView.PullLoadMoreListener {
    protected static final int PAGE_SIZE = 10;
    private RootLayout mSateLayout;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<T> mAdapter;
    private View mAppBar;
    /**
     * Starts at 1; onRefresh resets it and onLoadMore increments it before each request.
     */
    protected int mPageNum = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSateLayout = new RootLayout(getActivity());
        // The pullLoadMoreRecyclerView id is looked up in getStateView(1), so the layout placed in
        // state 1 has to contain it.
        mSateLayout.setStateLayout(1, getLayoutId());
        mSateLayout.setOnStateLayoutClickListener(mStateLayoutClickListener);
        if (isShowLoading()) {
            mSateLayout.setState(0);
        } else {
            mSateLayout.setState(1);
        }
        View layout = mSateLayout.getStateView(1);
        initView(layout);
        // The RootLayout itself is the fragment's root view, not the inner layout.
        return mSateLayout;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initView(View view) {
        setupAdapter(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so setupAdapter has already assigned the list and adapter that
        // onRefresh uses.
        initData();
    }

    protected void initData() {
        onRefresh();
    }

    protected void setState(int state) {
        mSateLayout.setState(state);
    }


    /**
     * A click on the state layout switches back to state 1 and reloads from page 1 through
     * initData and onRefresh.
     */
    private RootLayout.OnStateLayoutClickListener mStateLayoutClickListener = new RootLayout.OnStateLayoutClickListener() {
        @Override
        public void onClick() {
            setState(isShowLoading() ? 0 : 1);
            initData();
        }
    };


    private void setupAdapter(View view) {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);

        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);

        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        mAdapter = onCreateAdapter();
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        if (!mPullLoadMoreRecyclerView.isRefresh()) {
            mPullLoadMoreRecyclerView.setRefreshing(true);
        }

        mPageNum = 1;
        mAdapter.clearItems();
        senRequestData();
    }

    @Override
    public void onLoadMore() {
        mPageNum++;
        senRequestData();
    }


    private void setListState(int state) {
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        setState(state);
    }

    protected abstract void senRequestData();


    private boolean isShowLoading() {
        return false;
    }

    /**
     * No clearing is done here, because every page-1 load passes through onRefresh, which has
     * already cleared the adapter.
     */
    protected BaseHttpCallBack mHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String response) {
            if (!TextUtils.isEmpty(response)) {
                List<T> list = onParseListEntry(response);
                if (list != null) {
                    mAdapter.addItems(list);
                    // Checks the adapter total, not the page: a refresh that returns an empty list
                    // gives state 3, but an empty page 2 after ten items keeps state 1.
                    if(mAdapter.getItems().size() == 0){
                        setListState(3);
                    }else{
                        setListState(1);
                    }

                } else {
                    // A null parse result also gives state 3, while an empty response or onFailure
                    // gives state 2.
                    setListState(3);
                }
            } else {
                setListState(2);
            }

        }

        @Override
        public void onFailure(String errorMessage) {
            setListState(2);
        }
    };
    /**
     * 解析列表数据
     */
    protected abstract List<T> onParseListEntry(String response);

    /**
     * 创建Adapter
     */
    protected abstract BaseRecyclerAdapter<T> onCreateAdapter();
}
