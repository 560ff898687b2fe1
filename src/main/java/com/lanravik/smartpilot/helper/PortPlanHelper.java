/*
 * Shows a single-choice channel dialog. showChannelDialog requests the channel list, parses the
 * "channels" array of the response into ChannelBean objects and hands them to
 * showChannelDialogImpl, which builds and shows the dialog. Only a press of the positive button
 * reports a choice, and it reports the chosen channel's id through OnHelperCallback. A failed
 * request shows its message as a toast, and no dialog appears.
 */
package com.lanravik.smartpilot.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.ChannelBean;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.List;

/**
 * The channel picker of the port plan list: loads the channels and hands the chosen channel's id
 * to the callback (the same list and choice as PortPlanDetailFragment's channel row).
 */
public class PortPlanHelper {

    /**
     * Receives the id of the chosen channel, not the text shown in the list.
     */
    public interface OnHelperCallback {
        void onCallback(String channel);
    }

    public static void showChannelDialog(final Activity context, final OnHelperCallback callback) {
        ApiHelper.doGetChannelList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // The response is a JSON object; only its "channels" field is read, and each array
                // entry becomes one ChannelBean.
                JSONObject json = JSON.parseObject(response);
                List<ChannelBean> channels = JSON.parseArray(json.getString("channels"), ChannelBean.class);
                showChannelDialogImpl(context, channels, callback);
            }

            @Override
            public void onFailure(String message) {
                // On failure no dialog opens and the callback is never called.
                ToastUtils.showToast(message, false);
            }
        });
    }

    private static void showChannelDialogImpl(Activity context, final List<ChannelBean> channels,
                                              final OnHelperCallback callback) {
        // items(channels) shows each ChannelBean by its toString(), in list order, so dialog index
        // i is channels.get(i).
        new MaterialDialog.Builder(context)
                .title("选择航道")
                .items(channels)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The choice is not acted on here; onAny reads it back later through
                        // getSelectedIndex.
                        return false;
                    }
                })
                .negativeText("取消")
                .positiveText("确定")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The negative button and any other action only dismiss, with no callback.
                        if (which == DialogAction.POSITIVE) {
                            // Index 0 starts selected, so confirming without touching the list
                            // reports the first channel's id.
                            callback.onCallback(channels.get(dialog.getSelectedIndex()).getChannelId());
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
