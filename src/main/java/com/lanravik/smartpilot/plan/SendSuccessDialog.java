/*
 * Shows a success notice that the user can leave only through its confirm button, because onCreate
 * turns off outside-touch and back-press cancellation. onCreate inflates the layout, finds the
 * confirm button and wires its click to the caller's yes listener. The listener is read at click
 * time, so it may be registered any time before the click.
 */
package com.lanravik.smartpilot.plan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanravik.smartpilot.R;

/**
 * 发送成功的提示对话框
 */
public class SendSuccessDialog extends Dialog {

    private Button yes;//确定按钮
    private Button no;//取消按钮

    private EditText et_reason;


    private String noStr;
    private String yesStr;


    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    /**
     * 保存取消按钮的文字并设置监听
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null label leaves any earlier label in place, while the listener is replaced even when
        // null.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 保存确定按钮的文字并设置监听
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public SendSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_send_success);
        //按空白处不能取消dialog
        setCanceledOnTouchOutside(false);

        //不能取消dialog
        setCancelable(false);

        // Order matters: initView must find the button before initEvent attaches a listener to it.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
    }

    private void initData() {

    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing. Because the dialog cannot be
                // cancelled, it then stays open.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
    }


    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }
}
