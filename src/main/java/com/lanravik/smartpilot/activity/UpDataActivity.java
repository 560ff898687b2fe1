/*
 * Lists the app's earlier versions and lets the user check for a new one. BaseListActivity drives
 * the list: senRequestData asks ApiHelper for a page of Android versions, onParseListEntry pulls
 * the versions array out of the reply, and UpdataAdapter shows it. The title-bar button hands the
 * check to UpdateAppUtils. showUpdateDialog, getFile, getDataSource and openFile form a download
 * chain: confirming the dialog derives a file name and extension from the URL, a background thread
 * saves the file under external storage, and an install intent is started for it through a
 * FileProvider URI.
 */
package com.lanravik.smartpilot.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.adapter.UpdataAdapter;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseListActivity;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.AppUpDataBean;
import com.lanravik.smartpilot.bean.AppVersion;
import com.lanravik.smartpilot.utils.UpdateAppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class UpDataActivity extends BaseListActivity<AppVersion> {
    private DownloadManager manager;
    UpdateConfiguration configuration;
    private Context mContext;

    /**
     * Download state shared along the chain: the dialog callback sets strURL, fileEx and fileNa
     * before getFile starts the thread, and getDataSource reads fileNa and fileEx to name the
     * saved file.
     */
    private String currentFilePath = "";
    private String fileEx = "";
    private String fileNa = "";

    private String strURL = "";
    private String VersionUri = "";
    private ProgressDialog pBar;
    private NumberProgressBar progressBar;

    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle("版本更新");
        setRightTvOnclick("检查更新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });
        // Options for the update library: logging, breakpoint download, notification and jumping
        // to the install page are on, and forced upgrade is off.
        configuration = new UpdateConfiguration()
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                .setBreakpointDownload(true)
                .setShowNotification(true)
                .setForcedUpgrade(false);
    }

    @Override
    protected void senRequestData() {
        // Requests page mPageNum of size PAGE_SIZE for the "android" platform; the reply is
        // delivered to mHandler.
        ApiHelper.doGetVersionHistoryList("android", PAGE_SIZE, mPageNum, mHandler);
    }

    @Override
    protected List<AppVersion> onParseListEntry(String response) {
        // Expects a JSON object whose "versions" field holds an array, e.g.
        // {"versions":[{...},{...}]} parses to a list of two AppVersion items.
        return JSON.parseArray(JSON.parseObject(response).getString("versions"), AppVersion.class);
    }

    @Override
    protected BaseRecyclerAdapter<AppVersion> onCreateAdapter() {
        return new UpdataAdapter(this);
    }


    private void checkUpdate() {
        UpdateAppUtils updateAppUtils = new UpdateAppUtils(this, false);
        updateAppUtils.checkUpdate(String.valueOf(UpdateAppUtils.getVerCode(this)), true);
    }

    private void showUpdateDialog(final AppUpDataBean appUpDataBean) {
        new MaterialDialog.Builder(this)
                .title(appUpDataBean.getCurrentVersion().getTitle())
                .content(appUpDataBean.getCurrentVersion().getContent())
                .negativeText("取消")
                .positiveText("更新")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            //下载任务
                            pBar = new ProgressDialog(UpDataActivity.this);
                            pBar.setTitle("正在下载");
                            pBar.setMessage("请稍候...");
                            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            strURL = appUpDataBean.getCurrentVersion().getUrl();
                            // The extension is the text after the last dot, lower-cased, with
                            // everything from the last question mark cut off: for a URL ending in
                            // /app-1.2.APK?v=3 it goes "APK?v=3", then "apk?v=3", then "apk".
                            fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length()).toLowerCase();
                            if (fileEx.lastIndexOf("?") > -1) {
                                fileEx = fileEx.substring(0, fileEx.lastIndexOf("?"));
                            }
                            // The name is the text between the last slash and the last dot, or up
                            // to the end if no dot follows the slash; the same URL gives
                            // "app-1.2".
                            int dotIdx = strURL.lastIndexOf(".");
                            int slashIdx = strURL.lastIndexOf("/");
                            fileNa = strURL.substring(slashIdx + 1, dotIdx > slashIdx ? dotIdx : strURL.length());

                            getFile(strURL);
                        }
                    }
                }).show();
    }

    private void getFile(final String strPath) {
        // The progress dialog is shown on the calling thread before the download thread starts; an
        // exception inside that thread cancels it.
        pBar.show();
        try {
            currentFilePath = strPath;
            Runnable run = new Runnable() {
                public void run() {
                    try {
                        getDataSource(strPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pBar.cancel();
                    }
                }
            };
            new Thread(run).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataSource(String strPath) throws Exception {
        if (!URLUtil.isNetworkUrl(strPath)) {
            Log.d("Tag", "error");
            pBar.cancel();
        } else {
            URL myURL = new URL(strPath);
            URLConnection conn = myURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            if (is == null) {
                Log.d("tag", "error");
                throw new RuntimeException("没有读取到文件内容");
            }
            // The file is saved in a folder named after the package, directly under the external
            // storage root.
            String path = Environment.getExternalStorageDirectory().getPath() + "/com.lanravik.smartpilot";
            File myTempFile = null;
            File fileDir = new File(path);
            fileDir.mkdir();
            // File.createTempFile needs a prefix of at least three characters and inserts
            // generated characters between prefix and suffix, so the saved file is named fileNa,
            // then those characters, then a dot and fileEx.
            myTempFile = File.createTempFile(fileNa, "." + fileEx, fileDir);
            myTempFile.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(myTempFile);
            byte buf[] = new byte[128];
            // Copies the stream in chunks of up to 128 bytes until read returns 0 or -1 at end of
            // stream.
            do {
                int numread = is.read(buf);
                if (numread <= 0) {
                    break;
                }
                fos.write(buf, 0, numread);
            } while (true);
            // Errors while closing are swallowed, so openFile is still reached.
            try {
                fos.close();
                is.close();
            } catch (Exception ex) {
            }
            openFile(myTempFile);
        }
    }

    /**
     * Dismisses the progress dialog and starts the package installer on the saved file; the
     * authority string has to match a FileProvider declared for this app so that getUriForFile can
     * map the file to a content URI.
     */
    private void openFile(File f) {
        pBar.cancel();

        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri contentUri = FileProvider.getUriForFile(this, "com.lanravik.smartpilot.fileprovider", f);

        // setFlags replaces any flags first with NEW_TASK, and addFlags then adds the read grant
        // so the installer can open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_up_data;
    }
}
