package com.zalderel.hsc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull gesture shared by the two pull-to-refresh views: a header bar above and a footer bar
 * below the one child from the layout. Pulling down at the child's top (or up at its bottom) past
 * the bar's height and letting go starts the refresh, until reset() hides the bars again.
 */
abstract class PullLayout extends LinearLayout {

	static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private static final String[] HEADER_TEXTS = { "下拉刷新", "松开刷新", "正在刷新..." };
	private static final String[] FOOTER_TEXTS = { "上拉加载更多", "松开加载更多", "加载中..." };

	boolean headerEnabled, footerEnabled;
	private TextView header, footer;
	private final int barHeight;
	private final int touchSlop;
	private int lastY;
	/** 1 while the header is pulled, -1 while the footer is, 0 otherwise. */
	private int pulling;
	private int state = PULL;

	PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(HEADER_TEXTS[PULL]);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		params.topMargin = -barHeight;
		addView(header, 0, params);
	}

	private TextView bar(String text) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setText(text);
		bar.setVisibility(INVISIBLE);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footer = bar(FOOTER_TEXTS[PULL]);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
	}

	private View content() {
		return getChildAt(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && state != REFRESHING) {
			int dy = y - lastY;
			if (dy > touchSlop && headerEnabled && !content().canScrollVertically(-1)) {
				pulling = 1;
			} else if (dy < -touchSlop && footerEnabled && !content().canScrollVertically(1)) {
				pulling = -1;
			} else {
				return false;
			}
			(pulling > 0 ? header : footer).setVisibility(VISIBLE);
			lastY = y;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (pulling == 0) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			int margin = topMargin() + (y - lastY) / 2;
			lastY = y;
			margin = pulling > 0 ? Math.max(margin, -barHeight) : Math.min(margin, -barHeight);
			setTopMargin(margin);
			int distance = pulling > 0 ? margin + barHeight : -barHeight - margin;
			setState(distance >= barHeight ? RELEASE : PULL);
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			if (state == RELEASE) {
				boolean isHeader = pulling > 0;
				setTopMargin(isHeader ? 0 : -2 * barHeight);
				setState(REFRESHING);
				onRefresh(isHeader);
			} else {
				reset();
			}
		}
		return true;
	}

	private int topMargin() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setTopMargin(int margin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = margin;
		header.setLayoutParams(params);
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			boolean isHeader = pulling > 0;
			(isHeader ? header : footer).setText((isHeader ? HEADER_TEXTS : FOOTER_TEXTS)[newState]);
			onStateChanged(isHeader, newState);
		}
	}

	/** Puts both bars away after a pull or a refresh. */
	void reset() {
		setTopMargin(-barHeight);
		setState(PULL);
		header.setVisibility(INVISIBLE);
		footer.setVisibility(INVISIBLE);
		pulling = 0;
	}

	/** A pull was let go past the bar: refresh the header (true) or the footer side. */
	abstract void onRefresh(boolean isHeader);

	void onStateChanged(boolean isHeader, int newState) {
	}
}
