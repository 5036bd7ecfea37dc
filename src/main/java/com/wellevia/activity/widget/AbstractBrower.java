/*
 * A RelativeLayout that builds its own view tree of a web container holding a toolbar, a web view
 * and a network-error panel, and leaves initFinish and the toolbar and error callbacks to
 * subclasses. The content layout params are shared by the web view and the error panel, and
 * setNavPos rewrites them whenever the toolbar moves to another edge. Touches can be intercepted
 * by cells of a 3x3 grid listed through setCloseNum, and a gesture detector tied to a host can
 * take over all touch handling. Setup failures in the constructor close the SDK instead of
 * throwing.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.BridgeWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBrower extends RelativeLayout implements
		BrowserToolbar.NavListener, NetErrorLayout.NetErrorListener {

	/**
	 * Toolbar thickness in dp, used as its height at the top or bottom and as its width at the
	 * left or right.
	 */
	private static final int NAV_HEIGHT = 45;

	//webview容器父布局
	private RelativeLayout mWebLayout;
	private RelativeLayout.LayoutParams mWebLayoutParams;

	//导航栏组件
	private BrowserToolbar mNavigation;
	private RelativeLayout.LayoutParams mNavLayoutParams;

	//webview
	protected WebView mWebView;
	//webview默认的布局参数
	private RelativeLayout.LayoutParams mContentParams;

	//网络错误界面
	private NetErrorLayout mNetErrorLayout;

	/**
	 * Cells of a 3x3 grid, numbered 1 to 9 row by row from the top left, where a down touch is
	 * taken from the children.
	 */
	private List<Integer> closeNumList = new ArrayList<>();
	private GestureDetector mGestureDetector;

	public AbstractBrower(Context context) {
		this(context, null);
	}

	public AbstractBrower(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Any exception from building the view tree is logged and closes the SDK rather than
	 * propagating out of the constructor.
	 */
	public AbstractBrower(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		try {
			init(context);
		} catch (Exception e) {
			Logger.e("AbstractBrower init error.");
			ActivitySDK.getInstance().close();
		}

	}

	/**
	 * Children are added to the container in the order toolbar, web view, error panel, so the
	 * error panel is drawn above the web view.
	 */
	private void init(Context context){
		mWebLayout = new RelativeLayout(context);
		mWebLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mWebLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		mWebLayout.setLayoutParams(mWebLayoutParams);
		// webview容器的背景色
		mWebLayout.setBackgroundColor(Color.WHITE);
		this.addView(mWebLayout);

		mNavigation = new BrowserToolbar(context);
		// The toolbar gets a fixed id because setNavPos places the content relative to that id.
		ViewIdHelper.setViewIdSafely(mNavigation,10000);
		int navHeight = ScreenManager.getInstance().dipToPx(context,NAV_HEIGHT);
		mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,navHeight);
		// These params are only applied to the toolbar once setNavPos runs, for example through
		// setNavDefault.
		mNavigation.setNavListener(this);
		mWebLayout.addView(mNavigation);

		// Falls back to a plain WebView if the bridge view cannot be built; if both fail the SDK
		// is closed and initFinish is never reached.
		try{
			mWebView = new BridgeWebView(context);
		}catch (Exception e){
			try{
				Logger.e("new BridgeWebView throws exception.");
				mWebView = new WebView(context);
			}catch (Exception e1){
				Logger.e("new WebView throws exception.");
				ActivitySDK.getInstance().close();
			}
		}
		if(mWebView==null){
			Logger.e("mWebView is empty.");
			ActivitySDK.getInstance().close();
			return;
		}

		// Not applied to the web view here; setNavPos applies it to the web view and error panel
		// after adding toolbar rules.
		mContentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mWebLayout.addView(mWebView);

		//网络错误界面
		mNetErrorLayout = new NetErrorLayout(context);
		mNetErrorLayout.setNetErrorListener(this);
		mWebLayout.addView(mNetErrorLayout);

		initFinish();
	}

	abstract void initFinish();

	private void showToast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 添加View到最底层
	 */
	public void addLiveView(View view) {
		// Only a view without a parent is added, at index 0 so it sits beneath the web container.
		if (view != null && (ViewGroup) view.getParent() == null) {
			this.addView(view, 0);

			view.setLayoutParams(mContentParams);
		}
	}

	public void close() {
		if (mWebView != null) {
			// Loads an empty document and clears history before detaching, so the page stops
			// running and cannot be navigated back to.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			this.removeView(mWebView);
		}
	}

	public void executeJs(String js) {
		if (mWebView != null) {
			// JSONObject.quote turns the script into a quoted, escaped string literal, so quotes
			// and newlines in it reach the page function nativeToJs as one argument; the
			// evaluation result is discarded.
			String tmpJs = "nativeToJs(" + JSONObject.quote(js) + ");";
			mWebView.evaluateJavascript(tmpJs,null);
		}
	}

	protected String getCurrentUrl() {
		WebBackForwardList wbl = mWebView.copyBackForwardList();
		if (wbl == null) {
			return null;
		} else {
			String result = null;
			Logger.d("size = " + wbl.getSize() + ", index = " + wbl.getCurrentIndex());
			WebHistoryItem whi = wbl.getCurrentItem();
			if (whi != null) {
				String title = whi.getTitle();
				String originUrl = whi.getOriginalUrl();
				String url = whi.getUrl();
				Logger.d("title = " + title + ", originUrl = " + originUrl + ", url = " + url);

				// The current entry's url is returned, not its original url; the result is null
				// when there is no history list or no current item.
				result = url;
			}

			Logger.d("result = " + result);

			return result;
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	protected boolean goBack() {
		boolean canBack = mWebView.canGoBack();
		if (canBack) {
			mWebView.goBack();
		}

		// Returns whether navigation happened, so a caller can handle the false case itself.
		return canBack;
	}

	protected void goForward() {
		boolean canForward = mWebView.canGoForward();
		if (canForward) {
			mWebView.goForward();
		} else {
			showToast(TipResources.getString(getContext(), "wp_act_web_last_page"));
		}
	}

	protected void goReload() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	protected void loadCorret() {
		mWebView.setVisibility(View.VISIBLE);
		mNetErrorLayout.setVisibility(View.INVISIBLE);
	}

	public void loadUrl(String url) {
		// The error panel is hidden before each load so a previous failure does not cover the new
		// page.
		this.loadCorret();

		mWebView.loadUrl(url);
	}

	@Override
	public abstract boolean onBack();

	@Override
	public abstract void onErrorClose();

	@Override
	public abstract void onFront();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && closeNumList.size() > 0) {
			Logger.d("AbstractBrower onInterceptTouchEvent getWidth() = " + getWidth() + ", getHeight() = " + getHeight()
					+ ", ev.getX() = " + ev.getX() + ", ev.getY() = " + ev.getY());
			for (Integer num : closeNumList) {
				// Values outside 1 to 9 are skipped. For 5: remainder 2 gives column 2, div 1
				// gives row 2, so the centre cell wins; for 3: remainder 0 gives column 3 and div
				// 0 gives row 1, the top right cell.
				if (num > 0 && num <= 9) {
					int remainder = num % 3;
					int div = (num - 1) / 3;
					int areaWidth = (0 != remainder) ? remainder : 3;

					Logger.d("AbstractBrower onInterceptTouchEvent areaWidthFactor = " + areaWidth + ", remainder = "
							+ remainder + ", div = " + div + ", area = " + num);

					if (ev.getX() <= (getWidth() * areaWidth) / 3.0F
							&& ev.getX() > (getWidth() * (areaWidth - 1)) / 3.0F
							&& ev.getY() > (getHeight() * div) / 3.0F
							&& ev.getY() < (getHeight() * (div + 1)) / 3.0F) {
						Logger.d("AbstractBrower onInterceptTouchEvent target.");
						return true;
					}
				}
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public abstract void onNavClose();

	@Override
	public abstract void onOutBrower();

	@Override
	public abstract void onRefresh();

	@Override
	public abstract void onReload();

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Logger.d("AbstractBrower onTouchEvent mGestureDetector = " + mGestureDetector);
		// With a detector every event is consumed, so the detector sees the whole gesture.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	public void setCloseNum(String closeNumStr, ActivityHost host) {
		Logger.d("setCloseNum value = " + closeNumStr);
		// Each call replaces the earlier cells and detector; a null host removes the detector.
		closeNumList.clear();
		if (host == null) {
			mGestureDetector = null;
		} else {
			mGestureDetector = new GestureDetector(getContext(), new BrowserGestureListener(host));
		}
		if (TextUtils.isEmpty(closeNumStr)) {
			return;
		}

		String[] nums = closeNumStr.split(",");
		if (null != nums && 0 != nums.length) {
			for (String num : nums) {
				try {
					// Entries that fail to parse are logged and skipped, and the spaces in "1, 3"
					// are not trimmed, so " 3" is dropped.
					closeNumList.add(Integer.parseInt(num));
				} catch (Exception e) {
					Logger.d("setCloseNum exception = " + e.getMessage() + ", num = " + num);
				}
			}
		}

	}

	protected void setNavBackground(String colorStr) {
		try {
			// An unknown colour string is caught and logged and leaves the background unchanged.
			mNavigation.setBackgroundColor(Color.parseColor(colorStr));
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	protected void setNavDefault(){
		setNavPos("top");
	}

	protected void setNavImage(int type, Bitmap bitmap) {
		if (bitmap == null) {
			Logger.w("bitmap is null!!!");
			return;
		}
		// Type -1 sets the bar background, stretched as a nine-patch when the bitmap carries a
		// valid chunk; any other type is passed to the toolbar as an icon.
		if (type == -1) {
			byte[] chunk = bitmap.getNinePatchChunk();
			Logger.d("isNinePatchChunk: " + NinePatch.isNinePatchChunk(chunk));
			if(NinePatch.isNinePatchChunk(chunk)){
				NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
				mNavigation.setBackgroundDrawable(ninePatchDrawable);
			}else{
				mNavigation.setBackground(new BitmapDrawable(bitmap));
			}
		} else {
			mNavigation.setIconBitmap(type, bitmap);
		}
	}

	protected void setNavPos(String pos) {
		// The shared params keep rules from earlier calls, so all four relative rules are removed
		// before the new one is added.
		mContentParams.removeRule(RelativeLayout.ABOVE);
		mContentParams.removeRule(RelativeLayout.LEFT_OF);
		mContentParams.removeRule(RelativeLayout.RIGHT_OF);
		mContentParams.removeRule(RelativeLayout.BELOW);
		// For "bottom" the bar is full width and NAV_HEIGHT tall at the parent bottom, and the
		// content sits above it; unmatched or null values fall to the top case.
		if ("bottom".equalsIgnoreCase(pos)) { // 底
			int navHeight = ScreenManager.getInstance().dipToPx(getContext(),NAV_HEIGHT);
			mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,navHeight);
			mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			mContentParams.addRule(RelativeLayout.ABOVE, mNavigation.getId());
		} else if ("right".equalsIgnoreCase(pos)) { // 右
			int navHeight = ScreenManager.getInstance().dipToPx(getContext(),NAV_HEIGHT);
			mNavLayoutParams = new LayoutParams(navHeight,LayoutParams.MATCH_PARENT);
			mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			mContentParams.addRule(RelativeLayout.LEFT_OF, mNavigation.getId());
		} else if ("left".equalsIgnoreCase(pos)) { // 左
			int navHeight = ScreenManager.getInstance().dipToPx(getContext(),NAV_HEIGHT);
			mNavLayoutParams = new LayoutParams(navHeight,LayoutParams.MATCH_PARENT);
			mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			mContentParams.addRule(RelativeLayout.RIGHT_OF, mNavigation.getId());
		} else { // 顶
			int navHeight = ScreenManager.getInstance().dipToPx(getContext(),NAV_HEIGHT);
			mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,navHeight);
			mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			mContentParams.addRule(RelativeLayout.BELOW, mNavigation.getId());
		}

		mWebView.setLayoutParams(mContentParams);
		mNetErrorLayout.setLayoutParams(mContentParams);
		mNavigation.setLayoutParams(mNavLayoutParams);
		mNavigation.setProgressSide(pos);
	}

	protected void setNavProgressColor(String colorStr) {
		mNavigation.setProgressDrawable(colorStr);
	}

	protected void setNavVisibility(boolean visible, int type) {
		// Type -1 hides the whole bar with GONE; other types toggle one toolbar button.
		if(type==-1){
			mNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
		}else{
			mNavigation.setButtonVisible(type,visible);
		}
	}

	public void setProgress(int progress) {
		mNavigation.setProgress(progress);
	}

	public void setTransparent() {
		Logger.d("setTransparent:");
		// A colour with zero alpha, applied to this view, the container and the web view.
		this.setWebBackground("#00000000");
	}

	protected void setWebBackground(String colorStr) {
		Logger.d("webBgColor: " + colorStr);
		if (TextUtils.isEmpty(colorStr)) {
			return;
		}

		try {
			this.setBackgroundColor(Color.parseColor(colorStr));

			//webview容器父布局
			if (mWebLayout != null) {
				mWebLayout.setBackgroundColor(Color.parseColor(colorStr));
			}

			if (mWebView != null) {
				mWebView.setBackgroundColor(Color.parseColor(colorStr));
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	public void setWebPosition(int left, int top) {
		// Both values must be positive, so a position of 0 on either axis is ignored; the margins
		// are used as given, without the dp conversion setWebSize applies.
		if(left<=0||top<=0){
			return;
		}
		mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		mWebLayoutParams.leftMargin = left;
		mWebLayoutParams.topMargin = top;
		mWebLayout.setLayoutParams(mWebLayoutParams);
	}

	public void setWebSize(int width, int height) {
		if(width<=0||height<=0){
			return;
		}
		Logger.d("setWebSize = ");
		// Width and height are passed through dipToPx before being applied to the container.
		mWebLayoutParams.width = ScreenManager.getInstance().dipToPx(getContext(),width);
		mWebLayoutParams.height =ScreenManager.getInstance().dipToPx(getContext(),height);
		mWebLayout.setLayoutParams(mWebLayoutParams);
	}

	public void showErrorImage(int resId) {
		mWebView.setVisibility(View.INVISIBLE);

		// The container counts as full screen when its width equals the screen width or is -1,
		// which is MATCH_PARENT.
		boolean isFullscreen = (mWebLayoutParams.width == ScreenManager.getInstance().getScreenWidth() || mWebLayoutParams.width == -1);
		Logger.d("isFullScreen = " + isFullscreen + ", width = " + ScreenManager.getInstance().getScreenWidth() + ", " + mWebLayoutParams.width);
		mNetErrorLayout.showErrorImage(resId, isFullscreen);
	}
}
