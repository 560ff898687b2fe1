/*
 * Lists ship records as RecyclerView rows showing names, MMSI, a type label looked up from
 * DictsKeysBean joined with nationality, and the certificate image. A tap opens
 * ShippingMineInfoActivity for that ship, passing its MMSI, its id and the mine_flag set through
 * setMine_flag. A long press opens a confirmation dialog. Confirming sends a delete request for
 * the ship's id, and once the server answers with a success status the row is removed and all rows
 * are rebound.
 */
package com.lanravik.smartpilot.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.activity.ShippingMineInfoActivity;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;
import com.lanravik.smartpilot.bean.DictsKeysBean;
import com.lanravik.smartpilot.bean.ShippingManagerListBean;
import com.lanravik.smartpilot.httpinterface.DeleteBizShipsService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShippingManagerAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<ShippingManagerListBean.Ships> mDatalist = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private DictsKeysBean dictsKeysBean;
    /**
     * Passed on unchanged as the "mine_flag" extra; it stays null until setMine_flag is called,
     * and it is read at tap time, so a later change reaches rows that are already bound.
     */
    private  String mine_flag ;
    public ShippingManagerAdapter(Context context, DictsKeysBean dictsKeysBean) {
        this.context = context;
        this.dictsKeysBean = dictsKeysBean ;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the current rows; call clearData first to replace them.
     */
    public void addAllData(List<ShippingManagerListBean.Ships> datalist) {
        mDatalist.addAll(datalist);
        notifyDataSetChanged();
    }
    public void setMine_flag(String mine_flag){
        this.mine_flag = mine_flag ;
    }
    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_shippingmanager_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_name.setText(mDatalist.get(position).getCname());
        viewHolder.tv_shipping_id.setText(mDatalist.get(position).getMmsi());
        viewHolder.tv_alias_name.setText(mDatalist.get(position).getEname());
        // Scans every dictionary entry without breaking, so the last match wins and no match
        // leaves an empty name before the "/"; getType() must be non-null for equals.
        String type_name = "" ;
        for (int i = 0; i < dictsKeysBean.getDictionarys().size(); i++) {
            if(mDatalist.get(position).getType().equals(dictsKeysBean.getDictionarys().get(i).getValue())) {
                type_name = dictsKeysBean.getDictionarys().get(i).getCname() ;
            }
        }
        viewHolder.tv_type.setText(type_name + "/" + mDatalist.get(position).getNational());
        Glide.with(context).load(mDatalist.get(position).getCertificateFile()).into(viewHolder.img_ship);
        viewHolder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShippingManagerListBean.Ships ships = mDatalist.get(position);
                // Starts a new screen instead of returning a result, so this adapter does not
                // finish or cast its context.
                Intent intent = new Intent(context, ShippingMineInfoActivity.class);
                intent.putExtra("mmsi_id",ships.getMmsi());
                intent.putExtra("mine_flag",mine_flag);
                intent.putExtra("shipId",ships.getId());
                context.startActivity(intent);
            }
        });
        viewHolder.lin_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告");
                builder.setMessage("确认是否要删除当前船舶信息");
                // Deletion runs only from the confirm button; the neutral button just closes the
                // dialog.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteItem(position);
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
                // Returning true consumes the long press, so the click listener does not also open
                // the info screen afterwards.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        LinearLayout lin_item;
        TextView tv_name;
        TextView tv_shipping_id;
        TextView tv_alias_name;
        TextView tv_type;
        ImageView img_ship;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = (LinearLayout) itemView.findViewById(R.id.lin_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_start_name);
            tv_shipping_id = (TextView) itemView.findViewById(R.id.tv_shipping_id);
            tv_alias_name = (TextView) itemView.findViewById(R.id.tv_ship_cname);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            img_ship = (ImageView) itemView.findViewById(R.id.img_ship);
        }
    }

    /**
     * Builds a new Retrofit client for each request and sends the ship id with the cached token.
     * The call is asynchronous, and the list changes only inside the callback.
     */
    private void deleteItem(final int position) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build();
        DeleteBizShipsService deleteBizShipsService = retrofit.create(DeleteBizShipsService.class);
        Call<JsonObject> call = deleteBizShipsService.deleteItem("/api/biz/ships/" + mDatalist.get(position).getId(), UserCacheManager.getToken());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The whole data set is refreshed instead of one item because each row's listeners
                // hold the position they were bound with, and rebinding gives the rows after the
                // removed one their new positions.
                if (response.isSuccessful()) {
                    mDatalist.remove(position);
                    notifyDataSetChanged();
                }

            }

            // Network errors are ignored: the row stays and no message is shown.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }
}
