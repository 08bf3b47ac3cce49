package com.zalderel.hsc.widget;

import app.common.AppConfig;

import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast near the bottom, yOffset pixels up; creating it shows it. ok is true for a success text.
 */
public class MessageToast {

	public MessageToast(String text, int duration, int yOffset, boolean ok) {
		Toast toast = Toast.makeText(AppConfig.appContext, text, duration);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		toast.show();
	}
}
