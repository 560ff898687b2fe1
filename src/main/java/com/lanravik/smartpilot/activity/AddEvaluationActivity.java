/*
 * Builds a form for evaluating an agent, a ship or a wharf, and sends it to the server. The
 * intent's "type" value 0, 1 or 2 selects the kind, and mType indexes classs, title and
 * dialogTitle in that order. Loading the screen starts two requests: one for the tag list, which
 * becomes toggleable tag views, and one for an upload token. The user then picks the target from a
 * server-loaded dialog, which sets orgId, and may pick one image, which is uploaded and sets
 * mFile. Confirm sends orgId, the rating, the text, mFile and the selected tags. An image upload
 * uses whatever token the token callback has stored so far.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.lanravik.smartpilot.utils.BitmapUtil;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseDetailActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.ReputeEvaluationBean;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.Agent;
import com.lanravik.smartpilot.bean.Port;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.TagBean;
import com.lanravik.smartpilot.bean.Wharf;
import com.lanravik.smartpilot.helper.DialogHelper;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.utils.DensityUtil;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.lanravik.smartpilot.view.FlowLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.willy.ratingbar.BaseRatingBar;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AddEvaluationActivity extends BaseDetailActivity<TagBean> implements View.OnClickListener {

    private TextView mTvTitle1;
    private TextView mTvContent1;
    private TextView mTvTitle2;
    private TextView mTvContent2;
    private TextView mTvTitle3;
    private TextView mTvContent3;
    private TextView mTvTitle4;
    private TextView mTvContent4;
    private FlowLayout mLlTag;
    private EditText mEditProblem;
    private ImageView mIvCamera;
    private BaseRatingBar mRatingPilot;
    private Button mBtnConfirm;

    /**
     * Tags the user has selected, each holding only its text. The tag click branch of onClick adds
     * entries and removeByTag drops them. The list goes unchanged into the save request.
     */
    private List<ReputeEvaluationBean.ReputationTag> reputationTagsList = new ArrayList<>();
    /**
     * Indexed by mType, so mType must be 0, 1 or 2. The order (agent, ship, wharf) matches the
     * branches in showSelectDialog and setupView, so the casts there match the parsed class.
     */
    private Class[] classs = {Agent.class, Ship.class, Wharf.class};
    private String[] title = {"录入船代", "录入船舶", "录入码头"};
    private String[] dialogTitle = {"选择船代", "选择船舶", "选择码头"};

    private int mType;
    /**
     * Id of the picked agent, ship or wharf. Only setupView sets it, and doConfirm refuses to
     * submit while it is empty.
     */
    private String orgId;

    @Override
    public int initLayout() {
        return R.layout.activity_add_evaluation;
    }

    @Override
    public void initView() {
        super.initView();
        // A missing extra gives 0, the agent form.
        mType = getIntent().getIntExtra("type", 0);
        setBack();
        setTitle(title[mType]);
        findViewById(R.id.ll_select).setOnClickListener(this);
        mTvTitle1 = (TextView) findViewById(R.id.tv_title1);
        mTvContent1 = (TextView) findViewById(R.id.tv_content1);
        mTvTitle2 = (TextView) findViewById(R.id.tv_title2);
        mTvContent2 = (TextView) findViewById(R.id.tv_content2);
        mTvTitle3 = (TextView) findViewById(R.id.tv_title3);
        mTvContent3 = (TextView) findViewById(R.id.tv_content3);
        View view4 = findViewById(R.id.view4);
        View llInfo4 = findViewById(R.id.ll_info4);
        mTvTitle4 = (TextView) findViewById(R.id.tv_title4);
        mTvContent4 = (TextView) findViewById(R.id.tv_content4);
        mLlTag = (FlowLayout) findViewById(R.id.ll_tag);
        mEditProblem = (EditText) findViewById(R.id.edit_problem);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mIvCamera.setOnClickListener(this);
        mRatingPilot = (BaseRatingBar) findViewById(R.id.rating_pilot);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // Only the ship form relabels the first three rows and reveals the fourth row, which shows
        // the ship's agent.
        if(mType == 1) {
            mTvTitle1.setText("船名");
            mTvTitle2.setText("MMSI");
            mTvTitle3.setText("国籍");
            mTvTitle4.setText("船舶代理");
            view4.setVisibility(View.VISIBLE);
            llInfo4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void senRequestData() {
        // Both requests run in parallel. The tag result comes through the base class's mHandler
        // into onParseEntry and then onRequestEntrySuccess. The token lands in mQiNiuToken.
        ApiHelper.doGetTagListByType(mType, mHandler);
        ApiHelper.doGetQiNiuToken(mGetQiNiuTokenHandler);
    }

    private void checkCameraPermission(){
        String[] perms = {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        showPicture();
    }

    private void showPicture(){
        // 2018 is the request code onActivityResult checks to recognise the picker's result.
        MatisseHelper.doMatisse(this,2018);
    }

    @Override
    protected TagBean onParseEntry(String jsonBoby) {
        return JSON.parseObject(jsonBoby, TagBean.class);
    }

    @Override
    protected void onRequestEntrySuccess(TagBean entry) {
        List<String> list = entry.getList();
        // Clearing first keeps a repeated load from showing the tags twice.
        mLlTag.removeAllViews();
        for (String str : list) {
            TextView textView = new TextView(this);
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_problem_color));
            textView.setText(str);
            textView.setBackgroundResource(R.drawable.selector_problem_bg);
            // Padding is 4dp vertically and 12dp horizontally, converted to pixels for the screen
            // density.
            int v = DensityUtil.dip2px(this, 4);
            int h = DensityUtil.dip2px(this, 12);
            textView.setPadding(h, v, h, v);
            // These generated views have no id matching a case in onClick, so their taps fall to
            // its default branch.
            textView.setOnClickListener(this);
            mLlTag.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_select:
                showSelectDialog(mType);
                break;
            case R.id.iv_camera:
                checkCameraPermission();
                break;
            case R.id.btn_confirm:
                DialogHelper.getInstance().showConfirmDialog(this, "录入信息",
                        "确认录入所填信息？",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the positive button submits, and the dialog closes on
                                // either button.
                                if(which == DialogAction.POSITIVE){
                                    doConfirm();
                                }
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                // Any clicked view not matched above is treated as a tag TextView. Its selected
                // state drives the selector colour and background and records whether its text is
                // in reputationTagsList. Tapping once adds a new entry, and tapping again removes
                // the first entry with the same text.
                String tagContent = ((TextView)v).getText().toString();
            if(v.isSelected()){
                removeByTag(tagContent);
                v.setSelected(false);
            }else{
                ReputeEvaluationBean.ReputationTag tag = new ReputeEvaluationBean.ReputationTag();
                tag.setTagContent(tagContent);
                reputationTagsList.add(tag);
                v.setSelected(true);
            }
        }
    }

    private void doConfirm(){
        if(TextUtils.isEmpty(orgId)){
            ToastUtils.showToast("请填写相关信息", false);
            return;
        }
        float score = mRatingPilot.getRating();
        // Only -1 counts as unrated, so any other value, including 0, is submitted.
        if(score == -1){
            ToastUtils.showToast("请评分", false);
            return;
        }
        showProgressDialog("录入中...");
        // mFile is still null if no image was picked, the upload has not finished, or it failed,
        // and it is sent in that state. The problem text is trimmed first.
        ApiHelper.doSaveEvaluation(mType, score, orgId, mEditProblem.getText().toString().trim(), mFile, reputationTagsList, mSaveHandler);
    }

    /**
     * On success the screen closes with RESULT_OK for its caller. On failure the form stays filled
     * so the user can retry.
     */
    private BaseHttpCallBack mSaveHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String jsonBody) {
            dismissProgressDialog();
            ToastUtils.showToast("录入成功", true);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(String msg) {
            dismissProgressDialog();
            ToastUtils.showToast(msg, false);
        }
    };

    private void showSelectDialog(int type) {
        // The progress dialog stays up until mGetHandler dismisses it on either outcome. Type 0
        // loads agents, 1 loads ships, and any other value loads wharves.
        showProgressDialog("加载中...");
        if(type == 0){
            ApiHelper.doGetAgentList(mGetHandler);
        }else if(type == 1){
            ApiHelper.doGetShipList(mGetHandler);
        }else{
            ApiHelper.doGetWharfList(mGetHandler);
        }
    }

    private BaseHttpCallBack mGetHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String jsonBody) {
            dismissProgressDialog();
            // The response is an object whose "list" field holds an array. That array is parsed
            // into classs[mType], so for mType 1 it yields Ship objects for setupView to cast.
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonBody);
            String jsonArray = jsonObject.getString("list");
            List list = JSON.parseArray(jsonArray, classs[mType]);
            showSelectDialogImpl(list);
        }

        @Override
        public void onFailure(String msg) {
            dismissProgressDialog();
            ToastUtils.showToast(msg, false);
        }
    };

    private void showSelectDialogImpl(final List items){
        new MaterialDialog.Builder(this)
                .title(dialogTitle[mType])
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence text) {
                        // Position i indexes the same list given to the dialog, so items.get(i) is
                        // the chosen bean. text is the label the dialog showed for it.
                        setupView(items.get(i), text);
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void setupView(Object object, CharSequence cs){
        // The label picked in the dialog always fills the first row, and each type then fills the
        // other rows and orgId from its own fields. Wharves take their id from getWharfId. With no
        // port, rows two and three keep their previous text.
        mTvContent1.setText(cs);
        if(mType == 0){
            Agent agent = (Agent)object;
            orgId = agent.getId();
            mTvContent2.setText(agent.getPhone());
            mTvContent3.setText(agent.getAddress());
        }else if(mType == 1){
            Ship ship = (Ship)object;
            orgId = ship.getId();
            mTvContent2.setText(ship.getMmsi());
            mTvContent3.setText(ship.getNational());
            mTvContent4.setText(ship.getOrgAgent().getName());
        }else{
            Wharf wharf = (Wharf) object;
            orgId = wharf.getWharfId();
            Port port = wharf.getPort();
            if(port != null) {
                mTvContent2.setText(port.getPhone());
                mTvContent3.setText(port.getAddress());
            }
        }
    }

    /**
     * Stops after the first match, so of two entries with the same text only one is removed.
     * TextUtils.equals also matches two nulls.
     */
    private void removeByTag(String tag){
        Iterator<ReputeEvaluationBean.ReputationTag> iterator = reputationTagsList.iterator();
        while (iterator.hasNext()){
            ReputeEvaluationBean.ReputationTag next = iterator.next();
            if(TextUtils.equals(next.getTagContent(), tag)){
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2018 && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            // Only the first picked Uri is used. It is turned into a file path, decoded at a size
            // fitted to the camera view for the preview, and then uploaded.
            String path = UriToPathUtil.getRealFilePath(this,selected.get(0));

            mIvCamera.setImageBitmap(BitmapUtil.decodeSampledBitmap(mIvCamera, path));
            mIvCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
            uploadFile(path);
        }
    }

    private String mQiNiuToken;
    /**
     * Public URL of the uploaded image, null until an upload succeeds. A later successful upload
     * replaces it.
     */
    private String mFile;//上传后的图片地址

    private BaseHttpCallBack mGetQiNiuTokenHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String jsonBody) {
            // An empty body or an unparsed bean leaves mQiNiuToken unchanged.
            if(!TextUtils.isEmpty(jsonBody)) {
                QiniuTokenBean tokenBean = JSON.parseObject(jsonBody, QiniuTokenBean.class);
                if (tokenBean != null)
                    mQiNiuToken = tokenBean.getToken();
            }
        }

        @Override
        public void onFailure(String msg) {
            ToastUtils.showShortToast(msg);
        }
    };

    private void uploadFile(String filePath){
        showProgressDialog("上传图片中...");
        // Keys follow the pattern "image/evaluation/<userId>/<millis>", e.g. user 42 at
        // 1234567890123 gives "image/evaluation/42/1234567890123". The key is final so the
        // callback builds the URL from the same key. mQiNiuToken is still null if the token
        // request has not returned.
        final String key = "image/evaluation/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
        MyApplication.uploadManager.put(filePath, key,mQiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String uploadedKey, ResponseInfo info, JSONObject res) {
                        dismissProgressDialog();
                        if(info.isOK()){
                            // After a failed upload mFile keeps the value it had before.
                            mFile = "http://cdn.example/" + key;
                        }else{
                            ToastUtils.showToast("上传失败，请重试!",false);
                        }
                    }
                }, null);
    }
}
