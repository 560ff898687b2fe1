/*
 * Adapter for a RecyclerView that keeps its own list of PilotButieBean rows, filled by addAllData,
 * which appends, and emptied by clearData, each followed by a full refresh. Every row uses one
 * layout; binding picks the main icon by pilot type, fills the text fields, turns the start and
 * end times into a short day/time form, runs the size and fee values through JsonUtil.parseNumber,
 * and shows each of thirteen flag labels only when its field is "1".
 */
package com.lanravik.smartpilot.dispose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.dispose.bean.PilotButieBean;
import com.lanravik.smartpilot.utils.EnumHelper;
import com.lanravik.smartpilot.utils.JsonUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PilotButieAdapter extends RecyclerView.Adapter {
    /**
     * The list belongs to this adapter; getData returns this same list, so changes made through it
     * are not followed by a refresh.
     */
    private List<PilotButieBean> mDatalist;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * fullFormat reads the server's timestamp; showFormat renders day, then hour and minute, so a
     * value with day 05 and time 08:30:00 shows as "05/0830".
     */
    private DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat showFormat = new SimpleDateFormat("dd/HHmm");
    private DecimalFormat df = new DecimalFormat("#.##");

    public PilotButieAdapter(Context context) {
        mDatalist = new ArrayList<>();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addAllData(List<PilotButieBean> data) {
        // Appends without clearing; callers that want to replace the rows call clearData first.
        mDatalist.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatalist.clear();
        notifyDataSetChanged();
    }

    public List<PilotButieBean> getData() {
        return mDatalist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; every row is inflated from the same layout, attached to the parent
        // later by the RecyclerView.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_person_butie_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PilotButieBean bean = mDatalist.get(position);
        // Comparing from the literal handles a null pilot type, which like any value other than
        // "1" gets the second icon.
        if("1".equals(bean.getPilotType())){
            viewHolder.img_main.setImageResource(R.drawable.butie_zhuyin);
        }else{
            viewHolder.img_main.setImageResource(R.drawable.butie_fuyin);
        }
        viewHolder.tv_ship_cname.setText(bean.getChnName());
        viewHolder.tv_ship_cname.setText(bean.getChnName());
        viewHolder.tv_agent.setText(bean.getAbbreviation());
        try{
            // A null or malformed start time makes parse throw, and the text is then cleared so a
            // reused holder does not keep the previous row's time.
            Date date = fullFormat.parse(bean.getStartTime());
            viewHolder.tv_start_time.setText(showFormat.format(date));
        }catch (Exception e){
            viewHolder.tv_start_time.setText("");
        }
        try{
            // The end time follows the same rule: shown in short form, or cleared if it cannot be
            // parsed.
            Date date = fullFormat.parse(bean.getEndTime());
            viewHolder.tv_end_time.setText(showFormat.format(date));
        }catch (Exception e){
            viewHolder.tv_end_time.setText("");
        }
        // The job type code is shown as the label EnumHelper.getWorkType returns for it.
        viewHolder.tv_job_type.setText(EnumHelper.getWorkType(bean.getJobType()));
        viewHolder.tv_start_point.setText(bean.getStartPlace());
        viewHolder.tv_aim_point.setText(bean.getEndPlace());
        viewHolder.tv_length.setText(JsonUtil.parseNumber(bean.getShipLong()));
        viewHolder.tv_draft.setText(JsonUtil.parseNumber(bean.getMaxDraft()));
        viewHolder.tv_fee.setText(JsonUtil.parseNumber(bean.getPayMoney()));
        // Every flag is set on each bind, either shown or removed, so a reused holder never keeps
        // another row's flags.
        checkTag(viewHolder.tag_long,bean.getIsLong());
        checkTag(viewHolder.tag_lei,bean.getIsLei());
        checkTag(viewHolder.tag_hang,bean.getIsHang());
        checkTag(viewHolder.tag_chao,bean.getIsChao());
        checkTag(viewHolder.tag_jie,bean.getIsJie());
        checkTag(viewHolder.tag_ban,bean.getIsBan());
        checkTag(viewHolder.tag_wu,bean.getIsWu());
        checkTag(viewHolder.tag_diao,bean.getIsLongtiao());
        checkTag(viewHolder.tag_ye,bean.getIsYe());
        checkTag(viewHolder.tag_zhou,bean.getIsZhou());
        checkTag(viewHolder.tag_jia,bean.getIsJia());
        checkTag(viewHolder.tag_tuo,bean.getIsTuodai());
        checkTag(viewHolder.tag_zhu,bean.getIsZhu());
    }

    @Override
    public int getItemCount() {
        return mDatalist.size();
    }

    private void checkTag(View tag, String isTag){
        if("1".equals(isTag)){
            tag.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so hidden flags take up no space in the row.
            tag.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view of a row once, when the holder is created, so binding only sets values
     * on stored references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_item;
        ImageView img_main;
        TextView tv_ship_cname;
        TextView tv_agent;
        TextView tv_start_time;
        TextView tv_end_time;
        TextView tv_job_type;
        TextView tv_start_point;
        TextView tv_aim_point;
        TextView tv_length;
        TextView tv_draft;
        TextView tv_fee;
        TextView tag_long;
        TextView tag_lei;
        TextView tag_hang;
        TextView tag_chao;
        TextView tag_jie;
        TextView tag_ban;
        TextView tag_wu;
        TextView tag_diao;
        TextView tag_ye;
        TextView tag_zhou;
        TextView tag_jia;
        TextView tag_tuo;
        TextView tag_zhu;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_item = itemView.findViewById(R.id.lin_item);
            img_main = itemView.findViewById(R.id.img_main);
            tv_ship_cname = itemView.findViewById(R.id.tv_ship_cname);
            tv_agent = itemView.findViewById(R.id.tv_agent);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            tv_job_type = itemView.findViewById(R.id.tv_job_type);
            tv_start_point = itemView.findViewById(R.id.tv_start_point);
            tv_aim_point = itemView.findViewById(R.id.tv_aim_point);
            tv_length = itemView.findViewById(R.id.tv_length);
            tv_draft = itemView.findViewById(R.id.tv_draft);
            tv_fee = itemView.findViewById(R.id.tv_fee);
            tag_long = itemView.findViewById(R.id.tag_long);
            tag_lei = itemView.findViewById(R.id.tag_lei);
            tag_hang = itemView.findViewById(R.id.tag_hang);
            tag_chao = itemView.findViewById(R.id.tag_chao);
            tag_jie = itemView.findViewById(R.id.tag_jie);
            tag_ban = itemView.findViewById(R.id.tag_ban);
            tag_wu = itemView.findViewById(R.id.tag_wu);
            tag_diao = itemView.findViewById(R.id.tag_diao);
            tag_ye = itemView.findViewById(R.id.tag_ye);
            tag_zhou = itemView.findViewById(R.id.tag_zhou);
            tag_jia = itemView.findViewById(R.id.tag_jia);
            tag_tuo = itemView.findViewById(R.id.tag_tuo);
            tag_zhu = itemView.findViewById(R.id.tag_zhu);
        }
    }
}
