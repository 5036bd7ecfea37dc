/*
 * Lists the devices signed in to the account. Each row shows the device name, an OS logo, and
 * either a current-device label for the entry whose isSelf is 1 or the last login date with a
 * delete action. Tapping delete passes the view and the row position to OnDeviceClickListener, and
 * the caller can then drop the row with removeDevice.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.core.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录设备列表adapter
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    private Context context;
    private List<DeviceBean> devices;
    private OnDeviceClickListener listener;

    public DeviceAdapter(Context context, List<DeviceBean> devices, OnDeviceClickListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount works from the start. setDevices does
        // not do this.
        if (devices == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        DeviceBean bean = devices.get(position);
        holder.nameView.setText(bean.getDeviceName());
        // OS type 2 shows the Android logo, 3 or 5 the iOS logo, and 4 the PC logo. For any other
        // value the image is not set, so a reused holder keeps the logo it showed before.
        if (bean.getOsType() == 2) {
            holder.logoView.setImageResource(ResourceIds.getDrawable(context, "global_lib_android_logo"));
        } else if (bean.getOsType() == 3 || bean.getOsType() == 5) {
            holder.logoView.setImageResource(ResourceIds.getDrawable(context, "global_lib_ios_logo"));
        } else if (bean.getOsType() == 4) {
            holder.logoView.setImageResource(ResourceIds.getDrawable(context, "global_lib_pc_logo"));
        }
        if (bean.getIsSelf() == 1) {
            holder.lastLoginView.setVisibility(View.GONE);
            holder.operateView.setText(ResourceIds.getString(context, "global_lib_current_device"));
            // The click listener is cleared because a reused holder may still carry the delete
            // listener from another row.
            holder.operateView.setOnClickListener(null);
        } else {
            holder.lastLoginView.setVisibility(View.VISIBLE);

            // The date shows month and day only, after the localized last-login label.
            holder.lastLoginView.setText(String.format("%s %s", ResourceIds.getString(context, "global_lib_last_login"), TimeUtil.formatTime(bean.getLastLoginTime(), "MM-dd")));
            holder.operateView.setText(ResourceIds.getString(context, "global_lib_delete"));
            holder.operateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it stays correct after earlier
                    // rows are removed.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(ResourceIds.getLayout(context, "global_item_device"), parent, false);
        return new DeviceViewHolder(item);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        TextView lastLoginView;
        TextView operateView;

        public DeviceViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceIds.getId(context, "tv_item_device_name"));
            logoView = view.findViewById(ResourceIds.getId(context, "img_item_device_type"));
            lastLoginView = view.findViewById(ResourceIds.getId(context, "tv_item_device_lastLogin"));
            operateView = view.findViewById(ResourceIds.getId(context, "tv_item_device_operate"));
        }
    }

    /**
     * Removes by index and redraws the whole list. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeDevice(int position) {
        devices.remove(position);
        notifyDataSetChanged();
    }

    public interface OnDeviceClickListener {
        /**
         * 点击
         *
         * @param v
         * @param index
         */
        void onClick(View v, int index);
    }

    /**
     * Only the reference is replaced, with no redraw and no null check, so the caller must call a
     * notify method afterwards.
     */
    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }
}
