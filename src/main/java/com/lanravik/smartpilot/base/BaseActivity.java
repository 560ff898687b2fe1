/*
 * Base class for screens that sets orientation from an intent flag, styles the status bar, then
 * runs a fixed setup sequence. Subclasses supply the layout through initLayout, find their views
 * in initView and load content in initData, in that order. It also offers toolbar helpers that
 * look up views by shared ids, one toast shared by every screen, and a progress dialog shown at
 * most once at a time.
 */
package com.lanravik.smartpilot.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.utils.DensityUtil;
import com.lanravik.smartpilot.utils.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {
    protected ViewGroup toolBar;
    public ImageView img_back, img_right;
    public TextView tv_title, tv_right;
    protected Gson gson = new Gson();
    /**
     * Static, so every screen reuses one toast. It is built from the application context, so it
     * does not keep a finished activity.
     */
    private static Toast toast;
    private MaterialDialog mProgressDialog;
    /**
     * The simple name of the runtime subclass, not of BaseActivity.
     */
    protected final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the boolean extra "isLandScape" with a default of false, so screens opened without
        // it are portrait.
        Boolean isLandscape = Boolean.valueOf(getIntent().getBooleanExtra("isLandScape", false));
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.colorWhite);
        //设置深色状态栏
        StatusBarUtil.StatusBarLightMode(this);
        // The layout must be set before initView so that its findViewById calls find the views.
        // initData runs last, once the views exist.
        setContentView(initLayout());
        initView();
        initData();
    }


    //设置公共返回键
    public void setBack() {
        // These toolbar helpers need the content layout to contain the matching id. Otherwise
        // findViewById returns null and the next call throws.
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
        toolBar = (ViewGroup) findViewById(R.id.tool_bar);
        // Elevation needs API 21. The value 3 goes through DensityUtil.dip2px because setElevation
        // takes pixels, and the BOUNDS outline gives the shadow the toolbar's rectangle.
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


    /**
     * Reusing the toast replaces its text, so rapid calls show the latest message instead of
     * queuing several toasts.
     */
    protected void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();

    }

    /**
     * 布置layout
     */
    public abstract int initLayout();

    /**
     * init view
     */
    public abstract void initView();

    /**
     * init data
     */
    public abstract void initData();


    public final void showProgressDialog(final String content) {
        // Nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            // If a dialog is already showing, the call returns at once and the new content is not
            // shown.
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
        // Does nothing when no dialog was created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
