// Stand-in for the SlidingMenu library (not served): the activity's window content slides right
// over a menu laid behind it, by tap-driven calls or, in TOUCHMODE_FULLSCREEN, by a swipe; the
// open/close listeners are called when a slide starts and ends. Only the left menu is built.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private int touchMode = TOUCHMODE_FULLSCREEN;
	private int behindOffset;
	private float fadeDegree;
	private float behindScrollScale;
	private boolean open;
	private boolean dragging;
	private float downX, downY, downTranslation;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Moves the window's content (SLIDING_WINDOW, the one style built) above the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is never read, so the whole window content is always moved; the library does
		// that only for SLIDING_WINDOW, and with SLIDING_CONTENT it moves just the content view.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		if (content.getBackground() == null && background != 0) {
			content.setBackgroundResource(background);
		}
		above.addView(content);
		decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/** The menu is always on the left (LEFT, the one mode the code uses). */
	public void setMode(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behind.setPadding(0, 0, behindOffset, 0);
		if (open) {
			moveTo(openX());
		}
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		behind.addView(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
	}

	public void setOnOpenListener(OnOpenListener l) {
		openListener = l;
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		openedListener = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		closeListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		closedListener = l;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		slide(true, animate);
	}

	private void slide(boolean toOpen, boolean animate) {
		final boolean changed = toOpen != open;
		open = toOpen;
		if (changed && toOpen && openListener != null) {
			openListener.onOpen();
		} else if (changed && !toOpen && closeListener != null) {
			closeListener.onClose();
		}
		Runnable end = () -> {
			if (!open) {
				behind.setVisibility(INVISIBLE);
			}
			if (changed && open && openedListener != null) {
				openedListener.onOpened();
			} else if (changed && !open && closedListener != null) {
				closedListener.onClosed();
			}
		};
		float x = toOpen ? openX() : 0;
		behind.setVisibility(VISIBLE);
		above.animate().cancel();
		if (animate) {
			above.animate().translationX(x).setDuration(250)
					.setUpdateListener(v -> moveTo(above.getTranslationX())).withEndAction(end);
		} else {
			moveTo(x);
			end.run();
		}
	}

	private float openX() {
		return Math.max(0, getWidth() - behindOffset);
	}

	/** Places the content at x and the menu by the behind scroll scale and fade degree. */
	private void moveTo(float x) {
		above.setTranslationX(x);
		float shown = openX() > 0 ? x / openX() : 0;
		behind.setTranslationX((x - openX()) * behindScrollScale);
		behind.setAlpha(1 - fadeDegree * (1 - shown));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		moveTo(open ? openX() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downTranslation = above.getTranslationX();
			dragging = false;
			// While open, a touch on the content's visible edge closes the menu.
			return open && downX >= downTranslation;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (canDrag(dx) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				startDrag();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return open || touchMode == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canDrag(ev.getX() - downX) && Math.abs(ev.getX() - downX) > touchSlop) {
				startDrag();
			}
			if (dragging) {
				moveTo(Math.max(0, Math.min(openX(), downTranslation + ev.getX() - downX)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean toOpen = dragging && above.getTranslationX() > openX() / 2;
			dragging = false;
			slide(toOpen, true);
			return true;
		default:
			return true;
		}
	}

	/** Closed, only a rightward swipe in TOUCHMODE_FULLSCREEN opens; open, any swipe moves the content. */
	private boolean canDrag(float dx) {
		return open || (touchMode == TOUCHMODE_FULLSCREEN && dx > 0);
	}

	private void startDrag() {
		dragging = true;
		above.animate().cancel();
		behind.setVisibility(VISIBLE);
		getParent().requestDisallowInterceptTouchEvent(true);
	}
}
