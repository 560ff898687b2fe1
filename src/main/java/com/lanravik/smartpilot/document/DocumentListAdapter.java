/*
 * Binds MyDocument rows for the document list and handles taps on them. The activity feeds pages
 * through addAllData and clearData, which change the private documents list and notify the
 * RecyclerView. Binding maps the urgency code to a label and colour, reformats the creation time
 * and greys out read documents. A tap opens DocumentDisplayActivity with the document's details. A
 * long press asks for confirmation, then deletes the document on the server before removing the
 * row.
 */
package com.lanravik.smartpilot.document;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.HttpUrl;
import com.lanravik.smartpilot.base.UserCacheManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DocumentListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Parses the server's creation time, which dateFormat then rewrites as month-day hour:minute
     * for the row.
     */
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public DocumentListAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends after existing rows, so pages accumulate until clearData; notifyDataSetChanged
     * rebinds every row.
     */
    public void addAllData(List<MyDocument> data)
    {
        documents.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData()
    {
        documents.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_document_list_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position1) {

        ViewHolder holder = (ViewHolder) holder1;
        MyDocument document = documents.get(position1);
        holder.tv_title.setText(document.getTitle());
        // Urgency code "0" shows 紧急 in red and "2" shows 重要 in amber; any other value, null and
        // "1" included, falls through to 一般 in green.
        if ("0".equals(document.getUrgencyDegree())) {
            holder.tv_urgency.setText("紧急");
            holder.tv_urgency.setTextColor(Color.parseColor("#FF8282"));

        } else if ("2".equals(document.getUrgencyDegree())) {
            holder.tv_urgency.setText("重要");
            holder.tv_urgency.setTextColor(Color.parseColor("#F3BA2B"));

        } else {
            holder.tv_urgency.setText("一般");
            holder.tv_urgency.setTextColor(Color.parseColor("#0BB026"));

        }
        holder.tv_sender.setText(document.getCreaterName());
        // A creation time that is null or does not match the full pattern throws, and the time is
        // left blank instead of failing the bind.
        try {
            Date date = fullFormat.parse(document.getCreateTime());
            holder.tv_createtime.setText(dateFormat.format(date));
        } catch (Exception e) {
            holder.tv_createtime.setText("");
        }
        holder.tv_agree_num.setText(String.valueOf(document.getPraiseNum()));
        holder.tv_reply_num.setText(String.valueOf(document.getReplyNum()));
        // 已读的公文置灰显示
        if ("1".equals(document.getIsRead())) {
            holder.tv_title.setTextColor(Color.parseColor("#959595"));
            holder.tv_sender.setTextColor(Color.parseColor("#959595"));
            holder.tv_createtime.setTextColor(Color.parseColor("#959595"));
        }else{
            holder.tv_title.setTextColor(Color.parseColor("#000000"));
            holder.tv_sender.setTextColor(Color.parseColor("#000000"));
            holder.tv_createtime.setTextColor(Color.parseColor("#000000"));
        }


        holder.lin_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document is looked up by the position captured at bind time. The extras
                // carry its URL, id, reply count and title, the title under both document_name and
                // document_title.
                MyDocument document1 = documents.get(position1);
                Intent intent = new Intent(context, DocumentDisplayActivity.class);
                intent.putExtra("document_url", document1.getDocumentUrl());
                intent.putExtra("document_name", document1.getTitle());
                intent.putExtra("document_id", document1.getDocumentId());
                intent.putExtra("comment_count", document1.getReplyNum());
                intent.putExtra("document_title", document1.getTitle());
                context.startActivity(intent);

            }
        });
        holder.lin_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Asks before deleting: only the positive button starts deleteItem, and the
                // negative button just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除提示");
                builder.setMessage("确定删除公文 " + documents.get(position1).getTitle() + " 吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(position1);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                // Returning true consumes the long press, so the click listener does not also open
                // the document.
                return true;
            }
        });
    }



    /**
     * Starts empty so clearData and addAllData work before any page arrives; it is the adapter's
     * only data, and getItemCount reads its size.
     */
    private List<MyDocument> documents = new ArrayList<>();

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * The server deletes the document first. The row is removed locally only on a successful
     * status, removing the document captured when the call was made.
     */
    private void deleteItem(int position) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DocumentInterfaceService service = retrofit.create(DocumentInterfaceService.class);
        final MyDocument document = documents.get(position);
        service.deleteDocument(document.getDocumentId(), UserCacheManager.getToken()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    documents.remove(document);
                    notifyDataSetChanged();
                } else {
                    // Any failure leaves the row in place and only shows a toast.
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the row's views once per inflated item, so binding only has to set text and colour.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_item;
        TextView tv_title;
        TextView tv_urgency;
        TextView tv_sender;
        TextView tv_createtime;
        TextView tv_agree_num;
        TextView tv_reply_num;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = itemView.findViewById(R.id.lin_item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_urgency = itemView.findViewById(R.id.tv_urgency);
            tv_sender = itemView.findViewById(R.id.tv_sender);
            tv_createtime = itemView.findViewById(R.id.tv_createtime);
            tv_agree_num = itemView.findViewById(R.id.tv_agree_num);
            tv_reply_num = itemView.findViewById(R.id.tv_reply_num);
        }
    }

}
