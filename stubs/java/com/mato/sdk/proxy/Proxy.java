// Stand-in for the Mato network-acceleration proxy (not served; the service is not rebuilt):
// WebView support is not switched on, so pages load directly.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

	public static void supportWebview(Context context) {
	}
}
