package com.zalderel.hsc.widget;

import app.common.DisplayUtil;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A "back to top" button over the screen for its current list. The list reports where it rests:
 * the button shows only while the list rests away from its first row, and a tap calls the retry
 * listener, which takes the list back to the top.
 */
public class ListRefreshHelper {

	public interface OnRetryListener {
		void onRetry();
	}

	private TextView topButton;
	private OnRetryListener retryListener;

	/** Adds the hidden button to the activity's content, which slides with the menu, if any. */
	public void attach(Activity activity, SlidingMenu menu) {
		int size = DisplayUtil.dpToPx(activity, 40f);
		int margin = DisplayUtil.dpToPx(activity, 16f);
		topButton = new TextView(activity);
		topButton.setText("↑");
		topButton.setGravity(Gravity.CENTER);
		topButton.setTextColor(Color.WHITE);
		topButton.setBackgroundColor(0x88000000);
		topButton.setVisibility(View.GONE);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (retryListener != null) {
					retryListener.onRetry();
				}
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		params.setMargins(margin, margin, margin, margin);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(topButton, params);
	}

	/** atTop: the first row is visible; idle: the list is at rest. */
	public void setState(boolean atTop, boolean idle) {
		topButton.setVisibility(idle && !atTop ? View.VISIBLE : View.GONE);
	}

	/** The list rests away from its top. */
	public void resetState() {
		setState(false, true);
	}

	public void setOnRetryListener(OnRetryListener listener) {
		retryListener = listener;
	}
}
