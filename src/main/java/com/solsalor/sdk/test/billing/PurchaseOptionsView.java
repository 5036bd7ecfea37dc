/*
 * Builds the content of the simulated purchase dialog as a vertical stack: a title bar with the
 * app label, a header holding a menu button, a line naming the item and its price, and a list of
 * purchase option names. Every padding, row height and the header height come from the nested
 * ResolutionHandler. That handler turns percentages of a dialog size, derived from the screen
 * metrics and orientation, into pixels. Tapping a row sends its label to
 * PurchaseOptionsUIManager.simulatePurchaseClick, so each row text is also the action name.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalor.sdk.billing.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PurchaseOptionsView extends LinearLayout {

    private static final int HEADER_BACKGROUND_COLOR = 0xffde5b2f;
    private static final int LIST_VIEW_DIVIDER_COLOR = 0x10000000;
    private static final int LIST_VIEW_TEXT_COLOR = 0xff827f7f;
    private static final int DIALOG_BACKGROUND_COLOR = 0xfff3f3f3;
    /**
     * Built once per view from the current display metrics and orientation. A view created before
     * a rotation keeps the sizes of the old orientation.
     */
    private final ResolutionHandler resolutionHandler;

    PurchaseOptionsView(final Context context, Item item,
            final PurchaseOptionsUIManager purchaseOptionsUIManager, boolean hasPendingPurchase) {
        super(context);
        resolutionHandler = getResolutionHandler(context);
        setBackgroundColor(DIALOG_BACKGROUND_COLOR);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        PurchaseOptionsView.this.addView(getTitleBar(context));
        // The header height is 20 percent of the normal dialog height. For example, on a 1080x1920
        // portrait screen 768 * 20 / 100 = 153.6, truncated to 153 px.
        PurchaseOptionsView.this.addView(getHeader(context), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, resolutionHandler.getHeaderHeight()));
        PurchaseOptionsView.this.addView(getItemTextView(context, item));

        // Option names are the keys of the pending set when this item has a pending purchase,
        // otherwise the keys of the regular set. The map values are not used here.
        Set<String> purchaseOptions = getPurchaseOptions(hasPendingPurchase);
        PurchaseOptionsView.this.addView(getListViewBody(context, purchaseOptionsUIManager,
                purchaseOptions));

    }

    private Set<String> getPurchaseOptions(boolean hasPendingPurchase) {
        Map<String, ?> options;
        if (hasPendingPurchase) {
            options = PurchaseOptions.INSTANCE.getPendingOptions();
        } else {
            options = PurchaseOptions.INSTANCE.getOptions();
        }
        return options.keySet();
    }

    private TextView getItemTextView(Context context, Item item) {
        TextView itemText = new TextView(context);
        itemText.setTextSize(17);
        itemText.setGravity(Gravity.CENTER_HORIZONTAL);
        itemText.setText("You are about to buy: " + item.getTitle() + " for: " + item.getPrice());
        itemText.setTextColor(Color.BLACK);
        itemText.setTypeface(null, Typeface.BOLD);
        // Padding is a share of the dialog width. On a dialog 885 px wide, width(5) gives 44 px
        // and width(10) gives 88 px.
        itemText.setPadding(resolutionHandler.width(5), resolutionHandler.width(10),
                resolutionHandler.width(5), resolutionHandler.width(10));
        return itemText;
    }

    private TextView getTitleBar(final Context context) {
        TextView titleBar = new TextView(context);
        // TEXT_SIZE_LARGE + 7 gives 25, which setTextSize(float) reads as scaled pixels.
        titleBar.setTextSize(resolutionHandler.TEXT_SIZE_LARGE + 7);
        titleBar.setPadding(resolutionHandler.width(5), resolutionHandler.width(5),
                resolutionHandler.width(5), resolutionHandler.width(5));
        titleBar.setText(getApplicationName(context));
        titleBar.setTextColor(Color.WHITE);
        titleBar.setBackgroundColor(Color.BLACK);
        return titleBar;
    }

    /**
     * The context must be an Activity, because ResolutionHandler reads the configuration from one;
     * any other Context fails the cast with ClassCastException. Metrics come from the default
     * display.
     */
    private ResolutionHandler getResolutionHandler(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displayMetrics);
        return new ResolutionHandler((Activity) context, displayMetrics);
    }

    private RelativeLayout getListViewBody(final Context context,
            final PurchaseOptionsUIManager purchaseOptionsUIManager,
            Set<String> purchaseOptionsSet) {
        RelativeLayout body = new RelativeLayout(context);
        body.setPadding(resolutionHandler.width(5), resolutionHandler.width(1),
                resolutionHandler.width(5), resolutionHandler.width(1));
        ListView listView = new ListView(context);

        // Each setting gets its own ShapeDrawable because one drawable holds a single paint color.
        // The first draws the 1-pixel gray dividers, the second the selector drawn over a touched
        // row.
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(Color.GRAY);
        listView.setDivider(drawable);
        listView.setDividerHeight(1);
        listView.setDrawSelectorOnTop(true);
        drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(LIST_VIEW_DIVIDER_COLOR);
        listView.setSelector(drawable);
        listView.setVerticalScrollBarEnabled(false);

        // The set is copied into a list because ArrayAdapter needs indexed access. The row order
        // is the iteration order of the set.
        List<String> purchaseOptions = new ArrayList<String>(purchaseOptionsSet);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                purchaseOptions) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new row layout is built only when convertView is null. Its
                // TextView is stored in a ViewHolder tag so a reused row can reach it without
                // walking its children.
                final String item = getItem(position);
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = new LinearLayout(getContext());
                    // The minimum row height is 10 percent of the dialog height, for example 76 px
                    // when the dialog is 768 px tall.
                    convertView.setMinimumHeight(resolutionHandler.height(10));
                    convertView.setLayoutParams(new ListView.LayoutParams(
                            ListView.LayoutParams.MATCH_PARENT,
                            ListView.LayoutParams.WRAP_CONTENT));
                    convertView.setPadding(resolutionHandler.width(5), resolutionHandler.width(5),
                            resolutionHandler.width(5), resolutionHandler.width(5));
                    convertView.setBackgroundColor(Color.WHITE);
                    viewHolder = new ViewHolder();
                    viewHolder.textView = new TextView(getContext());
                    ((LinearLayout) convertView).addView(viewHolder.textView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Set on every call, not only when the row is created, because a recycled row may
                // now show a different option and must send that label.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The row label itself is the action name handed to the manager.
                        purchaseOptionsUIManager.simulatePurchaseClick(item);
                    }
                });
                viewHolder.textView.setText(item);
                viewHolder.textView.setBackgroundColor(Color.WHITE);
                viewHolder.textView.setTextColor(LIST_VIEW_TEXT_COLOR);
                viewHolder.textView.setTextSize(resolutionHandler.TEXT_SIZE_LARGE);
                return convertView;
            }

        });
        body.addView(listView);
        return body;
    }

    /**
     * labelRes is 0 when the application label is a plain string rather than a string resource. In
     * that case the literal label is used instead of a resource lookup.
     */
    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString()
                : context.getString(stringId);
    }

    private RelativeLayout getHeader(final Context context) {
        RelativeLayout headerView = new RelativeLayout(getContext());
        headerView.setPadding(resolutionHandler.width(5), resolutionHandler.width(1),
                resolutionHandler.width(5), resolutionHandler.width(1));
        headerView.setBackgroundColor(HEADER_BACKGROUND_COLOR);
        RelativeLayout.LayoutParams burgerParams =
                new RelativeLayout.LayoutParams(resolutionHandler.width(10),
                        resolutionHandler.width(10));
        burgerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        headerView.addView(createBurger(context), burgerParams);
        return headerView;
    }

    private ImageButton createBurger(final Context context) {
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        // The icon is loaded as a classpath resource at the archive root, not from Android
        // resources.
        button.setImageDrawable(Drawable.createFromStream(getClass().getResourceAsStream(
                "/burger.png"),
                null));
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button only shows a toast; it has no other effect on the purchase flow.
                Toast.makeText(context, "Burger menu clicked!", Toast.LENGTH_SHORT).show();
            }
        });
        return button;
    }

    /**
     * Turns percentages into pixels relative to a dialog box derived from the screen: width(p) and
     * height(p) are p percent of the dialog width or height, truncated toward zero. Orientation is
     * fixed at construction, while useMaxHeight can later switch the height rule.
     */
    static class ResolutionHandler {
        // portrait
        private static final double DIALOG_WIDTH_PORTRAIT = 0.82;
        private static final double DIALOG_HEIGHT_PORTRAIT = 0.4;
        private static final double DIALOG_MAX_HEIGHT_PORTRAIT = 0.8;
        // landscape
        private static final double DIALOG_WIDTH_LANDSCAPE = 0.48;
        private static final double DIALOG_HEIGHT_LANDSCAPE = 0.75;
        private static final double DIALOG_MAX_HEIGHT_LANDSCAPE = 0.85;

        /**
         * Portrait screens shorter than this many pixels get a dialog 1.3 times the normal
         * portrait height.
         */
        private static final int LOW_RESOLUTION_HEIGHT_THRESHOLD = 600;
        private static final double LOW_RESOLUTION_ADJUSTMENT_FACTOR = 1.3;
        public static final float TEXT_SIZE_SMALL = 12;
        public static final float TEXT_SIZE_NORMAL = 15;
        public static final float TEXT_SIZE_LARGE = 18;
        public static final float HEADER_HEIGHT = 20;
        public static final float FOOTER_HEIGHT = 20;
        public static final float BODY_HEIGHT = 60;

        /**
         * Percent values are divided by this, so 100 means the whole dialog dimension.
         */
        private static final int FULL = 100;

        /**
         * Once set by useMaxHeight() it is never cleared. It affects only getDialogHeight; the
         * header and footer heights ignore it.
         */
        private boolean useMaxHeight;

        private final DisplayMetrics displayMetrics;
        private final int orientation;

        public ResolutionHandler(Activity activity, DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
            Configuration config = activity.getResources().getConfiguration();
            orientation = config.orientation;
        }

        public int width(float percent) {
            return getAmountOfPixelsFromPercentage(getDialogWidth(), percent);
        }

        public int height(float percent) {
            return getAmountOfPixelsFromPercentage(getDialogHeight(), percent);
        }

        /**
         * Portrait uses 82 percent of the screen width. Landscape takes the larger of 48 percent
         * of the width and 75 percent of the height, for example max(921, 810) = 921 px on a
         * 1920x1080 screen.
         */
        public int getDialogWidth() {
            if (isPortrait()) {
                return (int) (displayMetrics.widthPixels * DIALOG_WIDTH_PORTRAIT);
            } else {
                return Math.max((int) (displayMetrics.widthPixels * DIALOG_WIDTH_LANDSCAPE),
                        (int) (displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE));
            }
        }

        /**
         * On a 1080x1920 portrait screen this gives 1920 * 0.4 = 768 px normally, or 1920 * 0.8 =
         * 1536 px after useMaxHeight().
         */
        public int getDialogHeight() {
            if (isPortrait()) {
                // On low resolution screens the dialog is a little bit higher
                if (useMaxHeight) {
                    return (int) (displayMetrics.heightPixels * DIALOG_MAX_HEIGHT_PORTRAIT);
                } else {
                    return getAdjustedHeight();
                }

            } else {
                if (useMaxHeight) {
                    return (int) (displayMetrics.heightPixels * DIALOG_MAX_HEIGHT_LANDSCAPE);
                } else {
                    return (int) (displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE);
                }
            }
        }

        /**
         * The compound assignment multiplies as a double and casts back to int, truncating. A 480
         * px tall screen gives a base of 192, then 192 * 1.3 = 249.6, stored as 249.
         */
        private int getAdjustedHeight() {
            int dialogHeight = basicDialogHeightPortrait();
            if (displayMetrics.heightPixels < LOW_RESOLUTION_HEIGHT_THRESHOLD) {
                dialogHeight *= LOW_RESOLUTION_ADJUSTMENT_FACTOR;
            }
            return dialogHeight;
        }

        /**
         * Base portrait height before the low-resolution increase: 40 percent of the screen
         * height.
         */
        private int basicDialogHeightPortrait() {
            return (int) (displayMetrics.heightPixels * DIALOG_HEIGHT_PORTRAIT);
        }

        /**
         * Always based on the normal dialog height, never the max height, so the header keeps its
         * pixel size after useMaxHeight(). For example, a landscape screen 1080 px tall gives 810
         * * 20 / 100 = 162.
         */
        public int getHeaderHeight() {
            if (isPortrait()) {
                return getAmountOfPixelsFromPercentage(getAdjustedHeight(), HEADER_HEIGHT);
            } else {
                return getAmountOfPixelsFromPercentage(
                        (int) (displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE),
                        HEADER_HEIGHT);
            }
        }

        /**
         * The height left after the header and footer, for example 768 - 153 - 153 = 462 px on a
         * 1080x1920 portrait screen.
         */
        public int getBodyHeight() {
            return getDialogHeight() - getHeaderHeight() - getFooterHeight();
        }

        public int getFooterHeight() {
            if (isPortrait()) {
                return getAmountOfPixelsFromPercentage(getAdjustedHeight(), HEADER_HEIGHT);
            } else {
                return getAmountOfPixelsFromPercentage(
                        (int) (displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE),
                        HEADER_HEIGHT);
            }
        }

        /**
         * The product is computed in float and the cast truncates, so 5 percent of 885 is 44.25
         * and becomes 44. A negative result would truncate toward zero.
         */
        private int getAmountOfPixelsFromPercentage(int full, float percent) {
            return (int) (percent * full / FULL);
        }

        /**
         * Any orientation other than portrait, including an undefined one, takes the landscape
         * branches in this class.
         */
        public boolean isPortrait() {
            return orientation == Configuration.ORIENTATION_PORTRAIT;
        }

        public void useMaxHeight() {
            useMaxHeight = true;
        }
    }

    /**
     * Kept as the row tag so a recycled row can update its text directly.
     */
    static class ViewHolder {
        TextView textView;
    }
}
