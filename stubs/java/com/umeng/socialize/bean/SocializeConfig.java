// Stand-in for the share SDK's configuration (not served; sharing is not rebuilt), under the short
// names the code calls: no sign-on handler is installed, so every lookup gives one that reports
// no client app.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.e_2;

public class SocializeConfig {

	private static final e_2 NO_CLIENT = new e_2() {
	};

	/** Sets a sign-on handler; none is kept. */
	public void a(e_2 handler) {
	}

	/** The sign-on handler for a request code. */
	public e_2 a(int requestCode) {
		return NO_CLIENT;
	}

	/** Turns the SDK's own toasts off; it shows none. */
	public void p() {
	}
}
