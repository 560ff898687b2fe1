// Stand-in for the zhihu Matisse library, written for this project from its callers: reads the
// result Intent that the stand-in picker (PathPickerActivity) returns.
package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

public final class Matisse {

    private Matisse() {
    }

    /** The picked items as file Uris. */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(PathPickerActivity.EXTRA_RESULT_URIS);
    }

    /** The picked items as file paths. */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(PathPickerActivity.EXTRA_RESULT_PATHS);
    }
}
