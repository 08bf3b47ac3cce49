// Stand-in for the share SDK's share image (not served; sharing is not rebuilt); nothing is
// loaded, since nothing is shared.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}
}
