/*
 * Horizontally scrolling strip of module labels for the log console, with one label highlighted as
 * the selection. Labels sit in a single horizontal LinearLayout, and each is followed by a
 * divider. A parallel list keeps the label TextViews in insertion order, so an index maps to one
 * label. Adding the first module selects it. Clicking a label finds its index by its text and
 * moves the highlight from the previous selection; only background colors change.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.console.ui.ConsoleConfig;

import java.util.ArrayList;
import java.util.List;

class ConsoleModuleView extends HorizontalScrollView implements View.OnClickListener {
    private LinearLayout container;
    /**
     * Holds only the labels, not the dividers, so an index here differs from the same view's child
     * index in container.
     */
    private List<TextView> moduleViews = new ArrayList<>();
    /**
     * A value of -1 means nothing is selected yet; it becomes 0 when the first module is added.
     */
    private int selectedIndex = -1;


    public ConsoleModuleView(Context context) {
        this(context, null);
    }

    public ConsoleModuleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public ConsoleModuleView(Context context, AttributeSet attributeSet, int defAttrSet) {
        super(context, attributeSet, defAttrSet);

        initContainer(context);
    }

    private View createDivider() {
        View divider = new View(getContext());

        int size = ConsoleConfig.getInstance().getIntSize(getContext(), "log_console_divider");
        divider.setLayoutParams(new LinearLayout.LayoutParams(size, LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_gray_dark"));

        return divider;
    }

    /**
     * Paints the old label gray and the new label white. An index out of range, such as -1, is
     * skipped, so this can run when there is no prior selection.
     */
    private void updateSelection(int oldIndex, int newIndex) {
        if (oldIndex > -1 && oldIndex < moduleViews.size()) {
            moduleViews.get(oldIndex).setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_gray"));
        }

        if (newIndex > -1 && newIndex < moduleViews.size()) {
            moduleViews.get(newIndex).setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_white"));
        }
    }

    private void initContainer(Context context) {
        container = new LinearLayout(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(ConsoleConfig.getInstance().getColor(context, "log_console_gray"));
        addView(container);
    }

    private TextView createModuleView(String module) {
        TextView view = new TextView(getContext());
        int width = ConsoleConfig.getInstance().getIntSize(getContext(), "log_console_module_width");
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setText(module);
        view.setTextColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_black"));
        view.setTextSize(ConsoleConfig.getInstance().getSize(getContext(), "log_console_text_size_log", false));

        view.setOnClickListener(this);

        return view;
    }

    /**
     * Throws a NullPointerException for a null or empty name and silently ignores a name that is
     * already present. Labels therefore stay unique, and onClick relies on that to find a label by
     * its text.
     */
    public void addModule(String module) {
        if (TextUtils.isEmpty(module)) {
            throw new NullPointerException("module name can't be null!!!");
        }

        for (TextView moduleView : moduleViews) {
            if (moduleView.getText().toString().equals(module)) {
                return;
            }
        }

        TextView view = createModuleView(module);
        container.addView(view);
        container.addView(createDivider());
        moduleViews.add(view);

        // Only the first module added is selected automatically; later additions leave the
        // selection unchanged.
        if (selectedIndex < 0) {
            selectedIndex = 0;
            updateSelection(-1, 0);
        }
    }

    /**
     * Clicking the label that is already selected leaves lastIndex at -1, so nothing is repainted.
     * Example: with 0 selected, a click on the label at index 2 sets lastIndex to 0 and
     * selectedIndex to 2, then label 0 turns gray and label 2 turns white.
     */
    @Override
    public void onClick(View view) {
        // Only labels from createModuleView register this listener, so the clicked view is always
        // a TextView.
        TextView text = (TextView) view;
        String module = text.getText().toString();
        int index = -1;

        for (int i=0; i<moduleViews.size(); i++) {
            TextView textView = moduleViews.get(i);

            if (module.equals(textView.getText().toString())){
                index = i;
                break;
            }
        }

        int lastIndex = -1;
        if (index > -1 && index != selectedIndex) {
            lastIndex = selectedIndex;
            selectedIndex = index;
        }

        if (lastIndex > -1) {
            updateSelection(lastIndex, selectedIndex);
        }
    }
}
