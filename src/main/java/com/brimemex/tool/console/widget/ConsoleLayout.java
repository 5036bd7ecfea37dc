/*
 * Builds the console panel entirely in code. A module strip sits at the top with a tab indicator
 * under it, a button bar holding clear and hide buttons is pinned to the bottom with a horizontal
 * divider above it, and a `ViewPager` fills the space between. Every size, colour and label is
 * read from `ConsoleConfig` by key. The getters hand the child views to the owner, which attaches
 * click listeners and the pager adapter; this layout itself reacts to nothing.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.tool.console.util.ConsoleConfig;
import com.brimemex.tool.console.util.ConsoleDrawables;
import com.brimemex.tool.console.util.ViewUtil;
import androidx.viewpager.widget.ViewPager;

class ConsoleLayout extends RelativeLayout {
	private LinearLayout buttonBar;
	private TextView clearButton;
	private TextView hideButton;
	private ConsoleTabPagerIndicator tabIndicator;
	private ViewPager viewPager;
	private ConsoleModuleView moduleView;

	public ConsoleLayout(Context context) {
		this(context, null);
	}

	public ConsoleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ConsoleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Padding every side by the divider size keeps a band of this background visible around
		// all the children.
		setBackground(ConsoleDrawables.createDividerDrawable(context));
		int dividerSize = ConsoleConfig.getInstance().getPixelSize(context, "log_console_divider");
		setPadding(dividerSize, dividerSize, dividerSize, dividerSize);

		//log module
		moduleView = new ConsoleModuleView(context);
		// Each view that a relative rule points at needs an id, since `BELOW` and `ABOVE` are
		// resolved through sibling ids.
		ViewUtil.assignViewId(moduleView, 10000);
		int height = ConsoleConfig.getInstance().getPixelSize(context, "log_console_height_tab");
		RelativeLayout.LayoutParams moduleLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		moduleView.setLayoutParams(moduleLayoutParams);
		moduleView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		addView(moduleView);

		// tab
		tabIndicator = new ConsoleTabPagerIndicator(context);
		ViewUtil.assignViewId(tabIndicator, 10001);
		int tabHeight = ConsoleConfig.getInstance().getPixelSize(context, "log_console_height_tab_second");
		LayoutParams tabLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, tabHeight);
		// Places the tab strip directly under the module strip; it relies on `moduleView` already
		// having its id.
		tabLayoutParams.addRule(RelativeLayout.BELOW, moduleView.getId());
		tabIndicator.setLayoutParams(tabLayoutParams);
		int color = ConsoleConfig.getInstance().getColor(context, "log_console_gray_light");
		tabIndicator.setBackgroundColor(color);
		addView(tabIndicator);

		// button bar
		buttonBar = new LinearLayout(context);
		ViewUtil.assignViewId(buttonBar, 10002);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		int buttonHeight = ConsoleConfig.getInstance().getPixelSize(context, "log_console_height_tab");
		LayoutParams buttonBarLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, buttonHeight);
		// -1 is `RelativeLayout.TRUE`, so the bar is anchored to the bottom edge.
		buttonBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		buttonBar.setLayoutParams(buttonBarLayoutParams);
		int buttonBarBgColor = ConsoleConfig.getInstance().getColor(context, "log_console_gray");
		buttonBar.setBackgroundColor(buttonBarBgColor);
		addView(buttonBar);
		// Must run after `buttonBar` exists, because `addButtons` adds its children to it.
		addButtons();
		View divider = createDivider(LinearLayout.HORIZONTAL);
		ViewUtil.assignViewId(divider, 10003);
		// The cast works only because the horizontal divider gets `RelativeLayout` params; a
		// vertical divider carries `LinearLayout` params.
		LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ABOVE, buttonBar.getId());
		addView(divider);

		viewPager = new ViewPager(context);
		RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With `MATCH_PARENT` height and both rules, the pager stretches exactly between the tab
		// strip and the divider above the buttons. Both views must already have their ids.
		pagerLayoutParams.addRule(RelativeLayout.ABOVE, divider.getId());
		pagerLayoutParams.addRule(RelativeLayout.BELOW, tabIndicator.getId());
		viewPager.setLayoutParams(pagerLayoutParams);
		int bgColor = ConsoleConfig.getInstance().getColor(context, "log_console_white");
		viewPager.setBackgroundColor(bgColor);
		addView(viewPager);
	}

	private void addButtons() {
		clearButton = createButton();
		clearButton.setText(ConsoleConfig.getInstance().getText(getContext(), "console_clear"));
		buttonBar.addView(clearButton);

		View divider = createDivider(LinearLayout.VERTICAL);
		buttonBar.addView(divider);

		hideButton = createButton();
		hideButton.setText(ConsoleConfig.getInstance().getText(getContext(), "console_hide"));
		buttonBar.addView(hideButton);
	}

	/**
	 * Zero width with weight 1 lets the two buttons split the bar's remaining width equally after
	 * the fixed-width vertical divider.
	 */
	private TextView createButton() {
		TextView button = new TextView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f);
		button.setLayoutParams(layoutParams);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(ConsoleConfig.getInstance().getDimension(getContext(), "log_console_text_size_btn", false));
		button.setTextColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_black"));
		return button;
	}
	
	/**
	 * Horizontal dividers are full width and one divider-size tall, with params for this
	 * `RelativeLayout`. Vertical ones are one divider-size wide and full height, with
	 * `LinearLayout` params and top and bottom margins, since they live inside the button bar.
	 */
	private View createDivider(int orientation) {
		View divider = new View(getContext());
		int dividerSize = ConsoleConfig.getInstance().getPixelSize(getContext(), "log_console_divider");
		int width = orientation == LinearLayout.HORIZONTAL ? LayoutParams.MATCH_PARENT : dividerSize;
		int height = orientation == LinearLayout.HORIZONTAL ? dividerSize : LayoutParams.MATCH_PARENT;
		if (orientation == LinearLayout.HORIZONTAL) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			divider.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			int vMargin = ConsoleConfig.getInstance().getPixelSize(getContext(), "log_console_divider_v_margin");
			layoutParams.topMargin = vMargin;
			layoutParams.bottomMargin = vMargin;
			divider.setLayoutParams(layoutParams);
		}
		divider.setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_gray_dark"));
		return divider;
	}

	/**
	 * Exposed so the owning view can wire listeners and adapters to the same child roles an
	 * inflated layout would provide.
	 */
	public ConsoleModuleView getModuleView() {
		return moduleView;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public ConsoleTabPagerIndicator getTabIndicator() {
		return tabIndicator;
	}

	public TextView getClearButton() {
		return clearButton;
	}

	public TextView getHideButton() {
		return hideButton;
	}
}
