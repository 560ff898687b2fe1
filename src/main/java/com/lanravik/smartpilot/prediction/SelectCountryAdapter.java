/*
 * Shows the country names passed in by SelectCountryActivity. When a row is tapped, it returns
 * that CountryBean to the calling screen and closes the picker. Data enters only through
 * addAllData and clearData, which redraw the whole list.
 */
package com.lanravik.smartpilot.prediction;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravik.smartpilot.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryAdapter  extends RecyclerView.Adapter {

    private List<CountryBean> countries = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private SelectCountryActivity context;

    public SelectCountryAdapter(SelectCountryActivity context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces; the activity clears the list first whenever a new filter
     * result should stand alone.
     */
    public void addAllData(List<CountryBean> countries){
        this.countries.addAll(countries);
        notifyDataSetChanged();
    }

    public void clearData(){
        countries.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.prediction_item_select_country_layout, parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        CountryBean country = countries.get(position);
        viewHolder.tv_country.setText(country.getCountry());
        viewHolder.lin_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry at the bound position when the tap happens.
                CountryBean selectedCountry = countries.get(position);

                Intent intent = new Intent();
                intent.putExtra("country", selectedCountry);
                // The calling screen receives result code 401 with the extra "country" in its
                // activity result; the picker then closes.
                context.setResult(401,intent);
                context.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Initialized after super(itemView) has run, so itemView is already the inflated row.
         */
        LinearLayout lin_country = (LinearLayout)itemView.findViewById(R.id.lin_country);
        TextView tv_country =(TextView) itemView.findViewById(R.id.tv_country);

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
