/*
 * Lists either countries or age ranges for a registration agreement, one text row each, in a mode
 * fixed when the adapter is built. createCountryAdapter and createAgeScopeAdapter store the list
 * and set the mode. getItemCount and onBindViewHolder then read only the list for that mode. A tap
 * hands the tapped Country or AgeScope object to the listener for that mode, so the matching
 * setter has to be called before rows are tapped.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.core.bean.UserPrivacyMap;

import java.util.ArrayList;
import java.util.List;

public class RegisterAgreementAdapter extends RecyclerView.Adapter<RegisterAgreementAdapter.AgreementHolder> {

    private Context context;
    /**
     * Both lists start empty, so an adapter made with the public constructor alone is in
     * MODE_COUNTRY (mode defaults to 0) and shows zero rows.
     */
    private List<UserPrivacyMap.AgeAgreement.Country> countries = new ArrayList<>();
    private List<UserPrivacyMap.AgeAgreement.AgeScope> ageScopes = new ArrayList<>();

    public static final int MODE_COUNTRY = 0;

    /**
     * 注册页面年龄段
     */
    public static final int MODE_AGE_SCOPE = 1;

    /**
     * Holds MODE_COUNTRY or MODE_AGE_SCOPE; any other value makes getItemCount return 0 and
     * onBindViewHolder bind nothing.
     */
    private int mode;

    public static RegisterAgreementAdapter createCountryAdapter(Context context, List<UserPrivacyMap.AgeAgreement.Country> countries) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        // The caller's list reference replaces the empty default without a copy, so later changes
        // to it appear after the caller calls a notify method.
        adapter.countries = countries;
        adapter.mode = MODE_COUNTRY;
        return adapter;
    }

    public static RegisterAgreementAdapter createAgeScopeAdapter(Context context, List<UserPrivacyMap.AgeAgreement.AgeScope> ageScopes) {
        RegisterAgreementAdapter adapter = new RegisterAgreementAdapter(context);
        adapter.ageScopes = ageScopes;
        adapter.mode = MODE_AGE_SCOPE;
        return adapter;
    }

    public RegisterAgreementAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (mode == MODE_COUNTRY) {
            return countries.size();
        } else if (mode == MODE_AGE_SCOPE) {
            return ageScopes.size();
        }
        return 0;
    }

    @Override
    public AgreementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgreementHolder(LayoutInflater.from(context).inflate(ResourceIds.getLayout(context,
                "global_item_register_agreement_selector"), parent, false));
    }

    @Override
    public void onBindViewHolder(AgreementHolder holder, int position) {
        if (this.mode == MODE_COUNTRY) {
            // The item object, not the position, is captured for the click, so the listener
            // receives exactly what this row displays.
            final UserPrivacyMap.AgeAgreement.Country country = this.countries.get(position);
            holder.content.setText(country.getCountryName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    countryListener.onItemClick(country);
                }
            });
        } else if (this.mode == MODE_AGE_SCOPE) {
            final UserPrivacyMap.AgeAgreement.AgeScope ageScope = this.ageScopes.get(position);
            // Age rows show getContent while country rows show getCountryName, both in the same
            // content TextView.
            holder.content.setText(ageScope.getContent());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ageScopeListener.onItemClick(ageScope);
                }
            });
        }
    }

    private CountryListener countryListener;

    private AgeScopeListener ageScopeListener;

    public void setAgeScopeListener(AgeScopeListener ageScopeListener) {
        this.ageScopeListener = ageScopeListener;
    }

    public void setCountryListener(CountryListener countryListener) {
        this.countryListener = countryListener;
    }

    public interface AgeScopeListener {
        public void onItemClick(UserPrivacyMap.AgeAgreement.AgeScope ageScope);
    }

    public interface CountryListener {
        public void onItemClick(UserPrivacyMap.AgeAgreement.Country country);
    }

    /**
     * Non-static inner class because it needs the adapter's context to resolve the content view id
     * through ResourceIds.
     */
    class AgreementHolder extends RecyclerView.ViewHolder {

        TextView content;

        public AgreementHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(ResourceIds.getId(context, "global_tv_content"));
        }
    }
}
