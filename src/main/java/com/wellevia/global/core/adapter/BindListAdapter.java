/*
 * Builds and shows the account-center list of login types that the user can bind. buildBindList
 * turns the supported login type ids into BindData rows and then calls markBindState, which sets
 * isBind on each row by matching its bindType against the numeric thirdType of the user's bound
 * third-party accounts. The adapter draws each row with its icon, its text and either a bound or
 * an unbound indicator, and passes taps to the OnBindItemClickListener the caller sets. Both the
 * build step and the bind step read the current user from SdkSessionManager.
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
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联登SDK账号中心列表的adapter
 */
public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.BindViewHolder> {

    private Context context;
    private List<BindData> bindDataList;


    public BindListAdapter(Context context, List<BindData> beans) {
        this.context = context;
        this.bindDataList = beans;
    }

    /**
     * 传入现有已支持的登录方式列表，返回adapter中展示用的、转换后的实体类List
     */
    public static List<BindData> buildBindList(Context context, List<Integer> otherTypes) {
        // Stays unassigned when otherTypes is null, because that branch returns null before
        // markBindState runs.
        final List<BindData> result;
        // 已绑定的第三方账号列表
        final UserInfo sUser = SdkSessionManager.getInstance().getUserInfo();
        final List<UserInfo.ThirdUser> thirdUsers = sUser.getThirdUsers();
        if (otherTypes != null) {
            result = new ArrayList<>();

            for (int type : otherTypes) {
                if (type == 18) {// 类型18不展示
                    continue;
                }

                BindData appendItem = null;
                // A row is built only when the type is non-zero and both its icon name and its
                // text name are non-empty; otherwise appendItem stays null and nothing is added.
                if (!TextUtils.isEmpty(ConvertUtil.getLoginTypeIconName(type)) && !TextUtils.isEmpty(ConvertUtil.getLoginTypeTextName(type)) && type != 0) {
                    // Example: for otherTypes [0, 13, 18, 24] and a user type of "1", 0 and 18 are
                    // dropped, 13 is dropped because the type is not "0", and only 24 remains if
                    // it has icon and text names.
                    if (type == 13) {
                        // 类型13只在用户类型为0时展示
                        if (String.valueOf(0).equals(sUser.getType())) {
                            appendItem = new BindData();
                            appendItem.typeDrawableId = ResourceIds.getDrawable(context, ConvertUtil.getLoginTypeIconName(type));
                            appendItem.typeText = ResourceIds.getString(context, ConvertUtil.getLoginTypeTextName(type));
                            appendItem.bindType = type;
                        }
                    } else {
                        appendItem = new BindData();
                        appendItem.typeDrawableId = ResourceIds.getDrawable(context, ConvertUtil.getLoginTypeIconName(type));
                        // Type 24 takes its label from a fixed string key instead of the
                        // converter's text name, although its icon still comes from the converter.
                        if (type == 24) {
                            appendItem.typeText = ResourceIds.getString(context, "global_lib_view_bing_apj_text");
                        } else {
                            appendItem.typeText = ResourceIds.getString(context, ConvertUtil.getLoginTypeTextName(type));
                        }
                        appendItem.bindType = type;
                    }
                }
                if (appendItem != null) {
                    result.add(appendItem);
                }
            }
        } else {
            return null;
        }
        // Bind state is marked only after the whole list is built, and that step can still remove
        // type-13 rows.
        markBindState(thirdUsers, result);
        return result;
    }


    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater
                .from(context).inflate(ResourceIds.getLayout(context,
                        "global_item_account_bind_list_view"),
                        parent, false);
        return new BindViewHolder(root);
    }


    @Override
    public void onBindViewHolder(BindViewHolder holder, final int position) {
        BindData bindData = bindDataList.get(position);
        holder.iconView.setBackground(DrawableUtil.getDrawable(context, bindData.typeDrawableId));
        holder.textView.setText(bindData.typeText);
        // For type 13 the indicator depends on whether the session user has a non-empty inherit
        // code, not on isBind.
        if (bindData.bindType == 13) {
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getInheritCode())) {
                //绑定了。
                holder.unBindImg.setVisibility(View.GONE);
                holder.haveBindImg.setVisibility(View.VISIBLE);
            } else {
                holder.unBindImg.setVisibility(View.VISIBLE);
                holder.haveBindImg.setVisibility(View.GONE);
            }

        } else if (bindData.isBind) {
            //绑定了。
            holder.unBindImg.setVisibility(View.GONE);
            holder.haveBindImg.setVisibility(View.VISIBLE);
        } else {
            holder.unBindImg.setVisibility(View.VISIBLE);
            holder.haveBindImg.setVisibility(View.GONE);
        }
        // The listener receives the bound-indicator view rather than the row, the position
        // captured when the row was bound, and the row's isBind value, which for type 13 can
        // differ from the indicator shown.
        holder.itemView.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onBindItemClick(holder.haveBindImg, position, bindData.isBind);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data exists.
        return bindDataList == null ? 0 : bindDataList.size();
    }

    final class BindViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView textView;
        private ImageView haveBindImg;
        private ImageView unBindImg;
        private View buttonContainer;

        public BindViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ResourceIds.getId(context, "global_account_bind_type_icon"));
            textView = view.findViewById(ResourceIds.getId(context, "global_account_bind_type_text"));
            haveBindImg = view.findViewById(ResourceIds.getId(context, "global_account_have_bind_img"));
            unBindImg = view.findViewById(ResourceIds.getId(context, "global_account_un_bind_img"));
            buttonContainer = view.findViewById(ResourceIds.getId(context, "global_button_container"));
        }
    }

    /**
     * One display row: the login type id, the resolved drawable id and label, and whether that
     * type is bound.
     */
    public static class BindData {

        /**
         * 绑定类型
         */
        public int bindType;
        public int typeDrawableId;
        public String typeText;
        public boolean isBind;

        @Override
        public boolean equals(Object obj) {
            // Rows are equal when their bindType matches, whatever their text, drawable or bind
            // state.
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            BindData bindData = (BindData) obj;

            return bindType == bindData.bindType;
        }

        @Override
        public String toString() {
            return "BindData{" +
                    "typeDrawableId=" + typeDrawableId +
                    ", typeText='" + typeText + '\'' +
                    ", isBind=" + isBind +
                    ", bindType=" + bindType +
                    '}';
        }
    }

    /**
     * 标识所有第三方登录是否已经绑定
     */
    public static List<BindData> markBindState(List<UserInfo.ThirdUser> thirdUserList, List<BindData> bindDataList) {
        // A null or empty list is returned as it is.
        if (null == bindDataList || bindDataList.isEmpty()) {
            return bindDataList;
        }
        // An explicit iterator is used so that type-13 rows can be removed while walking the list.
        for (Iterator<BindData> iterator = bindDataList.iterator(); iterator.hasNext(); ) {
            BindData bindData = iterator.next();
            // When there is no session user, the type-13 removal is skipped and the row goes on to
            // normal matching.
            UserInfo sUser = SdkSessionManager.getInstance().getUserInfo();
            if (sUser != null) {
                if (bindData.bindType == 13) {
                    if (!String.valueOf(0).equals(sUser.getType())) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // Without any bound third-party accounts, every remaining row is marked unbound.
            if (null == thirdUserList || thirdUserList.isEmpty()) {
                bindData.isBind = false;
                continue;
            }
            // Each miss sets isBind to false and the first match sets it to true and stops, so the
            // result reflects whether any account matches. With thirdTypes "5" then "24", a row of
            // type 24 is set to false and then to true. A thirdType that is not a number makes
            // parseInt throw NumberFormatException.
            for (UserInfo.ThirdUser thirdUser : thirdUserList) {
                if (bindData.bindType == Integer.parseInt(thirdUser.getThirdType())) {
                    bindData.isBind = true;
                    break;
                }
                bindData.isBind = false;
            }
        }
        // Returns the same list, changed in place, and not a copy.
        return bindDataList;
    }

    /**
     * While this is null, taps on rows do nothing.
     */
    private OnBindItemClickListener clickListener;

    public void setOnItemClickListener(OnBindItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnBindItemClickListener {

        void onBindItemClick(View view, int position, boolean isBind);
    }
}
