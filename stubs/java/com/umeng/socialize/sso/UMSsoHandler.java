// Stand-in for the share SDK's sign-on handler base (not served; sharing is not rebuilt): it
// reports no client app and does nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** Whether the platform's client app is installed. */
	public boolean isClientInstalled() {
		return false;
	}

	/** Takes a sign-on result. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	/** Adds the handler to the SDK. */
	public void addToSocialSDK() {
	}
}
