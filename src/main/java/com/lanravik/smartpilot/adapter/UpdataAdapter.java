/*
 * Lists AppVersion entries, each row showing a version name and its content text. Tapping a row
 * toggles the content between shown and hidden and switches the arrow icon to match. The expanded
 * state is kept only in each view's visibility, not in the data.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.bean.AppVersion;

public class UpdataAdapter extends BaseRecyclerAdapter<AppVersion> {

    public UpdataAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.item_update_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppVersion appVersion = getItems().get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Recorded on each bind because holders are reused for different versions.
        viewHolder.position = position;
        viewHolder.tvVersionName.setText(appVersion.getVersion());
        viewHolder.tvContent.setText(appVersion.getContent());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tvVersionName;
        private ImageView ivArrow;
        private TextView tvContent;
        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvVersionName = (TextView) itemView.findViewById(R.id.tv_version_name);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Visible content is hidden and the down arrow is shown; hidden content is shown with
            // the icon_push image. onBindViewHolder sets only the text, so the open or closed
            // state stays with the holder and not with the version it displays.
            if(tvContent.getVisibility() == View.VISIBLE){
                tvContent.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.ic_arrow_down);
            }else {
                tvContent.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.drawable.icon_push);
            }
        }
    }
}
