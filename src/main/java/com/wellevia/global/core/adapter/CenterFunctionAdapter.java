/*
 * Renders the user-center function list from FragmentUserCenter.FunctionBean items, each showing
 * an image resource and a text. A tap hands the tapped item's image resource id to the
 * ItemClickListener, so that id serves as the function's identifier. setFunctions swaps the
 * contents in place and redraws the whole list.
 */
package com.wellevia.global.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.core.ui.FragmentUserCenter;

import java.util.List;

public class CenterFunctionAdapter extends RecyclerView.Adapter<CenterFunctionAdapter.CenterFunctionViewHolder> {

    private Context context;
    private List<FragmentUserCenter.FunctionBean> functionBeans;
    private ItemClickListener listener;

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functionBeans) {
        this.context = context;
        this.functionBeans = functionBeans;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return functionBeans.size();
    }

    @Override
    public void onBindViewHolder(CenterFunctionAdapter.CenterFunctionViewHolder holder, int position) {
        holder.imageView.setImageResource(functionBeans.get(position).getFunctionImage());
        holder.textView.setText(functionBeans.get(position).getFuncText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so the current item is used even
                // after the list changes. The listener is called without a null check and must be
                // set before any tap.
                listener.onItemClick(functionBeans.get(holder.getAdapterPosition()).getFunctionImage());
            }
        });
    }

    @Override
    public CenterFunctionAdapter.CenterFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(ResourceIds.getLayout(context, "global_item_user_center"), parent, false);
        return new CenterFunctionAdapter.CenterFunctionViewHolder(item);
    }

    class CenterFunctionViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public CenterFunctionViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds.getId(context, "img_item_user_center_function"));
            textView = itemView.findViewById(ResourceIds.getId(context, "tv_item_user_center_function"));
        }
    }

    // 接口对象
    public interface ItemClickListener {
        void onItemClick(int flag);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setFunctions(List<FragmentUserCenter.FunctionBean> functionBeans) {
        if (this.functionBeans != null) {
            // The held list is cleared and refilled, so the list object passed to the constructor
            // is changed as well.
            this.functionBeans.clear();
        }
        this.functionBeans.addAll(functionBeans);
        // Every row is redrawn, because the whole content may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


}
