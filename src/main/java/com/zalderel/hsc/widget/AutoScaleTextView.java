package com.zalderel.hsc.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks its text size until the text fits the width.
 */
public class AutoScaleTextView extends TextView {

	/** The size from the layout; the text never grows beyond it. */
	private float maxSize;

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0 || maxSize <= 0) {
			return;
		}
		Paint paint = new Paint(getPaint());
		float size = maxSize;
		paint.setTextSize(size);
		while (size > 1 && paint.measureText(getText().toString()) > width) {
			size--;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
