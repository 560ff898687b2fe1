/*
 * Shows one job received through the Intent and lets the user delete or modify it. initView reads
 * the job extra first; the private findViewById then binds and fills every view from it, so the
 * job must be in place before any view is set. Rows and buttons are shown or hidden by job type
 * and state. Deletion asks for confirmation in a dialog, calls the server and closes the screen on
 * success. Modify opens one of four screens by job type for a result; when that screen ends with
 * result code 300, this screen closes as well.
 */
package com.lanravik.smartpilot.prediction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JobTypeHelper;
import com.lanravik.smartpilot.utils.ToastUtil;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PredictionJobDetailActivity extends BaseActivity  implements View.OnClickListener {
    private PredictionJob predictionJob;
    private LinearLayout job_head;
    private TextView tv_trade_type,tv_arrive_time;
    private TextView tv_application_time,lb_application_time;
    private LinearLayout lin_arrive_time,lin_side;
    private TextView tv_draft,tv_air_height;
    private Switch tv_dangous;
    private TextView tv_start_name,tv_side,tv_aim_name,tv_tug,tv_load_name,tv_load_tun,tv_load_type;
    private Button btn_delete;
    private Button btn_modify;
    private LinearLayout lin_operation;
    /**
     * Pattern with no required integer digit and at most one fraction digit: 12.34 shows as 12.3,
     * and 0.5 shows as .5 with no leading zero.
     */
    private DecimalFormat df = new DecimalFormat(".#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_prediction_job_detail;
    }

    @Override
    public void initView() {
        // Must run before findViewById below, which reads this object to fill the views.
        predictionJob= (PredictionJob) getIntent().getSerializableExtra("predictionJob");

        findViewById();
        setTitle("作业详情",false);
        setBack();
    }

    @Override
    public void initData() {

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.job_head:

                break;
            // The server is called only from the positive button; the negative button just closes
            // the dialog.
            case R.id.btn_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_reject);
                builder.setTitle("删除提示");
                builder.setMessage("确定删除此动态吗？");
                //设置积极按钮，确定
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteJob(predictionJob.getJobId());
                    }
                });
                //设置消极按钮，取消
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                //显示
                builder.show();

                break;
            case R.id.btn_modify:
                // Job types 1 to 4 each open their own modify screen, with the job under the key
                // job, started for a result so onActivityResult can close this screen; any other
                // type opens nothing.
                if("1".equalsIgnoreCase(predictionJob.getJobType())){
                    Intent intent=new Intent(PredictionJobDetailActivity.this, PredictionJobModifyActivity1.class);
                    intent.putExtra("job",predictionJob);
                    startActivityForResult(intent,0);
                }else if("2".equalsIgnoreCase(predictionJob.getJobType())){
                    Intent intent=new Intent(PredictionJobDetailActivity.this, PredictionJobModifyActivity2.class);
                    intent.putExtra("job",predictionJob);
                    startActivityForResult(intent,0);
                }else if("3".equalsIgnoreCase(predictionJob.getJobType())){
                    Intent intent=new Intent(PredictionJobDetailActivity.this, PredictionJobModifyActivity3.class);
                    intent.putExtra("job",predictionJob);
                    startActivityForResult(intent,0);
                }else if("4".equalsIgnoreCase(predictionJob.getJobType())){
                    Intent intent=new Intent(PredictionJobDetailActivity.this, PredictionJobModifyActivity4.class);
                    intent.putExtra("job",predictionJob);
                    startActivityForResult(intent,0);
                }
                break;
        }
    }


    /**
     * Shares its name with the framework's findViewById but takes no id. It binds the views, fills
     * them from predictionJob, and attaches the click listeners last.
     */
    private void findViewById(){
        job_head = findViewById(R.id.job_head);
        tv_trade_type = findViewById(R.id.tv_trade_type);
        tv_arrive_time = findViewById(R.id.tv_arrive_time);

        tv_application_time = findViewById(R.id.tv_application_time);
        lb_application_time = findViewById(R.id.lb_application_time);

        lin_arrive_time = findViewById(R.id.lin_arrive_time);
        lin_side = findViewById(R.id.lin_side);

        tv_draft= findViewById(R.id.tv_draft);
        tv_air_height= findViewById(R.id.tv_air_height);
        tv_dangous= findViewById(R.id.tv_dangous);
        tv_start_name= findViewById(R.id.tv_start_name);
        tv_side= findViewById(R.id.tv_side);
        tv_aim_name= findViewById(R.id.tv_aim_name);
        tv_tug= findViewById(R.id.tv_tug);
        tv_load_name = findViewById(R.id.tv_load_name);
        tv_load_tun = findViewById(R.id.tv_load_tun);
        tv_load_type = findViewById(R.id.tv_load_type);

        // Cargo name and handling are codes shown through dictionary lookups, and the load uses
        // the one-decimal format.
        tv_load_name.setText(EnumHelper.getDictionaryName("cargoNameList",predictionJob.getCargoName()));
        tv_load_tun.setText(df.format(predictionJob.getLoadTon()));
        tv_load_type.setText(EnumHelper.getDictionaryName("NeedHandlingKey",predictionJob.getCargoHandling()));

        JobTypeHelper.setTypeState(predictionJob.getJobType(),tv_trade_type);

        tv_arrive_time.setText(predictionJob.getApplication().getArriveTime());
        tv_application_time.setText(predictionJob.getApplicationTime());
        // Copies whatever text tv_trade_type holds after JobTypeHelper.setTypeState. It must run
        // before the trade-type name below overwrites that view, or the label would carry the
        // trade type instead.
        lb_application_time.setText(tv_trade_type.getText()+"时间");
        // Arrive time applies only to types 1 and 4, and the docking side only to types 1 and 2,
        // so for type 3 both rows are hidden and for type 1 both show.
        if("1".equals(predictionJob.getJobType())||"4".equals(predictionJob.getJobType())){

            lin_arrive_time.setVisibility(View.VISIBLE);
        }else{
            lin_arrive_time.setVisibility(View.GONE);
        }
        if("1".equals(predictionJob.getJobType())||"2".equals(predictionJob.getJobType())){
            lin_side.setVisibility(View.VISIBLE);
        }else{
            lin_side.setVisibility(View.GONE);
        }

        tv_draft.setText(df.format(predictionJob.getMaxDraft()));
        tv_air_height.setText(df.format(predictionJob.getAirDraght()));

        // The switch is on only for the value 1; any other number leaves it off.
        tv_dangous.setChecked(predictionJob.getIsDangerous()==1?true:false);
        tv_start_name.setText(predictionJob.getStartName());
        tv_side.setText(EnumHelper.getSideType(predictionJob.getSide()));
        tv_aim_name.setText(predictionJob.getAimName());
        tv_tug.setText(predictionJob.getTug_input_job());
        // Overwrites the text set by JobTypeHelper, after the label above has already copied it.
        tv_trade_type.setText(EnumHelper.getTradeType(predictionJob.getTradeType()));

        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setBackgroundResource(R.drawable.shape_btn_delete);

        btn_modify = findViewById(R.id.btn_modify);
        btn_modify.setBackgroundResource(R.drawable.shape_btn_modify);

        lin_operation = findViewById(R.id.lin_operation);
        // Delete and modify can be reached only when the state equals DPB, ignoring case; for any
        // other state their whole row is hidden.
        if("DPB".equalsIgnoreCase(predictionJob.getJobState())){
            lin_operation.setVisibility(View.VISIBLE);
        }else{
            lin_operation.setVisibility(View.GONE);
        }

        btn_delete.setOnClickListener(this);
        btn_modify.setOnClickListener(this);

        job_head.setOnClickListener(this);
    }

    /**
     * Builds a new Retrofit client on each call and sends the job id with the cached token; the
     * request is asynchronous, so the screen stays open until an answer arrives.
     */
    private void deleteJob(String jobId){

        PredictionInterfaceService service=new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PredictionInterfaceService.class);

        service.deleteJob(jobId, UserCacheManager.getToken()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful HTTP status shows the toast and closes the screen; other
                // statuses leave it open with no message, and a network failure shows the error
                // text.
                if(response.isSuccessful()){
                    ToastUtil.showToast(PredictionJobDetailActivity.this,"删除成功",Toast.LENGTH_LONG);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(PredictionJobDetailActivity.this,"动态删除错误："+t.getMessage(),Toast.LENGTH_LONG);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 300 from a modify screen closes this screen too; other results,
        // including a cancel, keep it open.
        if(resultCode==300){
            finish();
        }
    }

}
