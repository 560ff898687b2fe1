/*
 * Static helpers that fetch lists through ApiHelper and walk the user through chains of
 * MaterialDialog pickers, writing each choice into the job's compose object (or its tug ids) and
 * into a caller-supplied label. The pilot chain runs main pilot, then assistant pilots, then sub
 * pilots, and the later steps are opened from the previous dialog's positive button. The driver
 * chain runs driver, then boat, then helicopter, and it fetches each list only when the previous
 * step's "next" is pressed. Later steps append to the label text left by earlier steps, so the
 * chains must run from their first step each time or text accumulates. The tug picker is a single
 * multi-choice dialog.
 */
package com.lanravik.smartpilot.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.Assistant;
import com.lanravik.smartpilot.bean.BoatItem;
import com.lanravik.smartpilot.bean.HelicopterItem;
import com.lanravik.smartpilot.bean.Job;
import com.lanravik.smartpilot.bean.PilotItem;
import com.lanravik.smartpilot.bean.TugsListBean;
import com.lanravik.smartpilot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkInfoHelper {

    private static List<PilotItem> pilotItems;

    private static List<BoatItem> boatItems;

    private static List<HelicopterItem> helicopterItems;

    private static Map<Integer,String>mParams;
    /**
     * 显示引航员
     */
    public static void showPersonListDialog(final Activity context, final Job job, final TextView textView){
        // On success the "list" field of the response is parsed into pilot rows. An empty or
        // missing list stops the chain with a toast, so no dialog opens.
        ApiHelper.doGetPilotList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                // This local shadows the static field of the same name, and the static field is
                // not assigned here.
                List<PilotItem> pilotItems = JSON.parseArray(jsonObject.getString("list"),PilotItem.class);
                if (pilotItems == null || pilotItems.isEmpty()) {
                    ToastUtils.showToast("引航员列表为空",false);
                    return;
                }
                showChoiceDialog(context, pilotItems, job, textView);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error,false);
            }
        });
    }

    /**
     * First pilot step. It preselects the row whose user id equals the job's main pilot. If the id
     * is blank or matches no row, checkIndex stays 0, so the first row is preselected. The loop
     * does not break, so duplicate ids pick the last match: ids [a, b, a] with main pilot a give
     * index 2.
     */
    private static void showChoiceDialog(final Activity context, final List<PilotItem> pilotItems, final Job job, final TextView textView) {

        int checkIndex = 0;
        if (TextUtils.isEmpty(job.getJobCompose().getMainPilot())) {
            checkIndex = 0;
        } else {
            for (int i = 0; i < pilotItems.size(); i++) {
                PilotItem pilotItem = pilotItems.get(i);
                if (TextUtils.equals(job.getJobCompose().getMainPilot(),pilotItem.getUserId())){
                    checkIndex = i;
                }
            }
        }
        new MaterialDialog.Builder(context)
                .title("主引航员")
                .items(pilotItems)
                .itemsCallbackSingleChoice(checkIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // setText replaces the label rather than appending. This resets it to the
                        // main pilot name, and the assistant and sub pilot steps append after it.
                        job.getJobCompose().setMainPilot(pilotItems.get(which).getUserId());
                        textView.setText(text);
                        return false;
                    }
                })
                .positiveText("下一步")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                       // The job's current assistant list is passed in so that the next dialog can
                       // precheck those pilots.
                       showMuChoiceDialog(context,pilotItems,job.getJobCompose().getAssistant(),textView,job);
                    }
                })
                .show();
    }

    private static void showMuChoiceDialog(final Activity context, final List<PilotItem> pilotItems,
                                           List<Assistant> assistants, final TextView textView, final Job job) {
        // This stays null when the job has no assistant list, so no row starts checked. Each slot
        // holds the index of the pilot with the same user id. An id that matches no pilot is
        // skipped.
        Integer[] defaultSelectIndex = null;
        if (assistants != null) {
            List<Integer> indexList = new ArrayList<>();
            for (int i = 0; i < assistants.size(); i++) {
                Assistant assistant = assistants.get(i);
                // The break keeps only the first pilot row with a matching id. The resulting
                // indices follow the assistant list's order, not the order of the pilot rows.
                for (int j = 0; j < pilotItems.size(); j++) {
                    PilotItem pilotItem = pilotItems.get(j);
                    if (TextUtils.equals(assistant.getUserId(),pilotItem.getUserId())){
                        indexList.add(j);
                        break;
                    }
                }
            }
            defaultSelectIndex = indexList.toArray(new Integer[0]);
        }
        new MaterialDialog.Builder(context)
                .title("副引航员")
                .items(pilotItems)
                .itemsCallbackMultiChoice(defaultSelectIndex, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // An empty selection stores an empty assistant list and leaves the label
                        // untouched. A non-empty selection both rebuilds the list and extends the
                        // label.
                        if (which.length!=0) {
                            createAssistant(pilotItems,which, text, textView, job);
                        } else {
                            job.getJobCompose().setAssistant(new ArrayList<Assistant>());
                        }
                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The third step prechecks from the job's sub pilot list, not from the
                        // assistants just chosen, so the same pilot can be picked in both steps.
                        showMuChoiceDialog2(context, pilotItems, job.getJobCompose().getSubPilot(),textView, job);
                    }
                })
                .show();
    }

    /**
     * Appends "/" and then each chosen name followed by a full-width comma to the current label,
     * and then drops the last character, which is that trailing comma. For example, label "Li"
     * with picks "Wang" and "Zhao" becomes "Li/Wang，Zhao". The caller only invokes this with a
     * non-empty selection, so the "/" is always written.
     */
    private static void createAssistant(List<PilotItem> pilotItems,Integer[] which,CharSequence[] charSequences, TextView textView, Job job) {
        CharSequence charSequence = textView.getText();
        StringBuffer stringBuffer = new StringBuffer(charSequence);
        if (which.length!=0){
            stringBuffer.append("/");
        }
        for (CharSequence sequence:charSequences){
            stringBuffer.append(sequence).append("，");
        }
        textView.setText(stringBuffer.substring(0,stringBuffer.length()-1));
        List<Assistant>assistants = new ArrayList<>();
        // Each checked index becomes a new Assistant that copies the pilot's id and real name and
        // has flag "1". getDetail() must return a non-null detail for every chosen pilot.
        for (int i:which){
            Assistant assistant = new Assistant();
            PilotItem pilotItem = pilotItems.get(i);
            assistant.setUserId(pilotItem.getUserId());
            assistant.setUserName(pilotItem.getDetail().getRealName());
            assistant.setUserFlag("1");
            assistants.add(assistant);
        }
        // The whole list is replaced, so unchecked pilots drop out of the job.
        job.getJobCompose().setAssistant(assistants);
    }

    /**
     * Mirrors the assistant step but reads and writes the job's sub pilot list. The positive
     * button here ends the pilot chain.
     */
    private static void showMuChoiceDialog2(final Activity context, final List<PilotItem> pilotItems,
                                            List<Assistant> subPilot, final TextView textView, final Job job) {
        Integer[] defaultSelectIndex = null;
        if (subPilot != null) {
            List<Integer> indexList = new ArrayList<>();
            for (int i = 0; i < subPilot.size(); i++) {
                Assistant assistant = subPilot.get(i);
                for (int j = 0; j < pilotItems.size(); j++) {
                    PilotItem pilotItem = pilotItems.get(j);
                    if (TextUtils.equals(assistant.getUserId(),pilotItem.getUserId())){
                        indexList.add(j);
                        break;
                    }
                }
            }
            defaultSelectIndex = indexList.toArray(new Integer[0]);
        }
        new MaterialDialog.Builder(context)
                .title("助理引航员")
                .items(pilotItems)
                .itemsCallbackMultiChoice(defaultSelectIndex, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        if (which.length!=0) {
                            // The names are appended after whatever the assistant step left in the
                            // label. For example, "Li/Wang" gains "/Zhao" and becomes
                            // "Li/Wang/Zhao".
                            createSubList(pilotItems, which, text, textView, job);
                        } else {
                            job.getJobCompose().setSubPilot(new ArrayList<Assistant>());
                        }

                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same string building and Assistant construction as createAssistant, including the "/"
     * prefix, the full-width comma separator and the flag "1". The only difference is that the
     * result is stored as the job's sub pilots.
     */
    private static void createSubList(List<PilotItem> pilotItems,Integer[] which,CharSequence[] charSequences, TextView textView, Job job) {
        CharSequence charSequence = textView.getText();
        StringBuffer stringBuffer = new StringBuffer(charSequence);
        if (which.length!=0){
            stringBuffer.append("/");
        }
        for (CharSequence sequence:charSequences){
            stringBuffer.append(sequence).append("，");
        }
        textView.setText(stringBuffer.substring(0,stringBuffer.length()-1));
        List<Assistant>assistants = new ArrayList<>();
        for (int i:which){
            Assistant assistant = new Assistant();
            PilotItem pilotItem = pilotItems.get(i);
            assistant.setUserId(pilotItem.getUserId());
            assistant.setUserName(pilotItem.getDetail().getRealName());
            assistant.setUserFlag("1");
            assistants.add(assistant);
        }
        job.getJobCompose().setSubPilot(assistants);
    }

    /**
     * 显示选择司机对话框
     */
    public static void showDriverDialog(final Activity context, final TextView mDriverTv, final Job job, final View llBoat) {
        // Unlike the pilot fetch, this does not check for an empty list, so an empty result still
        // opens the driver dialog.
        ApiHelper.doGetDriverList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String jsonStr) {

                JSONObject jsonObject = JSON.parseObject(jsonStr);
                List<PilotItem> pilotItems = JSON.parseArray(jsonObject.getString("list"),PilotItem.class);
                showSingleChoiceDialog1(context, pilotItems, mDriverTv, job, llBoat);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showShortToast(error);
            }
        });
    }

    private static void showSingleChoiceDialog1(final Activity context, final List<PilotItem> pilotItems, final TextView mDriverTv, final Job job, final View llBoat) {
        new MaterialDialog.Builder(context)
                .title("司机")
                .items(pilotItems)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which != -1) {
                            job.getJobCompose().setDriverKey(pilotItems.get(which).getUserId());
                            // setText replaces the label. The driver name therefore starts fresh,
                            // and the boat and helicopter steps append to it.
                            mDriverTv.setText(text);
                        } else {
                            job.getJobCompose().setDriverKey("");
                            mDriverTv.setText("");
                        }
                        return false;
                    }
                })
                .positiveText("下一步")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The boat dialog appears only after the boat list request completes. A
                        // failed request ends the chain with a toast.
                        showBoatDialog(context, job, mDriverTv, llBoat);
                    }
                })
                .show();
    }

    private static void showBoatDialog(final Activity context, final Job job, final TextView mDriverTv, final View llBoat) {
        ApiHelper.doGetBoatList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                List<BoatItem> boatItems = JSON.parseArray(jsonObject.getString("list"),BoatItem.class);
                showSingleChoiceDialog2(context, boatItems, mDriverTv, job, llBoat);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showShortToast(error);
            }
        });
    }

    private static void showSingleChoiceDialog2(final Activity context, final List<BoatItem> hboatItems, final TextView mDriverTv, final Job job, final View llBoat) {
        new MaterialDialog.Builder(context)
                .title("交通船")
                .items(hboatItems)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which != -1) {
                            job.getJobCompose().setBoatId(hboatItems.get(which).getId());
                            // The "/" separates this choice from the driver name, so "Li" becomes
                            // "Li/Boat1". With no choice, an empty string is appended and the
                            // label is unchanged.
                            setDriverText(mDriverTv, "/" + text);
                        } else {
                            job.getJobCompose().setBoatId("");
                            setDriverText(mDriverTv,"");
                        }
                        return false;
                    }
                })
                .positiveText("下一步")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The helicopter list is fetched only now, after the boat step is
                        // confirmed.
                        showHelicopterDialog(context, job, mDriverTv, llBoat);
                    }
                })
                .show();
    }

    private static void showHelicopterDialog(final Activity context, final Job job, final TextView mDriverTv, final View llBoat) {
        ApiHelper.doGetHelicopterList(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                List<HelicopterItem> helicopterItems = JSON.parseArray(jsonObject.getString("list"),HelicopterItem.class);
                showSingleChoiceDialog3(context, helicopterItems, job, mDriverTv, llBoat);
            }

            @Override
            public void onFailure(String s) {
                ToastUtils.showShortToast(s);
            }
        });
    }

    private static void showSingleChoiceDialog3(final Activity context, final List<HelicopterItem> helicopterItems, final Job job, final TextView mDriverTv, final View llBoat) {
        new MaterialDialog.Builder(context)
                .title("直升机")
                .items(helicopterItems)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which != -1) {
                            job.getJobCompose().setHelicopterId(helicopterItems.get(which).getId());
                            // Choosing a helicopter appends its name after the boat and makes
                            // llBoat visible. Choosing nothing clears the helicopter id and hides
                            // llBoat again.
                            setDriverText(mDriverTv, "/" + text);
                            llBoat.setVisibility(View.VISIBLE);
                        } else {
                            job.getJobCompose().setHelicopterId("");
                            setDriverText(mDriverTv,"");
                            llBoat.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Appends rather than replaces, which is how the boat and helicopter names chain onto the
     * driver text.
     */
    private static void setDriverText(TextView mDriverTv, CharSequence text) {
        StringBuilder stringBuilder = new StringBuilder(mDriverTv.getText().toString());
        stringBuilder.append(text.toString());
        mDriverTv.setText(stringBuilder);
    }
    /**
     * 显示选择拖船对话框
     */
    public static void showTugListDialog(final Activity context,final Job job, final TextView tow_text) {

        // The tug list request is scoped to the id of the job's application area, so the
        // application and its area must already be set on the job.
        ApiHelper.doGetTugList(job.getApplication().getArea().getId(),new BaseHttpCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                // The whole response is mapped onto TugsListBean instead of reading the "list"
                // field by hand as the other fetches do.
                TugsListBean tugsListBean = JSON.parseObject(jsonStr, TugsListBean.class);
                List<TugsListBean.ListItem> tugList = tugsListBean.getList();
                showTugMuChoiceDialog(context, tugList, tow_text,job);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error,false);
            }

        });
    }

    private static void showTugMuChoiceDialog(final Activity context,final List<TugsListBean.ListItem> tugList, final TextView tow_text,final Job job) {
        new MaterialDialog.Builder(context)
                .title("拖船列表")
                .items(tugList)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        createTugList(tugList,which,text,tow_text,job);
                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Collects the chosen tug ids and joins their names with "/", and drops the trailing slash.
     * For example, picks at indices 0 and 2, named A and C, give the label "A/C" and the ids [idA,
     * idC]. An empty selection stores an empty id list and clears the label, unlike the pilot
     * steps, which leave the label alone.
     */
    private static void createTugList(List<TugsListBean.ListItem> tugList,Integer[] which,CharSequence[] text, TextView tow_text,Job job) {
        List<String> tugIds = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i:which){
            TugsListBean.ListItem listItem = tugList.get(i);
            tugIds.add(listItem.getTugId());
            stringBuilder.append(listItem.getName()).append("/");
        }
        // Replaces the job's tug ids wholesale, so earlier picks that are not rechecked are
        // dropped.
        job.setTugIds(tugIds);
        if (stringBuilder.length()>0){
            tow_text.setText(stringBuilder.substring(0,stringBuilder.length()-1));
        }else {
            tow_text.setText("");
        }

    }
}
