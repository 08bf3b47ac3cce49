// Stand-in for the share SDK's share content (not served; sharing is not rebuilt), under the short
// names the code calls; the content is not kept, since nothing is shared.
package com.umeng.socialize.media;

public class BaseShareContent {

	/** Sets the title. */
	public void d(String title) {
	}

	/** Sets the image. */
	public void a(UMImage image) {
	}

	/** Sets the text. */
	public void a(String text) {
	}

	/** Sets the target URL. */
	public void b(String url) {
	}
}
