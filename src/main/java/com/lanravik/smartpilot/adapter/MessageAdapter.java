/*
 * Shows messages as rows with sender name, title, content and a shortened timestamp. A coloured
 * dot marks the message type and is visible only when the read flag is "1". addAllData appends
 * pages and refreshes the list. clearData empties the list without notifying, so the view updates
 * only on the next addAllData or another notify call.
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
import com.lanravik.smartpilot.bean.MessageBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder>{

    private Context mContext;
    private List<MessageBean.ListItem> dataList = new ArrayList<>();
    /**
     * Format the server time is expected in; parsed values are printed again with showFormat
     * below.
     */
    private DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display pattern that drops the year, so a "yyyy-MM-dd HH:mm:ss" value is shown as "MM-dd
     * HH:mm:ss".
     */
    private DateFormat showFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

    public MessageAdapter(Context context){
        mContext = context;
    }

    /**
     * Appends instead of replacing, so earlier pages stay; call clearData first to start over.
     */
    public void addAllData(List<MessageBean.ListItem> data){
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Calls no notify method, so rows already on screen stay until the next refresh.
     */
    public void clearData(){
        this.dataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The sender must be non-null, since its name is read directly.
        holder.tv_user.setText(dataList.get(position).getSender().getUserName());
        holder.tv_title.setText(dataList.get(position).getTitle());
        holder.tv_content.setText(dataList.get(position).getContent());
        // If parsing fails, because of a different format or a null time, the catch shows the
        // current time instead of leaving stale text from a recycled row.
        try {
            Date date = dataFormat.parse(dataList.get(position).getTime());
            holder.tv_time.setText(showFormat.format(date));
        }catch (Exception e){

            holder.tv_time.setText(showFormat.format(new Date()));

        }
        // Comparing with the literal first means a null read flag simply hides the dot.
        if("1".equals(dataList.get(position).getRead())){
            holder.img_type.setVisibility(View.VISIBLE);
        }else{
            holder.img_type.setVisibility(View.GONE);
        }

        // "1" gives the yellow dot and "2" the red one; any other value, including null, gives
        // blue. The image is set even while hidden, so it is already correct if the dot is shown.
        if("1".equals(dataList.get(position).getType())){
            holder.img_type.setImageResource(R.mipmap.icon_circle_yellow);
        }else if("2".equals(dataList.get(position).getType())){
            holder.img_type.setImageResource(R.mipmap.icon_circle_red);
        }else{
            holder.img_type.setImageResource(R.mipmap.icon_circle_blue);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public  TextView tv_title;
        public  ImageView img_type;
        public  TextView tv_content;
        public  TextView tv_user;
        public  TextView tv_time;
        public ViewHolder(View view){
            super(view);
            img_type = (ImageView)view.findViewById(R.id.img_type);
            tv_title = (TextView)view.findViewById(R.id.tv_title);
            tv_content = (TextView)view.findViewById(R.id.tv_content);
            tv_user = (TextView)view.findViewById(R.id.tv_user);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
        }
    }
}
