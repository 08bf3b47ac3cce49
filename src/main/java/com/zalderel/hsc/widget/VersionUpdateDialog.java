/*
 * Builds an alert dialog that announces a newer version using the bean's version name and content.
 * The positive button passes the bean's URL to the home activity's openUrl. The negative button
 * has no listener, so it only dismisses the dialog.
 */
package com.zalderel.hsc.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.bean.VersionUpdateBean;

/**
 * Tells of a newer version; "立即更新" opens its download address in the browser.
 */
public class VersionUpdateDialog extends AlertDialog {

	public VersionUpdateDialog(final HomeAct home, final VersionUpdateBean bean) {
		super(home);
		setTitle("发现新版本 " + bean.getVersionName());
		setMessage(bean.getContent());
		setButton(BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				home.openUrl(bean.getUrl());
			}
		});
		setButton(BUTTON_NEGATIVE, "以后再说", (DialogInterface.OnClickListener) null);
	}
}
