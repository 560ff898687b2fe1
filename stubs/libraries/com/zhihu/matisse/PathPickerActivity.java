// Stand-in for the zhihu Matisse library's picker screen, written for this project. A phone's
// gallery can't be had here, so the user types the image file path(s), one per line, and confirms;
// the result Intent carries them as Uris and as paths (read by Matisse.obtainResult/obtainPathResult).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class PathPickerActivity extends Activity {

    static final String EXTRA_RESULT_URIS = "com.zhihu.matisse.result_uris";
    static final String EXTRA_RESULT_PATHS = "com.zhihu.matisse.result_paths";

    private EditText mPathsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(this);
        hint.setText("图片文件路径（每行一个）");
        root.addView(hint);

        mPathsView = new EditText(this);
        mPathsView.setGravity(Gravity.TOP | Gravity.START);
        mPathsView.setMinLines(4);
        root.addView(mPathsView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        Button confirm = new Button(this);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Like a gallery, only existing files can be picked; nothing is returned until at least one
     * is given.
     */
    private void confirm() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (String line : mPathsView.getText().toString().split("\n")) {
            String path = line.trim();
            if (path.isEmpty()) {
                continue;
            }
            File file = new File(path);
            // Any existing file passes, image or not, where Matisse's grid lists only media of the
            // MIME types the caller chose.
            if (!file.isFile()) {
                Toast.makeText(this, "文件不存在：" + path, Toast.LENGTH_SHORT).show();
                return;
            }
            // Uri.fromFile gives file: Uris, whereas Matisse's own picker returns MediaStore
            // content: Uris.
            uris.add(Uri.fromFile(file));
            paths.add(file.getAbsolutePath());
        }
        if (paths.isEmpty()) {
            Toast.makeText(this, "请输入图片路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_URIS, uris);
        data.putStringArrayListExtra(EXTRA_RESULT_PATHS, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
