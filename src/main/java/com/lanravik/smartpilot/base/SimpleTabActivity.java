/*
 * Base activity for list pages that have a keyword search, a one-day date filter, two tabs and a
 * pull-to-refresh, load-more list inside a RootLayout that switches between states. initView
 * builds the search bar, tabs, state layout and list in that order, and initData starts the first
 * load through onRefresh. The subclass supplies the title, the content layout, the adapter, the
 * parser and sendRequestData. sendRequestData can read PAGE_NUM, getSelectTabIndex, getSearchKey,
 * mBeginTime and mEndTime, and a response handed to mHandler fills the adapter. PAGE_NUM is shared
 * by every path: refresh, tab and date changes reset it to 1, load-more raises it, and mHandler
 * reads it to choose between replacing and appending items.
 */
package com.lanravik.smartpilot.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 含有搜索和切换选项布局的类似的页面基类
 */
public abstract class SimpleTabActivity<T extends BaseRecyclerAdapter> extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /** 开始请求数据的页码值 **/
    protected int PAGE_NUM = 1;
    /**
     * PAGE_NUM above is per instance, so every page built on this class keeps its own page
     * counter; subclasses read it in sendRequestData.
     */
    protected static int PAGE_SIZE = 10;

    /**
     * Bound to the tv_ship_ename view in setupTab; exposed so subclasses can set its text.
     */
    protected TextView mTvState;

    protected TextView mTvState2;

    /**
     * 0 while the tab_all tab is selected, 1 after any other tab is clicked; subclasses read it
     * through getSelectTabIndex.
     */
    private int mSelectIndex = 0;

    /** 记录上一次选择的 tab 布局 **/
    private View mPreTabView;

    /** 日期选择布局 **/
    private View mDateView;

    /** 显示对话框的开始时间字符串 **/
    protected String mBeginTime;

    /** 显示对话框的结束时间的字符串 **/
    protected String mEndTime;

    /** 时间选择器对话框 **/
    private TimePickerDialog mPickerDialog;

    /** 空布局状态切换容器根布局 **/
    private RootLayout mSateLayout;

    /** 列表适配器 **/
    private T mAdapter;

    private EditText mEditName;
    private View mIvDelete;
    private TextView mTvDate;
    private View mTvShowDate;

    private ImageView mIvSearch;

    /**
     * Null until setupRecyclerView runs, and onRefresh, onLoadMore and mHandler all dereference
     * it.
     */
    public PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;


    /**
     * 设置标题
     */
    protected abstract String setupTitle();

    /**
     * 获取页面的布局
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 创建适配器
     * @return 适配器对象
     */
    protected abstract T onCreateAdapter();

    /**
     * 解析网络请求下来之后的结果
     * @param result 网络请求结果
     * @return 解析结果返回的集合
     */
    protected abstract List onParseListEntry(String result);

    /**
     * 发送获取列表数据的网络请求
     */
    protected abstract void sendRequestData();



    /**
     * The shared shell layout; the subclass's own content layout is placed into the RootLayout
     * through getLayoutId instead.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_simple_tab;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // The order matters: the date-picker listener and mHandler use views set up here, and
        // onRefresh needs mPullLoadMoreRecyclerView from setupRecyclerView.
        setBack();
        setTitle(setupTitle());

        setupSearch();
        setupTab();
        setupRootLayout();
        setupRecyclerView();

    }

    /**
     * 初始化页签
     */
    private void setupTab() {
        mTvState = (TextView) findViewById(R.id.tv_ship_ename);
        mTvState2 = (TextView) findViewById(R.id.tv_state2);

        View tabAllView = findViewById(R.id.tab_all);
        tabAllView.setOnClickListener(mTabSelectedListener);
        // tab_all starts selected and is recorded as the previous tab, so the UI matches
        // mSelectIndex 0 and the first tab click can deselect it.
        tabAllView.setSelected(true);
        mPreTabView = tabAllView;
        View viewBill = findViewById(R.id.tab_pilot);
        viewBill.setOnClickListener(mTabSelectedListener);
    }

    /**
     * 初始化 RootLayout
     */
    private void setupRootLayout() {
        mSateLayout = (RootLayout) findViewById(R.id.root_layout);
        int layoutId = getLayoutId();
        // State 1 is bound to the subclass layout and shown at once, so content is visible before
        // the first response arrives.
        mSateLayout.setStateLayout(1, layoutId);
        mSateLayout.setOnStateLayoutClickListener(mStateLayoutClickListener);
        mSateLayout.setState(1);
    }

    /**
     * 设置空布局状态
     * @param state 需要设置的空布局状态
     */
    protected void setState(int state) {
        mSateLayout.setState(state);
    }

    /**
     * 初始化 PullLoadMoreRecyclerView
     */
    protected void setupRecyclerView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        RecyclerView recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        // Pull-to-refresh is enabled only when the first attached child's top is at or below the
        // list top; for example, a top of -40 after scrolling disables it, and a top of 0
        // re-enables it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View topView;
                int topPosition = 0;
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    topPosition = 0;
                } else {
                    topView = recyclerView.getChildAt(0);
                    topPosition = topView.getTop();
                }
                // 列表滚动到顶部时才允许下拉刷新
                mPullLoadMoreRecyclerView.setPullRefreshEnable(topPosition >= 0);
            }
        });
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // The adapter comes from the subclass at this point and is kept in mAdapter, so mHandler
        // always updates the instance attached to the list.
        mAdapter = onCreateAdapter();
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取适配器 RecyclerView.Adapter 对象
     */
    public T getAdapter() {
        return mAdapter;
    }

    /**
     * 搜索布局,日期选择布局
     */
    private void setupSearch() {
        mDateView = findViewById(R.id.ll_date);
        mTvShowDate = findViewById(R.id.tv_show_date);
        mTvShowDate.setOnClickListener(mOnClickListener);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvDate.setOnClickListener(mOnClickListener);
        mIvDelete = findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(mOnClickListener);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                }

                // Returning false leaves the keyboard's default handling of the search action in
                // place.
                return false;
            }
        });
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mIvSearch.setOnClickListener(mOnClickListener);

    }

    /**
     * 获取输入的搜索关键字
     */
    protected String getSearchKey() {
        // Input that is blank or only whitespace gives null, so subclasses can skip the keyword; "
        // abc " gives "abc".
        String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name;
    }

    /**
     * 获取当前选择的页签位置
     */
    public int getSelectTabIndex() {
        return mSelectIndex;
    }

    @Override
    public void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes mHandler replace the adapter items rather than append to them.
        PAGE_NUM = 1;
        mPullLoadMoreRecyclerView.setRefreshing(true);
        sendRequestData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; if it fails, mHandler steps it back down.
        ++PAGE_NUM;
        sendRequestData();
    }

    /**
     * 设置空布局状态
     * @param state 空布局状态
     */
    private void setListState(int state) {
        // Ends the list's refresh or load-more indicator before the RootLayout state changes, on
        // both success and failure.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        setState(state);
    }

    @Override
    protected void onDestroy() {
        if (mPickerDialog != null) {
            // dismissAllowingStateLoss lets the picker fragment close even after the activity
            // state has been saved, where a plain dismiss would throw.
            mPickerDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    /**
     * tab 选择的监听
     */
    private View.OnClickListener mTabSelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every clickable view other than tab_all counts as the second tab.
            if (v.getId() == R.id.tab_all) {
                mSelectIndex = 0;
            } else {
                mSelectIndex = 1;
            }
            mPreTabView.setSelected(false);
            v.setSelected(true);
            mPreTabView = v;
            PAGE_NUM = 1;

            // The list jumps to the top so the reloaded first page is shown from its start.
            mPullLoadMoreRecyclerView.scrollToTop();
            onRefresh();
        }
    };

    /**
     * 空布局监听
     */
    private RootLayout.OnStateLayoutClickListener mStateLayoutClickListener = new RootLayout.OnStateLayoutClickListener() {
        @Override
        public void onClick() {
            // The content state is restored before reloading, so the list is visible while the
            // request runs.
            setState(1);
            onRefresh();
        }
    };

    /**
     * 网络请求回调
     */
    protected BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String result) {
            // Outcomes: on page 1, an empty parsed list clears the items and shows state 3; on
            // page 3, an empty list keeps the existing items, for example 20, and shows state 1; a
            // null parse result shows state 3; an empty response shows state 2.
            if (!TextUtils.isEmpty(result)) {
                List list = onParseListEntry(result);
                if (list != null) {
                    if (PAGE_NUM == 1) {
                        mAdapter.setItems(list);
                    } else {
                        mAdapter.addItems(list);
                    }
                    if (mAdapter.getItems().size() == 0) {
                        setListState(3);
                    } else {
                        setListState(1);
                    }
                } else {
                    // On later pages, a null parse result keeps the items already shown and still
                    // switches to state 3.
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
            // The current items are kept on failure; a failed later page is stepped back so it
            // is requested again.
            if (PAGE_NUM > 1) {
                --PAGE_NUM;
            }
            // A failure on any page shows state 2, the same state used for an empty response
            // string.
            setListState(2);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_show_date:
                case R.id.tv_date:
                    // Each tap builds a new picker and overwrites mPickerDialog, so onDestroy
                    // dismisses only the most recent one.
                    mPickerDialog = DialogHelper.getInstance().createTimeDialog(SimpleTabActivity.this, Type.YEAR_MONTH_DAY, onDateSetListener);
                    mPickerDialog.show(getSupportFragmentManager(), "time");
                    break;
                case R.id.iv_search:
                    // Goes through initData, which only calls onRefresh, so a search always
                    // reloads from page 1 with the current keyword.
                    initData();
                    break;
                case R.id.iv_delete:
                    mDateView.setVisibility(View.GONE);
                    mTvShowDate.setVisibility(View.VISIBLE);
                    // Nulling both bounds removes the date filter for the next request, and the
                    // date row is swapped back for the tv_show_date prompt.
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

    /**
     * 时间选择对话框监听
     */
    private OnDateSetListener onDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millis) {
            String date = TimeUtil.format2(millis);
            // The chosen day becomes an inclusive range: for a formatted day D, the begin time is
            // "D 00:00" and the end time is "D 23:59".
            mBeginTime = date + " 00:00";
            mEndTime = date + " 23:59";
            mTvDate.setText(date);
            mTvShowDate.setVisibility(View.GONE);
            mDateView.setVisibility(View.VISIBLE);
            onRefresh();
        }
    };
}
