package com.zalderel.hsc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull down at the top of its list to refresh, pull up at its end to load more. Each side works
 * once enabled and reports to its listener; the listener's owner ends the refresh.
 */
public class PullToRefreshView extends PullLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** Enables pulling down. */
	public void resetHeader() {
		headerEnabled = true;
	}

	/** Enables pulling up. */
	public void resetFooter() {
		footerEnabled = true;
	}

	/** Ends the pull-down refresh. */
	public void stopRefreshing() {
		reset();
	}

	/** Ends the pull-up load. */
	public void finishLoadMore() {
		reset();
	}

	@Override
	void onRefresh(boolean isHeader) {
		if (isHeader) {
			headerListener.onHeaderRefresh(this);
		} else {
			footerListener.onFooterRefresh(this);
		}
	}
}
