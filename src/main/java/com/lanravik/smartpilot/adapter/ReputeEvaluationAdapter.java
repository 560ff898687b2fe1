/*
 * Binds reputation-evaluation rows for a RecyclerView, where the type given to the constructor
 * picks the subject of every row: 0 an organization, 1 a ship, any other value a wharf.
 * onBindViewHolder fills the name and icon from that subject, then the shared star rating, score
 * text and up to three tag chips, which it builds in code and adds to a FlowLayout. The type never
 * changes after construction, so all rows of one adapter show the same kind of subject.
 */
package com.lanravik.smartpilot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanravik.smartpilot.R;
import com.lanravik.smartpilot.base.BaseRecyclerAdapter;
import com.lanravik.smartpilot.base.ReputeEvaluationBean;
import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.Ship;
import com.lanravik.smartpilot.bean.Wharf;
import com.lanravik.smartpilot.utils.DensityUtil;
import com.lanravik.smartpilot.view.FlowLayout;
import com.willy.ratingbar.BaseRatingBar;

import java.util.List;

/**
 * 信誉评价adapter
 */

public class ReputeEvaluationAdapter extends BaseRecyclerAdapter<ReputeEvaluationBean> {

    /**
     * Subject selector read on each bind. It is set only in the constructor, and 0, 1 and any
     * other value take the three branches of onBindViewHolder.
     */
    private int type;

    public ReputeEvaluationAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params while RecyclerView itself adds the view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_repute_evaluation, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.position = position;
        ReputeEvaluationBean bean = getItems().get(position);
        // Only the ship branch shows the ship-info block and loads its picture with Glide. The
        // organization and wharf branches hide that block and set a fixed drawable as the icon
        // background.
        if (type == 0) {
            Organization org = bean.getOrg();
            if (org != null) {
                viewHolder.ivIcon.setBackgroundResource(R.drawable.ic_org_head);
                viewHolder.tvName.setText(org.getName());
            }
            viewHolder.llShipInfo.setVisibility(View.GONE);
        } else if (type == 1) {
            Ship ship = bean.getShip();
            if (ship != null) {
                viewHolder.llShipInfo.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(ship.getShipPic()).into(viewHolder.ivIcon);
                // The two names are joined with a slash, so names A and B show as 'A/B'.
                viewHolder.tvName.setText(ship.getCname() + "/" + ship.getEname());
                viewHolder.tvMmsi.setText(ship.getMmsi());
                viewHolder.tvCountry.setText(ship.getNational());
            }
        } else {
            Wharf wharf = bean.getWharf();
            if (wharf != null) {
                viewHolder.tvName.setText(wharf.getWharfName());
            }
            viewHolder.llShipInfo.setVisibility(View.GONE);
            viewHolder.ivIcon.setBackgroundResource(R.drawable.ic_wharf_head);
        }

        // The same average drives the star bar and the score text, so an average of 4.5 shows as
        // '4.5分' beside the stars.
        viewHolder.ratingPilot.setRating(bean.getAverage());
        viewHolder.tvScore.setText(bean.getAverage() + "分");

        //设置评价标签
        List<ReputeEvaluationBean.ReputationTag> reputationTagsList = bean.getReputationTagsList();
        // Rows are recycled, so old tag views must be removed before the new ones are added, and
        // also when this item has no tags.
        viewHolder.llTag.removeAllViews();
        if (reputationTagsList != null && !reputationTagsList.isEmpty()) {
            //最多显示三个标签
            if (reputationTagsList.size() > 3) {
                // subList returns a view of the first three entries rather than trimming the
                // bean's list, so the stored tags stay intact. With five tags, only the first
                // three become chips.
                reputationTagsList = reputationTagsList.subList(0, 3);
            }
            for (ReputeEvaluationBean.ReputationTag reputationTag : reputationTagsList) {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                // Padding is given in dp and converted to pixels, so chips keep the same size on
                // any screen density. setTextSize(12) is read as sp.
                int paddingVertical = DensityUtil.dip2px(mContext, 4);
                int paddingHorizontal = DensityUtil.dip2px(mContext, 10);
                textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                textView.setBackgroundResource(R.drawable.shap_repute_bg);
                textView.setTextSize(12);
                textView.setTextColor(mContext.getResources().getColor(R.color.colorTabSelected));
                textView.setText(reputationTag.getTagContent());
                viewHolder.llTag.addView(textView);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private BaseRatingBar ratingPilot;
        private TextView tvScore;
        private final LinearLayout llShipInfo;
        private final TextView tvMmsi;
        private final TextView tvCountry;
        private FlowLayout llTag;
        private int position;


        public MyViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_start_name);
            ratingPilot = (BaseRatingBar) view.findViewById(R.id.rating_pilot);
            tvScore = (TextView) view.findViewById(R.id.tv_score);
            llTag = (FlowLayout) view.findViewById(R.id.ll_tag);
            llShipInfo = (LinearLayout) view.findViewById(R.id.ll_ship_info);
            tvMmsi = (TextView) view.findViewById(R.id.tv_mmsi);
            tvCountry = (TextView) view.findViewById(R.id.tv_country);
        }
    }
}
