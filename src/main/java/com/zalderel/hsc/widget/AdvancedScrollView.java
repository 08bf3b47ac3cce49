package com.zalderel.hsc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view inside the product detail pages; the pull views around it read its edges.
 */
public class AdvancedScrollView extends ScrollView {

	public AdvancedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
