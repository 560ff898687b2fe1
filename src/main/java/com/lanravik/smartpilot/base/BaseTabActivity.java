/*
 * Drives a tabbed, paged list screen with an optional start/end date filter and a status summary
 * header above the list. initView builds the views in a fixed order, and initData then loads the
 * first page through onRefresh. The subclass supplies the tabs, the title, the adapter, the
 * content layout, the request and the parsing. PAGE_NUM, mSelectIndex, mBeginTime and mEndTime are
 * shared state that subclass requests can read. The callbacks mHandler and mStateHandler then
 * either replace or append adapter items and set the list state, or fill the header counts and the
 * tab badges.
 */
package com.lanravik.smartpilot.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.bean.JobStatisticsBean;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.utils.DensityUtil;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.lanravik.smartpilot.view.HintView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseTabActivity<T extends BaseRecyclerAdapter> extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * The 1-based page being requested. Refresh and tab switches reset it to 1, load-more raises
     * it before the request, and a failure rolls it back. mHandler compares it with 1 to choose
     * between replacing and appending items.
     */
    protected int PAGE_NUM = 1;
    /**
     * Static and not final, so a change made through any subclass changes the page size for every
     * screen built on this class.
     */
    protected static int PAGE_SIZE = 10;
    //当前选中的tab下标
    private int mSelectIndex = 0;
    //ActionBar下面的子选项卡容器
    protected LinearLayout mLlTab;
    //tab选项卡的内容
    private Map<String, Integer> mTabMap;
    //Recyclerview
    public PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    //适配器
    private T mAdapter;
    //根布局
    private RootLayout mSateLayout;
    //开始时间
    protected String mBeginTime;
    //结束时间
    protected String mEndTime;
    //开始时间按钮
    private TextView mTvStartDate;
    //结束时间按钮
    private TextView mTvEndDate;
    //开始时间布局
    private View mStartDateView;
    //结束时间布局
    private View mEndDateView;
    //显示开始时间布局
    private View mTvShowStartDate;
    //显示结束时间布局
    private View mTvShowEndDate;
    //清除开始时间
    private View mIvStartDelete;
    //清除结束时间
    private View mIvEndDelete;

    /**
     * setupStateView fills these three headers from the first, second and third job types.
     */
    protected TextView mTvAlign;
    protected TextView mTvLeave;
    protected TextView mTvRemove;
    //状态布局
    private View mStateView;

    /**
     * Every subclass shares this outer layout; each screen's own content layout is added later
     * through getLayoutId as state 1 of the root layout.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_base_tab;
    }


    /**
     * Locks every tab screen to portrait.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Must run before initData, because onRefresh uses mPullLoadMoreRecyclerView, which is only
     * assigned in setupRecyclerView. setupState must also run before any header data arrives,
     * since setupStateView writes to the views it finds.
     */
    @Override
    public void initView() {
        setBack();
        setTitle(setupTitle());
        setupSearch();
        setupTab();
        setupState();
        setupRootLayout();
        setupRecyclerView();

    }

    /**
     * The subclass fills the given LinkedHashMap with tab label to drawable resource id and
     * returns it. Insertion order becomes tab order and the index tag, an empty map hides the tab
     * row, and each value is unboxed, so it must not be null.
     */
    public abstract Map<String, Integer> setupTabItems(Map<String, Integer> mTabMap);

    private void setupRootLayout() {
        mSateLayout = findViewById(R.id.root_layout);
        // Registers the subclass layout as state 1. Elsewhere state 1 is set when items exist, 3
        // when the list is empty and 2 on failure or an empty response body.
        mSateLayout.setStateLayout(1, getLayoutId());
        mSateLayout.setOnStateLayoutClickListener(mStateLayoutClickListener);
        mSateLayout.setState(1);

    }

    /**
     * 设置标题
     */
    protected abstract String setupTitle();


    protected void setState(int state) {
        mSateLayout.setState(state);
    }


    /**
     * 设置状态表头
     */
    protected void setupState() {
        mStateView = findViewById(R.id.ll_state);
        mTvAlign = findViewById(R.id.tv_align);
        mTvLeave = findViewById(R.id.tv_leave);
        mTvRemove = findViewById(R.id.tv_remove);
    }

    /**
     * Lets subclasses show or hide the status header row.
     */
    protected View getStateView(){
        return mStateView;
    }

    /**
     * 设置列表
     */
    protected void setupRecyclerView() {
        // Pull-to-refresh is allowed only while the list is at its top. Once the first attached
        // child scrolls up, its top goes negative (for example -40) and refresh is disabled. An
        // empty list leaves the top at 0, so refresh stays enabled.
        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        RecyclerView recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiableItemTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View firstVisiableChildView = recyclerView.getChildAt(0);
                    firstVisiableItemTop = firstVisiableChildView.getTop();
                }
                mPullLoadMoreRecyclerView.setPullRefreshEnable(firstVisiableItemTop >= 0);
            }
        });

        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        // The adapter exists only after initView, so getAdapter returns null before that.
        mAdapter = onCreateAdapter();
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    public T getAdapter() {
        return mAdapter;
    }

    protected abstract T onCreateAdapter();

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 设置时间搜索栏及其点击监听
     */
    private void setupSearch() {
        // Each date has two views: a placeholder that is shown when no date is set, and a date row
        // with a delete button. Tapping either one opens the picker.
        mStartDateView = findViewById(R.id.lin_start_date);
        mEndDateView = findViewById(R.id.lin_end_date);
        mTvShowStartDate = findViewById(R.id.tv_show_start_date);
        mTvShowStartDate.setOnClickListener(mOnClickListener);
        mTvShowEndDate = findViewById(R.id.tv_show_end_date);
        mTvShowEndDate.setOnClickListener(mOnClickListener);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mTvStartDate.setOnClickListener(mOnClickListener);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mTvEndDate.setOnClickListener(mOnClickListener);
        mIvStartDelete = findViewById(R.id.iv_start_delete);
        mIvStartDelete.setOnClickListener(mOnClickListener);
        mIvEndDelete = findViewById(R.id.iv_end_delete);
        mIvEndDelete.setOnClickListener(mOnClickListener);
    }


    /**
     * 设置子tab选项
     */
    private void setupTab() {
        // The map returned by the subclass replaces the field, so its size decides whether the row
        // is shown.
        mLlTab = findViewById(R.id.ll_tab);
        mTabMap = new LinkedHashMap<>();
        mTabMap = setupTabItems(mTabMap);
        if (mTabMap.size() > 0) {
            Set<String> set = mTabMap.keySet();
            int margin = DensityUtil.dip2px(this, 10.0f);
            int height = DensityUtil.dip2px(this, 80.0f);
            int index = 0;
            for (String tab : set) {
                // Width 0 with weight 1 gives every tab an equal share of the row; the height is
                // 80dp, with 10dp margins above and below.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height);
                lp.weight = 1;
                lp.topMargin = margin;
                lp.bottomMargin = margin;
                int drawableId = mTabMap.get(tab);
                HintView h = new HintView(this, drawableId);
                h.setGravity(Gravity.CENTER);
                // The click listener reads this index back to learn which tab was tapped.
                h.setTag(index);
                h.getHintTextView().setText(tab);
                h.setOnClickListener(mHintClickListener);
                mLlTab.addView(h, lp);
                index++;
            }
            // Marks the initially selected tab, index 0 unless mSelectIndex was changed before
            // this call.
            mLlTab.getChildAt(mSelectIndex).setSelected(true);
        } else {
            mLlTab.setVisibility(View.GONE);
        }
    }

    public int getSelectTabIndex() {
        return mSelectIndex;
    }

    @Override
    public void initData() {
        // The first load is just a refresh of page 1.
        onRefresh();
    }


    /**
     * 下拉
     */
    @Override
    public void onRefresh() {
        PAGE_NUM = 1;
        mPullLoadMoreRecyclerView.setRefreshing(true);
        sendRequestData();
    }


    /**
     * 上拉
     */
    @Override
    public void onLoadMore() {
        // Raised before the request; mHandler.onFailure lowers it again so the same page is
        // retried.
        PAGE_NUM += 1;
        sendRequestData();
    }

    /**
     * 请求数据
     */
    protected abstract void sendRequestData();

    /**
     * 设置搜索框关键词
     */
    protected String getSearchKey() {
        // Default of no keyword; subclasses override it to supply one.
        return "";
    }

    /**
     * 解析列表数据
     *
     * @param txtString
     */
    protected abstract List onParseListEntry(String txtString);

    private void setupStateView(JobStatisticsBean body) {
        List<JobStatisticsBean.JobTypes> jobTypes = body.getJobTypes();
        // Only exactly three job types fill the header. A type named "N" with value 5 shows "N 5".
        // The builder is cleared between uses so the texts don't run together.
        if (jobTypes != null && jobTypes.size() == 3) {
            JobStatisticsBean.JobTypes jobType1 = jobTypes.get(0);
            JobStatisticsBean.JobTypes jobType2 = jobTypes.get(1);
            JobStatisticsBean.JobTypes jobType3 = jobTypes.get(2);
            StringBuilder sb = new StringBuilder();
            mTvAlign.setText(sb.append(jobType1.getName()).append(" ").append(jobType1.getValue()).toString());
            sb.delete(0, sb.length());
            mTvLeave.setText(sb.append(jobType2.getName()).append(" ").append(jobType2.getValue()).toString());
            sb.delete(0, sb.length());
            mTvRemove.setText(sb.append(jobType3.getName()).append(" ").append(jobType3.getValue()).toString());
        }
        List<JobStatisticsBean.JobStatus> jobStatus = body.getJobStatus();
        if (jobStatus != null) {
            int size = jobStatus.size();
            // Badge counts are applied by position, status i to tab i, and only when the list
            // length matches the tab count; otherwise the badges are left as they were.
            if (size == mTabMap.size()) {
                for (int i = 0; i < size; i++) {
                    HintView hintView = (HintView) mLlTab.getChildAt(i);
                    hintView.setHintNum(jobStatus.get(i).getValue());
                }
            }
        }
    }

    private void setListState(int state) {
        // Ends the pull or load-more indicator before switching state, whichever request ended.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        setState(state);
    }

    /**
     * 点击主菜单
     */
    protected void onTabSelected(int tabIndex) {

    }

    private RootLayout.OnStateLayoutClickListener mStateLayoutClickListener
            = new RootLayout.OnStateLayoutClickListener() {
        @Override
        public void onClick() {
            // Retry from a state screen: show the content state again, then reload page 1.
            setState(1);
            onRefresh();
        }
    };

    /**
     * TAB选项卡的监听
     */
    private View.OnClickListener mHintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The old tab is looked up through mSelectIndex, so it must be deselected before the
            // index is overwritten. Tapping the current tab again still scrolls to the top and
            // refreshes.
            HintView hintView = (HintView) mLlTab.getChildAt(mSelectIndex);
            hintView.setSelected(false);
            view.setSelected(true);
            mSelectIndex = (int) view.getTag();
            PAGE_NUM = 1;
            mPullLoadMoreRecyclerView.scrollToTop();
            onTabSelected(mSelectIndex);
            onRefresh();
        }
    };

    /**
     * 请求完成后对数据的处理
     */
    protected BaseHttpCallBack mHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String body) {
            // An empty body clears page 1 and shows state 2. A null parse result clears page 1 and
            // shows state 3. Otherwise the empty check is on the adapter total after merging, so a
            // page-2 result with no items on top of 10 existing items still shows state 1.
            if (!TextUtils.isEmpty(body)) {
                List list = onParseListEntry(body);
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
        public void onFailure(String body) {
            // If page 3 fails, PAGE_NUM goes back to 2, so the next load-more asks for page 3
            // again. Page 1 is never lowered below 1.
            if (PAGE_NUM > 1) {
                PAGE_NUM -= 1;
            }
            setListState(2);
        }
    };

    protected BaseHttpCallBack mStateHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String body) {
            if (!TextUtils.isEmpty(body)) {
                // fastjson maps the body onto JobStatisticsBean; a null result is reported as bad
                // data instead of being passed on.
                JobStatisticsBean jobStatisticsBean = JSON.parseObject(body, JobStatisticsBean.class);
                if (jobStatisticsBean == null) {
                    ToastUtils.showToast("统计数据异常", false);
                } else setupStateView(jobStatisticsBean);
            } else {
                ToastUtils.showToast("统计数据为空", false);
            }
        }

        @Override
        public void onFailure(String body) {
            // The failure text itself is shown as the toast.
            ToastUtils.showToast(body, false);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Four views open the same date picker. selectType records whether the start (1) or
            // the end (2) date is being picked, for onDateSet to read. The dialog is kept in
            // mPickerDialog so onDestroy can dismiss it.
            switch (view.getId()) {
                case R.id.iv_search:
                    initData();
                    break;
                case R.id.tv_start_date:
                    selectType = 1;
                    mPickerDialog = DialogHelper.getInstance().createTimeDialog(BaseTabActivity.this, Type.YEAR_MONTH_DAY, onDateSetListener);
                    mPickerDialog.show(getSupportFragmentManager(), "time");
                    break;
                case R.id.tv_end_date:
                    selectType = 2;
                    mPickerDialog = DialogHelper.getInstance().createTimeDialog(BaseTabActivity.this, Type.YEAR_MONTH_DAY, onDateSetListener);
                    mPickerDialog.show(getSupportFragmentManager(), "time");
                    break;
                case R.id.tv_show_start_date:
                    selectType = 1;
                    mPickerDialog = DialogHelper.getInstance().createTimeDialog(BaseTabActivity.this, Type.YEAR_MONTH_DAY, onDateSetListener);
                    mPickerDialog.show(getSupportFragmentManager(), "time");
                    break;
                case R.id.tv_show_end_date:
                    selectType = 2;
                    mPickerDialog = DialogHelper.getInstance().createTimeDialog(BaseTabActivity.this, Type.YEAR_MONTH_DAY, onDateSetListener);
                    mPickerDialog.show(getSupportFragmentManager(), "time");
                    break;
                case R.id.iv_start_delete:
                    // Clearing a date swaps the row back to its placeholder, drops the bound so
                    // requests go unfiltered on that side, and reloads page 1.
                    mStartDateView.setVisibility(View.GONE);
                    mTvShowStartDate.setVisibility(View.VISIBLE);
                    mBeginTime = null;
                    mTvStartDate.setText("");
                    initData();
                    break;
                case R.id.iv_end_delete:
                    mEndDateView.setVisibility(View.GONE);
                    mTvShowEndDate.setVisibility(View.VISIBLE);
                    mEndTime = null;
                    mTvEndDate.setText("");
                    initData();
                    break;
            }
        }
    };

    /**
     * Stays 0 until a date view is tapped; with 0, onDateSet changes neither bound but still
     * refreshes.
     */
    private int selectType = 0;

    private OnDateSetListener onDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            String timeStamp = TimeUtil.format2(millseconds);
            if (selectType == 1) {
                // The start gets midnight and the end gets 23:59, so picking the same day D for
                // both gives the range "D 00:00" to "D 23:59", covering the whole day.
                mBeginTime = timeStamp + " 00:00";
                mTvStartDate.setText(timeStamp);
                mTvShowStartDate.setVisibility(View.GONE);
                mStartDateView.setVisibility(View.VISIBLE);
            } else if (selectType == 2) {
                mEndTime = timeStamp + " 23:59";
                mTvEndDate.setText(timeStamp);
                mTvShowEndDate.setVisibility(View.GONE);
                mEndDateView.setVisibility(View.VISIBLE);
            }
            // A new date reloads from page 1.
            onRefresh();

        }
    };


    /**
     * Scans the set and removes the first element equal to value, then stops; a set holds at most
     * one equal element.
     */
    protected void remove(HashSet set, Object value) {
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object t = it.next();
            if (t.equals(value)) {
                it.remove();
                break;
            }
        }
    }

    private TimePickerDialog mPickerDialog;

    @Override
    protected void onDestroy() {
        if (mPickerDialog != null) {
            // dismissAllowingStateLoss avoids the exception a DialogFragment dismissal throws
            // after its state has been saved, which can happen while the activity is being
            // destroyed.
            mPickerDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }
}
