package com.zalderel.hsc.fragment;

import app.common.DisplayUtil;
import app.common.ImageLoader2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.adapter.BannerViewPagerAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.RequestManager2;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.BannerInfoBean;
import com.zalderel.hsc.widget.ListRefreshHelper;
import com.zalderel.hsc.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home tabs: a list with pull-to-refresh, paging at its end, a footer whose
 * contentLayout shows while pages load and whose emptyLayout shows at the end, a loading
 * indicator over the tab, banners above the list, and the back-to-top helper of HomeAct.
 */
public class MainBaseFragment extends Fragment implements ResponseCallback {

	protected Activity activity;
	protected PullToRefreshView refreshView;
	protected ListView listView;
	protected BaseAdapter adapter;
	protected boolean noMore;
	/** Tags of the requests in flight; clearPending cancels them. */
	protected List<String> pendingTags = new ArrayList<String>();
	protected View emptyLayout;
	protected TextView emptyText;
	protected View contentLayout;

	/** Reports the list's rest position to the back-to-top helper and loads more at the end. */
	protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState != SCROLL_STATE_IDLE) {
				helper().setState(false, false);
				return;
			}
			if (view.getFirstVisiblePosition() == 0) {
				helper().setState(true, true);
			} else {
				helper().resetState();
			}
			if (!noMore && view.getLastVisiblePosition() >= view.getCount() - 1) {
				loadMoreData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private boolean loadingEnabled;
	private View loadingView;
	private LinearLayout footer;
	private ViewPager bannerPager;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingView = null;
		bannerPager = null;
		footer = new LinearLayout(getActivity());
		footer.setOrientation(LinearLayout.VERTICAL);
		contentLayout = BaseAct.newLoadingRow(getActivity());
		emptyText = new TextView(getActivity());
		emptyText.setGravity(Gravity.CENTER);
		emptyLayout = emptyText;
		footer.addView(contentLayout);
		footer.addView(emptyLayout);
	}

	/** Adds the footer to listView. */
	public void initLoading() {
		listView.addFooterView(footer, null, false);
	}

	public void setLoadingEnabled(boolean enabled) {
		loadingEnabled = enabled;
	}

	public void showLoading() {
		if (!loadingEnabled) {
			return;
		}
		if (loadingView == null) {
			loadingView = new ProgressBar(getActivity());
			((ViewGroup) getView()).addView(loadingView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public void showContent() {
		emptyLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	public void showEmpty() {
		emptyLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	/** Cancels the requests in flight and forgets their tags. */
	public void clearPending() {
		for (String tag : pendingTags) {
			RequestManager2.cancelRequests(tag);
		}
		pendingTags.clear();
	}

	/** Shows the banners in a pager above the list; a tap opens what the banner points to. */
	public void showBanners(List<BannerInfoBean> banners) {
		if (bannerPager == null) {
			bannerPager = new ViewPager(getActivity());
			int width = DisplayUtil.getScreenWidth(getActivity());
			bannerPager.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, width * 300 / 680));
			listView.addHeaderView(bannerPager);
		}
		List<View> views = new ArrayList<View>();
		for (BannerInfoBean banner : banners) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader2.displayImage(banner.getImageurl(), image, R.drawable.default_image_680x300);
			views.add(image);
		}
		bannerPager.setAdapter(new BannerViewPagerAdapter(getActivity(), views, banners));
	}

	private ListRefreshHelper helper() {
		return ((HomeAct) getActivity()).getSlidingHelper();
	}

	/** The back-to-top button of HomeAct calls listener for this tab. */
	public void setRetryListener(ListRefreshHelper.OnRetryListener listener) {
		helper().setOnRetryListener(listener);
	}

	/** Takes the list back to its first row. */
	public void retryLoad(ListView list) {
		list.setSelection(0);
		helper().setState(true, true);
	}

	/** Binds the back-to-top button to this tab's list; HomeTabPageAdapter calls it on each tab change. */
	public void setupRetry() {
	}

	/** Reloads from page 1. */
	protected void refreshData() {
	}

	/** Loads the next page; called by scrollListener at the end of the list. */
	protected void loadMoreData() {
	}

	/** Sets up refreshView. */
	protected void initPullRefresh() {
	}

	@Override
	public void response(ApiResult result) {
	}
}
