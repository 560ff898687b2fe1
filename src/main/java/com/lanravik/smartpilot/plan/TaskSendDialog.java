/*
 * Asks the user to confirm a send and shows an editable field prefilled with the title passed to
 * the constructor. onCreate inflates the layout and blocks outside-touch and back-press
 * cancellation. It then looks up the views, fills the field and wires both buttons to the
 * listeners the caller registered, in that order. Neither button closes the dialog itself, so it
 * stays open unless a listener closes it. The caller reads the edited text back through getTitle.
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
 * 确认取消的对话框
 */
public class TaskSendDialog extends Dialog {
    /**
     * Initial text for the edit field, applied once in initData when the dialog is created.
     */
    private String defaultTitle;

    /**
     * Returns the text as currently edited, not defaultTitle. et_reason is assigned only in
     * onCreate, so this must be called after the dialog has been created.
     */
    public String getTitle(){
        return et_reason.getText().toString();
    }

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
        // A null label keeps any earlier label, while the listener is always replaced, even with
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

    public TaskSendDialog(@NonNull Context context, @StyleRes int themeResId,String defaultTitle) {
        super(context, themeResId);
        this.defaultTitle = defaultTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_send);
        //按空白处不能取消dialog
        setCanceledOnTouchOutside(false);

        //不能取消dialog
        setCancelable(false);

        // initView must run first, because initData writes into et_reason and initEvent attaches
        // to the two buttons found there.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);

        et_reason = (EditText) findViewById(R.id.et_reason);
    }

    private void initData() {

        et_reason.setText(defaultTitle);

    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is a no-op, and the dialog stays open because it
                // cannot be cancelled.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same applies here: with no listener set, pressing the button leaves the
                // dialog open.
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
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
