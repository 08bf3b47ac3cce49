/*
 * Shows its text in a typeface loaded from the app assets on the first construction and kept in a
 * static field, so every later instance reuses that same Typeface.
 */
package com.zalderel.hsc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A price text in the money font (assets/fonts/money.otf).
 */
public class MoneyTextView extends TextView {

	private static Typeface moneyFont;

	public MoneyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (moneyFont == null) {
			moneyFont = Typeface.createFromAsset(context.getAssets(), "fonts/money.otf");
		}
		setTypeface(moneyFont);
	}
}
