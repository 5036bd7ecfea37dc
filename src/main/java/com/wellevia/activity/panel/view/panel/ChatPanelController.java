/*
 * Runs a chat input bar laid over a content area. The bar has a text field that keeps a saved
 * draft, an emoji panel with one tab per emotion pack, a hold-to-talk voice button, album and
 * camera shortcuts, and a send button. bindViews must run first, because it finds every view and
 * stores the activity and root view that the other methods read; setupLayout then sizes the bar
 * from a LayoutInfo, and onPicWidthReady can later move its left edge. initPanel or showPanel
 * builds the keyboard and panel manager once, and its focus, click and panel callbacks fill the
 * emoji tabs, load packs and set the emoji button's selected state. Pack loading goes from
 * loadEmotionResources through EmojiDataManager and EmotionResourceLoader and back to the main
 * thread, where the current pack's page is redrawn while attached is true.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.emoji.EmojiDataManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.panel.view.panel.emotion.EmotionInfo;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.panel.view.panel.emotion.EmotionParser;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPagerView;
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
import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;
import com.wellevia.activity.panel.view.panel.view.VoiceAnimationView;
import com.wellevia.activity.panel.view.panel.view.VoiceTouchImageView;
import com.wellevia.activity.panel.view.panel.view.XEditText;
import com.wellevia.activity.panel.view.panel.view.content.RelativeContentContainer;
import com.wellevia.activity.utils.AppInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.ScreenUtils2;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no views until bindViews runs, and most methods use the view fields without null checks,
 * so calling them earlier throws NullPointerException.
 */
public class ChatPanelController {
    /**
     * Emotion packs in tab order. A tab's index, selectedIndex and the index passed to
     * showEmotionPage are all positions in this list, and setupEmotionItems only appends to it.
     */
    private List<EmotionItemInfo> emotionItems = new ArrayList<EmotionItemInfo>();//初始列表
    private RelativeContentContainer contentContainer;
    private ImageView webRightArrow;
    private ViewGroup chatContainer;
    private LinearLayout emotionContainers;
    private View dividerLine;
    private XEditText editText;
    private View emotionButton;
    private Indicator indicator;
    private EmotionPagerView emotionPager;
    /**
     * Pager size in px, recorded by the first initEmotionPager call and reused when a tab click or
     * a finished download redraws the page.
     */
    private int pagerWidth;
    private int pagerHeight;
    /**
     * Set by setupLayout, which also writes derived offsets into it; onPicWidthReady returns early
     * while it is null.
     */
    private LayoutInfo layoutInfo;
    private Activity activity;
    /**
     * Chat bar height in dp as computed by adjustLayoutSize, or 41 when the computed height falls
     * under the minimum.
     */
    private int emotionViewHeight;
    /**
     * Left offset of the chat bar in dp, from setupLayout or, later, from onPicWidthReady.
     */
    private int viewPosition;
    /**
     * Makes sure loadEmotionResources copies EmojiDataManager's list into emotionItems only once.
     */
    private boolean initialized;
    /**
     * Package id and index of the pack on screen; onResourceLoaded redraws only when a finished
     * download matches currentPackId.
     */
    private String currentPackId;
    private int selectedIndex;
    /**
     * Tab that carries the highlight background; starts as the first tab created by
     * createEmotionTab.
     */
    private View selectedTab;
    /**
     * Suffix of the SharedPreferences key for the draft. It stays null until setEditKey runs, and
     * then the key ends in the text null.
     */
    private String editKey;
    private View addButton;
    private ImageView sendButton;
    private View rootView;
    private PanelSwitchLayout panelSwitchLayout;
    /**
     * Called by the right arrow's click, and only while panelSwitchLayout reports a reset state.
     */
    public ResetCallback resetCallback;
    /**
     * Gates EmotionResourceLoader results. It is read when the callback fires and again on the
     * main thread, so a detach in between drops the redraw.
     */
    private boolean attached = false;

    private VoiceTouchImageView voiceButton;
    private FrameLayout voiceTips;
    private VoiceAnimationView voiceAnimation;
    private TextView voiceTipText;
    private View albumButton;
    private View cameraButton;

    /**
     * Passed with every send. A true result clears the field and writes an empty draft; clearing
     * the text also fires the watcher from initEditText, which deselects the send button. A false
     * result leaves the text and the draft as they are.
     */
    private SendDoneCallback sendDoneCallback = new SendDoneCallback() {
        @Override
        public void onSendDone(boolean res) {
            if (res && editText != null) {
                editText.setText(null);
                saveEditContent(null);
            }
        }
    };

    /**
     * Moves the chat bar's left edge to picWidth dp and lets it fill the rest of the total width.
     * Example at density 3 with totalWidth 1080 px: picWidth 100 gives leftOffset 300 px and
     * chatWidth 780 px, then adjustLayoutSize resizes the bar for 780 px. A negative width, or a
     * call before bindViews and setupLayout, returns without change; zero is accepted and sets the
     * offset to 0.
     */
    public void onPicWidthReady(int picWidth) {
        if (chatContainer == null || picWidth < 0 || layoutInfo == null) {
            return;
        }
        Logger.d("doAfterGetJsPicWidth.picWidth=" + picWidth);
        int offsetPx = ScreenUtils2.dp2px(chatContainer.getContext(), picWidth);
        layoutInfo.leftOffset = offsetPx;
        layoutInfo.chatWidth = (int) (layoutInfo.totalWidth - layoutInfo.leftOffset);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        layoutParams.leftMargin = (int) layoutInfo.leftOffset;
        // viewPosition keeps the value in dp as given, while leftOffset holds px.
        viewPosition = picWidth;
        adjustLayoutSize(layoutInfo.chatWidth, layoutInfo.bottomView);
    }

    /**
     * Builds a 30 dp square icon view and starts loading iconUri into it through ImageLoader.
     */
    private ImageView createIconView(Context context, String iconUri, String iconType, View tabView, int index) {
        ImageView iconView = new ImageView(context);
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dp2px(context, 30f),
                ScreenUtils.dp2px(context, 30f)));
        ImageLoader.load(iconView, iconUri);
        return iconView;
    }

    /**
     * Builds a centered 40 dp square tab with a 20 dp right margin. The first tab also gets a 20
     * dp left margin and starts highlighted as selectedTab. The click handler captures index, so
     * tab i asks for pack i of emotionItems.
     */
    private RelativeLayout createEmotionTab(final Context context, final int index, String iconType) {
        RelativeLayout tabContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams tabLayout = new LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 40f),
                ScreenUtils.dp2px(context, 40f));
        tabContainer.setLayoutParams(tabLayout);
        tabContainer.setGravity(Gravity.CENTER);
        // The params object is already set on the tab, so margins written after setLayoutParams
        // still apply.
        tabLayout.rightMargin = ScreenUtils.dp2px(context, 20f);
        if (index == 0) {
            tabLayout.leftMargin = ScreenUtils.dp2px(context, 20f);
            selectedTab = tabContainer;
            tabContainer.setBackgroundResource(ResUtils.getDrawableId(context, "wp_act_drawable_round_5"));
        }
        tabContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing. Otherwise the page is
                // rebuilt at the stored pagerWidth and pagerHeight, and the highlight moves from
                // selectedTab to the child at the same index in emotionContainers.
                if (selectedIndex != index) {
                    showEmotionPage(editText, emotionItems, pagerWidth, pagerHeight, index);
                    if (emotionContainers != null) {
                        View currentTab = emotionContainers.getChildAt(index);
                        selectedTab.setBackground(null);
                        selectedTab = currentTab;
                        selectedTab.setBackgroundResource(ResUtils.getDrawableId(context, "wp_act_drawable_round_5"));
                    }
                }
            }
        });
        return tabContainer;
    }

    /**
     * Picks one of the two KeyboardPanelManager.Builder constructors based on
     * AppInfo.isSupported(), and passes true as a second argument when it returns false.
     */
    private KeyboardPanelManager.Builder createPanelBuilder(DialogFragment dialogFragment) {
        if (AppInfo.isSupported()) {
            return new KeyboardPanelManager.Builder(dialogFragment);
        } else {
            return new KeyboardPanelManager.Builder(dialogFragment, true);
        }
    }

    /**
     * Built at most once. Whichever of initPanel or showPanel runs first decides its builder and
     * listeners, and later calls keep that instance.
     */
    private KeyboardPanelManager panelHandler;

    /**
     * Passes a panel size change on to initEmotionPager, which acts only while emotionPager is
     * still null, so only the first size reported sets pagerWidth and pagerHeight.
     */
    private void refreshEmotionPager(int width, int height) {
        initEmotionPager(editText, emotionItems, width, height);
    }

    /**
     * Takes the chat bar height from its width as one seventh of it, with a floor of 90% of 41 dp,
     * then sizes the edit text, the emotion and add buttons and the voice tips from that height.
     * Example at density 3: width 1050 px gives 150 px (50 dp), above the 110 px floor, so the bar
     * is 150 px, the edit text 150*25/41 = 91 px tall, the square buttons 150 - 48 = 102 px, and
     * their top margin 5 px. A width of zero or less changes nothing.
     */
    private void adjustLayoutSize(int width, View bottomSpaceView) {
        if (width <= 0) {
            return;
        }
        chatContainer.getLayoutParams().width = width;
        // The int cast after px2dp rounds the height to whole dp, and that dp value is converted
        // back to px for use below.
        int height = (int) ScreenUtils2.px2dp(chatContainer.getContext(), width / 7f);
        int heightPx = (int) ScreenUtils2.dp2px(chatContainer.getContext(), height);
        int defaultHeightPx = (int) (ScreenUtils2.dp2px(chatContainer.getContext(), 41f) * 0.9f);
        emotionViewHeight = height;
        Logger.d("width=" + width + ",defaultHeightPx=" + defaultHeightPx + ",heightPx=" + heightPx + ",height=" + height);
        // Narrow bars fall back to the floor. At density 3 a 630 px width gives 90 px, which is
        // below 110 px, so heightPx becomes 110 and emotionViewHeight is set to 41.
        if (heightPx < defaultHeightPx) {
            emotionViewHeight = 41;
            heightPx = defaultHeightPx;
        }
        RelativeLayout.LayoutParams editLayout = (RelativeLayout.LayoutParams) bottomSpaceView.getLayoutParams();
        // The blank view that setupLayout adds gets a bottom margin equal to the bar height.
        editLayout.bottomMargin = heightPx;
        Logger.d("setLocalViewSize success,defaultHeightPx=" + defaultHeightPx + ",heightPx=" + heightPx + ",emotionViewHeight=" + emotionViewHeight);
        chatContainer.getLayoutParams().height = heightPx;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) voiceTips.getLayoutParams();
        // Centers voiceTips over the chat bar: the left offset plus half of what is left of
        // chatWidth after the tips' own width.
        layoutParams.leftMargin = (int) (layoutInfo.leftOffset + (layoutInfo.chatWidth - layoutParams.width) / 2);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        layoutParams1.height = (heightPx) * 25 / 41;
        // The button side is the bar height minus 16 dp. The edit text reserves that much plus 6
        // dp as right padding, so typed text stops short of a button-sized area at its right end.
        int width1 = heightPx - ScreenUtils2.dp2px(activity, 16f);
        layoutParams1.leftMargin = ScreenUtils.dp2px(activity, 8f);
        editText.setPadding(ScreenUtils2.dp2px(editText.getContext(), 8f), 0,
                ScreenUtils2.dp2px(editText.getContext(), 6f) + width1, 0);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) emotionButton.getLayoutParams();
        int padding = ScreenUtils2.dp2px(editText.getContext(), 2f);
        lps.height = width1;
        lps.width = width1;
        lps.topMargin = (int) (heightPx * 1.5 / 41.0);

        emotionButton.setPadding(padding, padding, padding, padding);
        addButton.getLayoutParams().width = width1;
        addButton.getLayoutParams().height = width1;
        addButton.setPadding(padding, padding, padding, padding);

    }

    /**
     * Builds the emotion tab strip, one tab with an icon per entry of itemInfos, in list order.
     */
    private void fillEmotionTabs(Activity activity, List<EmotionItemInfo> itemInfos) {
        if (emotionContainers != null) {
            // Tabs are added only while the strip has no children, so the repeated calls from
            // focus changes and emotion-button clicks build them once. An empty list adds nothing,
            // so a later call can still fill the strip.
            if (emotionContainers.getChildCount() == 0) {
                int paddingNav = ScreenUtils.getNavigationBarHeight(activity, activity.getWindow());
                ImageView deleteView = (ImageView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_delete_btn"));
                // When the navigation bar height is positive, the strip gets that height as left
                // padding, and the send button, delete button and divider are inset by it plus 15
                // dp.
                if (paddingNav > 0) {
                    emotionContainers.setPadding(paddingNav, 0, 0, 0);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sendButton.getLayoutParams();
                    layoutParams.rightMargin = paddingNav + ScreenUtils.dp2px(activity, 15f);
                    ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) deleteView.getLayoutParams();
                    layoutParams1.rightMargin = paddingNav + ScreenUtils.dp2px(activity, 15f);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) dividerLine.getLayoutParams();
                    layoutParams2.leftMargin = paddingNav + ScreenUtils.dp2px(activity, 15f);
                    layoutParams2.rightMargin = paddingNav + ScreenUtils.dp2px(activity, 15f);
                }
                for (int i = 0; i < itemInfos.size(); i++) {
                    String iconUri = itemInfos.get(i).iconUrl;
                    String iconType = itemInfos.get(i).packageId;
                    RelativeLayout tabView = createEmotionTab(activity, i, iconType);
                    tabView.addView(createIconView(activity, iconUri, iconType, tabView, i));
                    emotionContainers.addView(tabView);
                }
            }
        }
    }

    /**
     * Runs on the delete key. When the cursor sits exactly at the end of the last EmotionSpan
     * found before it, it deletes all of that span's text except the first character, so one more
     * character removal takes out the whole emotion. Example: "ab" followed by a span over 2..8
     * with the cursor at 8 removes 3..8 and leaves "ab" plus one character. Text shorter than two
     * characters, or a cursor at 0, is left alone. It returns false on every path.
     */
    private boolean handleDeleteKey() {
        Editable text = editText.getText();
        if (!TextUtils.isEmpty(text) && text.length() >= 2) {
            int selectionStart = editText.getSelectionStart();
            if (selectionStart > 0) {
                EmotionSpan[] emotionSpans = text.getSpans(0, selectionStart, EmotionSpan.class);
                if (emotionSpans != null && emotionSpans.length > 0) {
                    EmotionSpan last = emotionSpans[emotionSpans.length - 1];
                    int end = text.getSpanEnd(last);
                    if (end == selectionStart) {
                        text.delete(text.getSpanStart(last) + 1, end);
                    }
                }
            }
        }
        return false;
    }


    /**
     * Builds the keyboard and panel manager for a plain Activity if none exists yet; its listeners
     * match those in showPanel. The argument is used only for the builder; the bottom group setup
     * below reads this.activity and rootView, so bindViews must have run for that part to apply,
     * and it runs on every call.
     */
    public void initPanel(Activity activity) {

        if (panelHandler == null) {
            panelHandler = new KeyboardPanelManager.Builder(activity)
                    .addKeyboardStateListener(new KeyboardStateListener() {
                        @Override
                        public void onKeyboardChange(boolean shown, int height) {
                            Logger.d("系统键盘是否可见 : " + shown + " 高度为：" + height);
                        }
                    })
                    .addEditTextFocusChangeListener(new FocusChangeListener() {
                        @Override
                        public void onFocusChange(View focusView, boolean hasFocus) {
                            Logger.d("输入框是否获得焦点 : " + hasFocus + ":" + focusView.getId());
                            // Needs editText already bound; when the edit text gains focus, the
                            // emoji tabs are filled.
                            if (focusView.getId() == editText.getId() && hasFocus) {
                                fillEmotionTabs(ChatPanelController.this.activity, emotionItems);
                            }
                        }
                    })
                    .addViewClickListener(new ClickListener() {

                        @Override
                        public void onViewClick(View clickView) {
                            Activity current = ChatPanelController.this.activity;
                            int id = clickView.getId();
                            // Only a click on the emotion button loads packs and fills the tabs;
                            // the edit text's id passes the outer check but leads to nothing more.
                            if (id == ResUtils.getViewId(current, "wp_act_panel_edit_text") || id
                                    == ResUtils.getViewId(current, "wp_act_panel_emotion_btn")) {
                                if (id == ResUtils.getViewId(ChatPanelController.this.activity, "wp_act_panel_emotion_btn")) {
                                    loadEmotionResources();
                                    fillEmotionTabs(ChatPanelController.this.activity, emotionItems);
                                }
                            }
                            Logger.d("点击了View : " + clickView);
                        }
                    })
                    .addPanelChangeListener(new PanelStateListener() {
                        @Override
                        public void onNone() {
                            Logger.d("隐藏所有面板");
                            // When all panels close while the chat bar is visible, hideCallback is
                            // told. The emotion button loses its selected state in every case.
                            if (chatContainer != null && chatContainer.getVisibility() == View.VISIBLE) {
                                if (hideCallback != null) {
                                    hideCallback.onHide();
                                }
                            }
                            emotionButton.setSelected(false);
                        }

                        @Override
                        public void onPanelSizeChange(BasePanel panel, boolean isToLeft, int dis, int totalDis, int panelWidth,
                                      int panelHeight) {
                            Logger.d("onPanelSizeChange : " + panel);
                            // Only emotion panel size changes reach the pager, and only the first
                            // of them takes effect.
                            if (panel instanceof EmotionPanelView) {
                                refreshEmotionPager(panelWidth, panelHeight);
                            }
                        }


                        @Override
                        public void onPanel(BasePanel panel) {
                            Logger.d("唤起面板 : " + panel);
                            if (panel instanceof EmotionPanelView) {
                                emotionButton.setSelected(true);
                            } else {
                                emotionButton.setSelected(false);
                            }
                        }

                        @Override
                        public void onKeyboard() {
                            Logger.d("唤起系统输入法");
                            // Shows the chat bar again only when it is INVISIBLE; a GONE bar stays
                            // hidden.
                            if (chatContainer.getVisibility() == View.INVISIBLE) {
                                Logger.d("setVisible");
                                chatContainer.setVisibility(View.VISIBLE);
                            }
                            emotionButton.setSelected(false);
                        }
                    })
                    .setLogEnabled(true)
                    .setContentScrollOutside(true)
                    .build();
        }
        // In portrait the bottom group is set to 25 dp. Its click listener only logs, but setting
        // one makes the view clickable, so taps on it are used up instead of reaching views behind
        // it.
        if (rootView != null) {
            View groupView = rootView.findViewById(ResUtils.getViewId(this.activity, "wp_act_panel_view_group_bottom"));
            if (groupView != null) {
                if (this.activity != null) {
                    if (ScreenUtils.isPortrait(this.activity)) {
                        ViewGroup.LayoutParams layoutParams = groupView.getLayoutParams();
                        layoutParams.height = ScreenUtils.dp2px(this.activity, 25f);
                    }
                }
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("setOnClickListener ignore");
                    }
                });
            }
        }
    }

    /**
     * Runs only while emotionPager is null. It finds the pager and the delete button, narrows the
     * pager by the navigation bar height on both sides in landscape, wires the delete button and
     * records the pager size. The height given to the pager is the panel height minus 70 dp and 2
     * px; at density 3 a 900 px panel gives 688 px. With packs available it opens the first one
     * and marks index 0 as selected; with none the pager stays empty.
     */
    private void initEmotionPager(final EditText editText, List<EmotionItemInfo> itemInfos, int width, int height) {
        if (emotionPager == null) {
            emotionPager = (EmotionPagerView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_view_pager"));
            ImageView deleteView = (ImageView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_delete_btn"));
            if (!ScreenUtils.isPortrait(activity.getApplicationContext())) {
                int paddingNav = ScreenUtils.getNavigationBarHeight(activity, activity.getWindow());
                if (paddingNav > 0) {
                    Logger.d("pageView.navigationBarHeight=" + paddingNav);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emotionPager.getLayoutParams();
                    layoutParams.width = width - paddingNav * 2;
                    layoutParams.leftMargin = paddingNav;
                }
                Logger.d("pageView.width=" + width);
            }

            // The delete button replays a delete key press on the edit text, so it gets the same
            // emotion-aware deletion as the keyboard key.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDeleteKey();
                }
            });
            height = height - ScreenUtils.dp2px(activity, 70f) - 2;
            pagerWidth = width;
            pagerHeight = height;
            if (itemInfos != null && itemInfos.size() > 0) {
                EmotionItemInfo itemInfo = itemInfos.get(0);
                String zipPath = itemInfo.packageId;
                String type = itemInfo.type;
                selectedIndex = 0;
                currentPackId = zipPath;
                // The pack's folder comes from its package id and type. It is parsed here, and the
                // same path is passed to the pager along with the parsed list.
                List<EmotionInfo> dataList = EmotionParser.parseEmotions(EmotionPathUtils.getEmotionPath(zipPath, type));
                emotionPager.buildEmotionViews(EmotionPathUtils.getEmotionPath(zipPath, type), indicator, editText, dataList, width, height);
            }
        }
    }

    /**
     * Rebuilds the pager for pack index at the given size. If the pager is not set up yet, it
     * finds it, narrows it by one navigation bar height in landscape, insets the delete button and
     * wires it, but does not record pagerWidth or pagerHeight. An index outside itemInfos leaves
     * selectedIndex, currentPackId and the page unchanged.
     */
    private void showEmotionPage(final EditText editText, List<EmotionItemInfo> itemInfos, int width, int height, int index) {
        if (emotionPager == null) {
            emotionPager = (EmotionPagerView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_view_pager"));
            ImageView deleteView = (ImageView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_delete_btn"));
            if (!ScreenUtils.isPortrait(activity.getApplicationContext())) {
                int paddingNav = ScreenUtils.getNavigationBarHeight(activity, activity.getWindow());
                if (paddingNav > 0) {
                    Logger.d("pageView.navigationBarHeight=" + paddingNav);
                    emotionPager.getLayoutParams().width = width - paddingNav;
                    ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) deleteView.getLayoutParams();
                    layoutParams1.rightMargin = paddingNav + ScreenUtils.dp2px(activity, 15f);
                }
                Logger.d("pageView.width=" + width);
            }

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDeleteKey();
                }
            });
        }
        if (itemInfos != null && itemInfos.size() > index) {
            EmotionItemInfo itemInfo = itemInfos.get(index);
            String zipPath = itemInfo.packageId;
            String type = itemInfo.type;
            selectedIndex = index;
            currentPackId = zipPath;
            List<EmotionInfo> dataList = EmotionParser.parseEmotions((EmotionPathUtils.getEmotionPath(zipPath, type)));
            emotionPager.buildEmotionViews(EmotionPathUtils.getEmotionPath(zipPath, type), indicator, editText, dataList, width, height);
        }

    }

    /**
     * Builds a press and a release of KEYCODE_DEL (67), where 0 and 1 are ACTION_DOWN and
     * ACTION_UP, and feeds them straight into the edit text's key handlers.
     */
    private void sendDeleteKey() {
        KeyEvent keyEventDown = new KeyEvent(0, 67);
        KeyEvent keyEventUp = new KeyEvent(1, 67);
        editText.onKeyDown(67, keyEventDown);
        editText.onKeyUp(67, keyEventUp);
    }

    /**
     * Must be the first call. It stores the activity and root view and looks up every view by
     * resource name through ResUtils; findViewById returns null for an id not in rootView, and the
     * wiring below then throws on that field. It wires the voice, send, album and camera buttons
     * and the delete key hook, then restores the draft through initEditText, which reads editKey,
     * so setEditKey should come first.
     */
    public void bindViews(View rootView, Activity activity) {
        this.activity = activity;
        this.rootView = rootView;
        panelSwitchLayout = (PanelSwitchLayout) rootView.findViewById(ResUtils.getViewId(activity, "wp_panel_panel_switch_layout"));
        dividerLine = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_emotion_d_line"));
        addButton = rootView.findViewById(ResUtils.getViewId(activity, "ap_act_panel_add_btn"));
        sendButton = (ImageView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_emotion_send"));
        contentContainer = (RelativeContentContainer) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_content_view"));
        webRightArrow = (ImageView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_web_right"));

        chatContainer = (ViewGroup) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_chat_container"));
        indicator = (Indicator) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_indicator"));
        emotionContainers = (LinearLayout) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_ll_emotion_containers"));
        emotionButton = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_emotion_btn"));
        editText = (XEditText) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_edit_text"));

        voiceButton = (VoiceTouchImageView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_iv_voice"));
        voiceTips = (FrameLayout) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_voice_tips"));
        voiceAnimation = (VoiceAnimationView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_voice_animation"));
        voiceTipText = (TextView) rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_voice_txt"));
        albumButton = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_ll_album"));
        cameraButton = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_ll_camera"));

        contentContainer.setHookTouchChanged(true);
        // Hold-to-talk handling. onStart starts recording when the permission check returns 0.
        // onFinish and onCancel hide the tips and stop recording, passing false and true. The two
        // area callbacks swap the tip text.
        voiceButton.setButtonTouchCallback(new VoiceTouchImageView.ButtonTouchCallback() {
            @Override
            public void onFinish() {
                Logger.d("voiceImageView onFinish");
                voiceTips.setVisibility(View.GONE);
                // 如果处于录音状态，结束录音，发送消息。
                ActivitySDK.getInstance().voiceAPI().stopRecording(false);
            }

            @Override
            public void onCancel() {
                Logger.d("voiceImageView onCancel");
                voiceTips.setVisibility(View.GONE);
                ActivitySDK.getInstance().voiceAPI().stopRecording(true);
            }

            @Override
            public void onTouchCancelArea() {
                Logger.d("voiceImageView onTouchCancelArea");
                voiceTipText.setText("松开取消发送");
            }

            @Override
            public void onRestoreNormalTouchArea() {
                Logger.d("voiceImageView onRestoreNormalTouchArea");
                voiceTipText.setText("手指上滑 取消发送");
            }

            @Override
            public void onTouchIntervalTimeSmall() {
                Logger.d("voiceImageView onTouchIntervalTimeSmall");
                // A touch that is too short only hides the tips; no stop call is made here.
                voiceTips.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                Logger.d("voiceImageView onStart");
                // Any status other than 0 takes the permission request branch below; 10 is passed
                // to the SDK as is.
                int result = ActivitySDK.getInstance().checkPermissionStatus(activity, 10);
                // 声音权限开启，开始录音。否则先申请声音权限
                if (result == 0) {
                    // Turning the gesture on here keeps the button in step with a permission
                    // granted after bindViews set its first state.
                    voiceButton.setGestureOpen(true);
                    voiceTips.setVisibility(View.VISIBLE);
                    ActivitySDK.getInstance().voiceAPI().startRecording(activity, false, new IAudioRecordCallback() {
                        @Override
                        public void onComplete(int err, String filePath, int duration) {
                            Logger.d("startRecording onComplete code = " + err + ", duration = " + duration);
                            // Only a successful recording with a file path and a positive duration
                            // is sent. duration is divided by 1000 and rounded half up, so 2400
                            // becomes 2, 2500 becomes 3, and anything under 500 becomes 0.
                            if (err == 0 && !TextUtils.isEmpty(filePath) && duration > 0) {
                                long durationSec = Math.round(duration / 1000f);
                                // The send result is only logged; nothing on screen changes for
                                // success or failure.
                                ChatApi.getInstance().sendSoundMessage(filePath, (int) durationSec, new ICustomerServiceSendMsgCallback() {
                                    @Override
                                    public void onFail(int code, String msg) {
                                        Logger.d("sendNewVoiceMessage onFail code = " + code + ", msg = " + msg);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Logger.d("sendNewVoiceMessage onSuccess");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int err, String errInfo) {
                            Logger.d("startRecording onFail code = " + err + ", msg = " + errInfo);
                        }

                        @Override
                        public void onProgress(String time, String percent) {

                        }

                        @Override
                        public void onMicVolume(int volumePercent) {
                            Logger.d("voiceImageView onMicVolume volume = " + volumePercent);
                            voiceAnimation.addVoiceSize(volumePercent);
                        }
                    });
                } else {
                    // Without permission it only asks for it. Recording is not started from this
                    // callback, so the user has to press again once permission is granted.
                    PermissionManager.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionResult(List<String> permissionGranted, List<String> permissionDenied, List<String> dontAskAgain) {
                            if (permissionGranted == null || permissionGranted.size() <= 0) {
                                return;
                            }
                            Logger.d("requestMicrophonePermission");
                        }
                    });
                }
            }
        });
        // The first gesture state follows the permission status at the time of binding.
        voiceButton.setGestureOpen(ActivitySDK.getInstance().checkPermissionStatus(activity, 10) == 0);

        // Keyboard Done and the send button share the same logic. Non-empty text goes to
        // sendListener with sendDoneCallback, and hideCallback runs right after that call, not
        // after the send result. Empty text does nothing.
        editText.setOnImeActionDoneListener(new XEditText.OnImeActionDoneListener() {
            @Override
            public void onImeActionDone() {
                String content = editText.getText().toString();
                Logger.d("send content=" + content);
                if (!TextUtils.isEmpty(content)) {
                    if (sendListener != null) {
                        sendListener.send(content, sendDoneCallback);
                    }
                    if (hideCallback != null) {
                        hideCallback.onHide();
                    }
                }
            }
        });

        // An empty click listener still makes the chat container clickable, so taps on its
        // background are used up here.
        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Album and camera only report the choice to moreFunctionListener; nothing happens when it
        // is unset.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreFunctionListener != null) {
                    moreFunctionListener.onMoreFunctionSelected(MoreFunction.MORE_FUNCTION_ALBUM);
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreFunctionListener != null) {
                    moreFunctionListener.onMoreFunctionSelected(MoreFunction.MORE_FUNCTION_CAMERA);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                Logger.d("send content=" + content);
                if (!TextUtils.isEmpty(content)) {
                    if (sendListener != null) {
                        sendListener.send(content, sendDoneCallback);
                    }
                    if (hideCallback != null) {
                        hideCallback.onHide();
                    }
                }
            }
        });
        // In portrait the emotion button gets a 10 dp right margin.
        if (ScreenUtils.isPortrait(activity.getApplicationContext())) {
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) emotionButton.getLayoutParams();
            relativeLayout.rightMargin = ScreenUtils.dp2px(activity.getApplicationContext(), 10f);
        }
        // Both steps need editText, which is bound above.
        bindDelKeyListener();
        initEditText();
    }

    /**
     * Sends the edit text's delete key events to handleDeleteKey.
     */
    private void bindDelKeyListener() {
        editText.setDelKeyEventListener(new XEditText.OnDelKeyEventListener() {
            @Override
            public boolean onDelKey() {
                return handleDeleteKey();
            }
        });
    }

    /**
     * Sizes the content area from LayoutInfo and writes derived values back into it. A width of -1
     * means the full screen width; any other width is in dp. 164/718 of it, about 22.8%, becomes
     * the chat bar's left offset and the rest its width: 718 px gives leftOffset 164 px and
     * chatWidth 554 px. A height of -1 is passed through as is, which equals MATCH_PARENT; margins
     * of -1 become 0.
     */
    public void setupLayout(View panelContainer, LayoutInfo itemInfo) {
        layoutInfo = itemInfo;
        float ratio = 164f / 718;
        int width;
        if (itemInfo.width != -1) {
            itemInfo.leftOffset = ratio * ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.width);
            width = ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.width);
        } else {
            itemInfo.leftOffset = ratio * ScreenUtils2.getScreenWidth(contentContainer.getContext());
            width = ScreenUtils2.getScreenWidth(contentContainer.getContext());
        }
        itemInfo.totalWidth = width;
        itemInfo.chatWidth = (int) (width - itemInfo.leftOffset);
        int height = -1;
        if (itemInfo.height != -1) {
            height = ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.height);
        }
        if (itemInfo.marginLeft == -1) {
            itemInfo.marginLeft = 0;
        }
        if (itemInfo.marginTop == -1) {
            itemInfo.marginTop = 0;
        }
        // Two separate params objects with the same size and margins: one for the panel container
        // at index 0, one for the blank view at index 1, which draws above it.
        RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(width, height);
        contentLayout.topMargin = ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.marginTop);
        contentLayout.leftMargin = ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.marginLeft);

        RelativeLayout.LayoutParams originLayout = new RelativeLayout.LayoutParams(width, height);
        originLayout.topMargin = ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.marginTop);
        originLayout.leftMargin = ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.marginLeft);

        // The right arrow is 21 by 66 dp, centered vertically, with its left edge at the content
        // width.
        RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(ScreenUtils2.dp2px(contentContainer.getContext(), 21f), ScreenUtils2.dp2px(contentContainer.getContext(), 66f));
        webLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        webLayout.leftMargin = width;
        webRightArrow.setLayoutParams(webLayout);
        webRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetCallback != null && panelSwitchLayout.isResetState()) {
                    resetCallback.onReset();
                }
            }
        });

        View chatFrame = panelContainer;
        View bottomSpaceView = new View(contentContainer.getContext());
        itemInfo.bottomView = bottomSpaceView;
        contentContainer.addView(chatFrame, 0, contentLayout);
        contentContainer.addView(bottomSpaceView, 1, originLayout);
        // Touching the blank view asks panelSwitchLayout to close a shown panel. The listener
        // returns false, so it does not consume the touch.
        bottomSpaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                panelSwitchLayout.checkoutPanelNoneWhenShow();
                return false;
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        layoutParams.leftMargin = (int) itemInfo.leftOffset;
        // The same offset, converted to dp.
        viewPosition = ScreenUtils2.px2dp(contentContainer.getContext(), itemInfo.leftOffset);
        layoutParams.topMargin = ScreenUtils2.dp2px(contentContainer.getContext(), itemInfo.marginTop);
        Logger.d("viewPositionInfo =" + viewPosition);
        // The first bar layout uses chatWidth; onPicWidthReady may run this again later with a new
        // width.
        adjustLayoutSize(itemInfo.chatWidth, bottomSpaceView);
    }

    /**
     * Makes the chat bar visible and applies optional colors from style; a null style only makes
     * the bar visible, and nothing happens before bindViews. Colors go through Color.parseColor,
     * which throws on a string it rejects. The catch logs it, and because both colors share one
     * try block, a bad background color also skips the text color.
     */
    public void applyPageStyle(InputViewStyleInfo style) {
        if (chatContainer != null) {
            chatContainer.setVisibility(View.VISIBLE);
            try {
                if (style != null) {
                    if (!TextUtils.isEmpty(style.inputViewBgColor)) {
                        // The cast expects the resource to be a GradientDrawable; a
                        // ClassCastException is caught like a parse error.
                        GradientDrawable gradientDrawable = (GradientDrawable) chatContainer.getContext().getResources()
                                .getDrawable(ResUtils.getDrawableId(chatContainer.getContext(), "wp_act_panel_edit_text_copy_bg"));
                        gradientDrawable.setColor(Color.parseColor(style.inputViewBgColor));
                        editText.setBackground(gradientDrawable);
                    }
                    if (!TextUtils.isEmpty(style.inputViewTextColor)) {
                        editText.setTextColor(Color.parseColor(style.inputViewTextColor));
                    }
                }
            } catch (Exception e) {
                Logger.e("onPageComplete Exception e =" + e.getMessage());
            }
        }
    }

    /**
     * On the first call only, copies EmojiDataManager's list into emotionItems, which hides the
     * emotion button if the list is still empty. On every call it asks EmojiDataManager to check
     * the local data. Both results move to the main thread: a ready pack goes to requestEmotion
     * and a failure goes to onEmotionLoadFail.
     */
    private void loadEmotionResources() {
        if (!initialized) {
            initialized = true;
            setupEmotionItems(activity, EmojiDataManager.getInstance().getEmojiInfoList());
        }
        EmojiDataManager.getInstance().checkoutLocalEmojiData(new EmojiDataManager.EmojiDataCallback() {
            @Override
            public void onEmojiReady(final EmotionItemInfo zipItemInfo) {
                SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + zipItemInfo);
                        requestEmotion(zipItemInfo);
                    }
                });
            }

            @Override
            public void onEmojiError(final EmotionItemInfo zipItemInfo, final String msg) {
                SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + zipItemInfo + ", msg = " + msg);
                        onEmotionLoadFail(zipItemInfo, msg);
                    }
                });
            }
        });
    }

    public void onEmotionLoadFail(EmotionItemInfo itemInfo, String reason) {

    }

    /**
     * Passes the pack's id, zip url and type to resourceLoader; the loader's success callback
     * later redraws the page if that pack is on screen.
     */
    public void requestEmotion(EmotionItemInfo itemInfo) {
        if (resourceLoader != null) {
            resourceLoader.loadResource(itemInfo.packageId, itemInfo.zipUrl, itemInfo.type);
        }
    }

    /**
     * Created with the controller, so its callback exists before any request. A success is ignored
     * while detached; otherwise it moves to the main thread and checks again that emotionPager is
     * set and attached is still true before calling onResourceLoaded.
     */
    private EmotionResourceLoader resourceLoader = new EmotionResourceLoader(new EmotionResourceLoader.LoadCallback() {
        @Override
        public void onLoadSuccess(final String packageId) {
            Logger.d("onLoadResourceSuccess,isAttach=" + attached + "pageView is null" + (emotionPager == null));
            if (attached) {
                SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("pagerView notifyChange");
                        if (emotionPager != null) {
                            if (attached) {
                                onResourceLoaded(packageId);
                            }
                        }
                    }
                });
            }
        }
    });

    /**
     * Redraws only when the finished pack is the current one, at the stored pager size and
     * selected index. Other packs are not redrawn here; their page is built again when their tab
     * is chosen.
     */
    private void onResourceLoaded(String packageId) {
        if (packageId.equals(currentPackId)) {
            showEmotionPage(editText, emotionItems, pagerWidth, pagerHeight, selectedIndex);
        }
    }

    /**
     * Sets the callback that the right arrow calls in a reset state; null turns it off.
     */
    public void setResetCallback(ResetCallback callback) {
        this.resetCallback = callback;
    }

    public interface ResetCallback {
        void onReset();
    }


    /**
     * True lets loader results redraw the pager; false makes them do nothing.
     */
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * Gets the text to send and must report the outcome through the given callback; only a true
     * result clears the field and the draft.
     */
    public SendListener sendListener;

    public void setSendListener(SendListener listener) {
        sendListener = listener;
    }

    /**
     * Optional; album and camera clicks are dropped while it is null.
     */
    public MoreFunctionListener moreFunctionListener;

    public void setMoreFunctionListener(MoreFunctionListener listener) {
        moreFunctionListener = listener;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list doubles every entry. A
     * null or empty list adds nothing; if the list is still empty afterwards the emotion button is
     * hidden, which needs bindViews to have run. It also replaces the stored activity.
     */
    public void setupEmotionItems(Activity activity, List<EmotionItemInfo> itemInfos) {
        this.activity = activity;
        Logger.d("itemInfos=" + emotionItems);
        if (itemInfos != null && itemInfos.size() > 0) {
            this.emotionItems.addAll(itemInfos);
        }
        if (emotionItems.size() == 0) {
            emotionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same job as initPanel for a DialogFragment. On the first build it clears
     * FLAG_FULLSCREEN from the dialog window unless the device maker is Samsung, then builds the
     * manager through createPanelBuilder with the same listeners. The bottom group setup below
     * runs on every call.
     */
    public void showPanel(DialogFragment dialogFragment) {
        if (panelHandler == null) {
            if (dialogFragment != null
                    && dialogFragment.getDialog() != null
                    && dialogFragment.getDialog().getWindow() != null) {
                if (!isSamsung()) {
                    dialogFragment.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            panelHandler = createPanelBuilder(dialogFragment).addKeyboardStateListener(new KeyboardStateListener() {
                @Override
                public void onKeyboardChange(boolean shown, int height) {
                    Logger.d("系统键盘是否可见 : " + shown + " 高度为：" + height);
                }
            }).addEditTextFocusChangeListener(new FocusChangeListener() {
                @Override
                public void onFocusChange(View focusView, boolean hasFocus) {
                    Logger.d("输入框是否获得焦点 : " + hasFocus + ":" + focusView.getId());
                    if (focusView.getId() == editText.getId() && hasFocus) {
                        fillEmotionTabs(ChatPanelController.this.activity, emotionItems);
                    }
                }
            }).addViewClickListener(new ClickListener() {

                @Override
                public void onViewClick(View clickView) {
                    // Uses the activity field, since showPanel takes no activity argument.
                    int id = clickView.getId();
                    if (id == ResUtils.getViewId(activity, "wp_act_panel_edit_text") || id
                            == ResUtils.getViewId(activity, "wp_act_panel_emotion_btn")) {

                        if (id == ResUtils.getViewId(activity, "wp_act_panel_emotion_btn")) {
                            loadEmotionResources();
                            fillEmotionTabs(activity, emotionItems);
                        }
                    }
                    Logger.d("点击了View : " + clickView);
                }
            }).addPanelChangeListener(new PanelStateListener() {
                @Override
                public void onNone() {
                    Logger.d("隐藏所有面板");
                    if (chatContainer != null && chatContainer.getVisibility() == View.VISIBLE) {
                        if (hideCallback != null) {
                            hideCallback.onHide();
                        }
                    }
                    emotionButton.setSelected(false);
                }

                @Override
                public void onPanelSizeChange(BasePanel panel, boolean isToLeft, int dis, int totalDis, int panelWidth,
                              int panelHeight) {
                    Logger.d("onPanelSizeChange : " + panel);
                    if (panel instanceof EmotionPanelView) {
                        refreshEmotionPager(panelWidth, panelHeight);
                    }
                }

                @Override
                public void onPanel(BasePanel panel) {
                    Logger.d("唤起面板 : " + panel);
                    if (panel instanceof EmotionPanelView) {
                        emotionButton.setSelected(true);
                    } else {
                        emotionButton.setSelected(false);
                    }
                }

                @Override
                public void onKeyboard() {
                    Logger.d("唤起系统输入法");
                    if (chatContainer.getVisibility() == View.INVISIBLE) {
                        Logger.d("setVisible");
                        chatContainer.setVisibility(View.VISIBLE);
                    }
                    emotionButton.setSelected(false);
                }
            }).setLogEnabled(
                    true).setContentScrollOutside(true).build();
        }
        if (rootView != null) {
            View groupView = rootView.findViewById(ResUtils.getViewId(activity, "wp_act_panel_view_group_bottom"));
            if (groupView != null) {
                if (activity != null) {
                    if (ScreenUtils.isPortrait(activity)) {
                        ViewGroup.LayoutParams layoutParams = groupView.getLayoutParams();
                        layoutParams.height = ScreenUtils.dp2px(activity, 25f);
                    }
                }
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("setOnClickListener ignore");
                    }
                });
            }
        }
    }

    /**
     * Picks which stored draft this controller reads and writes. Call it before bindViews, because
     * the draft is restored there.
     */
    public void setEditKey(String key) {
        editKey = key;
    }


    /**
     * In dp; 0 until adjustLayoutSize has run.
     */
    public int getEmotionViewHeight() {
        return emotionViewHeight;
    }

    /**
     * In dp; 0 until setupLayout has run.
     */
    public int getViewPosition() {
        return viewPosition;
    }


    /**
     * Hands off to the container's reset action when one is set; otherwise does nothing.
     */
    public void resetContentView() {
        if (contentContainer != null && contentContainer.getResetActionImpl() != null) {
            contentContainer.getResetActionImpl().reset();
        }
    }

    /**
     * Hides the soft keyboard for the edit text; does nothing before bindViews.
     */
    public void closeKeyboard() {
        if (editText != null) {
            KeyboardUtils.hideKeyboard(activity, editText);
        }
    }

    /**
     * Only makes the arrow visible; setupLayout decides its position and click action.
     */
    public void showWebArrow() {
        if (webRightArrow != null) {
            webRightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the draft under edit_content_ plus editKey in the private wp_edit_resource
     * preferences; null stores an empty string. commit writes at once on the calling thread, and
     * this runs after every text change. It needs the activity set by bindViews or
     * setupEmotionItems.
     */
    private void saveEditContent(final CharSequence s) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
        if (s != null) {
            sharedPreferences.edit().putString(getEditKey(), s.toString()).commit();
        } else {
            sharedPreferences.edit().putString(getEditKey(), "").commit();
        }
    }

    /**
     * Restores the saved draft, turning stored emotion text back into spans through
     * EmotionTextParser. The watcher is added only after that, so the restore neither saves the
     * draft again nor updates the send button. Each call adds one more watcher, and it does
     * nothing before editText is bound.
     */
    public void initEditText() {
        if (editText != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
            final String editContent = sharedPreferences.getString(getEditKey(), "");
            if (TextUtils.isEmpty(editContent)) {
                editText.setText(null);
            } else {
                CharSequence content = EmotionTextParser.parse(editText.getContext(), editContent, false);
                editText.setText(content);
            }
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change, including the clear after a send, is saved as the draft and
                    // updates the send button.
                    saveEditContent(s);
                    updateSendButtonState(s);
                }
            });

        }

    }

    /**
     * The send button's selected state follows whether the text is non-empty, and it is set only
     * when it would change.
     */
    private void updateSendButtonState(Editable text) {
        if (TextUtils.isEmpty(text) && sendButton.isSelected()) {
            sendButton.setSelected(false);
        } else if (!TextUtils.isEmpty(text) && !sendButton.isSelected()) {
            sendButton.setSelected(true);
        }
    }

    /**
     * With editKey null the key becomes edit_content_null, the same key for every controller
     * without a key.
     */
    private String getEditKey() {
        return "edit_content_" + editKey;
    }

    /**
     * true means the send succeeded and the field and draft can be cleared.
     */
    public interface SendDoneCallback {
        void onSendDone(boolean res);
    }

    public interface SendListener {
        void send(String text, SendDoneCallback callback);
    }

    /**
     * Told to hide the input after a send and when all panels close while the bar is visible.
     */
    public interface HideCallback {
        void onHide();
    }

    /**
     * Optional; both call sites check for null.
     */
    public HideCallback hideCallback;


    /**
     * The choices reported by the album and camera buttons.
     */
    public enum MoreFunction {
        MORE_FUNCTION_ALBUM,
        MORE_FUNCTION_CAMERA
    }

    public interface MoreFunctionListener {
        void onMoreFunctionSelected(MoreFunction function);
    }

    /**
     * Checks whether the maker name contains samsung, ignoring case. Any exception, such as one
     * from a null maker string, gives false.
     */
    public static boolean isSamsung() {
        try {
            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

}
