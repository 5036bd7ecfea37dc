/*
 * Shows a horizontally scrolling strip of module name labels separated by thin dividers.
 * `addModule` appends a label only for a new, non-empty name, and the first label added becomes
 * selected automatically. Tapping a label moves the highlight to it by painting it white and the
 * previous one gray. The selection is purely visual here; no listener outside this view is told
 * about it.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.tool.console.util.ConsoleConfig;

import java.util.ArrayList;
import java.util.List;

class ConsoleModuleView extends HorizontalScrollView implements View.OnClickListener{

	/**
	 * Labels in the order they were added; `selectedIndex` indexes this list, and the dividers are
	 * not in it.
	 */
	private List<TextView> moduleViews = new ArrayList<TextView>();
	/**
	 * Stays -1 until the first module is added.
	 */
	private int selectedIndex = -1;
	private LinearLayout moduleContainer;

	public ConsoleModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ConsoleModuleView(Context context) {
	    this(context, null);
	}

	public ConsoleModuleView(Context context, AttributeSet attrs) {
	    this(context, attrs, -1);
	}

	private void init(Context context) {
		moduleContainer = new LinearLayout(context);
		moduleContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		moduleContainer.setOrientation(LinearLayout.HORIZONTAL);
		int color = ConsoleConfig.getInstance().getColor(context, "log_console_gray");
		moduleContainer.setBackgroundColor(color);
		addView(moduleContainer);
	}
	
	public void addModule(String module) {
		// Both null and "" are rejected with a `NullPointerException`.
		if (TextUtils.isEmpty(module)) {
			throw new NullPointerException("module name can't be null!!!");
		}
		// Names are matched on the displayed text, so a repeated name is silently ignored and
		// names stay unique.
		for (TextView textView : moduleViews) {
			if (textView.getText().toString().equals(module)) {
				return;
			}
		}
		TextView moduleView = createModuleView(module);
		moduleContainer.addView(moduleView);
		moduleContainer.addView(createDivider());
		moduleViews.add(moduleView);
		// Only the first added module is auto-selected; later additions keep the current
		// selection.
		if (selectedIndex < 0) {
			selectedIndex = 0;
			updateSelection(-1, 0);
		}
	}

	private TextView createModuleView(String module) {
		TextView moduleView = new TextView(getContext());
		int width = ConsoleConfig.getInstance().getPixelSize(getContext(), "log_console_module_width");
		moduleView.setLayoutParams(new LinearLayout.LayoutParams(
				width, LayoutParams.MATCH_PARENT));
		moduleView.setGravity(Gravity.CENTER);
		moduleView.setText(module);
		moduleView.setTextColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_black"));
		moduleView.setTextSize(ConsoleConfig.getInstance().getDimension(getContext(), "log_console_text_size_log", false));
		moduleView.setOnClickListener(this);
		return moduleView;
	}
	
	private View createDivider() {
		View divider = new View(getContext());
		int width = ConsoleConfig.getInstance().getPixelSize(getContext(), "log_console_divider");
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				width, LayoutParams.MATCH_PARENT));
		int color = ConsoleConfig.getInstance().getColor(getContext(), "log_console_gray_dark");
		divider.setBackgroundColor(color);
		return divider;
	}

	@Override
	public void onClick(View v) {
		// Only labels created by `createModuleView` register this listener, so `v` is always one
		// of them.
		TextView module = (TextView) v;
		String moduleName = module.getText().toString();
		int selected = -1;
		// Because names are unique, the first text match is the tapped label itself.
		for (int i = 0; i < moduleViews.size(); i++) {
			if (moduleName.equals(moduleViews.get(i).getText().toString())) {
				selected = i;
				break;
			}
		}
		int unSelected = -1;
		// Tapping the already-selected label leaves `unSelected` at -1, so nothing is repainted.
		// Example: with selection 0, tapping index 2 gives `unSelected` 0 and `selectedIndex` 2,
		// turning label 0 gray and label 2 white.
		if (selected > -1) {
			if (selected != selectedIndex) {
				unSelected = selectedIndex;
				selectedIndex = selected;
			}
		}
		if (unSelected > -1) {
			updateSelection(unSelected, selectedIndex);
		}
	}

	private void updateSelection(int unSelected, int selected) {
		// The range checks let the first selection pass -1 for the old index and paint only the
		// new label.
		if (unSelected > -1 && unSelected < moduleViews.size()) {
			moduleViews.get(unSelected).setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(),
					"log_console_gray"));
		}
		if (selected > -1 && selected < moduleViews.size()) {
			moduleViews.get(selected).setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext()
					, "log_console_white"));
		}
	}
	
}
