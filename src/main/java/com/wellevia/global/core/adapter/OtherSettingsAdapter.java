/*
 * Shows a list of setting rows, each an icon and a title, where rows with itemType 1 also get an
 * on/off switch. The caller builds SettingData items and passes them with a Context to the
 * constructor. It may also register an ItemClickListener for row taps and a CheckedChangeListener
 * for switch toggles. Every switch row starts from the one adapter-wide switchChecked flag, so
 * setSwitchChecked must be called before rows are bound or rebound, and the adapter itself never
 * calls a notify method.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;

import java.util.List;

public class OtherSettingsAdapter extends RecyclerView.Adapter<OtherSettingsAdapter.SettingHolder> {

    private Context context;
    private List<SettingData> settings;
    private ItemClickListener itemClickListener;
    private CheckedChangeListener checkedChangeListener;

    /**
     * One value shared by every itemType 1 row; a user toggle does not write back here, so a
     * rebind shows whatever setSwitchChecked last set.
     */
    private boolean switchChecked;
    
    public OtherSettingsAdapter(Context context, List<SettingData> settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout resolved through ResourceIds without attaching it, leaving
        // RecyclerView to add it to parent.
        return new SettingHolder(LayoutInflater.from(context).inflate(ResourceIds.getLayout(context,
                "global_item_setting"), parent, false), context);
    }

    @Override
    public void onBindViewHolder(final SettingHolder holder, final int position) {
        holder.icon.setImageResource(settings.get(position).typeImgId);
        holder.title.setText(settings.get(position).typeText);
        // Only itemType 1 shows the switch; SettingData built with the two-argument constructor
        // gets itemType 0, so its switch layout is GONE.
        if (settings.get(position).itemType != 1) {
            holder.switchLayout.setVisibility(View.GONE);
        } else {
            holder.switchLayout.setVisibility(View.VISIBLE);
            // The on and off views stay mutually exclusive: with switchChecked true switchOnView
            // is VISIBLE and switchOffView INVISIBLE, the reverse when false, and INVISIBLE keeps
            // their space in the layout.
            holder.switchView.setChecked(switchChecked);
            holder.switchOnView.setVisibility(switchChecked ? View.VISIBLE : View.INVISIBLE);
            holder.switchOffView.setVisibility(switchChecked ? View.INVISIBLE : View.VISIBLE);
            // The listener forwards the new state before it flips the on/off views to match.
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 给Switch开关添加事件
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(compoundButton, b);
                    }
                    holder.switchOnView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    holder.switchOffView.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at click time instead of being captured at bind, so it
                    // follows later inserts and removals; RecyclerView gives NO_POSITION (-1) if
                    // the row has left the adapter.
                    itemClickListener.onClickItem(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        if (settings == null) {
            return 0;
        }
        return settings.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
    }

    /**
     * Row model: typeImgId is a drawable resource id given to setImageResource, and itemType
     * decides whether a switch is shown (1) or not (any other value).
     */
    public static class SettingData {

        public int typeImgId;

        String typeText;

        int itemType;

        public SettingData(int typeImgId, String typeText) {
            this(typeImgId, typeText, 0);
        }

        public SettingData(int typeImgId, String typeText, int itemType) {
            this.typeImgId = typeImgId;
            this.typeText = typeText;
            this.itemType = itemType;
        }

        @Override
        public String toString() {
            return "SettingData{" +
                    "typeImgID=" + typeImgId +
                    ", typeText='" + typeText + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }
    }

    public interface ItemClickListener {
        public void onClickItem(View v, int position);
    }

    public interface CheckedChangeListener {
        public void onCheckedChanged(CompoundButton compoundButton, boolean b);
    }

    static class SettingHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;

        View switchLayout;
        Switch switchView;

        View switchOnView;
        View switchOffView;

        /**
         * Each child view id is resolved through ResourceIds by name, which needs the Context
         * passed in, since this static class has no adapter reference.
         */
        public SettingHolder(View itemView, Context context) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.getId(context, "global_setting_type_img"));
            title = itemView.findViewById(ResourceIds.getId(context, "global_setting_type_text"));
            switchView = itemView.findViewById(ResourceIds.getId(context, "global_settings_fun_switch"));
            switchLayout = itemView.findViewById(ResourceIds.getId(context, "global_switch_layout"));
            switchOnView = itemView.findViewById(ResourceIds.getId(context, "global_switch_on"));
            switchOffView = itemView.findViewById(ResourceIds.getId(context, "global_switch_off"));
        }
    }
}
