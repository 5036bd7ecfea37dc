/*
 * Builds every emoji page at once: the list is cut into pages of 21, each a 7-column GridLayout of
 * square image cells sized to fit the given width and height. The PagerAdapter only adds and
 * removes these prebuilt pages. Tapping a cell inserts that emoji into the given EditText through
 * EmotionTextParser. An optional Indicator is given the page count and follows the selected page.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellevia.activity.panel.view.panel.util.ImageLoader;
import com.wellevia.activity.panel.view.panel.view.Indicator;

import java.util.ArrayList;
import java.util.List;

/** Pages of emoji, 7 by 3; a tap puts the emoji into the input field. */
public class EmotionPagerView extends ViewPager {
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;

    public EmotionPagerView(Context context) {
        super(context);
    }

    public EmotionPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void buildEmotionViews(String path, final Indicator indicator, final EditText editText, List<EmotionInfo> emotions,
                                  int width, int height) {
        final List<View> pages = new ArrayList<>();
        // The cell side is the smaller of width/7 and height/3, and at least 1 px. For example,
        // 700 by 240 gives min(100, 80) = 80 px, with 80/6 = 13 px of padding on each side.
        int cell = Math.max(Math.min(width / COLUMNS, height / ROWS), 1);
        int perPage = COLUMNS * ROWS;
        // Each step takes up to 21 emoji: 45 emoji give pages of 21, 21 and 3, and an empty list
        // gives no pages.
        for (int start = 0; start < emotions.size(); start += perPage) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(COLUMNS);
            for (final EmotionInfo info : emotions.subList(start, Math.min(start + perPage, emotions.size()))) {
                ImageView item = new ImageView(getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(cell, cell));
                int padding = cell / 6;
                item.setPadding(padding, padding, padding, padding);
                ImageLoader.load(item, info.path);
                item.setContentDescription(info.name);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmotionTextParser.insert(getContext(), editText, info);
                    }
                });
                grid.addView(item);
            }
            pages.add(grid);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt page instead of creating one, so a page keeps its views when
                // the pager brings it back.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only removes the page from the container; the page stays in the list and can be
                // added again.
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.setCount(pages.size());
            indicator.setSelectedPage(0);
            // Clears every page-change listener on this pager, not only the one added here, so
            // repeated builds leave a single indicator listener.
            clearOnPageChangeListeners();
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setSelectedPage(position);
                }
            });
        }
    }
}
