// Stand-in for the Umeng share SDK's ShareAction, written for this project from its callers.
// NOTHING IS SENT: this build has no share SDK and no WeChat/QQ/Weibo client to hand the picture
// to, so share() reports onStart and then onError, as the SDK does when the target can't be reached.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity mActivity;
    private UMImage mImage;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener == null) {
            return;
        }
        mListener.onStart(mPlatform);
        mListener.onError(mPlatform, new UnsupportedOperationException(
                "no share client for " + mPlatform + " in this build; nothing was sent"));
    }
}
