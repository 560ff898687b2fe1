/*
 * Binds ShipDynamics records held by BaseRecyclerAdapter into rows showing arrival time, ship name
 * and picture, company and type, size, and draft figures. Ship details come from the nested Ship
 * object and may be absent, in which case those views are blanked. Each holder records the
 * position it was last bound to. A click on the row passes the item at that position to the
 * registered OnItemClickListener by setting it as the clicked view's tag.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.ShipDynamics;
import com.lanravik.smartpilot.inter.OnItemClickListener;

public class ShipDynamicsAdapter extends BaseRecyclerAdapter<ShipDynamics> {

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public ShipDynamicsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ship_dynamics, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShipDynamics shipDynamics = getItems().get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Stored so that onClick can look up the current item; it is updated on every bind because
        // holders are reused for different rows.
        viewHolder.position = position;
        Ship ship = shipDynamics.getShip();

        viewHolder.tvDate.setText(shipDynamics.getArriveTime());
        // With no ship, the name, picture, type and size views are cleared so a reused holder
        // does not keep the previous row's values for them.
        if(ship != null) {
            viewHolder.tvName.setText(ship.getCname() + "/" + ship.getEname());
            Glide.with(mContext).load(ship.getShipPic()).into(viewHolder.ivPortrait);
            viewHolder.tvType.setText(ship.getCompany() + "/" + ship.getTypeName());
            // Length and tonnage are joined as text, e.g. 120 and 5000 show "120米/5000吨".
            viewHolder.tvParams.setText(ship.getShipLength() + "米/" + ship.getGrossTonnage() + "吨");
        } else {
            viewHolder.tvName.setText("");
            Glide.with(mContext).load((String) null).into(viewHolder.ivPortrait);
            viewHolder.tvType.setText("");
            viewHolder.tvParams.setText("");
        }
        // Draft values come from the dynamics record itself, so they show even when there is no
        // ship; e.g. 8.5 and 30 render as "8.5米/30米".
        viewHolder.tvParams2.setText(shipDynamics.getMaxDraft() + "米/" + shipDynamics.getAirDraght() + "米");
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private TextView tvDate;
        private ImageView ivPortrait;
        private TextView tvType;
        private TextView tvParams;
        private TextView tvParams2;
        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_start_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivPortrait = (ImageView) itemView.findViewById(R.id.iv_portrait);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvParams = (TextView) itemView.findViewById(R.id.tv_params);
            tvParams2 = (TextView) itemView.findViewById(R.id.tv_params2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The listener gets the item only through the view's tag, so it must read
                // v.getTag() and cast it to ShipDynamics.
                v.setTag(getItems().get(position));
                onItemClickListener.onItemClick(v);
            }
        }
    }

    /**
     * Can be set at any time, because holders read the field on each click rather than when they
     * are created.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
