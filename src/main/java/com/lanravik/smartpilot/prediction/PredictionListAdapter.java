/*
 * Binds the forecast rows for PredictionListActivity and handles their actions. A tap opens the
 * detail screen with the row's item. A long press records that item in longClickItem and reveals
 * the row's operation bar, whose delete button asks for confirmation before calling the delete
 * endpoint. After a successful delete the adapter calls the activity's onRefresh, which clears
 * this list and reloads page 1. The activity feeds rows in through addAllData and clearData, and
 * the view reads only this adapter's list.
 */
package com.lanravik.smartpilot.prediction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.utils.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PredictionListAdapter extends RecyclerView.Adapter {

    private PredictionListActivity context;
    /**
     * Rows in display order. addAllData appends, so pages accumulate until clearData empties them.
     */
    private List<MyPrediction> predictions = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * The item whose operation bar is open, or null when none is. A new long press overwrites it,
     * so at most one item is marked at a time.
     */
    private MyPrediction longClickItem = null;

    /**
     * Keeps the activity itself rather than a plain Context, because the delete callback calls its
     * onRefresh.
     */
    public PredictionListAdapter(PredictionListActivity context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends the page and redraws the whole list; an empty page changes nothing visible.
     */
    public void addAllData(List<MyPrediction> predictions){
        this.predictions.addAll(predictions);
        notifyDataSetChanged();
    }

    public void clearData(){
        predictions.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_prediction_list_layout, parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final MyPrediction item = predictions.get(position);
        viewHolder.tv_ship_cname.setText(item.getShip().getCname());
        viewHolder.tv_ship_mmsi.setText(item.getShip().getMmsi());
        viewHolder.tv_prediction_time.setText(item.getArriveTime());
        viewHolder.tv_ship_ename.setText(item.getShip().getEname());
        viewHolder.tv_ship_type.setText(item.getShip().getTypeName());
        viewHolder.tv_ship_national.setText(item.getShip().getNational());
        // A recycled view needs its visibility set explicitly, or it would keep a bar left open
        // for whichever item the view last held. The comparison is by reference, so only the same
        // MyPrediction object matches.
        viewHolder.lin_operation.setVisibility(item == longClickItem ? View.VISIBLE : View.GONE);
        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up again by the bound position when the click happens.
                MyPrediction prediction = predictions.get(position);
                Intent intent = new Intent(context, PredictionDetailActivity.class);
                intent.putExtra("prediction",prediction);
                context.startActivity(intent);
            }
        });
        viewHolder.lin_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the ordinary click does not also
                // fire.
                longClickItem = item;
                viewHolder.lin_operation.setVisibility(View.VISIBLE);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * These initializers run after super(itemView) in the constructor has set itemView, so the
         * lookups find the inflated row's views.
         */
        LinearLayout lin_operation = (LinearLayout)itemView.findViewById(R.id.lin_operation);
        LinearLayout lin_item = (LinearLayout)itemView.findViewById(R.id.lin_item);
        TextView tv_ship_cname =(TextView) itemView.findViewById(R.id.tv_ship_cname);
        TextView tv_ship_mmsi = (TextView) itemView.findViewById(R.id.tv_ship_mmsi);
        TextView tv_prediction_time = (TextView) itemView.findViewById(R.id.tv_prediction_time);
        TextView tv_ship_ename = (TextView) itemView.findViewById(R.id.tv_ship_ename);
        TextView tv_ship_type = (TextView) itemView.findViewById(R.id.tv_ship_type);
        TextView tv_ship_national = (TextView) itemView.findViewById(R.id.tv_ship_national);
        Button btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
        Button btn_cancel = (Button) itemView.findViewById(R.id.btn_cancel);

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder itself handles both buttons and switches on the view id.
            btn_delete.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_delete:
                    // Acts on longClickItem rather than on this holder's own row. When nothing is
                    // marked, the button does nothing.
                    if(longClickItem!=null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(R.drawable.ic_reject);
                        builder.setTitle("删除提示");
                        builder.setMessage("确定删除船舶 " + longClickItem.getShip().getCname() + " 预报吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id is read when the user confirms. The mark is then cleared
                                // and the bar hidden right away, before the server answers.
                                deletePrediction(longClickItem.getId());
                                longClickItem = null;
                                lin_operation.setVisibility(View.GONE);
                            }
                        });
                        // The negative button has an empty handler; the dialog closes on its own.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                    break;
                case R.id.btn_cancel:
                    longClickItem = null;
                    lin_operation.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Sends the delete with the cached token. On success it shows a toast and reloads through the
     * activity. An HTTP error shows its status code and a network failure shows the exception
     * message; in both cases the list stays as it was.
     */
    private void deletePrediction(String predictionId){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PredictionInterfaceService retrofitService = retrofit.create(PredictionInterfaceService.class);
        Call<Void> call = retrofitService.deletePrediction(predictionId, UserCacheManager.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()) {
                    ToastUtil.showToast(context,"删除成功",1);
                    context.onRefresh();
                } else {
                    ToastUtil.showToast(context,"预报删除错误："+response.code(),1);
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ToastUtil.showToast(context,"预报删除错误："+t.getMessage(),1);
            }
        });
    }

}
