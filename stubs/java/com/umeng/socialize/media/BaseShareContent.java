// Stand-in for the share SDK's share content (not served; sharing is not rebuilt); the content is
// not kept, since nothing is shared.
package com.umeng.socialize.media;

public class BaseShareContent {

	public void setTitle(String title) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setShareContent(String text) {
	}

	public void setTargetUrl(String url) {
	}
}
