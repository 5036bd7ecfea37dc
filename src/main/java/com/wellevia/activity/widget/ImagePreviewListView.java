/*
 * Shows a list of image URLs as swipeable pages with left and right arrows, a close button and a
 * per-page save button. setImgListUrl copies the URLs into imgListUrl, works out the image size
 * and button margins from screen size and orientation, and then selects the first page.
 * PreviewPagerAdapter reads imgListUrl and those sizes whenever it builds a page. currentPos
 * follows the pager through the page-change listener, and changeBtnStatus uses it to decide which
 * arrows to show. The close button only hides the view. A page's save button copies that image to
 * the album in a background task and reports the result with a toast.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.player.widget.ResourceHelper;
import com.wellevia.activity.thread.SingleThreadExecutor;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.ScreenUtils2;
import com.wellevia.album.view.photoview.PhotoView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 预览列表图片
 *
 */
public class ImagePreviewListView extends FrameLayout {
    private ViewPager mViewPager;
    /**
     * Created on the first setImgListUrl call, together with the page-change listener, and reused
     * by every later call.
     */
    private PreviewPagerAdapter preViewPagerAdapter;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ImageView closeBtn;
    /**
     * 图片预览长宽
     */
    private int mImageWidth = 0;
    /**
     * Both stay 0 until setImgListUrl runs; the adapter applies them to every page it builds.
     */
    private int mImageHeight = 0;

    private int mMarginDistance = 0; // 左右按钮边距屏幕边缘距离

    /**
     * Each equals half the gap between the screen and the image on that axis, plus 6dp, so the
     * save button sits just inside a centred image area.
     */
    private int mMarginRight = 0;   // 右下“保存”按钮距离屏幕右边缘
    private int mMarginBottom = 0;  // 右下“保存”按钮距离屏幕下边缘
    /**
     * Swipes and arrow taps both reach onPageSelected, so this is the one place where currentPos
     * follows the pager.
     */
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            currentPos = position;
            changeBtnStatus();
            Logger.d("onPageSelected currentPos = " + currentPos);
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * An index into imgListUrl; setImgListUrl clamps it to a valid index before selecting a page.
     */
    private int currentPos = 0;

    // 图片链接地址
    private final ArrayList<String> imgListUrl = new ArrayList<>();

    /**
     * Every constructor calls init, so the layout is inflated however the view is created.
     */
    public ImagePreviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImagePreviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImagePreviewListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both arrows are shown first and then hidden at the ends. With a single image, currentPos 0
     * equals size minus 1, so both arrows are hidden.
     */
    private void changeBtnStatus() {
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        if (currentPos == 0) {
            leftBtn.setVisibility(View.GONE);
        }
        if (currentPos == imgListUrl.size() - 1) {
            rightBtn.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {
        Logger.d("ImagePreviewListView init.");
        LayoutInflater factory = LayoutInflater.from(context);
        // Attaching to this (the third argument is true) puts the children into this view, which
        // lets the findViewById calls below find them.
        factory.inflate(ResUtils.getLayoutId(context, "wp_act_pre_photo_list"), this, true);

        closeBtn = (ImageView) findViewById(ResourceHelper.getViewId(context, "wp_iv_close"));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides this view; the pager, the adapter and imgListUrl stay as they are, so
                // the view can be shown again.
                setVisibility(View.GONE);
            }
        });

        leftBtn = (ImageView) findViewById(ResourceHelper.getViewId(context, "wp_iv_left_btn"));
        rightBtn = (ImageView) findViewById(ResourceHelper.getViewId(context, "wp_iv_right_btn"));
        mViewPager = (ViewPager) findViewById(ResourceHelper.getViewId(context, "wp_vp_container"));

        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("leftBtn click. imgListUrl.size() = " + imgListUrl.size());
                Logger.d("leftBtn click. mViewPager = " + mViewPager + ", currentPos = " + currentPos);
                // Taps before any list is set, or with an empty list, do nothing.
                if (mViewPager != null && imgListUrl.size() > 0) {
                    // 需要上一个Item
                    if (currentPos > 0) {
                        // currentPos is not changed here; the ViewPager reports the new page
                        // through onPageSelected, which updates currentPos and the arrows.
                        mViewPager.setCurrentItem(currentPos - 1);
                    } else {
                        // Already on the first page, so only the arrow visibility is refreshed.
                        changeBtnStatus();
                    }
                }
            }
        });

        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("rightBtn click. imgListUrl.size() = " + imgListUrl.size());
                Logger.d("leftBtn click. mViewPager = " + mViewPager + ", currentPos = " + currentPos);
                if (mViewPager != null && imgListUrl.size() > 0) {
                    // 需要下一个Item
                    if (currentPos + 1 < imgListUrl.size()) {
                        mViewPager.setCurrentItem(currentPos + 1);
                    } else {
                        changeBtnStatus();
                    }
                }
            }
        });
    }

    /**
     * 开始预览
     *
     * @param list       图片的url列表
     * @param curUrlPos  当前需要预览的cell图片在list中的position
     */
    public void setImgListUrl(List<String> list, int curUrlPos) {
        // A null or empty list is ignored, and whatever list was shown before stays.
        if (list == null || list.size() == 0) {
            return;
        }

        Logger.d("setImgListUrl list = " + list.size() + ", index = " + curUrlPos);

        int screenHeight = ScreenManager.getInstance().getScreenHeight();
        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        Logger.d("setImgListUrl screenHeight = " + screenHeight + ",  screenWidth = " + screenWidth);

        // The close button is a 45dp square. Its position depends on orientation and is set below.
        int closeButtonSize = ScreenManager.getInstance().dipToPx(getContext(), 45);
        RelativeLayout.LayoutParams closeButtonLp = new RelativeLayout.LayoutParams(closeButtonSize,closeButtonSize);

        // 判断是landscape还是portrait
        if (getContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            mImageWidth = screenWidth * 480 / 667;
            // Landscape example: a 1334x750 screen gives 1334*480/667 = 960 wide and 750*300/375 =
            // 600 high. Multiplying before dividing keeps integer precision.
            mImageHeight = screenHeight * 300 / 375;
            mMarginDistance = ScreenManager.getInstance().dipToPx(getContext(), 50);

            closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // Landscape puts the close button in the top-right corner, 36dp in from both edges.
            closeButtonLp.topMargin = closeButtonLp.rightMargin =  ScreenManager.getInstance().dipToPx(getContext(), 36);
        } else {
            // 竖屏
            closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            closeButtonLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mImageWidth = screenWidth * 300 / 375;
            mImageHeight = screenHeight * 480 / 667;
            mMarginDistance = ScreenManager.getInstance().dipToPx(getContext(), 4);

            // Portrait puts the close button below the bottom edge of a vertically centred image.
            // Example: screenHeight 1334 gives an image height of 960, so the top margin is 480 +
            // 667 + 20dp.
            closeButtonLp.topMargin =
                    mImageHeight / 2 /* 图片的半边高度 */
                    + (screenHeight / 2)  /* 中心位置的高度 */
                    + ScreenManager.getInstance().dipToPx(getContext(), 20); /* 图片边距预留空间 */
        }

        // 保存按钮距屏幕右边缘距离
        mMarginRight = (screenWidth - mImageWidth) / 2 + ScreenUtils2.dipToPx(getContext(), 6);
        // 保存按钮距屏幕底边缘距离
        mMarginBottom = (screenHeight - mImageHeight) / 2 + ScreenUtils2.dipToPx(getContext(), 6);

        // These parameters are RelativeLayout ones, so the close button's parent in the inflated
        // layout must be a RelativeLayout.
        closeBtn.setLayoutParams(closeButtonLp);

        Logger.d("setImgListUrl mImageWidth = " + mImageWidth + ", mImageHeight = " + mImageHeight + ", mMarginDistance = " + mMarginDistance);

        // 设置左右按钮距离屏幕边缘距离
        RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftBtn.getLayoutParams();
        // Only the margin on the screen-edge side changes; the other layout rules come from the
        // inflated layout.
        lpLeft.leftMargin = mMarginDistance;
        leftBtn.setLayoutParams(lpLeft);

        RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
        lpRight.rightMargin = mMarginDistance;
        rightBtn.setLayoutParams(lpRight);

        imgListUrl.clear();
        // The list is copied, so later changes to the caller's list do not reach the pager.
        imgListUrl.addAll(list);

        if (preViewPagerAdapter == null) {
            preViewPagerAdapter = new PreviewPagerAdapter();
            mViewPager.setAdapter(preViewPagerAdapter);
            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        }
        // Since getItemPosition returns -2, this rebuilds every live page against the new list.
        preViewPagerAdapter.notifyDataSetChanged();
        // An index outside the list falls back to 0. Example: curUrlPos 5 with 3 images selects
        // page 0.
        currentPos = (curUrlPos >= list.size() || curUrlPos < 0) ? 0 : curUrlPos;
        // Called directly because setCurrentItem does not fire onPageSelected when the pager is
        // already on currentPos.
        changeBtnStatus();
        mViewPager.setCurrentItem(currentPos);
    }

    /**
     * 图片适配器
     */
    class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Holds page views removed by destroyItem; instantiateItem reuses them before inflating
         * new ones.
         */
        private final Queue<View> recycledViews = new LinkedList<View>();
        @Override
        public int getCount() {
            return imgListUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so a reference check
            // is enough.
            return object == view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            recycledViews.offer(view);

            Logger.d("destroyItem position = " + position + ", object = " + object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化时重新创建页面
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            if (recycledViews.size() > 0) {
                // A reused view still holds the old page's listener and image; both are replaced
                // below.
                view = recycledViews.poll();
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(
                        ResUtils.getLayoutId(getContext(), "wp_act_pre_view_img"), container, false);
            }
            if (view != null) {
                PhotoView imgView = (PhotoView) view.findViewById(ResourceHelper.getViewId(getContext(), "wp_view_photo"));

                final ImageView savePhotoBtn = (ImageView) view.findViewById(ResourceHelper.getViewId(getContext(), "wp_iv_save_photo"));
                // A new listener is set every time, so a reused view is never left capturing the
                // old page's position.
                savePhotoBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("imgView click : save photo.");
                        SingleThreadExecutor.executeOnSingleThread(new Runnable() {
                            @Override
                            public void run() {
                                // The URL is read from imgListUrl at tap time using the position
                                // this page was built for.
                                final boolean saved = ImageUtils.saveFilePathToAlbum(getContext(), imgListUrl.get(position));

                                // The toast is posted back through runOnMainThread, because it is
                                // shown from the main thread rather than from the save task.
                                ThreadExecutor.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), saved? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });

                Logger.d("instantiateItem imgListUrl.get(position) = " + imgListUrl.get(position) + ", position = " + position);

                // 加载图片
                Glide.with(imgView.getContext()).load(imgListUrl.get(position)).into(imgView);

                FrameLayout.LayoutParams lpImg = (FrameLayout.LayoutParams) imgView.getLayoutParams();

                FrameLayout.LayoutParams lpBtn = (FrameLayout.LayoutParams) savePhotoBtn.getLayoutParams();
                lpBtn.rightMargin = mMarginRight;
                lpBtn.bottomMargin = mMarginBottom;
                savePhotoBtn.setLayoutParams(lpBtn);

                // The image gets the size worked out in setImgListUrl; getCount is 0 before then,
                // so no page is built with a zero size.
                lpImg.width = mImageWidth;
                lpImg.height = mImageHeight;
                imgView.setLayoutParams(lpImg);

                // As PagerAdapter requires, the view is added to the container before it is
                // returned.
                container.addView(view);
            }

            return view;
        }
    }
}
