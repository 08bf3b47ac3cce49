// Stand-in for the share SDK's sign-on handler base (not served; sharing is not rebuilt), under
// the short names the code calls: it reports no client app and does nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class e_2 {

	/** Whether the platform's client app is installed. */
	public boolean e() {
		return false;
	}

	/** Takes a sign-on result. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** Adds the handler to the SDK. */
	public void i() {
	}
}
