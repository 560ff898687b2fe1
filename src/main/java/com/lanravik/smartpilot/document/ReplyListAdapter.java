/*
 * Shows a list of DocumentReply entries, one row per reply with the replier's real name, creation
 * time and reply content. The adapter owns its ArrayList: addAllData appends and clearData
 * empties, and each then calls notifyDataSetChanged so all visible rows rebind. onCreateViewHolder
 * inflates item_document_reply_list_layout, the ViewHolder finds its three TextViews once, and
 * onBindViewHolder copies the item at the position into them.
 */
package com.lanravik.smartpilot.document;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends RecyclerView.Adapter {
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Created empty in the constructor and only changed through addAllData and clearData.
     */
    private List<DocumentReply> replyList;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public ReplyListAdapter(Context context) {
        replyList = new ArrayList<>();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Adds after the existing rows; call clearData first to show only the new data.
     */
    public void addAllData(List<DocumentReply> data) {
        replyList.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        replyList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, since RecyclerView adds it; parent only supplies layout
        // params.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_document_reply_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast is safe to rely on because onCreateViewHolder only creates this ViewHolder
        // type.
        ViewHolder viewHolder = (ViewHolder) holder;
        DocumentReply document = replyList.get(position);
        viewHolder.tv_user.setText(document.getRealName());
        viewHolder.tv_time.setText(document.getCreateTime());
        viewHolder.tv_content.setText(document.getReplyContent());
    }

    @Override
    public int getItemCount() {
        return replyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user;
        TextView tv_time;
        TextView tv_content;

        public ViewHolder(View view) {
            super(view);
            // Uses the same view ids as the reply layout, so tv_user, tv_time and tv_content map
            // to the reply user, time and content views.
            tv_user = (TextView) itemView.findViewById(R.id.tv_reply_user);
            tv_time = (TextView) itemView.findViewById(R.id.tv_reply_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
        }
    }

}
