// Stand-in for the share SDK's share image (not served; sharing is not rebuilt), under the short
// names the code calls; nothing is loaded, since nothing is shared.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	/** Sets the title. */
	public void b(String title) {
	}

	/** Sets the target URL. */
	public void d(String url) {
	}
}
