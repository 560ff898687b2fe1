/*
 * Portrait activity that shows a paged, pull-to-refresh list inside a RootLayout whose state 1
 * holds the subclass layout from intiLayout. onCreate styles the status bar and sets
 * activity_base_list. It then calls initView, which wires the PullLoadMoreRecyclerView to the
 * adapter from onCreateAdapter, and initData, which calls senRequestData. The subclass fetches
 * page mPageNum and passes the raw text to mHandler, which parses it with onParseListEntry, adds
 * the items and switches the layout state. Pull to refresh restarts at page 1 and load more moves
 * to the next page. Toolbar helpers and a progress dialog are also offered.
 */
package com.lanravik.smartpilot.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.utils.DensityUtil;
import com.lanravik.smartpilot.utils.StatusBarUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public abstract class BaseListActivity<T> extends AppCompatActivity implements
        PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Wraps the content; its shown state is switched by number through setState.
     */
    private RootLayout mSateLayout;
    protected static final int PAGE_SIZE = 10;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<T> mAdapter;
    private View mAppBar;
    /**
     * Page for the next request, starting at 1; onRefresh resets it to 1 and onLoadMore increments
     * it before calling senRequestData.
     */
    protected int mPageNum = 1;
    private MaterialDialog mProgressDialog;

    public ImageView img_back;
    public TextView tv_title;
    public TextView tv_right;
    public ImageView img_right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.colorWhite);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_base_list);

        mSateLayout = (RootLayout) findViewById(R.id.root_layout);
        // The subclass layout becomes the view for state 1.
        mSateLayout.setStateLayout(1, intiLayout());
        mSateLayout.setOnStateLayoutClickListener(mStateLayoutClickListener);
        // isShowLoading always returns false, so the activity starts in state 1 and state 0 is
        // never chosen here.
        if (isShowLoading()) {
            mSateLayout.setState(0);
        } else {
            mSateLayout.setState(1);
        }

        // initView must run before initData, because mHandler and onRefresh use mAdapter and
        // mPullLoadMoreRecyclerView, which setupAdapter assigns.
        initView();
        initData();
    }

    protected void setState(int state) {
        mSateLayout.setState(state);
    }

    public abstract int intiLayout();

    /**
     * A click on the state layout switches back to state 1 and calls initData again, which
     * requests the current mPageNum without resetting it.
     */
    private RootLayout.OnStateLayoutClickListener mStateLayoutClickListener = new RootLayout.OnStateLayoutClickListener() {
        @Override
        public void onClick() {
            setState(isShowLoading() ? 0 : 1);
            initData();
        }
    };


    public void initView() {
        setupAdapter();
    }

    public void initData() {
        senRequestData();
    }

    /**
     * The layout must contain the id pullLoadMoreRecyclerView; the list uses a linear layout and
     * this activity as its refresh and load-more listener.
     */
    private void setupAdapter() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);

        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);

        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        mAdapter = onCreateAdapter();
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    protected BaseRecyclerAdapter getListAdapter() {
        return mAdapter;
    }

    @Override
    public void onRefresh() {
        // Turns the refresh indicator on if it is not already on, so it shows during the request
        // even when onRefresh is called directly.
        if (!mPullLoadMoreRecyclerView.isRefresh()) {
            mPullLoadMoreRecyclerView.setRefreshing(true);
        }

        mPageNum = 1;
        // Items are cleared before the request, so the list stays empty while page 1 loads.
        mAdapter.clearItems();
        senRequestData();
    }

    @Override
    public void onLoadMore() {
        // Example: after the first page, mPageNum goes from 1 to 2, the subclass requests page 2,
        // and mHandler appends its items to the existing ones.
        mPageNum++;
        senRequestData();
    }


    /**
     * Stops the refresh and load-more indicators before the state change; every path in mHandler
     * ends here.
     */
    private void setListState(int state) {
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        setState(state);
    }

    protected abstract void senRequestData();

    private final boolean isShowLoading() {
        return false;
    }

    /**
     * Result handler for list requests. A non-empty response is parsed, and a parsed list is added
     * with state 1. A null parse result also gives state 1 and leaves the items unchanged. An
     * empty response or onFailure gives state 2.
     */
    protected BaseHttpCallBack mHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String response) {
            if (!TextUtils.isEmpty(response)) {
                List<T> list = onParseListEntry(response);
                if (list != null) {
                    // Clearing here covers the first load and state-layout retries, which reach
                    // senRequestData without onRefresh clearing the list, so page 1 replaces
                    // rather than duplicates the items.
                    if (mPageNum < 2) {
                        mAdapter.clearItems();
                    }
                    mAdapter.addItems(list);
                    setListState(1);
                } else {
                    setListState(1);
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





    /**
     * Shows the back icon and finishes the activity when it is tapped.
     */
    public void setBack() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Passes true, so the toolbar gets elevation on API 21 and up.
     */
    public void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * String overload beside Activity.setTitle(CharSequence); it writes into tv_title rather than
     * the window title.
     */
    public void setTitle(String title, boolean useElevation) {
        ViewGroup abc = (ViewGroup) findViewById(R.id.tool_bar);
        // Elevation exists only from API 21 (Lollipop); on older versions only the text is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(useElevation){
                abc.setClipToPadding(false);
                abc.setOutlineProvider(ViewOutlineProvider.BOUNDS);
                // 3 dp is converted to pixels by DensityUtil, and the BOUNDS outline gives the
                // shadow the toolbar's rectangle.
                abc.setElevation(DensityUtil.dip2px(this, 3));
            }

        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }


    /**
     * Each right-side helper looks its view up again and makes it visible; a later call replaces
     * the click listener.
     */
    public void setRightTvOnclick(String str, View.OnClickListener listener) {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(str);
        tv_right.setOnClickListener(listener);
    }

    /**
     * Sets text only, so any listener set earlier stays attached.
     */
    public void setRightTv(String str) {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(str);
    }

    public void setRightvImg(int src, View.OnClickListener listener) {
        img_right = (ImageView) findViewById(R.id.img_right);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(src);
        img_right.setOnClickListener(listener);
    }

    public final void showProgressDialog(String message) {
        // No dialog is built for an activity that is finishing, since its window is going away.
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return;
            }

            mProgressDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
