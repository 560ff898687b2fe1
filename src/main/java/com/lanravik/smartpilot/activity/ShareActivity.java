/*
 * Turns a pilotage job into a shareable image. initView reads the job id and display text from
 * intent extras and asks for runtime permissions on API 23 and up. senRequestData passes the job
 * id and mHandler to ApiHelper, and onParseEntry turns the response text into a ShareInfo with
 * fastjson. onRequestEntrySuccess keeps that object and fills the text views from the extras. Each
 * share button picks a SHARE_MEDIA target for doShare. doShare does nothing but show a toast until
 * mShareInfo is set; once it is, it snapshots the ll_share view into a bitmap and sends it through
 * ShareAction. onActivityResult forwards results to UMShareAPI.
 */
package com.lanravik.smartpilot.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.bean.ShareInfo;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseDetailActivity<ShareInfo> implements View.OnClickListener{

    /**
     * Job id from the "jobId" extra, used only as the request key in senRequestData.
     */
    private String mShareId;
    private String mStartPlace;
    private String mEndPlace;
    private String mTime;
    private String mName;
    private ShareInfo mShareInfo;
    private String cName;
    private String eName;
    private View mShareView;
    private ImageView mIvHeadTop;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvShipParam;
    private TextView mTvTime;
    private TextView mTvPlace;
    private TextView mTvPercent;
    private LinearLayout mLlWx;
    private LinearLayout mLlWxCircle;
    private LinearLayout mLlQq;
    private LinearLayout mLlWeibo;
    private int requestCode;

    @Override
    public int initLayout() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("分享引航时间");
        setBack();

        // Runtime permission prompts exist only from API 23, so older devices skip this request
        // entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }

        Intent intent = getIntent();
        // Any missing extra is null, and the string concatenations in onRequestEntrySuccess then
        // show the text "null".
        mShareId = intent.getStringExtra("jobId");
        mStartPlace = intent.getStringExtra("startPlace");
        mEndPlace = intent.getStringExtra("endPlace");
        mTime = intent.getStringExtra("time");
        mName = intent.getStringExtra("name");
        cName = intent.getStringExtra("cName");
        eName = intent.getStringExtra("eName");

        mShareView = findViewById(R.id.ll_share);
        mIvHeadTop = (ImageView) findViewById(R.id.iv_head_top);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_start_name);
        mTvShipParam = (TextView) findViewById(R.id.tv_ship_param);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvPlace = (TextView) findViewById(R.id.tv_place);
        mTvPercent = (TextView) findViewById(R.id.tv_percent);
        mLlWx = (LinearLayout) findViewById(R.id.ll_wx);
        mLlWxCircle = (LinearLayout) findViewById(R.id.ll_wx_circle);
        mLlQq = (LinearLayout) findViewById(R.id.ll_qq);
        mLlWeibo = (LinearLayout) findViewById(R.id.ll_weibo);

        mLlWx.setOnClickListener(this);
        mLlWxCircle.setOnClickListener(this);
        mLlQq.setOnClickListener(this);
        mLlWeibo.setOnClickListener(this);
    }

    @Override
    protected void senRequestData() {
        ApiHelper.doGetShareInfoById(mShareId, mHandler);
    }

    @Override
    protected ShareInfo onParseEntry(String response) {
        return JSON.parseObject(response, ShareInfo.class);
    }

    @Override
    protected void onRequestEntrySuccess(ShareInfo shareInfo) {
        // Only the stored reference is used later, as the sign that doShare may proceed; the shown
        // text comes from the intent extras.
        mShareInfo = shareInfo;

        mTvName.setText(mName);
        mTvTime.setText("花费" + mTime);
        // Example: start "A" and end "B" give "引导船舶从A到B"; the time line likewise prefixes mTime
        // with "花费".
        mTvPlace.setText("引导船舶从" + mStartPlace + "到" + mEndPlace);
        mTvShipParam.setText(cName + "/" + eName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                doShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_wx_circle:
                doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq:
                doShare(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_weibo:
                doShare(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void doShare(SHARE_MEDIA share_media) {
        // Sharing before the request succeeds only shows a toast, since mShareInfo is still null.
        if (mShareInfo == null) {
            ToastUtils.showToast("分享参数丢失", false);
            return;
        }

        // The drawing cache is enabled and built first so getDrawingCache holds ll_share as it is
        // currently drawn, including the text set in onRequestEntrySuccess.
        mShareView.setDrawingCacheEnabled(true);
        mShareView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mShareView.getDrawingCache());
        new ShareAction(ShareActivity.this)
                .withMedia(new UMImage(ShareActivity.this, bitmap))
                .setPlatform(share_media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showToast("分享成功", true);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showToast("分享失败", false);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showToast("分享取消", false);
                    }
                })
                .share();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only stores the request code of the last permission result; grant results are not
        // checked.
        this.requestCode = requestCode;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to UMShareAPI so the share library receives what the target
        // app returns.
        UMShareAPI.get(ShareActivity.this).onActivityResult(requestCode, resultCode, data);
    }

}
