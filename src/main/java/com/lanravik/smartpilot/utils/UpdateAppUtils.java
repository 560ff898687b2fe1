package com.lanravik.smartpilot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;

/**
 * Asks the server for the newest app version (POST /api/biz/app/versions/check), and when it is
 * newer than the installed one offers it in a dialog whose confirm hands the download to the
 * appupdate DownloadManager.
 */
public class UpdateAppUtils {

    private static final String PLATFORM = "android";

    private final Activity mActivity;
    /**
     * A forced update has no cancel button and cannot be dismissed.
     */
    private final boolean mForced;

    public UpdateAppUtils(Activity activity, boolean forced) {
        mActivity = activity;
        mForced = forced;
    }

    /**
     * The installed versionCode, 0 if the package cannot be read.
     */
    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @param versionCode     the installed version code sent to the server
     * @param showNoUpdateTip true for a check the user asked for: "up to date" and failures are
     *                        then shown as toasts; the check at start-up stays silent
     */
    public void checkUpdate(String versionCode, final boolean showNoUpdateTip) {
        ApiHelper.doGetVersionList(versionCode, PLATFORM, new BaseHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                if (mActivity.isFinishing()) {
                    return;
                }
                JSONObject current = null;
                try {
                    JSONObject result = JSON.parseObject(response);
                    if (result != null) {
                        current = result.getJSONObject("currentVersion");
                    }
                } catch (JSONException e) {
                    if (showNoUpdateTip) {
                        ToastUtils.showShortToast("检查更新失败");
                    }
                    return;
                }
                if (current != null && isNewer(current)) {
                    showUpdateDialog(current);
                } else if (showNoUpdateTip) {
                    ToastUtils.showShortToast("当前已是最新版本");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (showNoUpdateTip && !mActivity.isFinishing()) {
                    ToastUtils.showShortToast(TextUtils.isEmpty(errorMessage) ? "检查更新失败" : errorMessage);
                }
            }
        });
    }

    /**
     * Compares the server's versionCode with the installed one; without a versionCode the
     * dotted version names are compared.
     */
    private boolean isNewer(JSONObject current) {
        String code = current.getString("versionCode");
        if (!TextUtils.isEmpty(code)) {
            try {
                return Integer.parseInt(code.trim()) > getVerCode(mActivity);
            } catch (NumberFormatException e) {
                // fall through to the version name
            }
        }
        String name = current.getString("version");
        return !TextUtils.isEmpty(name) && compareVersionName(name, getVerName(mActivity)) > 0;
    }

    /**
     * Compares "1.2.10" with "1.2.9" part by part as numbers; a missing part counts as 0.
     */
    private static int compareVersionName(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? leadingNumber(pa[i]) : 0;
            int vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    private void showUpdateDialog(JSONObject current) {
        final String url = current.getString("url");
        final String version = current.getString("version");
        final boolean forced = mForced || current.getBooleanValue("force");
        String title = current.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = TextUtils.isEmpty(version) ? "发现新版本" : "发现新版本 " + version;
        }
        String content = current.getString("content");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(content == null ? "" : content)
                .positiveText("更新")
                .cancelable(!forced)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startDownload(url, version, forced);
                    }
                });
        if (!forced) {
            builder.negativeText("取消");
        }
        builder.show();
    }

    private void startDownload(String url, String version, boolean forced) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setJumpInstallPage(true)
                .setBreakpointDownload(true)
                .setShowNotification(true)
                .setForcedUpgrade(forced);
        DownloadManager.getInstance(mActivity)
                .setApkName(apkName(url, version))
                .setApkUrl(url)
                .setConfiguration(configuration)
                .download();
    }

    /**
     * The file name at the end of the url if it is an .apk, else smartpilot[-version].apk.
     */
    private static String apkName(String url, String version) {
        String path = url;
        int query = path.indexOf('?');
        if (query > -1) {
            path = path.substring(0, query);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.toLowerCase().endsWith(".apk")) {
            return last;
        }
        return TextUtils.isEmpty(version) ? "smartpilot.apk" : "smartpilot-" + version + ".apk";
    }
}
