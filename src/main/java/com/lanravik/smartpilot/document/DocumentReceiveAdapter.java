/*
 * Shows a list of DocumentReceive entries as steps and marks only the last one as the current
 * step. It works on the list object passed to its constructor, so setDocuments refills the
 * caller's list in place instead of replacing it.
 */
package com.lanravik.smartpilot.document;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseFragment;

import java.util.List;

public class DocumentReceiveAdapter extends RecyclerView.Adapter<DocumentReceiveAdapter.MyViewHolder>
        implements View.OnClickListener {
    private List<DocumentReceive> list;
    private BaseFragment parent;

    public DocumentReceiveAdapter(List<DocumentReceive> list, BaseFragment parent) {
        this.list = list;
        this.parent = parent;
    }

    /**
     * Clears and refills the shared list, then rebinds all rows; an empty toList leaves no rows.
     */
    public void setDocuments(List<DocumentReceive> toList) {
        list.clear();
        list.addAll(toList);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_document_receive_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        DocumentReceive notice = list.get(position);

        // 最后一项显示为当前步骤
        if (position == list.size() - 1) {
            holder.mTvTime.setEnabled(true);
            holder.mTvDesc.setEnabled(true);
            holder.mTvHandler.setEnabled(true);
            holder.mCheckbox.setChecked(true);
        } else {
            holder.mTvTime.setEnabled(false);
            holder.mTvDesc.setEnabled(false);
            holder.mTvHandler.setEnabled(false);
            holder.mCheckbox.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Holds the step row's time, checkbox, description and handler views, found once per inflated
     * item.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTime;
        private CheckBox mCheckbox;
        private TextView mTvDesc;
        private TextView mTvHandler;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mTvHandler = (TextView) itemView.findViewById(R.id.tv_handler);
        }
    }
}
