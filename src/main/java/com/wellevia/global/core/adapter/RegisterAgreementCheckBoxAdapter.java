/*
 * Shows registration agreement lines, each an HTML text and a checkbox image, with nested lines
 * indented by their level. Each TextCheckbox's content is rendered with Html.fromHtml. The row
 * height is set after layout from the line count. Link taps go to BusinessPlatform.openUrlByGame
 * instead of the default link handling. The checkbox drawable follows the item's state, and a tap
 * on the image is passed to the CheckBoxClickListener, which must change the state and refresh the
 * list, since the adapter only reads it. The Context must be an Activity, because it is cast to
 * one when a link opens.
 */
package com.wellevia.global.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.DensityUtils;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.web.ActivityConfig;

import java.util.List;

public class RegisterAgreementCheckBoxAdapter extends RecyclerView.Adapter<RegisterAgreementCheckBoxAdapter.CheckBoxHolder>{

    private Context context;
    private List<UserPrivacyMap.AgeAgreement.TextCheckbox> checkboxes;
    private CheckBoxClickListener clickListener;

    public RegisterAgreementCheckBoxAdapter(Context context, List<UserPrivacyMap.AgeAgreement.TextCheckbox> checkboxes) {
        this.context = context;
        this.checkboxes = checkboxes;
    }

    @Override
    public int getItemCount() {
        return checkboxes.size();
    }

    @Override
    public void onBindViewHolder(final CheckBoxHolder holder, int position) {
        final UserPrivacyMap.AgeAgreement.TextCheckbox checkbox = this.checkboxes.get(position);

        /**
         * 如果是html获取内容的方式
          */
        holder.content.setText(TextUtils.isEmpty(checkbox.getContent()) ? "" : Html.fromHtml(checkbox.getContent()));
        // Runs after the TextView is laid out, when getLineCount is known: 14dp per line for at
        // most two lines plus 8dp, so one line gives 22dp and three lines are capped at 36dp.
        holder.content.post(() -> {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            final int TEXT_HEIGHT = 14;
            params.height = DensityUtils.dpToPx(Math.min(2, holder.content.getLineCount()) * TEXT_HEIGHT + 8);
            holder.itemView.setLayoutParams(params);
        });
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        // 0 is a fully transparent color, so a pressed link shows no highlight background.
        holder.content.setHighlightColor(0);

        // Replaces any earlier movement method; only a release over a link is handled here, and
        // every other event goes to LinkMovementMethod.
        holder.content.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Turns the touch point into text-layout coordinates by removing padding and
                    // adding scroll, e.g. a tap at x 50 with 10px left padding and no scroll lands
                    // at layout x 40.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);

                    int off = layout.getOffsetForHorizontal(line, x);

                    // Looks for a URLSpan covering the character under the finger; only the first
                    // match is used.
                    URLSpan[] spans = buffer.getSpans(off, off, URLSpan.class);
                    if (spans.length != 0) {
                        ActivityConfig.Builder builder = new ActivityConfig.Builder();
                        String url = spans[0].getURL(); //获取原始url
                        builder.setLoadWithOverMode(true);
                        BusinessPlatform.openUrlByGame((Activity) context, builder, url, true);

                        // Returning true consumes the release, so super does not also run the
                        // span's own click.
                        return true;
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });

        // State 1 picks the checked drawable, 2 the part drawable, and any other value the normal
        // one.
        if (checkbox.state == 1) {
            holder.checkbox.setImageResource(ResourceIds.getDrawable(context,
                    "global_lib_register_checkbox_checked"));
        } else if (checkbox.state == 2) {
            holder.checkbox.setImageResource(ResourceIds.getDrawable(context,
                    "global_lib_register_checkbox_part"));
        } else {
            holder.checkbox.setImageResource(ResourceIds.getDrawable(context,
                    "global_lib_register_checkbox_normal"));
        }

        // Indents by 12dp per level while keeping the other paddings; level 0 has no left padding
        // and level 2 gets 24dp.
        holder.itemView.setPadding(checkbox.getLevel() * DensityUtils.dpToPx(12.0F),
                holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(),
                holder.itemView.getPaddingBottom());

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the image is clickable, not the whole row; the listener gets the bound item
                // object.
                clickListener.onClick(checkbox);
            }
        });
    }

    @Override
    public CheckBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckBoxHolder(LayoutInflater.from(context).inflate(ResourceIds.getLayout(context,
                "global_item_register_agreement_checkbox"), parent, false));
    }

    public void setClickListener(CheckBoxClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CheckBoxClickListener {
        public void onClick(UserPrivacyMap.AgeAgreement.TextCheckbox checkbox);
    }

    class CheckBoxHolder extends RecyclerView.ViewHolder {

        TextView content;

        ImageView checkbox;

        public CheckBoxHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(ResourceIds.getId(context, "global_tv_agreement_content"));
            checkbox = itemView.findViewById(ResourceIds.getId(context, "global_checkbox_register_agreement"));
        }
    }
}
