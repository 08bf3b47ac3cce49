/*
 * Adapts PullLayout's two hooks to this view's listeners. onRefresh forwards a finished pull to
 * the header or footer refresh listener, and onStateChanged turns each state change into a call on
 * the matching state listener. The enable and disable methods only set PullLayout's headerEnabled
 * and footerEnabled flags. Both complete methods call reset, so the header and footer end the same
 * way.
 */
package com.zalderel.hsc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull view of the two product detail pages: pulling up at the end of page one or down at the
 * top of page two turns the page. Besides the refresh listeners it reports each pull state, so the
 * page can swap its hint icons.
 */
public class GoodsDetailPullToRefreshView extends PullLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(GoodsDetailPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(GoodsDetailPullToRefreshView view);
	}

	public interface OnHeaderRefreshStateListener {
		void onPullToRefresh();

		void onRefreshing();

		void onReleaseToRefresh();
	}

	/**
	 * Same three callbacks as the header interface in another order; dispatch is by method name,
	 * so the order has no effect.
	 */
	public interface OnFooterRefreshStateListener {
		void onReleaseToRefresh();

		void onPullToRefresh();

		void onRefreshing();
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private OnHeaderRefreshStateListener headerStateListener;
	private OnFooterRefreshStateListener footerStateListener;

	public GoodsDetailPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enableHeaderRefresh() {
		headerEnabled = true;
	}

	public void disableHeaderRefresh() {
		headerEnabled = false;
	}

	public void enableFooterRefresh() {
		footerEnabled = true;
	}

	public void disableFooterRefresh() {
		footerEnabled = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public OnHeaderRefreshListener getOnHeaderRefreshListener() {
		return headerListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setOnHeaderRefreshStateListener(OnHeaderRefreshStateListener listener) {
		headerStateListener = listener;
	}

	public void setOnFooterRefreshStateListener(OnFooterRefreshStateListener listener) {
		footerStateListener = listener;
	}

	/**
	 * Identical to onFooterRefreshComplete: either one resets the layout, whichever side
	 * refreshed.
	 */
	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	@Override
	void onRefresh(boolean isHeader) {
		// There is no null check, so a refresh on an enabled side with no listener set throws
		// NullPointerException; set both listeners or disable that side.
		if (isHeader) {
			headerListener.onHeaderRefresh(this);
		} else {
			footerListener.onFooterRefresh(this);
		}
	}

	@Override
	void onStateChanged(boolean isHeader, int newState) {
		// State listeners are optional; with none set for a side, its state changes are dropped.
		if (isHeader && headerStateListener != null) {
			if (newState == PULL) {
				headerStateListener.onPullToRefresh();
			} else if (newState == RELEASE) {
				headerStateListener.onReleaseToRefresh();
			} else {
				headerStateListener.onRefreshing();
			}
		} else if (!isHeader && footerStateListener != null) {
			if (newState == PULL) {
				footerStateListener.onPullToRefresh();
			} else if (newState == RELEASE) {
				footerStateListener.onReleaseToRefresh();
			} else {
				footerStateListener.onRefreshing();
			}
		}
	}
}
