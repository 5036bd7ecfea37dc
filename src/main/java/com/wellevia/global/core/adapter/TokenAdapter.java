/*
 * Lists AccountInfo records, each row showing an account type icon, a display name, the last login
 * day and a delete button. The first row carries a default icon and the last row hides its
 * divider, but only while defaultIconEnabled is true. The first delete tap clears that flag for
 * the rest of the adapter's life. Row and delete taps report the current adapter position to the
 * TokenActionListener, which must be set before any tap and is in charge of removing accounts and
 * refreshing the list.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.TokenHolder> {

    private Context context;

    private List<AccountInfo> accounts;

    private TokenActionListener actionListener;

    /**
     * Set false by the first delete tap and never set back, so later binds show no default icon
     * and keep every divider visible.
     */
    private boolean defaultIconEnabled = true;

    /**
     * When this is 0, setImageResource is skipped and the delete view keeps the image from its
     * layout.
     */
    private int deleteIconRes = 0;

    public TokenAdapter(Context context,  List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
        deleteIconRes = ResourceIds.getDrawable(context, "global_lib_login_delete_img");
    }

    @Override
    public TokenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TokenHolder(LayoutInflater.from(context).inflate(ResourceIds.getLayout(context,
                "global_item_token"), parent, false));
    }

    @Override
    public void onBindViewHolder(TokenHolder holder, int position) {

        // Both views are set on every bind, so a recycled holder does not keep the default icon
        // shown or the divider hidden from an earlier bind.
        if (defaultIconEnabled && position == 0) {
            holder.commonIcon.setVisibility(View.VISIBLE);
            int drawableRes = ResourceIds.getDrawable(context, "global_lib_login_default_img");
            if (drawableRes != 0) {
                holder.commonIcon.setImageResource(drawableRes);
            }
        } else {
            holder.commonIcon.setVisibility(View.GONE);
        }

        // With three accounts, position 2 (getItemCount() - 1) hides its divider while positions 0
        // and 1 show theirs.
        if (defaultIconEnabled && position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        String name;
        // 游客不显示名称
        if (accounts.get(position).getType() == Constant.GUEST) {
            name = String.format(Locale.getDefault(), "%s %s",
                    ResourceIds.getString(context,"global_lib_guest"),
                    accounts.get(position).getUid());
            holder.nameText.setText(name);
        } else {
            if (TextUtils.isEmpty(accounts.get(position).getName())) {
                name = accounts.get(position).getUid();
            } else {
                name = accounts.get(position).getName();
            }
            holder.nameText.setText(name);
        }

        String lastLogin;

        // The last login time is formatted by TimeUtil with the pattern MM-dd and prefixed by the
        // last-login string and a space.
        lastLogin = String.format(Locale.getDefault(), "%s %s",
                ResourceIds.getString(context,"global_lib_last_login"),
                TimeUtil.formatTime(accounts.get(position).getLastLoginTime(), "MM-dd"));

        holder.timeText.setText(lastLogin);
        // The type icon is only set when ConvertUtil gives a non-empty drawable name for the
        // account type.
        if (!TextUtils.isEmpty(ConvertUtil.getTypeIconName(accounts.get(position).getType()))) {
            holder.typeIcon.setImageResource(ResourceIds.getDrawable(context, ConvertUtil.getTypeIconName(accounts.get(position).getType())));
        }

        if (deleteIconRes != 0) {
            holder.deleteIcon.setImageResource(deleteIconRes);
        }

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position first, then turns off the first-row icon and last-row
                // divider rule for all later binds.
                actionListener.onDeleteClick(holder.getAdapterPosition());
                defaultIconEnabled = false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after earlier rows are
                // deleted.
                actionListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Inner class because resolving the child view ids needs the adapter's context.
     */
    class TokenHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        TextView nameText;
        TextView timeText;
        ImageView commonIcon;

        ImageView deleteIcon;

        View divider;

        public TokenHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(ResourceIds.getId(context, "img_item_token_type"));
            nameText = itemView.findViewById(ResourceIds.getId(context, "tv_item_token_name"));
            timeText = itemView.findViewById(ResourceIds.getId(context, "tv_item_token_time"));
            commonIcon = itemView.findViewById(ResourceIds.getId(context, "img_item_token_common"));
            deleteIcon = itemView.findViewById(ResourceIds.getId(context, "img_item_token_delete"));
            divider = itemView.findViewById(ResourceIds.getId(context, "global_token_divider"));
        }
    }

    public void setActionListener(TokenActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface TokenActionListener {
        /**
         * 删除账号监听
         *
         * @param position 当前账号所在位置
         */
        void onDeleteClick(int position);

        /**
         * 点击token item
         *
         * @param position 当前点击的item位置
         */
        void onItemClick(int position);
    }
}
