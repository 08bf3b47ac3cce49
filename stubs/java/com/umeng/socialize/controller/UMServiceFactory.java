// Stand-in for the share SDK's service factory (not served; sharing is not rebuilt). The service
// shares nothing: a share starts and ends at once with a failure code, as when the platform's
// client app is not installed.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMServiceFactory {

	/** Any code but 200 is a failure. */
	private static final int NO_CLIENT = -1;

	public static UMSocialService getUMSocialService(String descriptor) {
		final SocializeConfig config = new SocializeConfig();
		return new UMSocialService() {

			@Override
			public SocializeConfig getConfig() {
				return config;
			}

			@Override
			public void setShareMedia(BaseShareContent content) {
			}

			@Override
			public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
				listener.onStart();
				listener.onComplete(platform, NO_CLIENT, null);
			}
		};
	}
}
