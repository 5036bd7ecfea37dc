/*
 * Shows a list of CountryCodeBean.CountryCode entries, each row giving the area name and the
 * country code. A tap passes the row's index to OnItemClickListener, and the caller reads the
 * chosen entry from its own list at that index.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.core.bean.CountryCodeBean;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

    private Context context;
    private List<CountryCodeBean.CountryCode> countryCodes;
    private OnItemClickListener listener;

    public CountryCodeAdapter(Context context, List<CountryCodeBean.CountryCode> countryCodes) {
        this.context = context;
        this.countryCodes = countryCodes;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return countryCodes.size();
    }

    @Override
    public void onBindViewHolder(CountryCodeViewHolder holder, int position) {
        holder.nameView.setText(countryCodes.get(position).getAreaName());
        holder.codeView.setText(countryCodes.get(position).getCountryCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read when the tap happens, so it matches the current data. A
                // listener must be set first, because it is called without a null check.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(ResourceIds.getLayout(context,
                "global_item_country_code"), parent, false);
        return new CountryCodeViewHolder(item);
    }

    class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.getId(context, "global_tv_country_name"));
            codeView = itemView.findViewById(ResourceIds.getId(context, "global_tv_country_code"));
        }
    }

    public interface OnItemClickListener {
        /**
         * 点击
         *
         * @param index
         */
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
