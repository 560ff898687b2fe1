// Stand-in for the lzy ImagePicker library's CropImageView, written for this project from its
// callers, which use only its Style.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
