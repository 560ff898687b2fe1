/*
 * Paged list screen with a keyword box and a one-day date filter, whose content and state views
 * live in a RootLayout. Subclasses give the title, content layout, adapter, a parser and
 * sendRequestData; that request can read PAGE_NUM, getSearchKey and mBeginTime/mEndTime, and
 * mHandler is the callback for its reply. Every refresh path (first load, pull, search key, search
 * icon, date pick, date clear, retry tap) goes through onRefresh, which resets PAGE_NUM to 1,
 * while onLoadMore moves it forward. mHandler then replaces or appends rows according to PAGE_NUM
 * and picks the RootLayout state: 1 content, 2 error, 3 empty.
 */
package com.lanravik.smartpilot.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * 含有搜索和日期选择的分页列表页面基类（SimpleTabActivity 去掉页签）
 */
public abstract class BaseSearchActivity<T extends BaseRecyclerAdapter> extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    protected static final int PAGE_SIZE = 10;

    /** 当前请求的页码，从 1 开始 **/
    protected int PAGE_NUM = 1;

    /** 选中日期的开始、结束时间，未选日期时为 null **/
    protected String mBeginTime;
    protected String mEndTime;

    private View mDateView;
    private TimePickerDialog mPickerDialog;
    private RootLayout mSateLayout;
    private T mAdapter;
    private EditText mEditName;
    private TextView mTvDate;
    private View mTvShowDate;

    public PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    protected abstract String setupTitle();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract T onCreateAdapter();

    /**
     * Turns a non-empty reply into this page's items. Returning null is handled like an empty
     * page: state 3, with the list cleared when on page 1.
     */
    protected abstract List onParseListEntry(String result);

    /**
     * Runs with PAGE_NUM already set: 1 from onRefresh, or one more than the last page from
     * onLoadMore.
     */
    protected abstract void sendRequestData();

    @Override
    public int initLayout() {
        return R.layout.activity_base_search;
    }

    @Override
    public void initView() {
        setBack();
        setTitle(setupTitle());
        setupSearch();
        mSateLayout = (RootLayout) findViewById(R.id.root_layout);
        mSateLayout.setStateLayout(1, getLayoutId());
        // A tap on the error or empty view shows the content state and reloads from page 1.
        mSateLayout.setOnStateLayoutClickListener(new RootLayout.OnStateLayoutClickListener() {
            @Override
            public void onClick() {
                setState(1);
                onRefresh();
            }
        });
        mSateLayout.setState(1);
        setupRecyclerView();
    }

    protected void setState(int state) {
        mSateLayout.setState(state);
    }

    private void setupRecyclerView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        RecyclerView recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top edge of the first laid-out child, or 0 when there is none. After scrolling
                // 30 px into the first row it is -30, so pull-to-refresh is turned off.
                int topPosition = recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                // 列表滚动到顶部时才允许下拉刷新
                mPullLoadMoreRecyclerView.setPullRefreshEnable(topPosition >= 0);
            }
        });
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        // With this activity as listener, a pull calls onRefresh and reaching the end calls
        // onLoadMore.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        mAdapter = onCreateAdapter();
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    private void setupSearch() {
        mDateView = findViewById(R.id.ll_date);
        mTvShowDate = findViewById(R.id.tv_show_date);
        mTvShowDate.setOnClickListener(mOnClickListener);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvDate.setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_delete).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_search).setOnClickListener(mOnClickListener);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                }
                return false;
            }
        });
    }

    /**
     * 获取输入的搜索关键字，未输入时为 null
     */
    protected String getSearchKey() {
        // Input made only of whitespace trims to an empty string, so it also yields null.
        String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name;
    }

    @Override
    public void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Page 1 comes first, since mHandler checks PAGE_NUM == 1 to decide between replacing and
        // appending rows.
        PAGE_NUM = 1;
        mPullLoadMoreRecyclerView.setRefreshing(true);
        sendRequestData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. mHandler.onFailure steps it back, so the next load-more
        // asks for the same page again.
        ++PAGE_NUM;
        sendRequestData();
    }

    private void setListState(int state) {
        // Ends both the pull spinner and the load-more footer before switching the RootLayout
        // state.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        setState(state);
    }

    @Override
    protected void onDestroy() {
        if (mPickerDialog != null) {
            // Allowing state loss avoids the exception a normal dismiss raises once the activity's
            // state has been saved.
            mPickerDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    /**
     * 网络请求回调：第 1 页替换列表，之后的页追加；列表为空时显示空布局(3)，失败时显示错误布局(2)
     */
    protected BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String result) {
            // Traced cases: a non-empty reply parsed to a list is set on page 1 or appended on
            // later pages. Empty (3) shows only when the adapter holds no rows at all, so an empty
            // page 2 after 10 rows stays on content (1). A null parse result clears page 1 and
            // shows 3. An empty reply clears page 1 and shows the error view (2).
            if (!TextUtils.isEmpty(result)) {
                List list = onParseListEntry(result);
                if (list != null) {
                    if (PAGE_NUM == 1) {
                        mAdapter.setItems(list);
                    } else {
                        mAdapter.addItems(list);
                    }
                    setListState(mAdapter.getItems().size() == 0 ? 3 : 1);
                } else {
                    if (PAGE_NUM == 1) {
                        mAdapter.clearItems();
                    }
                    setListState(3);
                }
            } else {
                if (PAGE_NUM == 1) {
                    mAdapter.clearItems();
                }
                setListState(2);
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            // A failed later page keeps the rows and the content view and only undoes the page
            // step. A failed first page shows the error view, and tapping it retries.
            if (PAGE_NUM > 1) {
                --PAGE_NUM;
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                return;
            }
            setListState(2);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_show_date:
                case R.id.tv_date:
                    mPickerDialog = DialogHelper.getInstance().createTimeDialog(BaseSearchActivity.this, Type.YEAR_MONTH_DAY, onDateSetListener);
                    mPickerDialog.show(getSupportFragmentManager(), "time");
                    break;
                case R.id.iv_search:
                    initData();
                    break;
                case R.id.iv_delete:
                    // 清除日期条件后重新加载
                    mDateView.setVisibility(View.GONE);
                    mTvShowDate.setVisibility(View.VISIBLE);
                    mBeginTime = null;
                    mEndTime = null;
                    mTvDate.setText("");
                    initData();
                    break;
                default:
                    break;
            }
        }
    };

    private OnDateSetListener onDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millis) {
            String date = TimeUtil.format2(millis);
            // The picked day's text from TimeUtil.format2 gets " 00:00" and " 23:59" appended, so
            // the filter spans the whole day to the minute. The date row then replaces the
            // show-date button.
            mBeginTime = date + " 00:00";
            mEndTime = date + " 23:59";
            mTvDate.setText(date);
            mTvShowDate.setVisibility(View.GONE);
            mDateView.setVisibility(View.VISIBLE);
            onRefresh();
        }
    };
}
