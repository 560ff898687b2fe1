// Stand-in for the Luban library's OnCompressListener, written for this project from its callers.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
