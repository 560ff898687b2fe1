// Stand-in for the SuperKotlin PictureViewer library's PictureConfig, written for this project from
// its callers: what ImagePagerActivity shows.
package com.SuperKotlin.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureConfig implements Serializable {

    ArrayList<String> listData = new ArrayList<>();
    int position;
    String downloadPath;
    boolean isShowNumber;
    boolean needDownload;
    int placeHolder;

    private PictureConfig() {
    }

    public static class Builder {

        private final PictureConfig mConfig = new PictureConfig();

        public Builder setListData(ArrayList<String> listData) {
            mConfig.listData = listData;
            return this;
        }

        public Builder setPosition(int position) {
            mConfig.position = position;
            return this;
        }

        /** Folder (under external storage) that downloaded pictures are saved in. */
        public Builder setDownloadPath(String downloadPath) {
            mConfig.downloadPath = downloadPath;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            mConfig.isShowNumber = isShowNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            mConfig.needDownload = needDownload;
            return this;
        }

        /** Drawable shown while a picture loads. */
        public Builder setPlacrHolder(int placeHolder) {
            mConfig.placeHolder = placeHolder;
            return this;
        }

        public PictureConfig build() {
            return mConfig;
        }
    }
}
