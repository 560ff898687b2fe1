/*
 * Shows and edits the signed-in user's profile. initData starts two requests side by side. One
 * fetches an upload token for the image store. The other fetches the profile property keys the
 * user may see, and each key is mapped to a value from the cached User to build the list adapter.
 * The toolbar button toggles edit mode, which swaps the header image for the camera view and shows
 * the commit button. Commit sends the edited User to the server, after first uploading a newly
 * picked portrait if there is one; a successful update replaces the cached User and reloads the
 * header.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.utils.BitmapUtil;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.PersonAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.AppPrivilegeBean;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.bean.UserDetail;
import com.lanravik.smartpilot.helper.MatisseHelper;
import com.lanravik.smartpilot.httpinterface.AppPrivilegeService;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.IDCardUtil;
import com.lanravik.smartpilot.utils.PatternUtils;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.lanravik.smartpilot.utils.UriToPathUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Edit-mode flag flipped by the toolbar button. It is kept apart from the adapter so the mode
     * can be applied again once the adapter exists, because setEditMode ignores calls made before
     * then.
     */
    private boolean isEdit;
    ListView lvPerson;

    PersonAdapter personAdapter;
    /**
     * Maps each property key from the server to the text shown for it. It is built in the
     * privilege response and handed to the adapter, whose getContentList is read back on commit.
     */
    Map<String, String> contentMap;

    private ImageView mIvHeader;
    private ImageView mIvCamera;

    private TextView mTvCommit;

    /**
     * Request code for the image picker; onActivityResult only handles results that carry it.
     */
    private final int REQUEST_CODE_CHOOSE = 2018;

    private User mUser;
    /**
     * Public URL of the uploaded portrait, set only after an upload succeeds.
     */
    private String mPath;
    /**
     * Local file path of the picked image. While it is empty, commit skips the upload and updates
     * the user directly.
     */
    private String mImagePath;
    /**
     * Upload token filled in by mGetQiNiuTokenHandler and passed to the upload manager.
     */
    private String mQiNiuToken;

    @Override
    public int initLayout() {
        return R.layout.activity_person;
    }

    @Override
    public void initView() {
        setTitle("个人资料");
        setBack();
        setRightTvOnclick("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the adapter does not exist yet, setEditMode returns early, but the flipped
                // flag is kept and applied when the list loads.
                isEdit = !isEdit;
                setEditMode(isEdit);
            }
        });

        mIvHeader = findViewById(R.id.iv_header);
        mIvCamera = findViewById(R.id.iv_camera);
        mIvCamera.setOnClickListener(this);

        mTvCommit = findViewById(R.id.tv_commit);

        lvPerson = findViewById(R.id.lv_person);

        mTvCommit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The token request runs alongside the privilege request below, and neither waits for the
        // other.
        ApiHelper.doGetQiNiuToken(mGetQiNiuTokenHandler);
        // A Retrofit instance is built here for this single call, with Gson turning the response
        // into AppPrivilegeBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppPrivilegeService appPrivilegeService = retrofit.create(AppPrivilegeService.class);
        Call<AppPrivilegeBean> call = appPrivilegeService.getAppPrivilegeData(UserCacheManager.getToken());
        call.enqueue(new retrofit2.Callback<AppPrivilegeBean>() {
            @Override
            public void onResponse(Call<AppPrivilegeBean> call, Response<AppPrivilegeBean> response) {
                // An HTTP error status or an empty body ends here with a toast, and no list is
                // shown.
                if (!response.isSuccessful() || null == response.body()) {
                    ToastUtils.showShortToast("加载失败，请重试！");
                    return;
                }
                Log.e("txl_", response.body().toString() + "");
                // An empty property list leaves the adapter unset, so toggling edit mode then
                // changes no views.
                if (response.body().getMyProperty().size() > 0) {
                    User user = UserCacheManager.getUser();
                    UserDetail detail = user.getDetail();
                    contentMap = new HashMap<>();
                    // Each allowed key is paired with the matching field of the cached user, and
                    // keys not named in the switch get no entry. For example, a list of userName
                    // and pilotLevel yields the user's name and the level text that EnumHelper
                    // gives for the detail's pilot id.
                    for (int i = 0; i < response.body().getMyProperty().size(); i++) {
                        String value = response.body().getMyProperty().get(i);
                        switch (value) {
                            case "userName":
                                contentMap.put(response.body().getMyProperty().get(i), user.getUserName());
                                break;
                            case "contactPhone":
                                contentMap.put(response.body().getMyProperty().get(i), user.getPhone());
                                break;
                            case "companyName":
                                contentMap.put(response.body().getMyProperty().get(i), detail.getOrganizationName());
                                break;
                            case "personPosition":
                                contentMap.put(response.body().getMyProperty().get(i), EnumHelper.getJob(detail.getJobId()));
                                break;
                            case "idcardNumber":
                                contentMap.put(response.body().getMyProperty().get(i), detail.getIdCard());
                                break;
                            case "personCode":
                                contentMap.put(response.body().getMyProperty().get(i), detail.getEmployeeId());
                                break;
                            case "pilotLevel":
                                contentMap.put(response.body().getMyProperty().get(i), EnumHelper.getPilotLevel(detail.getPilotId()));
                                break;
                        }
                    }
                    // The adapter takes the key list for row order and contentMap for the row
                    // values.
                    personAdapter = new PersonAdapter(PersonActivity.this, response.body().getMyProperty(), contentMap);
                    lvPerson.setAdapter(personAdapter);
                    // Applies the current flag again in case edit was toggled before the list
                    // loaded.
                    setEditMode(isEdit);
                }

            }

            @Override
            public void onFailure(Call<AppPrivilegeBean> call, Throwable t) {
                ToastUtils.showShortToast("加载失败，请重试！");
            }
        });

        // Runs right after enqueue, so the portrait loads without waiting for the privilege
        // response.
        setupView();
    }

    //页面与数据同步
    private void setupView() {
        // Rereads the cached user, so after a successful update this picks up the copy returned by
        // the server. Only the portrait is refreshed here; the list rows are not rebuilt.
        mUser = UserCacheManager.getUser();
        if (null != mUser) {
            UserDetail ud = mUser.getDetail();
            Glide.with(this).load(ud.getPortraitUrl()).into(mIvHeader);
        }
    }

    /**
     * Does nothing until personAdapter is set. In edit mode the camera view takes the header image's
     * place and the commit button appears.
     */
    private void setEditMode(boolean edit) {
        if (null == personAdapter) return;
        personAdapter.setEditFlag(edit);
        if (edit) {
            mIvCamera.setVisibility(View.VISIBLE);
            mTvCommit.setVisibility(View.VISIBLE);
            mIvHeader.setVisibility(View.GONE);
        } else {
            mIvCamera.setVisibility(View.GONE);
            mTvCommit.setVisibility(View.GONE);
            mIvHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_camera:
                cameraApply();
                break;
            case R.id.tv_commit:
                // With no new image picked, the profile is updated at once. Otherwise the upload
                // runs first and its callback calls updateUser.
                if (TextUtils.isEmpty(mImagePath)) {
                    updateUser();
                    return;
                }
                uploadFile(mImagePath);
                break;
        }
    }

    private static final int RC_CAMERA_AND_LOCATION = 201;
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Asks for camera and storage permission; the picker opens only from the listener's onSucceed.
     */
    private void cameraApply() {
        AndPermission.with(this)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 这里的对话框可以自定义，只要调用rationale.resume()就可以继续申请。
                        AndPermission.rationaleDialog(PersonActivity.this, rationale).show();
                    }
                })
                .start();
    }

    /**
     * onSucceed opens the picker. onFailed shows the settings dialog only when a permission was
     * denied for good; any other denial does nothing.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限申请成功回调。
            showPicture();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(PersonActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(PersonActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * The picked result comes back to onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private void showPicture() {
        //相册选取
        MatisseHelper.doMatisseByCrop(PersonActivity.this, REQUEST_CODE_CHOOSE);
    }

    /**
     * An empty response, or one that parses to null, leaves mQiNiuToken unchanged.
     */
    private BaseHttpCallBack mGetQiNiuTokenHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                QiniuTokenBean qt = JSON.parseObject(responseString, QiniuTokenBean.class);
                if (null != qt) mQiNiuToken = qt.getToken();
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            ToastUtils.showShortToast(errorMsg);
        }
    };


    /**
     * Checks the phone and ID card entries held by the adapter, copies them into mUser, then sends
     * mUser to the server. Each check runs only when the adapter holds that key. A failing check
     * shows a toast and returns before any request is made. On success, the result field of the
     * response is parsed as the new User and cached, edit mode ends and the header reloads.
     */
    private void updateUser() {
        if (null != mUser) {
            if (null != personAdapter.getContentList() && null != personAdapter.getContentList().get("contactPhone")) {
                String temp = personAdapter.getContentList().get("contactPhone").toString().trim();
                boolean isPhone = PatternUtils.isPhoneNumber(temp);
                if (!isPhone) {
                    ToastUtils.showToast("请输入正确的手机号码", false);
                    return;
                }
                // The phone is set before the ID card is checked, so a rejected ID card returns
                // with the new phone already stored in mUser.
                mUser.setPhone(temp);
            }

            if (null != personAdapter.getContentList() && null != personAdapter.getContentList().get("idcardNumber")) {
                String temp = personAdapter.getContentList().get("idcardNumber").toString().trim();
                boolean isIdCard = IDCardUtil.isIDCard(temp);
                if (!isIdCard) {
                    ToastUtils.showToast("请输入正确的身份证号码", false);
                    return;
                }
                UserDetail ud = mUser.getDetail();
                ud.setIdCard(temp);
            }
            showProgressDialog("修改中...");
            ApiHelper.doUpdateUser(mUser, new BaseHttpCallBack() {
                @Override
                public void onSuccess(String responseString) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(responseString)) {
                        // The updated user is read from the result field of the JSON body.
                        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(responseString);
                        String temp = jo.getString("result");
                        User user = JSON.parseObject(temp, User.class);
                        // Replacing the cached user is what lets setupView below load the returned
                        // portrait.
                        UserCacheManager.setUser(user);
                        setEditMode(false);
                        //修改UI
                        setupView();
                        ToastUtils.showShortToast("修改成功");
                    } else {
                        ToastUtils.showShortToast("数据为空，请重试！");
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissProgressDialog();
                    ToastUtils.showShortToast(errorMsg);
                }
            });
        } else {
            ToastUtils.showShortToast("参数为空");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK is handled, so a cancelled pick keeps any earlier
        // path.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            // Only the first picked URI is used. It is turned into a file path, which serves both
            // the upload and the preview.
            mImagePath = UriToPathUtil.getRealFilePath(this, uris.get(0));
            // Padding and background are cleared so the decoded preview fills the view.
            mIvCamera.setPadding(0, 0, 0, 0);
            mIvCamera.setBackgroundResource(0);
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(mIvCamera, mImagePath);
            mIvCamera.setImageBitmap(bitmap);
        }
    }

    private void uploadFile(String imagePath) {
        showProgressDialog("上传头像中...");
        // The storage key joins the user id and the current time in milliseconds, so later uploads
        // by the same user get different keys. For example, user 42 at time 1000 gives
        // image/userPhoto/42/1000.
        final String key = "image/userPhoto/" + UserCacheManager.getUserId() + "/" + System.currentTimeMillis();
        MyApplication.uploadManager.put(imagePath,
                key,
                mQiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String responseKey,
                                         ResponseInfo info,
                                         JSONObject response) {
                        dismissProgressDialog();
                        // On success, the public URL is built from the same key and stored in the
                        // user detail, then updateUser sends the whole profile. On failure nothing
                        // is sent.
                        if (info.isOK()) {
                            mPath = "http://images.example/" + key;
                            UserDetail ud = mUser.getDetail();
                            ud.setPortraitUrl(mPath);
                            updateUser();
                        } else {
                            ToastUtils.showToast("上传失败，请重试!", false);
                        }
                    }
                }, null);
    }
}
