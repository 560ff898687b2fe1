/*
 * Shows a list of DocumentReply entries in a RecyclerView, one row per reply with the replier's
 * real name, creation time and reply text. The adapter owns its own ArrayList: addAllData appends
 * to it and clearData empties it, and each then calls notifyDataSetChanged so every visible row is
 * rebound. onCreateViewHolder inflates the row layout, the ViewHolder looks up its three TextViews
 * once, and onBindViewHolder fills them from the item at the given position.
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

public class DocumentReplyListAdapter extends RecyclerView.Adapter{
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private List<DocumentReply> documents;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public DocumentReplyListAdapter(Context context) {
        documents = new ArrayList<>();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so showing a fresh list needs clearData first, or rows are
     * duplicated.
     */
    public void addAllData(List<DocumentReply> data){
        documents.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData(){
        documents.clear();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row root's layout params apply.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_document_reply_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        DocumentReply document = documents.get(position);
        viewHolder.tv_reply_user.setText(document.getRealName());
        // The creation time is shown exactly as received.
        viewHolder.tv_reply_time.setText(document.getCreateTime());
        viewHolder.tv_reply_content.setText(document.getReplyContent());
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_reply_user;
        TextView tv_reply_time;
        TextView tv_reply_content;
        public ViewHolder(View view) {
            super(view);
             tv_reply_user = (TextView) itemView.findViewById(R.id.tv_reply_user);
             tv_reply_time = (TextView) itemView.findViewById(R.id.tv_reply_time);
             tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
        }
    }

}
