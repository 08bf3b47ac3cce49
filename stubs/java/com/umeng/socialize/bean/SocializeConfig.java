// Stand-in for the share SDK's configuration (not served; sharing is not rebuilt): no sign-on
// handler is installed, so every lookup gives one that reports no client app.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final UMSsoHandler NO_CLIENT = new UMSsoHandler() {
	};

	/** Sets a sign-on handler; none is kept. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** The sign-on handler for a request code. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return NO_CLIENT;
	}

	/** Turns the SDK's own toasts off; it shows none. */
	public void closeToast() {
	}
}
