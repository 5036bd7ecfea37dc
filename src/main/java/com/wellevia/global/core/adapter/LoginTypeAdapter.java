/*
 * Shows one button per login type id. Each button has an icon on its left and the text "prefix
 * type-name", with both names coming from ConvertUtil and resolved through ResourceIds. A tap
 * passes the button's position to OnItemClickListener, which maps it back to a type in the
 * caller's list.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.LoginTypeViewHolder> {

    private Context context;
    private List<Integer> types;
    private OnItemClickListener listener;

    public LoginTypeAdapter(Context context, List<Integer> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getItemCount() {
        // The types list must not be null, since its size is read directly.
        return types.size();
    }

    @Override
    public void onBindViewHolder(LoginTypeViewHolder holder, int position) {
        // The icon name is turned into a resource id and then into a Drawable, which is placed on
        // the left and drawn at its own size.
        holder.button.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.getDrawable(context, ResourceIds.getDrawable(context, ConvertUtil.getLoginTypeIconName(types.get(position)))),
                null, null, null);
        // Two strings are joined with a space using the default locale, for example the login
        // prefix followed by the type's label.
        holder.button.setText(String.format(Locale.getDefault(), "%s %s", ResourceIds.getString(context, "global_lib_view_login_prefix"),
                ResourceIds.getString(context, ConvertUtil.getLoginTypeTextName(types.get(position)))));
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens. A listener must be set first, because
                // it is called without a null check.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public LoginTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(ResourceIds.getLayout(context, "global_item_login_type"), parent, false);
        return new LoginTypeViewHolder(item);
    }

    class LoginTypeViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public LoginTypeViewHolder(View view) {
            super(view);
            button = view.findViewById(ResourceIds.getId(context, "global_other_login_itme"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
