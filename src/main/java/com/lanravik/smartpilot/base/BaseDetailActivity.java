/*
 * Base class for detail screens that load one entry of type T. It installs a fixed frame holding a
 * RootLayout and a SwipeRefreshLayout, puts the subclass layout in as state 1 of the RootLayout,
 * and starts a request through senRequestData. The response comes back through mHandler, which
 * parses it with onParseEntry, passes a non-null entry to onRequestEntrySuccess and switches the
 * RootLayout state. A tap on the state layout or a pull to refresh repeats the request.
 */
package com.lanravik.smartpilot.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.utils.DensityUtil;
import com.lanravik.smartpilot.utils.StatusBarUtil;

public abstract class BaseDetailActivity<T> extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public ImageView img_back, img_right;
    public TextView tv_title, tv_right;
    private MaterialDialog mProgressDialog;
    /**
     * Holds the subclass content as state 1. State 0 is set at start when isShowLoading is true, 2
     * on a failure or an empty response, and 3 when parsing returns null.
     */
    private RootLayout mSateLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.colorWhite);
        //设置深色状态栏
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_base_detail);

        mSateLayout = (RootLayout) findViewById(R.id.root_layout);
        // Must run before setupRefresh, which reads the state 1 view to decide whether scroll
        // position should gate refreshing.
        mSateLayout.setStateLayout(1, initLayout());
        mSateLayout.setOnStateLayoutClickListener(mStateLayoutClickListener);

        if (isShowLoading()) {
            mSateLayout.setState(0);
        } else {
            mSateLayout.setState(1);
        }

        initView();
        initData();
    }

    protected View getRootLayout() {
        return mSateLayout;
    }

    protected void setState(int state) {
        mSateLayout.setState(state);
    }

    protected boolean isShowLoading() {
        return true;
    }

    /**
     * Subclasses that override initView must call super, because setListState and onRefresh use
     * the refresh layout that setupRefresh looks up.
     */
    public void initView() {
        setupRefresh();
    }

    public void initData() {
        senRequestData();
    }

    protected abstract void senRequestData();

    private RootLayout.OnStateLayoutClickListener mStateLayoutClickListener = new RootLayout.OnStateLayoutClickListener() {
        @Override
        public void onClick() {
            // Resets to the same starting state as onCreate before requesting again.
            setState(!isShowLoading() ? 1 : 0);
            initData();
        }
    };

    private void setupRefresh() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Refreshing starts off, so setListState treats the first response as a normal load rather
        // than a pull refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(setRefreshEnabled());

        View stateView = mSateLayout.getStateView(1);
        // When the content is a ScrollView, refresh is enabled only at scroll offset 0. A downward
        // drag inside scrolled content then scrolls it instead of starting a refresh.
        if (stateView instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView) stateView;
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setEnabled(setRefreshEnabled() && scrollView.getScrollY() == 0);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Marking the layout as refreshing before the request tells setListState that this result
        // came from a pull refresh.
        mSwipeRefreshLayout.setRefreshing(true);
        senRequestData();
    }

    protected boolean setRefreshEnabled() {
        return true;
    }

    /**
     * Response callback for the subclass requests. A non-empty body whose parse gives null sets
     * state 3; an empty or null body, and any failure, set state 2.
     */
    protected BaseHttpCallBack mHandler = new BaseHttpCallBack() {

        @Override
        public void onSuccess(String responseBean) {
            if (!TextUtils.isEmpty(responseBean)) {
                T entry = onParseEntry(responseBean);
                if (entry != null) {
                    // onRequestEntrySuccess runs before the switch to state 1, so the content is
                    // filled in first.
                    onRequestEntrySuccess(entry);
                    setListState(1);
                } else {
                    setListState(3);
                }
            } else {
                setListState(2);
            }
        }

        @Override
        public void onFailure(String error) {
            setListState(2);
        }
    };

    /**
     * Returning null signals that the body could not be turned into an entry.
     */
    protected abstract T onParseEntry(String responseBean);

    protected abstract void onRequestEntrySuccess(T entry);

    /**
     * During a pull refresh the spinner stops and only a successful result changes the state, so
     * a failed refresh keeps the content already shown.
     */
    private void setListState(int state) {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (state == 1) {
                setState(state);
            }
        } else {
            setState(state);
        }
    }

    public abstract int initLayout();

    //设置公共返回键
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

    public void setTitle(String title) {
        setTitle(title, true);
    }

    //设置公共标题
    public void setTitle(String title, boolean elevation) {
        // Unlike BaseActivity, the toolbar is kept in a local variable. Elevation needs API 21 and
        // uses 3 dp converted to pixels.
        ViewGroup toolBar = (ViewGroup) findViewById(R.id.tool_bar);
        if (Build.VERSION.SDK_INT >= 21 && elevation) {
            toolBar.setClipToPadding(false);
            toolBar.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            float elevationDp = DensityUtil.dip2px(this, 3);
            toolBar.setElevation(elevationDp);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    //设置右边点击文字
    public void setRightTvOnclick(String title, View.OnClickListener onClickListener) {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(title);
        tv_right.setOnClickListener(onClickListener);
    }

    //设置右边文字
    public void setRightTv(String title) {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(title);
    }

    //设置右边图片
    public void setRightvImg(int resource, View.OnClickListener onClickListener) {
        img_right = (ImageView) findViewById(R.id.img_right);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(resource);
        img_right.setOnClickListener(onClickListener);
    }


    public final void showProgressDialog(final String content) {
        // Same rules as BaseActivity: nothing is shown while finishing, and a dialog already
        // showing is kept with its old text.
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog = new MaterialDialog.Builder(this)
                    .content(content)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false).show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog exists or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
