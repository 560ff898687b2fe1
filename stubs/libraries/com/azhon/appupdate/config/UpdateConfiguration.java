// Stand-in for the azhon appupdate library's UpdateConfiguration, written for this project from
// its caller (UpDataActivity): the update options, only kept.
package com.azhon.appupdate.config;

public class UpdateConfiguration {

    private boolean mEnableLog;
    private boolean mJumpInstallPage;
    private int mDialogButtonTextColor;
    private boolean mBreakpointDownload;
    private boolean mShowNotification;
    private boolean mForcedUpgrade;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        mEnableLog = enableLog;
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        mJumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setDialogButtonTextColor(int color) {
        mDialogButtonTextColor = color;
        return this;
    }

    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        mBreakpointDownload = breakpointDownload;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        mShowNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        mForcedUpgrade = forcedUpgrade;
        return this;
    }
}
