package com.zalderel.hsc.base;

import app.common.DisplayUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.UserInfoBean;
import com.zalderel.hsc.widget.MessageToast;
import com.zalderel.hsc.widget.PullToRefreshView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens: the activity stack, the API callback, the request tags, the loading view,
 * toasts, the popups shown by id, the list footer and the logged-in user.
 */
public class BaseAct extends FragmentActivity implements ResponseCallback {

	protected Activity activity = this;
	/** Tags of the requests this screen started; they are cancelled when it is destroyed. */
	protected List<String> requestTags = new ArrayList<String>();
	protected ListView listView;
	protected BaseAdapter adapter;
	protected PullToRefreshView refreshView;
	protected View footerView;
	protected TextView footerText;
	protected View footerProgress;
	protected View emptyHintLayout;
	protected TextView emptyHintText;
	protected View listLayout;
	protected boolean noMoreData;
	protected boolean isLoading;

	/** At rest on the last row, shows the footer and asks for the next page. */
	protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && !noMoreData
					&& view.getLastVisiblePosition() >= view.getCount() - 1) {
				if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);
					footerText.setText("加载中...");
					footerProgress.setVisibility(View.VISIBLE);
				}
				loadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private View loadingLayer;
	private boolean loadingEnabled = true;
	private boolean loadingCancelable = true;
	private boolean popupEnabled;
	private List<View> popups = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityStack.add(this);
		ApiRequests.setCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApiRequests.setCallback(this);
	}

	@Override
	protected void onDestroy() {
		for (String tag : requestTags) {
			RequestManager2.cancelRequests(tag);
		}
		MyApplication.activityStack.remove(this);
		super.onDestroy();
	}

	/** Back closes a visible popup (when enabled) or a cancelable loading view first. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupEnabled && isPopupShowing()) {
				dismissPopup();
				return true;
			}
			if (isLoading && loadingCancelable) {
				hideLoading();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void response(ApiResult result) {
	}

	private ViewGroup contentRoot() {
		return (ViewGroup) findViewById(android.R.id.content);
	}

	public void showLoading() {
		if (!loadingEnabled) {
			return;
		}
		if (loadingLayer == null) {
			FrameLayout layer = new FrameLayout(this);
			layer.setClickable(true);
			layer.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			contentRoot().addView(layer);
			loadingLayer = layer;
		}
		loadingLayer.setVisibility(View.VISIBLE);
		loadingLayer.bringToFront();
		isLoading = true;
	}

	public void hideLoading() {
		if (loadingLayer != null) {
			loadingLayer.setVisibility(View.GONE);
		}
		isLoading = false;
	}

	public void setLoadingCancelable(boolean cancelable) {
		loadingCancelable = cancelable;
	}

	public void setShowLoading(boolean show) {
		loadingEnabled = show;
	}

	/** A short message; ok is true for a success text. */
	public void showToast(String msg, boolean ok) {
		new MessageToast(msg, Toast.LENGTH_SHORT, DisplayUtil.dpToPx(this, 75f), ok);
	}

	/** Adds the view over the screen, hidden; showPopup shows it by its id. */
	public void addPopupView(View view) {
		contentRoot().addView(view);
		view.setVisibility(View.GONE);
		popups.add(view);
	}

	/** Shows the first added popup whose id is viewId. */
	public void showPopup(int viewId) {
		for (View view : popups) {
			if (view.getId() == viewId) {
				view.setVisibility(View.VISIBLE);
				view.bringToFront();
				return;
			}
		}
	}

	public void dismissPopup() {
		for (View view : popups) {
			view.setVisibility(View.GONE);
		}
	}

	private boolean isPopupShowing() {
		for (View view : popups) {
			if (view.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	public void setPopupEnabled(boolean enabled) {
		popupEnabled = enabled;
	}

	/** The logged-in user, or null. */
	public UserInfoBean getUserInfo() {
		return UserManager.getInstance().getUserInfo();
	}

	/** Stores the current user where DisplayUtil.loadUserInfo reads it back. */
	public void saveUser() {
		File file = new File(getFilesDir(), "my" + File.separator + "user");
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(UserManager.getInstance().userInfo);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** With check true and no user, opens login and closes this screen. */
	public void setCheckLogin(boolean check) {
		if (check && getUserInfo() == null) {
			DisplayUtil.goToLogin(this);
			finish();
		}
	}

	/** Shows or hides the status bar above the screen. */
	public void setHeaderVisible(boolean visible) {
		if (visible) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void showBackButton(boolean show) {
		View back = findViewById(R.id.ib_back);
		if (back != null) {
			back.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setHideSoftInput(boolean hide) {
		getWindow().setSoftInputMode(hide ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	}

	/** A row with a small spinner and "加载中...". */
	public static LinearLayout newLoadingRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		int pad = DisplayUtil.dpToPx(context, 10f);
		row.setPadding(pad, pad, pad, pad);
		row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(pad, 0, 0, 0);
		row.addView(text);
		return row;
	}

	/** Adds the paging footer to listView, hidden, and lets the list load more at its end. */
	protected void initFooterView() {
		LinearLayout row = newLoadingRow(this);
		footerProgress = row.getChildAt(0);
		footerText = (TextView) row.getChildAt(1);
		footerView = row;
		footerView.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView, null, false);
		listView.setOnScrollListener(scrollListener);
	}

	/** Adds a footer to listView: listLayout while pages load, emptyHintLayout at the end. */
	protected void initListView() {
		LinearLayout footer = new LinearLayout(this);
		footer.setOrientation(LinearLayout.VERTICAL);
		listLayout = newLoadingRow(this);
		emptyHintText = new TextView(this);
		emptyHintText.setGravity(Gravity.CENTER);
		emptyHintLayout = emptyHintText;
		footer.addView(listLayout);
		footer.addView(emptyHintLayout);
		listView.addFooterView(footer, null, false);
	}

	/** Ends the pull-down refresh of refreshView. */
	public void stopRefresh() {
		if (refreshView != null) {
			refreshView.stopRefreshing();
		}
	}

	/** Loads the next page; called by scrollListener at the end of the list. */
	protected void loadMore() {
	}

	/** Sets up refreshView. */
	protected void initRefreshView() {
	}
}
