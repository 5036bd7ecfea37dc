/*
 * Drives the text-and-emoji input panel shown inside an EmotionPanel2 dialog. bindViews looks up
 * the views, wires the send button and the delete-key hook, and restores the saved draft.
 * bindDialog then builds a KeyboardPanelManager whose listeners switch between the system keyboard
 * and the emoji panel. Emoji packs go into one shared list through setEmotions or loadEmotions;
 * their tabs are added on first focus or emoji-button click, and the pager is built once the emoji
 * panel reports its size. Draft text is saved to SharedPreferences on every edit and cleared after
 * a send; bindViews must run first, because the other methods and the dialog callbacks use the
 * fields it sets.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.panel.view.panel.emotion.EmotionInfo;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPagerView;
import com.wellevia.activity.panel.view.panel.emotion.EmotionParser;
import com.wellevia.activity.panel.view.panel.emotion.EmotionSpan;
import com.wellevia.activity.panel.view.panel.emotion.EmotionTextParser;
import com.wellevia.activity.panel.view.panel.listener.ClickListener;
import com.wellevia.activity.panel.view.panel.listener.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.listener.KeyboardStateListener;
import com.wellevia.activity.panel.view.panel.listener.PanelStateListener;
import com.wellevia.activity.panel.view.panel.util.EmotionPathUtils;
import com.wellevia.activity.panel.view.panel.util.ImageLoader;
import com.wellevia.activity.panel.view.panel.util.KeyboardUtils;
import com.wellevia.activity.panel.view.panel.util.ScreenUtils;
import com.wellevia.activity.panel.view.panel.view.Indicator;
import com.wellevia.activity.panel.view.panel.view.XEditText;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionPanel3 {
    /**
     * Created once by bindDialog; a second call keeps the first manager and only redoes the view
     * tweaks below it.
     */
    private KeyboardPanelManager keyboardPanel;
    private LinearLayout chatContainer;
    private View rootView;
    private XEditText editText;
    private LinearLayout emotionContainers;
    private Indicator indicator;
    private View emotionButton;//表情按钮
    private EmotionPagerView pagerView;
    /**
     * Shared list of emoji packs that only grows: tab i, selectedIndex and the pager all refer to
     * packs by their position here. setEmotions and loadEmotions both append, so passing the same
     * packs twice stores them twice.
     */
    private List<EmotionItemInfo> emotions = new ArrayList<>();
    private Activity activity;
    /**
     * Set from outside through setAttached; finished downloads are ignored while this is false.
     */
    private boolean attached = false;
    /**
     * Position of the pack shown in the pager; it stays 0 until a tab click picks another one.
     */
    private int selectedIndex;
    /**
     * packageId of the shown pack; onResourceLoaded compares a finished download's name with it to
     * decide whether to rebuild.
     */
    private String currentGroup;
    /**
     * Pager size recorded by initPager and reused on tab switches and after downloads; both stay
     * zero until the emoji panel has reported its size.
     */
    private int panelWidth;
    private int panelHeight;
    private HideListener hideListener;
    /**
     * Tab that currently has the highlight background; it starts as the tab for index 0 and moves
     * when another tab is clicked.
     */
    private View selectedTab;


    public interface HideListener {
        void onHide();
    }

    public interface SendListener {
        void onSend(String content);
    }

    private SendListener sendListener;

    private View bottomNavView;

    /**
     * Nothing happens unless the panel is attached and the pager already exists. The rebuild is
     * posted to the main thread through SdkEnvironment, and the runnable checks pagerView again
     * before it runs.
     */
    private EmotionResourceLoader resourceLoader = new EmotionResourceLoader(new EmotionResourceLoader.LoadCallback() {
        @Override
        public void onLoadSuccess(final String name) {
            Logger.d("onLoadResourceSuccess" + ",isAttach=" + attached + "pageView is null" + (pagerView == null));
            if (attached && pagerView != null) {
                SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("pagerView notifyChange");
                        if (pagerView != null) {
                            onResourceLoaded(name);
                        }
                    }
                });
            }
        }
    });

    /**
     * Builds a 30dp square icon for a pack tab and passes url to ImageLoader to fill it.
     */
    private ImageView createEmotionIcon(Context context, String url, String name, View tab, final int index) {
        ImageView imageView = new ImageView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(context, 30), ScreenUtils.dp2px(context, 30));
        imageView.setLayoutParams(layoutParams);

        ImageLoader.load(imageView, url);

        return imageView;
    }

    /**
     * Creates a 40dp square tab with a 20dp right margin. Index 0 also gets a 20dp left margin,
     * the rounded highlight and the selectedTab slot, so the first pack starts out highlighted.
     */
    private RelativeLayout createTab(Context context, final int index, String name) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 40), ScreenUtils.dp2px(context, 40));
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setGravity(Gravity.CENTER);
        layoutParams.rightMargin = ScreenUtils.dp2px(context, 20);
        if (index == 0) {
            layoutParams.leftMargin = ScreenUtils.dp2px(context, 20);
            selectedTab = relativeLayout;
            relativeLayout.setBackgroundResource(ResUtils.getDrawableId(context, "wp_act_drawable_round_5"));
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing. Otherwise the pager is
                // rebuilt for this pack with the stored panel size, and the highlight moves to the
                // child at the same index, which matches because addEmotionTabs adds tabs in list
                // order.
                if (selectedIndex != index) {
                    showEmotionPage(editText, emotions, panelWidth, panelHeight, index);

                    if (emotionContainers != null) {
                        View child = emotionContainers.getChildAt(index);
                        selectedTab.setBackground(null);
                        selectedTab = child;
                        selectedTab.setBackgroundResource(ResUtils.getDrawableId(context, "wp_act_drawable_round_5"));
                    }
                }
            }
        });

        return relativeLayout;
    }

    /**
     * Appends a non-empty input to the shared list without starting any download. If the list is
     * still empty afterwards the emoji button is hidden, so emotionButton must already be bound.
     */
    public void setEmotions(Activity activity, List<EmotionItemInfo> emotions) {
        this.activity = activity;
        if ((emotions != null && emotions.size() > 0)) {
            this.emotions.addAll(emotions);
        }

        if (this.emotions.size() == 0) {
            emotionButton.setVisibility(View.GONE);
        }
    }

    public void bindViews(View rootView, Activity activity) {
        this.activity = activity;
        this.rootView = rootView;

        // The view with id wp_act_panel_emotion_send is hidden; sending goes through
        // wp_act_panel_send below.
        View sendView = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_emotion_send"));
        if (sendView != null) {
            sendView.setVisibility(View.GONE);
        }


        this.bottomNavView = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_navigation_view"));
        this.chatContainer = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_chat_container"));
        this.indicator = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_indicator"));

        this.emotionContainers = (LinearLayout) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_ll_emotion_containers"));
        emotionButton = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_emotion_btn"));

        TextView sendBtn = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_send"));
        editText = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_edit_text"));

        // Passes the raw text to sendListener even when it is empty, then clears the field and the
        // stored draft and asks hideListener to close the panel. setText(null) also fires the
        // draft watcher, so the empty draft is written twice.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = editText.getText().toString();
                Logger.d("send content=" + message);
                if (sendListener != null) {
                    sendListener.onSend(message);
                }
                editText.setText(null);
                saveDraft(null);
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
        });

        // An empty listener still makes the container clickable, so it consumes taps instead of
        // letting them reach the views behind it.
        this.chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (ScreenUtils.hasNavigationBar(activity.getApplicationContext())) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) emotionButton.getLayoutParams();
            layoutParams2.rightMargin = ScreenUtils.dp2px(activity.getApplicationContext(), 10);
        }

        // Order matters: restoreDraft sets the saved text before it adds its TextWatcher, so
        // restoring does not rewrite the draft straight away.
        bindDelKeyListener();

        resetBottomViewHeight();

        restoreDraft();
    }




    /**
     * Sets up the keyboard/panel switching for the given dialog and the click handling of the
     * areas around the panel. Focusing the input field or clicking the emoji button builds the
     * tabs. Opening the emoji panel selects the emoji button, and a size report from that panel
     * builds the pager. Closing everything while the chat container is visible hides the whole
     * panel through hideListener.
     */
    public void bindDialog(final EmotionPanel2 dialog) {
        if (keyboardPanel == null) {
            keyboardPanel = new KeyboardPanelManager.Builder(dialog)
                    .addKeyboardStateListener(new KeyboardStateListener() {
                        @Override
                        public void onKeyboardChange(boolean isShowing, int keyboardHeight) {
                            Logger.d("系统键盘是否可见 : " + isShowing + " 高度为：" + keyboardHeight);
                        }
                    })
                    .addEditTextFocusChangeListener(new FocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean focus) {
                            Logger.d("输入框是否获得焦点 : " + focus + ":" + view.getId());
                            // Only focus gained by this class's own input field builds the tabs;
                            // addEmotionTabs does nothing once the tab container has children.
                            if (view.getId() == editText.getId() && focus) {
                                Logger.d("指定输入框是否获得焦点" + KeyboardUtils.getKeyboardInfo(view.getContext()));
                                addEmotionTabs(activity, emotions);
                            }
                        }
                    })
                    .addViewClickListener(new ClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            int id = view.getId();
                            if (id == ResUtils.getViewId(activity, "wp_act_panel_edit_text") || id == ResUtils.getViewId(activity, "wp_act_panel_emotion_btn")) {
                                if (id == ResUtils.getViewId(activity, "wp_act_panel_emotion_btn")) {
                                    addEmotionTabs(activity, emotions);
                                }
                            }
                            Logger.d("点击了View : " + view);
                        }
                    })
                    .addPanelChangeListener(new PanelStateListener() {
                        @Override
                        public void onPanel(BasePanel basePanel) {
                            Logger.d("唤起面板 : " + basePanel);
                            if (basePanel instanceof PanelView) {
                                // The emoji button is selected only while the panel with id
                                // wp_act_panel_panel_emotion is the one open.
                                emotionButton.setSelected(((PanelView) basePanel).getId() == ResUtils.getViewId(activity, "wp_act_panel_panel_emotion"));
                            }
                        }

                        @Override
                        public void onPanelSizeChange(BasePanel basePanel, boolean portrait, int oldWidth, int oldHeight, int width, int
                                height) {
                            Logger.d("onPanelSizeChange : " + basePanel);
                            // Only size changes of the emoji panel reach the pager, and initPager
                            // acts only while pagerView is still null, so later size changes have
                            // no effect on it.
                            if (basePanel instanceof PanelView && ((PanelView) basePanel).getId() == ResUtils.getViewId(activity, "wp_act_panel_panel_emotion")) {
                                updatePanelSize(width, height);
                            }
                        }

                        @Override
                        public void onNone() {
                            Logger.d("隐藏所有面板");
                            // All panels and the keyboard are closed here; if the input panel is
                            // still visible, the owner is asked to hide it.
                            if (chatContainer != null && chatContainer.getVisibility() == View.VISIBLE) {
                                if (hideListener != null) {
                                    hideListener.onHide();
                                }
                            }
                        }

                        @Override
                        public void onKeyboard() {
                            Logger.d("唤起系统输入法");
                            //输入法弹起时，若整体不可见则恢复显示
                            if (chatContainer.getVisibility() == View.INVISIBLE) {
                                Logger.d("setVisible");
                                chatContainer.setVisibility(View.VISIBLE);
                            }
                            // The keyboard has replaced the emoji panel, so the emoji button is
                            // deselected.
                            emotionButton.setSelected(false);
                        }

                    })
                    .setEnableKeyboard(true)
                    .build();
        }


        if (rootView != null) {
            View viewGroupBottom = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_view_group_bottom"));
            if (viewGroupBottom != null) {
                if (activity != null) {
                    // With a navigation bar the bottom spacer is set to 25dp, and its click
                    // listener swallows taps on it.
                    if (ScreenUtils.hasNavigationBar(activity)) {
                        ViewGroup.LayoutParams layoutParams = viewGroupBottom.getLayoutParams();
                        layoutParams.height = ScreenUtils.dp2px(activity, 25);
                    }
                }

                viewGroupBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("setOnClickListener ignore");
                    }
                });
            }

            final View toucheOutsideView = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_view_group_top"));
            if (toucheOutsideView != null) {
                // A tap on the top area outside the panel dismisses the dialog.
                toucheOutsideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }


            if (dialog != null) {
                Dialog panelDialog = dialog.getDialog();
                if (panelDialog != null) {
                    panelDialog.getWindow();
                }
            }
        }
    }

    /**
     * Appends packs and hides the button on an empty list, as setEmotions does, then passes the
     * given list to resourceLoader. Finished packs come back through the LoadCallback above.
     */
    public void loadEmotions(Activity activity, List<EmotionItemInfo> emotions) {
        this.activity = activity;
        if ((emotions != null && emotions.size() > 0)) {
            this.emotions.addAll(emotions);
        }

        if (this.emotions.size() == 0) {
            emotionButton.setVisibility(View.GONE);
        }

        resourceLoader.load(activity, emotions);
    }

    public void onEmotionUpdate(EmotionItemInfo emotionItemInfo, String emotionPath) {

    }

    /**
     * Requests one pack's resources by packageId, zip URL and type. The callback rebuilds the
     * pager only when that pack is the one currently shown.
     */
    public void onEmotionSelected(EmotionItemInfo info) {
        if (resourceLoader != null) {
            resourceLoader.loadResource(info.packageId, info.zipUrl, info.type);
        }
    }

    /**
     * Gates the load callback: while this is false, finished downloads do not touch the views.
     */
    public void setAttached(boolean isAttach) {
        this.attached = isAttach;
    }

    /**
     * The request is posted 50 ms later on editText's queue, so it runs after pending layout and
     * focus work for the field. activity must be set by then.
     */
    public void showKeyboard() {
        if (editText != null) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(activity.getApplicationContext(), editText);
                }
            }, 50);
        }
    }

    public void hideKeyboard() {
        if (editText != null) {
            KeyboardUtils.hideKeyboard(activity, editText);
        }
    }

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Reads the draft from the private preferences file wp_edit_resource under key edit_content. A
     * non-empty draft is run through EmotionTextParser so that emoji codes come back as spans.
     * Each call adds one more TextWatcher to the field.
     */
    public void restoreDraft() {
        if (editText != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
            String cacheString = sharedPreferences.getString("edit_content", "");
            if (TextUtils.isEmpty(cacheString)) {
                editText.setText(null);
            } else {
                editText.setText(EmotionTextParser.parse(editText.getContext(), cacheString, false));
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit overwrites the stored draft, including the setText(null) done
                    // after a send.
                    saveDraft(s);
                }
            });
        }
    }

    /**
     * Delegates to initPager, which only acts while pagerView is null.
     */
    private void updatePanelSize(int width, int height) {
        initPager(editText, emotions, width, height);
    }

    /**
     * Adds one tab per pack in list order, so a tab's child index equals its list index. Tabs are
     * built only while the container is empty, so packs appended after that get no tab.
     */
    private void addEmotionTabs(Context context, List<EmotionItemInfo> emotions) {
        if (emotionContainers != null) {
            if (emotionContainers.getChildCount() == 0) {
                for (int i = 0; i < emotions.size(); i++) {
                    String iconUrl = emotions.get(i).iconUrl;
                    final String emotionName = emotions.get(i).packageId;
                    RelativeLayout relativeLayout = createTab(context, i, emotionName);
                    ImageView imageView = createEmotionIcon(context, iconUrl, emotionName, relativeLayout, i);
                    relativeLayout.addView(imageView);
                    emotionContainers.addView(relativeLayout);
                }
            }
        }
    }

    /**
     * Its body runs only on the first call. When hasNavigationBar reports no bar but
     * getNavigationBarHeight is positive, the pager is narrowed by that height. In that same
     * branch the delete button's right margin is set to that height plus 15dp, even when the
     * height is 0. The delete button sends a backspace to the field.
     */
    private void initPager(EditText editText, List<EmotionItemInfo> emotions, int width, int height) {
        if (pagerView == null) {
            pagerView = (EmotionPagerView) rootView.findViewById(ResUtils.getViewId(this.activity, "wp_act_panel_view_pager"));
            ImageView imageView = rootView.findViewById(ResUtils.getViewId(this.activity, "wp_act_panel_delete_btn"));
            final int navigationHeight;
            if (!ScreenUtils.hasNavigationBar(activity.getApplicationContext())) {
                navigationHeight = ScreenUtils.getNavigationBarHeight(activity, activity.getWindow());

                if (navigationHeight > 0) {
                    Logger.d("pageView.navigationBarHeight=" + navigationHeight);
                    ViewGroup.LayoutParams layoutParams = pagerView.getLayoutParams();
                    layoutParams.width = width - navigationHeight;
                }
                ViewGroup.MarginLayoutParams imagePrms = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                imagePrms.rightMargin = navigationHeight + ScreenUtils.dp2px(activity, 15);

                Logger.d("pageView.width=" + width);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDeleteKey();
                }
            });

            // 70dp is reserved out of the panel height, and 2px more is taken off; for example, a
            // 600px panel at density 2 gives 600 - 140 = 460, and the stored and used height is
            // 458.
            int panelsHeight = height - ScreenUtils.dp2px(activity, 70);
            this.panelWidth = width;
            this.panelHeight = panelsHeight - 2;

            // The first pack is shown by default. Its emoji list is parsed from the local path
            // that EmotionPathUtils gives for its packageId and type.
            if (emotions != null && emotions.size() > 0) {
                EmotionItemInfo defaultEmotionInfo = emotions.get(0);
                this.selectedIndex = 0;
                currentGroup = defaultEmotionInfo.packageId;
                List<EmotionInfo> info = EmotionParser.parseEmotions(EmotionPathUtils.getEmotionPath(defaultEmotionInfo.packageId, defaultEmotionInfo.type));
                pagerView.buildEmotionViews
                        (EmotionPathUtils.getEmotionPath(defaultEmotionInfo.packageId, defaultEmotionInfo.type), indicator, editText, info, width, panelsHeight - 2);
            }
        }
    }


    /**
     * Creates the pager itself if initPager has not run yet; in that case the size passed in may
     * still be zero. Unlike initPager, it changes the delete button margin only when the
     * navigation bar height is positive. A position past the end of the list leaves the pager
     * unchanged; otherwise selectedIndex and currentGroup are updated and the page is rebuilt for
     * that pack.
     */
    private void showEmotionPage(EditText editText, List<EmotionItemInfo> emotions, int width, int height, int position) {
        if (pagerView == null) {
            pagerView = (EmotionPagerView) rootView.findViewById(ResUtils.getViewId(this.activity, "wp_act_panel_view_pager"));
            ImageView imageView = rootView.findViewById(ResUtils.getViewId(this.activity, "wp_act_panel_delete_btn"));
            final int navigationHeight;
            if (!ScreenUtils.hasNavigationBar(activity.getApplicationContext())) {
                navigationHeight = ScreenUtils.getNavigationBarHeight(activity, activity.getWindow());

                if (navigationHeight > 0) {
                    Logger.d("pageView.navigationBarHeight=" + navigationHeight);
                    ViewGroup.LayoutParams layoutParams = pagerView.getLayoutParams();
                    layoutParams.width = width - navigationHeight;
                    ViewGroup.MarginLayoutParams imagePrms = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                    imagePrms.rightMargin = navigationHeight + ScreenUtils.dp2px(activity, 15);
                }

                Logger.d("pageView.width=" + width);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDeleteKey();
                }
            });

        }
        if (emotions != null && emotions.size() > position) {
            EmotionItemInfo defaultEmotionInfo = emotions.get(position);
            this.selectedIndex = position;
            currentGroup = defaultEmotionInfo.packageId;
            List<EmotionInfo> info = EmotionParser.parseEmotions(EmotionPathUtils.getEmotionPath(defaultEmotionInfo.packageId, defaultEmotionInfo.type));
            pagerView.buildEmotionViews
                    (EmotionPathUtils.getEmotionPath(defaultEmotionInfo.packageId, defaultEmotionInfo.type), indicator, editText, info, width, height);
        }
    }

    /**
     * commit writes synchronously on the calling thread. null is stored as the empty string, which
     * restoreDraft treats as no draft.
     */
    private void saveDraft(CharSequence text) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
        if (text != null) {
            sharedPreferences.edit().putString("edit_content", text.toString()).commit();
        } else {
            sharedPreferences.edit().putString("edit_content", "").commit();
        }
    }


    /**
     * Only a download whose name equals the shown pack's packageId rebuilds the page, using the
     * stored panel size and selectedIndex.
     */
    private void onResourceLoaded(String name) {
        if (name.equals(currentGroup)) {
            showEmotionPage(editText, emotions, panelWidth, panelHeight, selectedIndex);
        }
    }

    /**
     * 光标位于表情末尾时，删除表情除首字符外的文字
     *
     * @return 始终为 false
     */
    private boolean deleteSpanAtCursor() {
        Editable editable = editText.getText();
        //非法逻辑处理
        if (TextUtils.isEmpty(editable) || editable.length() < 2) {
            return false;
        }

        //获取当前光标所在位置
        final int cursorIndex = editText.getSelectionStart();

        //光标位于开始位置时不处理
        if (cursorIndex <= 0) {
            return false;
        }

        //截取删除位置之前的span
        EmotionSpan[] spans = editable.getSpans(0, cursorIndex, EmotionSpan.class);
        if (spans != null && spans.length > 0) {
            EmotionSpan span = spans[spans.length - 1];
            //表情首
            int start = editable.getSpanStart(span);
            //表情尾
            int end = editable.getSpanEnd(span);
            // For example, a span over 3..7 with the cursor at 7 deletes indices 4 to 6, which
            // leaves the span's first character at index 3, right before the cursor.
            if (end == cursorIndex) {
                editable.delete(start + 1, end);
            }
        }
        return false;
    }

    /**
     * Sends a DEL down/up pair straight to the field, so the delete button takes the same key path
     * as a backspace typed on the field.
     */
    private void sendDeleteKey() {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
    }

    /**
     * Sets the bottom spacer to the navigation bar height when a bar is reported and its height is
     * positive; for example, a 126px bar makes the spacer 126px. The layout params are changed in
     * place, and nothing else is done when the height already matches.
     */
    private void resetBottomViewHeight() {
        if (activity != null && activity.getWindow() != null && ScreenUtils.hasNavigationBar(activity)) {
            int height = ScreenUtils.getNavigationBarHeight(activity, activity.getWindow());
            Logger.d("resetBottomViewHeight," + height);
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = bottomNavView.getLayoutParams();
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                }
            }
        }
    }

    /**
     * Sends XEditText's delete-key hook to deleteSpanAtCursor and returns its result to the hook
     * unchanged.
     */
    private void bindDelKeyListener() {
        editText.setDelKeyEventListener(new XEditText.OnDelKeyEventListener() {
            @Override
            public boolean onDelKey() {
                return deleteSpanAtCursor();
            }
        });
    }
}
