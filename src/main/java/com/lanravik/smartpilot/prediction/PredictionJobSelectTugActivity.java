/*
 * Lets the user assign tug names to eight separate lists, shows a combined summary line, and
 * returns every list to the calling screen. initData reads the job type and a JSON array of arrays
 * from the intent, hides the rows that job type does not use, fills the lists by array position
 * and renders them with displayTug. Clicking a row stores which list is being edited in
 * selectTugIndex and opens a multi-choice dialog over the tug catalogue, which is fetched once and
 * cached in allTugs. Each checkbox click goes through clickTug into the list chosen by
 * selectTugIndex, and confirming re-renders the text. The submit button returns the summary text
 * and all eight lists with result code 200.
 */
package com.lanravik.smartpilot.prediction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Desc:工况选择tug
 */

public class PredictionJobSelectTugActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Clickable rows, one per list. initData hides some of them according to jobType, and onClick
     * maps each row to a selectTugIndex value.
     */
    private LinearLayout lin_work_tug;
    private LinearLayout lin_work_tug_li;
    private LinearLayout lin_work_tug_kao;
    private LinearLayout lin_hulong_tug;
    private LinearLayout lin_huda_tug;
    private LinearLayout lin_ban_tug;
    private LinearLayout lin_shouhu_tug;
    private LinearLayout lin_zhudiaotou_tug;


    /**
     * Per-list text views, each showing its list joined with "." by getTugList; tv_tug holds the
     * combined summary built for the current jobType.
     */
    private TextView tv_work_tug;
    private TextView tv_work_tug_li;
    private TextView tv_work_tug_kao;
    private TextView tv_hulong_tug;
    private TextView tv_huda_tug;
    private TextView tv_ban_tug;
    private TextView tv_shouhu_tug;
    private TextView tv_zhudiaotou_tug;
    private TextView tv_tug;
    private Button btn_submit;

    /**
     * Kept in a field so the dialog's positive-button listener, created before the dialog exists,
     * can dismiss it.
     */
    private AlertDialog selectTugAlertDialog;

    /**
     * Cached tug catalogue from the server. While it is empty, every dialog opening triggers a new
     * request.
     */
    private List<Tug> allTugs = new ArrayList<>();

    /**
     * Selected names per list. Their JSON input positions are: workTugs 0, hulongTugs 1, hudaTugs
     * 2, banTugs 3, shouhuTugs 4, workTugs_li 5, workTugs_kao 6 and zhudiaotouTugs 7. Each is
     * returned under its own extra key on submit.
     */
    private ArrayList<String> workTugs = new ArrayList<>();
    private ArrayList<String> workTugs_li = new ArrayList<>();
    private ArrayList<String> workTugs_kao = new ArrayList<>();

    private ArrayList<String> hulongTugs = new ArrayList<>();
    private ArrayList<String> hudaTugs = new ArrayList<>();
    private ArrayList<String> banTugs = new ArrayList<>();
    private ArrayList<String> shouhuTugs = new ArrayList<>();
    private ArrayList<String> zhudiaotouTugs = new ArrayList<>();

    /**
     * Which list the open dialog edits: 1 workTugs, 2 hulongTugs, 3 hudaTugs, 4 banTugs, 5
     * shouhuTugs, 6 workTugs_li, 7 workTugs_kao, 8 zhudiaotouTugs. Each value is that list's JSON
     * input position plus one. 0 means no dialog is active, and clickTug then changes nothing.
     */
    private int selectTugIndex = 0;

    /**
     * Defaults to "1" but is overwritten from the intent in initData. It selects both the hidden
     * rows and the summary format in displayTug.
     */
    private String jobType="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.prediction_job_select_tug;
    }

    @Override
    public void initView() {
        // Binds the views and click listeners. It must run before initData, which changes their
        // visibility and text.
        findViewById();
        setTitle("拖轮设置", false);
        setBack();
    }


    @Override
    public void initData() {
        getIntent().getStringExtra("tug_input");
        // JSON text holding the preselected names; when it is absent, every list starts empty.
        String tug_arr_str=getIntent().getStringExtra("tug_arr_str");
        jobType=getIntent().getStringExtra("jobType");
        // Hides rows per job type. "1" leaves kao, hulong, ban, shouhu and zhudiaotou visible; "2"
        // leaves li, kao, hulong, ban, shouhu and zhudiaotou; "3" leaves li, hulong, huda, ban and
        // zhudiaotou; "4" leaves work, hulong, huda, ban, shouhu and zhudiaotou. Hidden lists are
        // still parsed and returned on submit.
        switch (jobType){
            case "1":
                lin_work_tug.setVisibility(View.GONE);
                lin_work_tug_li.setVisibility(View.GONE);
                lin_huda_tug.setVisibility(View.GONE);
                break;
            case "2":
                lin_huda_tug.setVisibility(View.GONE);
                lin_work_tug.setVisibility(View.GONE);
                break;
            case "3":
                lin_work_tug_kao.setVisibility(View.GONE);
                lin_shouhu_tug.setVisibility(View.GONE);
                lin_work_tug.setVisibility(View.GONE);
                break;
            case "4":
                lin_work_tug_li.setVisibility(View.GONE);
                lin_work_tug_kao.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Expects a top-level array of string arrays, for example [["A"],[],["B"]]. That input
        // fills workTugs with A and hudaTugs with B, and leaves hulongTugs and positions 3 to 7
        // empty.
        if(tug_arr_str!=null) {
            Gson gson = new Gson();
            try {
                com.google.gson.JsonArray array=gson.fromJson(tug_arr_str,com.google.gson.JsonArray.class);
                if(array!=null){
                    // Each position is read only if the outer array is long enough, so a shorter
                    // array leaves the later lists empty. If parsing throws partway, the lists
                    // filled before that point keep their entries.
                    if(array.size()>0){
                        JsonArray array_tug=array.get(0).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            workTugs.add(array_tug.get(j).getAsString());
                        }
                    }
                    if(array.size()>1) {
                        JsonArray array_tug = array.get(1).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            hulongTugs.add(array_tug.get(j).getAsString());
                        }
                    }
                    if(array.size()>2) {
                        JsonArray array_tug = array.get(2).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            hudaTugs.add(array_tug.get(j).getAsString());
                        }
                    }
                    if(array.size()>3) {
                        JsonArray array_tug = array.get(3).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            banTugs.add(array_tug.get(j).getAsString());
                        }
                    }
                    if(array.size()>4){
                        JsonArray array_tug = array.get(4).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            shouhuTugs.add(array_tug.get(j).getAsString());
                        }
                    }
                    if(array.size()>5){
                        JsonArray array_tug = array.get(5).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            workTugs_li.add(array_tug.get(j).getAsString());
                        }
                    }
                    if(array.size()>6) {
                        JsonArray array_tug = array.get(6).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            workTugs_kao.add(array_tug.get(j).getAsString());
                        }
                    }
                    if(array.size()>7) {
                        JsonArray array_tug = array.get(7).getAsJsonArray();
                        for (int j = 0; j < array_tug.size(); j++) {
                            zhudiaotouTugs.add(array_tug.get(j).getAsString());
                        }
                    }

                }
            }catch (Exception e){

            }
        }

        // Renders the lists parsed above, so the row texts and the summary match the input before
        // any dialog is opened.
        displayTug();
    }

    /**
     * Writes each list into its row, then builds the summary in tv_tug from only the lists
     * relevant to jobType. Entries within a list are joined with ".", and the secondary lists are
     * grouped in parentheses, each followed by its label string.
     */
    private void displayTug() {
        StringBuffer sb=new StringBuffer();
        String workTugsStr = getTugList(workTugs);
        String workTugsStr_li = getTugList(workTugs_li);
        String workTugsStr_kao = getTugList(workTugs_kao);
        String hulongTugsStr = getTugList(hulongTugs);
        String hudaTugsStr = getTugList(hudaTugs);
        String banTugsStr = getTugList(banTugs);
        String shouhuTugsStr = getTugList(shouhuTugs);
        String zhudiaotouTugsStr = getTugList(zhudiaotouTugs);
        tv_work_tug.setText(workTugsStr);
        tv_work_tug_li.setText(workTugsStr_li);
        tv_work_tug_kao.setText(workTugsStr_kao);
        tv_hulong_tug.setText(hulongTugsStr);
        tv_huda_tug.setText(hudaTugsStr);
        tv_ban_tug.setText(banTugsStr);
        tv_shouhu_tug.setText(shouhuTugsStr);
        tv_zhudiaotou_tug.setText(zhudiaotouTugsStr);

        // Cases "1", "3" and "4" start with one primary list and add a comma before the group only
        // when text already precedes it. Case "2" writes two labelled primary lists, each ending
        // with its own comma.
        switch (jobType){
            // Example: kao [A,B], hulong [C] and shouhu [D] give "A.B" followed by the group
            // ",C护龙,D守护". After dropping the leading comma, the summary is "A.B,(C护龙,D守护)".
            case "1":
                if(!"".equals(workTugsStr_kao)) {
                    sb.append(workTugsStr_kao);
                }
                // Each part in temp_sb is prefixed with a comma, and substring(1) later removes
                // the first one. The group order is hulong, ban, zhudiaotou, shouhu.
                if(!"".equals(hulongTugsStr) ||!"".equals(banTugsStr) ||!"".equals(zhudiaotouTugsStr)||!"".equals(shouhuTugsStr)){
                    StringBuffer temp_sb=new StringBuffer();
                    if(!"".equals(hulongTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(hulongTugsStr);
                        temp_sb.append("护龙");
                    }
                    if(!"".equals(banTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(banTugsStr);
                        temp_sb.append("伴桥");

                    }
                    if(!"".equals(zhudiaotouTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(zhudiaotouTugsStr);
                        temp_sb.append("助调头");
                    }
                    if(!"".equals(shouhuTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(shouhuTugsStr);
                        temp_sb.append("守护");
                    }
                    // Checks sb so that a group with no primary text becomes just "(…)" without a
                    // leading comma.
                    if(temp_sb.length()!=0){
                        if(sb.length()!=0) {
                            sb.append(",");
                        }
                        sb.append("(");
                        sb.append(temp_sb.substring(1));
                        sb.append(")");
                    }

                }
                break;
            // Example: li [A] and kao [B] with no group give "A离,B靠,"; the trailing comma is
            // stripped below, giving "A离,B靠".
            case "2":
                if(!"".equals(workTugsStr_li)) {
                    sb.append(workTugsStr_li);
                    sb.append("离");
                    sb.append(",");
                }
                if(!"".equals(workTugsStr_kao)) {
                    sb.append(workTugsStr_kao);
                    sb.append("靠");
                    sb.append(",");
                }
                if(!"".equals(hulongTugsStr) ||!"".equals(banTugsStr) ||!"".equals(zhudiaotouTugsStr)||!"".equals(shouhuTugsStr)){
                    StringBuffer temp_sb=new StringBuffer();
                    if(!"".equals(hulongTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(hulongTugsStr);
                        temp_sb.append("护龙");
                    }
                    if(!"".equals(banTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(banTugsStr);
                        temp_sb.append("伴桥");

                    }
                    if(!"".equals(zhudiaotouTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(zhudiaotouTugsStr);
                        temp_sb.append("助调头");
                    }
                    if(!"".equals(shouhuTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(shouhuTugsStr);
                        temp_sb.append("守护");
                    }
                    // No separator is added here because every primary entry above already ends
                    // with a comma.
                    if(temp_sb.length()!=0){
                        sb.append("(");
                        sb.append(temp_sb.substring(1));
                        sb.append(")");
                    }

                }
                break;
            // Uses only workTugs_li as primary; the group includes huda and leaves out shouhu,
            // matching the rows left visible for "3".
            case "3":
                if(!"".equals(workTugsStr_li)) {
                    sb.append(workTugsStr_li);
                }
                if(!"".equals(hulongTugsStr) ||!"".equals(banTugsStr) ||!"".equals(zhudiaotouTugsStr)||!"".equals(hudaTugsStr)){
                    StringBuffer temp_sb=new StringBuffer();
                    if(!"".equals(hulongTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(hulongTugsStr);
                        temp_sb.append("护龙");
                    }
                    if(!"".equals(hudaTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(hudaTugsStr);
                        temp_sb.append("护大");

                    }
                    if(!"".equals(banTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(banTugsStr);
                        temp_sb.append("伴桥");
                    }
                    if(!"".equals(zhudiaotouTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(zhudiaotouTugsStr);
                        temp_sb.append("助调头");
                    }
                    if(temp_sb.length()!=0){
                        if(sb.length()!=0) {
                            sb.append(",");
                        }
                        sb.append("(");
                        sb.append(temp_sb.substring(1));
                        sb.append(")");
                    }

                }
                break;
            // Uses workTugs as primary; the group covers all five secondary lists in the order
            // hulong, huda, ban, zhudiaotou, shouhu.
            case "4":
                if(!"".equals(workTugsStr)) {
                    sb.append(workTugsStr);
                }
                if(!"".equals(hulongTugsStr) ||!"".equals(hudaTugsStr) ||!"".equals(banTugsStr)
                        ||!"".equals(zhudiaotouTugsStr)||!"".equals(shouhuTugsStr)){
                    StringBuffer temp_sb=new StringBuffer();
                    if(!"".equals(hulongTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(hulongTugsStr);
                        temp_sb.append("护龙");
                    }
                    if(!"".equals(hudaTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(hudaTugsStr);
                        temp_sb.append("护大");

                    }
                    if(!"".equals(banTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(banTugsStr);
                        temp_sb.append("伴桥");
                    }
                    if(!"".equals(zhudiaotouTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(zhudiaotouTugsStr);
                        temp_sb.append("助调头");
                    }
                    if(!"".equals(shouhuTugsStr)){
                        temp_sb.append(",");
                        temp_sb.append(shouhuTugsStr);
                        temp_sb.append("守护");
                    }
                    if(temp_sb.length()!=0){
                        if(sb.length()!=0) {
                            sb.append(",");
                        }
                        sb.append("(");
                        sb.append(temp_sb.substring(1));
                        sb.append(")");
                    }
                }
                break;
            default:
                break;
        }
        //如果最后一个字符为 , 则去除
        if(sb.length()>0&&",".equals(sb.substring(sb.length()-1))) {
            // In case "2" the text ends with a comma when no group follows. Without this step,
            // "A离," would be displayed as is.
            sb.deleteCharAt(sb.length() - 1);
        }
        // This text is also the value returned as "all_tug" on submit.
        tv_tug.setText(sb.toString());
    }

    /**
     * 根据拖轮的名称 拼装显示的字符串
     */
    private String getTugList(List<String> list) {
        // Joins names with "."; for example [A,B,C] becomes ".A.B.C", and substring(1) turns it
        // into "A.B.C". Null or empty input yields "", which displayTug tests to skip a list.
        StringBuffer sb=new StringBuffer();
        if(list!=null&&list.size()>0){
            for(String tug_name:list){
                sb.append(".");
                sb.append(tug_name);
            }
           return sb.substring(1);
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        // Records which list the dialog will edit before opening it, since both
        // displayTugSelectDialog and clickTug read selectTugIndex.
        switch (view.getId()){
            case R.id.lin_work_tug:
                selectTugIndex=1;
                showTugSelectDialog();
                break;
            case R.id.lin_work_tug_li:
                selectTugIndex=6;
                showTugSelectDialog();
                break;
            case R.id.lin_work_tug_kao:
                selectTugIndex=7;
                showTugSelectDialog();
                break;
            case R.id.lin_hulong_tug:
                selectTugIndex=2;
                showTugSelectDialog();
                break;
            case R.id.lin_huda_tug:
                selectTugIndex=3;
                showTugSelectDialog();
                break;
            case R.id.lin_ban_tug:
                selectTugIndex=4;
                showTugSelectDialog();
                break;
            case R.id.lin_shouhu_tug:
                selectTugIndex=5;
                showTugSelectDialog();
                break;
            case R.id.lin_zhudiaotou_tug:
                selectTugIndex=8;
                showTugSelectDialog();
                break;
            // Passes the live lists and the current summary text back, including lists whose rows
            // were hidden for this jobType.
            case R.id.btn_submit:
                Intent intent=new Intent();
                intent.putExtra("all_tug",tv_tug.getText());
                intent.putStringArrayListExtra("work_tug",workTugs);
                intent.putStringArrayListExtra("hulong_tug",hulongTugs);
                intent.putStringArrayListExtra("huda_tug",hudaTugs);
                intent.putStringArrayListExtra("ban_tug",banTugs);
                intent.putStringArrayListExtra("shouhu_tug",shouhuTugs);
                intent.putStringArrayListExtra("work_tug_kao",workTugs_kao);
                intent.putStringArrayListExtra("work_tug_li",workTugs_li);
                intent.putStringArrayListExtra("zhudiaotou_tug",zhudiaotouTugs);
                // The caller receives result code 200 rather than RESULT_OK.
                setResult(200,intent);
                finish();
                break;
        }
    }



    /**
     * Fetches the tug catalogue only when the cache is empty; otherwise it opens the dialog
     * straight from allTugs.
     */
    private void showTugSelectDialog() {
        if(allTugs.size()==0){
            //获取拖轮列表
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            PredictionInterfaceService service = retrofit.create(PredictionInterfaceService.class);
            // The request is authenticated with the token cached by UserCacheManager.
            Call<TugResponse> call = service.getTugList(UserCacheManager.getToken());
            call.enqueue(new retrofit2.Callback<TugResponse>() {
                @Override
                public void onResponse(Call<TugResponse> call, Response<TugResponse> response) {
                    // On a successful response the cache is replaced and the dialog opens. On
                    // Android, Retrofit delivers this callback on the main thread, so building the
                    // dialog here is allowed.
                    if(response.isSuccessful()){
                        List<Tug> l=response.body().getList();
                        allTugs.clear();
                        allTugs.addAll(l);
                        displayTugSelectDialog(allTugs);
                    }
                }

                // No dialog is shown in this case; allTugs stays empty, so the next row click
                // sends the request again.
                @Override
                public void onFailure(Call<TugResponse> call, Throwable t) {
                }
            });
        }else{
            displayTugSelectDialog(allTugs);
        }
    }

    /**
     *选择拖轮
     */
    public void displayTugSelectDialog(List<Tug> tugs){
        // Builds parallel arrays of names and check states, so that dialog position i refers to
        // tugs.get(i).
        String[] items = new String[tugs.size()];
        boolean[] checkedItems = new boolean[tugs.size()];
        for(int i=0;i<tugs.size();i++){
            items[i] = tugs.get(i).getName();
            // Pre-checks each name already present in the list selected by selectTugIndex. Any
            // other index leaves every box unchecked.
            switch (selectTugIndex){
                case 1:
                    checkedItems[i] = workTugs.contains(tugs.get(i).getName());
                    break;
                case 6:
                    checkedItems[i] = workTugs_li.contains(tugs.get(i).getName());
                    break;
                case 7:
                    checkedItems[i] = workTugs_kao.contains(tugs.get(i).getName());
                    break;
                case 2:
                    checkedItems[i] = hulongTugs.contains(tugs.get(i).getName());
                    break;
                case 3:
                    checkedItems[i] = hudaTugs.contains(tugs.get(i).getName());
                    break;
                case 4:
                    checkedItems[i] = banTugs.contains(tugs.get(i).getName());
                    break;
                case 5:
                    checkedItems[i] = shouhuTugs.contains(tugs.get(i).getName());
                    break;
                case 8:
                    checkedItems[i] = zhudiaotouTugs.contains(tugs.get(i).getName());
                    break;
                default:
                    checkedItems[i] = false;
                    break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择拖轮");
        // Each toggle is applied to the list immediately through clickTug, not only when the
        // dialog is confirmed.
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                // Indexes allTugs rather than tugs; the positions match because both callers pass
                // allTugs itself.
                Tug clickTug = allTugs.get(i);
                clickTug(clickTug.getName(),b);
            }
        });
        // Only this button refreshes the texts. It then resets selectTugIndex to 0 so that later
        // clickTug calls change nothing until another row is clicked.
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                displayTug();
                selectTugIndex=0;
                selectTugAlertDialog.dismiss();
            }
        });
        // Assigned before show so the positive-button listener can dismiss this instance.
        selectTugAlertDialog = builder.create();
        selectTugAlertDialog.show();
    }

    /**
     * Applies one checkbox change to the list chosen by selectTugIndex. Checking adds the name
     * only if it is absent, which keeps each list free of duplicates; unchecking removes it.
     */
    private void clickTug(String tug_name,boolean b) {
        switch (selectTugIndex){
            case 1:
                if(b){
                    if(!workTugs.contains(tug_name)){
                        workTugs.add(tug_name);
                    }
                }else{
                    workTugs.remove(tug_name);
                }
                break;
            case 6:
                if(b){
                    if(!workTugs_li.contains(tug_name)){
                        workTugs_li.add(tug_name);
                    }
                }else{
                    workTugs_li.remove(tug_name);
                }
                break;
            case 7:
                if(b){
                    if(!workTugs_kao.contains(tug_name)){
                        workTugs_kao.add(tug_name);
                    }
                }else{
                    workTugs_kao.remove(tug_name);
                }
                break;
            case 2:
                if(b){
                    if(!hulongTugs.contains(tug_name)){
                        hulongTugs.add(tug_name);
                    }
                }else{
                    hulongTugs.remove(tug_name);
                }
                break;
            case 3:
                if(b){
                    if(!hudaTugs.contains(tug_name)){
                        hudaTugs.add(tug_name);
                    }
                }else{
                    hudaTugs.remove(tug_name);
                }
                break;
            case 4:
                if(b){
                    if(!banTugs.contains(tug_name)){
                        banTugs.add(tug_name);
                    }
                }else{
                    banTugs.remove(tug_name);
                }
                break;
            // Adding a new shouhu tug empties zhudiaotouTugs, so the two lists are not both filled
            // from this dialog. The clear does not happen if the name was already present.
            case 5:
                if(b){
                    if(!shouhuTugs.contains(tug_name)){
                        shouhuTugs.add(tug_name);
                        zhudiaotouTugs.clear();
                    }
                }else{
                    shouhuTugs.remove(tug_name);
                }
                break;
            // Mirrors case 5: adding a new zhudiaotou tug empties shouhuTugs.
            case 8:
                if(b){
                    if(!zhudiaotouTugs.contains(tug_name)){
                        zhudiaotouTugs.add(tug_name);
                        shouhuTugs.clear();
                    }
                }else{
                    zhudiaotouTugs.remove(tug_name);
                }
                break;
        }
    }

    /**
     * Looks up every row, text view and button from the layout set by initLayout, so it needs that
     * content view to exist.
     */
    private void findViewById() {
        tv_tug=(TextView) findViewById(R.id.tv_tug);
        lin_work_tug=(LinearLayout) findViewById(R.id.lin_work_tug);
        lin_work_tug_li=(LinearLayout) findViewById(R.id.lin_work_tug_li);
        lin_work_tug_kao=(LinearLayout) findViewById(R.id.lin_work_tug_kao);
        lin_hulong_tug=(LinearLayout) findViewById(R.id.lin_hulong_tug);
        lin_huda_tug=(LinearLayout) findViewById(R.id.lin_huda_tug);
        lin_ban_tug=(LinearLayout) findViewById(R.id.lin_ban_tug);
        lin_shouhu_tug=(LinearLayout) findViewById(R.id.lin_shouhu_tug);
        lin_zhudiaotou_tug=(LinearLayout) findViewById(R.id.lin_zhudiaotou_tug);
        tv_work_tug=(TextView) findViewById(R.id.tv_work_tug);
        tv_work_tug_li=(TextView) findViewById(R.id.tv_work_tug_li);
        tv_work_tug_kao=(TextView) findViewById(R.id.tv_work_tug_kao);
        tv_hulong_tug=(TextView) findViewById(R.id.tv_hulong_tug);
        tv_huda_tug=(TextView) findViewById(R.id.tv_huda_tug);
        tv_ban_tug=(TextView) findViewById(R.id.tv_ban_tug);
        tv_shouhu_tug=(TextView) findViewById(R.id.tv_shouhu_tug);
        tv_zhudiaotou_tug=(TextView) findViewById(R.id.tv_zhudiaotou_tug);
        btn_submit=(Button) findViewById(R.id.btn_submit);
        // Every row and the submit button share this activity's onClick, which switches on the
        // view id.
        lin_work_tug.setOnClickListener(this);
        lin_work_tug_li.setOnClickListener(this);
        lin_work_tug_kao.setOnClickListener(this);
        lin_hulong_tug.setOnClickListener(this);
        lin_huda_tug.setOnClickListener(this);
        lin_ban_tug.setOnClickListener(this);
        lin_shouhu_tug.setOnClickListener(this);
        lin_zhudiaotou_tug.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }


}
