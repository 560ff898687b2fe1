/*
 * Records a pilot's boarding and leaving of a ship. Each tap on the clock view requests location
 * and storage permissions, takes one high-accuracy location fix, and stamps the current time and
 * rounded coordinates into the PilotLocation entry: as boarding when no boarding time exists yet,
 * otherwise as leaving. The entry comes from a per-user local database, either the record whose id
 * was passed in the intent or the last unfinished record. Once both times are set, saving asks for
 * a title, then stores the signature remotely when an upload token was fetched or as a local JPEG
 * otherwise, writes the entry and opens the record list. An entry that has boarded but not yet
 * left is also written when the screen is destroyed.
 */
package com.lanravik.smartpilot.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lanravik.smartpilot.MyApplication;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.PilotLocation;
import com.lanravik.smartpilot.bean.QiniuTokenBean;
import com.lanravik.smartpilot.bean.User;
import com.lanravik.smartpilot.db.DaoMaster;
import com.lanravik.smartpilot.db.DaoSession;
import com.lanravik.smartpilot.db.PilotLocationDao;
import com.lanravik.smartpilot.utils.TimeUtil;
import com.lanravik.smartpilot.utils.ToastUtils;
import com.lanravik.smartpilot.view.TimView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.utils.StringUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PilotTimingActivity extends BaseActivity implements View.OnClickListener {

    private SignaturePad    mSignatureView;
    private TextView        mTvClear;
    private Button          mBtnSave;
    private ImageView       mIvHeader;
    /**
     * Record id from the intent extra "id". The value -1 means no id was passed; that selects the
     * resume-or-new path in initData and keeps the save button visible after a signature loads.
     */
    private long            mId;

    /**
     * Daemon timer (the true argument) that drives the once-a-second clock text; it is cancelled
     * in onDestroy.
     */
    private Timer           mTimer;

    /**
     * Upload token filled in asynchronously by the token callback. While it stays null, doUpFile
     * saves the signature locally instead of uploading it.
     */
    private String          mQiNiuToken;
    /**
     * Entry being edited. It is assigned only in onRequestEntrySuccess, so it is null until
     * initData has run.
     */
    private PilotLocation   mEntry;
    private TimView         mTimView;

    private DaoSession      daoSession;
    private TextView        mTvName;
    private CheckBox        mCheckbox;
    private CheckBox        mCheckbox2;
    private TextView        mTvEmbarkTime;
    private TextView        mTvEmbarkPlace;
    private TextView        mTvDisembarkTime;
    private TextView        mTvDisembarkPlace;
    /**
     * Which time the next location fix fills: true for boarding, false for leaving. It is set by
     * doTiming and read by the location listener when the fix arrives.
     */
    private boolean         isUp=true;

    @Override
    public void initView() {
        setTitle("引航计时");
        setBack();
        setRightTvOnclick("计时记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PilotTimingActivity.this,PilotLocationActivity.class));
            }
        });
        mId=getIntent().getLongExtra("id",-1);

        mIvHeader=findViewById(R.id.iv_header);
        mTvName=findViewById(R.id.tv_start_name);

        mCheckbox=findViewById(R.id.checkbox);
        mCheckbox2=findViewById(R.id.checkbox2);

        mTvEmbarkTime=findViewById(R.id.tv_embark_time);
        mTvEmbarkPlace=findViewById(R.id.tv_embark_place);

        mTvDisembarkTime=findViewById(R.id.tv_disembark_time);
        mTvDisembarkPlace=findViewById(R.id.tv_disembark_place);


        mTimView=findViewById(R.id.tim_view);
        mTimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No boarding time yet means this tap records boarding; otherwise it records
                // leaving. Once leaving is set, the clock view is hidden and cannot be tapped
                // again.
                if (TextUtils.isEmpty(mEntry.getComeTime())){
                    check(true);
                }else{
                    check(false);
                }
            }
        });


        mSignatureView=findViewById(R.id.signature_view);
        mTvClear=(TextView)findViewById(R.id.tv_clear);
        mTvClear.setOnClickListener(this);
        mTimer = new Timer(true);

        mBtnSave=(Button)findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Each startLocation call yields a single fix, which is why doTiming restarts the client
        // on every tap.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * 获取七牛token
     */
    private BaseHttpCallBack  mGetQiNiuTokenHandler = new BaseHttpCallBack() {
        @Override
        public void onSuccess(String responseString) {
            // A failed or empty response leaves the token null, and signatures then go to local
            // storage.
            if (!TextUtils.isEmpty(responseString)) {
                QiniuTokenBean bean = JSON.parseObject(responseString, QiniuTokenBean.class);
                if (bean != null) {
                    mQiNiuToken=bean.getToken();
                }
            }
        }

        @Override
        public void onFailure(String error) {

        }
    };

    @Override
    public void initData() {
        // The token request completes in the background. If the user saves before it returns, the
        // signature is stored locally.
        ApiHelper.doGetQiNiuToken(mGetQiNiuTokenHandler);

        User user=UserCacheManager.getUser();
        if (user!=null){
            Glide.with(this).load(user.getDetail().getPortraitUrl()).into(mIvHeader);
            mTvName.setText(user.getDetail().getRealName());
        }
        String userId=UserCacheManager.getUserId();
        // The database file name embeds the user id, so each signed-in user gets a separate set of
        // records.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "sdkCommune-" + userId + "-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        PilotLocationDao pilotLocationDao=daoSession.getPilotLocationDao();

        PilotLocation pilotLocation=null;
        // Without an id, the last stored record is resumed only when it has a boarding time and no
        // leaving time; any other case starts a fresh entry. For example, a record that boarded
        // with no leaving time is reopened, while one with both times set is replaced by a new
        // PilotLocation.
        if (mId==-1){
            List<PilotLocation> list= pilotLocationDao.queryBuilder().list();
            if (!list.isEmpty()){
                pilotLocation=list.get(list.size()-1);
                if (pilotLocation!=null) {
                    if (TextUtils.isEmpty(pilotLocation.getComeTime())||!TextUtils.isEmpty(pilotLocation.getLeaveTime())){
                        pilotLocation =new PilotLocation();
                    }
                }else{
                    pilotLocation =new PilotLocation();
                }
            }else {
                pilotLocation =new PilotLocation();
            }
        }else{
            // With an id, that record is loaded; if no row matches, an empty entry is started
            // instead.
            List<PilotLocation> list=pilotLocationDao.queryBuilder().where(PilotLocationDao.Properties.Id.eq(mId)).list();
            if (!list.isEmpty()){
                pilotLocation=list.get(0);
            }else{
                pilotLocation =new PilotLocation();
            }
        }
        onRequestEntrySuccess(pilotLocation);
    }

    /**
     * Stores the entry in mEntry and refreshes the views from it. It is called at load and again
     * after each timing fix, so it must handle entries with only a boarding time, or with neither
     * time.
     */
    protected void onRequestEntrySuccess(PilotLocation entry) {
        this.mEntry =entry;
        // The clock titles set in this branch and the next are overridden by the boarding-time
        // check near the end of this method.
        if (TextUtils.isEmpty(this.mEntry.getComeTime())){
            mCheckbox.setChecked(false);
            mTimView.setTitle("登船时间");
        }else{
            mTvEmbarkTime.setText("登船时间："+this.mEntry.getComeTime());
            mTvEmbarkPlace.setText("经纬度：（"+this.mEntry.getComeLongitude()+"，"+this.mEntry.getComeLatitude()+"）");
            mCheckbox.setChecked(true);
        }
        if (TextUtils.isEmpty(this.mEntry.getLeaveTime())){
            mCheckbox2.setChecked(false);
            mTimView.setTitle("离船时间");
        }else{
            mTvDisembarkTime.setText("离船时间："+this.mEntry.getLeaveTime());
            mTvDisembarkPlace.setText("经纬度：（"+this.mEntry.getLeaveLongitude()+"，"+this.mEntry.getLeaveLatitude()+"）");
            mCheckbox2.setChecked(true);
            // Both times are recorded, so the clock is hidden and no further tap can change the
            // entry.
            mTimView.setVisibility(View.GONE);
        }
        // A stored signature path is either a remote URL containing "http" or an upload key naming
        // a JPEG under smartpilot/image on external storage. In both cases the loaded bitmap is
        // shown read-only and the clear button is hidden.
        if (!TextUtils.isEmpty(this.mEntry.getSignPath())){
            if (this.mEntry.getSignPath().contains("http")){
                Glide.with(this).load(this.mEntry.getSignPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mSignatureView.setSignatureBitmap(resource);
                        mSignatureView.setEnabled(false);
                        mTvClear.setVisibility(View.GONE);
                    }
                });
            }else {
                File saveFile=new File(getSavePath("smartpilot/image"),this.mEntry.getSignPath()+".jpg");
                if (saveFile.exists()){
                    Glide.with(this).load(saveFile).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mSignatureView.setSignatureBitmap(resource);
                            mSignatureView.setEnabled(false);
                            mTvClear.setVisibility(View.GONE);
                        }
                    });
                }else{
                    ToastUtils.showToast("签名图片不存在",false);
                }
            }
            // Only a record opened by id with a signature hides the save button. A resumed record
            // keeps the button.
            if (mId!=-1){
                mBtnSave.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(this.mEntry.getComeTime())){
            mTimView.setTitle("登船时间");
        }else{
            mTimView.setTitle("离船时间");
        }
        // Refreshes the clock every 1000 ms, starting immediately. The TimerTask runs on the
        // timer's thread, so the view update is posted to the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Calendar calendar = Calendar.getInstance();
                        // HOUR is the 12-hour field and the values are not zero-padded, so
                        // 14:05:09 displays as 2:5:9.
                        int hour = calendar.get(Calendar.HOUR);
                        int minute = calendar.get(Calendar.MINUTE);
                        int second = calendar.get(Calendar.SECOND);
                        mTimView.setTim(hour+ ":"+minute+":"+second);
                    }
                });
            }
        },0,1000);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_pilot_timing;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_clear:
                mSignatureView.clear();
                ToastUtils.showToast("清除签名成功",true);
                break;
            case R.id.btn_save:
                // Saving needs a boarding time, then a leaving time, then a signature bitmap,
                // checked in that order; only the first missing item is reported.
                if (mEntry !=null){
                    if(StringUtils.isBlank(mEntry.getComeTime())){
                        ToastUtils.showShortToast("请先点击登船时间。");
                    }else if(StringUtils.isBlank(mEntry.getLeaveTime())){
                        ToastUtils.showShortToast("请先点击离船时间。");
                    }else{
                        Bitmap bitmap=mSignatureView.getSignatureBitmap();
                        if (bitmap!=null){
                            doConfirm(bitmap);
                        }else{
                            ToastUtils.showShortToast("签名图片不存在!");
                        }
                    }
                }
                break;
        }
    }


    /**
     * Asks for a record title before upload. The false argument makes input required, and the
     * filter below caps the title at 7 characters.
     */
    private void doConfirm(final Bitmap bitmap) {
        MaterialDialog createOrderDialog = new MaterialDialog.Builder(this)
                .title("引航计时")
                .input("请输入引航计时名字", null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                    }
                })
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String str=dialog.getInputEditText().getText().toString().trim();
                        mEntry.setTitle(str);
                        doUpFile(bitmap);
                        dialog.dismiss();
                    }
                })
                .build();

        // Filters are applied to the built dialog's field before show, so they hold from the first
        // keystroke.
        InputFilter[] filters = {new InputFilter.LengthFilter(7)};//限制输入7位字符
        createOrderDialog.getInputEditText().setFilters(filters);
        createOrderDialog.show();
    }

    /**
     * Picks storage by token. With no token, the bitmap is written locally and the entry keeps the
     * bare key. With a token, the JPEG bytes are uploaded and the entry keeps a URL ending in the
     * key. In both cases the entry is saved and the record list opened only on success.
     */
    private void doUpFile(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // These bytes are used only by the upload branch; the local branch compresses the bitmap
        // again while writing the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] datas = bos.toByteArray();
        // The key has the form image/pilotTime/<current millis>. It is used both as the remote
        // object name and, with .jpg appended, as the local file name.
        final String key= "image/pilotTime/"+System.currentTimeMillis();
        if (mQiNiuToken==null){
            saveLocal(bitmap,key);
            // saveLocal only prints write errors, and getSaveFile pre-creates an empty file. A
            // zero length here therefore signals a failed write.
            if (new File(getSavePath("smartpilot/image"),key+".jpg").length()==0){
                ToastUtils.showToast("签名图片保存失败",false);
                return;
            }
            mEntry.setSignPath(key);
            doSaveLocation(true);
        }else{
            showProgressDialog("上传图片中...");
            // The completion callback closes the progress dialog before checking the result. A
            // failed upload leaves the entry unsaved so the user can retry.
            MyApplication.uploadManager.put(datas, key , mQiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String upKey, ResponseInfo responseInfo, JSONObject response) {
                    dismissProgressDialog();
                    if (responseInfo.isOK()) {
                        // The stored path contains "http", which is how onRequestEntrySuccess
                        // later tells a remote signature from a local key.
                        String path="http://files.harbor-app.example/"+key;
                        mEntry.setSignPath(path);
                        doSaveLocation(true);
                    } else {
                        ToastUtils.showToast("上传失败，请重试!",false);
                    }
                }
            },null);
        }
    }


    /**
     * 保存
     * @param bitmap 图片
     * @param key
     */
    private void saveLocal(Bitmap bitmap, String key) {
        // Writes the signature at JPEG quality 100 into the file pre-created by getSaveFile.
        // Exceptions are only printed and may leave the file empty, which doUpFile checks for.
        File   targetFile=getSaveFile("smartpilot/image",key+".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取存储文件
     * @param folder 文件夹
     * @param fileName 文件名
     */
    public File getSaveFile(String folder, String fileName) {
        // Builds the path as external storage root / folder / fileName and creates the parent
        // directories and an empty file if they are missing. A createNewFile failure is printed,
        // and the File is still returned.
        File file = new File(getSavePath(folder) + File.separator + fileName);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 获取存储路径
     */
    public String getSavePath(String folderName) {
        File path = getSaveFolder(folderName);
        return path.getAbsolutePath();
    }

    /**
     * 获取存储文件夹
     * @param folder
     */
    public File getSaveFolder(String folder) {
        // Creates the folder when it is missing and returns it whether or not creation succeeded.
        File path = new File(getSDCardPath() + File.separator + folder
                + File.separator);
        path.mkdirs();
        return path;
    }

    /**
     * 获取SD卡路径
     */
    public String getSDCardPath() {
        // Uses the shared external storage root, which is why check requests the storage
        // permission along with location.
        File path = Environment.getExternalStorageDirectory();
        return path.getAbsolutePath();
    }

    /**
     * 检查文件是否存在
     * @param strFile
     */
    private boolean checkFilePathExists(String strFile) {
        return new File(strFile).exists();
    }


    /**
     * insertOrReplace inserts a new row or overwrites the stored row with the same key. isOpen is
     * false only from onDestroy, where no new screen should be started.
     */
    private void doSaveLocation(boolean isOpen){
        daoSession.insertOrReplace(mEntry);
        if (isOpen){
            startActivity(new Intent(PilotTimingActivity.this,PilotLocationActivity.class));
        }
    }


    /**
     * Requests location and storage together, and timing starts only when both are granted. If a
     * permission is permanently denied, a dialog leading to app settings is shown with request
     * code 300; any other denial does nothing.
     */
    private void check(final boolean up){
        AndPermission.with(this).permission(Permission.LOCATION,Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        doTiming(up);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(PilotTimingActivity.this, deniedPermissions)){
                            AndPermission.defaultSettingDialog(PilotTimingActivity.this, 300)
                                    .show();
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 需要进行权限回调，用戶選擇继续才能继续。
                        AndPermission.rationaleDialog(PilotTimingActivity.this, rationale)
                                .show();
                    }
                })
                .start();
    }

    /**
     * Stopping before starting makes each tap trigger a fresh single fix even if an earlier
     * request is still pending. The progress dialog opened here is closed by the location
     * listener.
     */
    private void doTiming(boolean up){
        isUp=up;
        showProgressDialog("定位中...");
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }


    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            dismissProgressDialog();
            if (amapLocation != null) {
                // Coordinates are rounded to five decimal places before they are stored and shown.
                doTimingInner(isUp,amapLocation.getAddress(),convert(amapLocation.getLatitude()),convert(amapLocation.getLongitude()));
            } else {
                ToastUtils.showToast("计时失败",false);
            }
            // Stopping after each callback keeps the client idle until the next tap.
            mLocationClient.stopLocation();
        }
    };

    /**
     * Rounds through formatted text; Locale.US keeps the dot as the decimal separator so
     * parseDouble accepts the result. For example, 31.2304167 becomes 31.23042.
     */
    private double  convert(double value){
        return Double.parseDouble(String.format(Locale.US, "%.5f", value));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An entry that has boarded but not yet left is saved on exit, so the next visit without
        // an id resumes it. The save must run before the database is closed below.
        if (mEntry!=null&&!TextUtils.isEmpty(mEntry.getComeTime())&& TextUtils.isEmpty(mEntry.getLeaveTime())){
            doSaveLocation(false);
        }
        mTimer.cancel();
        if (daoSession!=null){
            daoSession.getDatabase().close();
        }
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }

    /**
     * Fills the boarding or leaving fields with the formatted current time and the fix, then
     * re-renders. For example, with up true, the address and latitude 31.23042 go into the come
     * fields, and the clock title switches to the leaving title.
     */
    private void doTimingInner(boolean up,String address,double latitude,double longitude){
        String time = TimeUtil.format(System.currentTimeMillis());
        if (up) {
            mEntry.setComeLatitude(latitude);
            mEntry.setComeLongitude(longitude);
            mEntry.setComePlace(address);
            mEntry.setComeTime(time);
        } else {
            mEntry.setLeaveLatitude(latitude);
            mEntry.setLeaveLongitude(longitude);
            mEntry.setLeavePlace(address);
            mEntry.setLeaveTime(time);
            mTimView.setVisibility(View.GONE);
        }
        onRequestEntrySuccess(mEntry);
    }

}
