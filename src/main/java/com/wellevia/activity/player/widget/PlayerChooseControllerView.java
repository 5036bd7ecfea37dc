/*
 * A panel that lists either playback-rate options or playback-address options and highlights the
 * current choice. The caller first supplies both lists and the current option. Then show picks
 * which list the shared adapter displays and makes the panel visible, while hide only sets it to
 * GONE. Item clicks go to the listener set through setItemCheckListener.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellevia.activity.player.model.PlayOption;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择播放地址，播放速度
 */
public class PlayerChooseControllerView extends FrameLayout {
    private List<PlayOption> mAddressList = new ArrayList<>(); //播放地址
    private List<PlayOption> mRateList = new ArrayList<>(); //播放速度
    private PlayOption mCurrentBean;//当前选择的信息
    PlayerListAdapter mPlayerChooseAdapter;

    public PlayerChooseControllerView(final Context context) {
        super(context);
        init();
    }

    public PlayerChooseControllerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerChooseControllerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the settings layout into this view and aligns its floating container to the
        // right on a fully transparent background. The adapter is then attached with the still
        // empty rate list and no current choice.
        View.inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "wp_vod_player_setting"), this);
        ListView listView = (ListView) findViewById(ResourceHelper.getViewId(getContext(), "wp_lv_setting"));
        View flFloatContainer = findViewById(ResourceHelper.getViewId(getContext(), "wp_fl_float_container"));
        setBackgroundColor(Color.parseColor("#00000000"));
        LayoutParams layoutParams = (LayoutParams) flFloatContainer.getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT;
        flFloatContainer.setLayoutParams(layoutParams);
        mPlayerChooseAdapter = new PlayerListAdapter(getContext());
        mPlayerChooseAdapter.updateItems(mRateList, mCurrentBean);
        listView.setAdapter(mPlayerChooseAdapter);
    }

    /**
     * 隐藏选择面板
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 设置当前选择
     */
    public void setCurrentPlayVideoInfo(PlayOption playOption) {
        mCurrentBean = playOption;
    }
    public void setItemCheckListener(PlayerListAdapter.OnItemClickListener onItemCheckListener) {
        if (mPlayerChooseAdapter != null) {
            mPlayerChooseAdapter.setItemClickListener(onItemCheckListener);
        }
    }

    public void setPlayAddress(List<PlayOption> list) {
        // Stores a copy, so later changes to the caller's list are not seen until this is called
        // again; a null list throws. setRateList behaves the same way.
        mAddressList = new ArrayList<>(list);
    }

    public void setRateList(List<PlayOption> list) {
        mRateList = new ArrayList<>(list);
    }

    /**
     * Type 0 shows the rate list and any other value shows the address list; the current option's
     * type is then set to the same value.
     */
    public void show(int type) {
        if (mPlayerChooseAdapter != null) {
            mPlayerChooseAdapter.updateItems(type == 0 ? mRateList : mAddressList, mCurrentBean);
        }
        if (mCurrentBean != null) {
            mCurrentBean.setType(type);
        }
        Logger.d("show mCurrent = " + mCurrentBean);
        setVisibility(VISIBLE);
    }

}
