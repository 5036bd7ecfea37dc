/*
 * Draws one tab as a centred text label with a thin indicator bar along its bottom edge. A click
 * reports the tab's stored position to its listener. `updateSelected` switches the label and bar
 * between the selected colour and the normal black text with a dark gray bar.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.tool.console.util.ConsoleConfig;

class ConsoleTabView extends RelativeLayout {
	private TextView label;
	private View indicator;
	private OnTabClickListener listener;
	/**
	 * Stays -1 until `setTab` runs, and clicks are ignored until then.
	 */
	private int position = -1;

	public ConsoleTabView(Context context) {
	    this(context, null);
	}

	public ConsoleTabView(Context context, AttributeSet attrs) {
	    this(context, attrs, -1);
	}

	public ConsoleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    init(context);
	}

	private void init(Context context) {
		label = new TextView(context);
		label.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		label.setTextColor(ConsoleConfig.getInstance().getColor(context, "log_console_black"));
		label.setTextSize(ConsoleConfig.getInstance().getDimension(context, "log_console_text_size_tab", false));
		label.setGravity(Gravity.CENTER);
		addView(label);
		indicator = new View(context);
		int height = ConsoleConfig.getInstance().getPixelSize(context, "log_console_indicator_height");
		RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		// -1 is `RelativeLayout.TRUE`; the bar is added after the full-size label, so it is drawn
		// over the label's bottom edge.
		indicatorLayoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
		indicator.setBackgroundColor(ConsoleConfig.getInstance().getColor(context, "log_console_gray_dark"));
		indicator.setLayoutParams(indicatorLayoutParams);
		addView(indicator);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click does nothing until both a listener and a position have been set.
				if (listener != null && position > -1) {
					listener.onTabClick(position);
				}
			}
		});
	}

	public void setTab(String tab, int position) {
		this.position = position;
		label.setText(tab);
	}

	public void updateSelected(Context context, boolean selected) {
		if (selected) {
			// The selected state uses the same colour key for both the text and the bar. The
			// unselected branch restores exactly the colours set in `init`.
			label.setTextColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_tab_select"));
			indicator.setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(),
					"log_console_tab_select"));
		} else {
			label.setTextColor(ConsoleConfig.getInstance().getColor(getContext(), "log_console_black"));
			indicator.setBackgroundColor(ConsoleConfig.getInstance().getColor(getContext(),
					"log_console_gray_dark"));
		}
	}
	
	public void setOnTabClickListener(OnTabClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by `ConsoleTabPagerIndicator`, which turns the position into a page selection.
	 */
	public interface OnTabClickListener {
		void onTabClick(int position);
	}

}
