// Stand-in for the share SDK's service factory (not served; sharing is not rebuilt), under the
// short names the code calls. The service shares nothing: a share starts and ends at once with
// a failure code, as when the platform's client app is not installed.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.h_2;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class a_2 {

	/** Any code but 200 is a failure. */
	private static final int NO_CLIENT = -1;

	public static UMSocialService a(String descriptor) {
		final SocializeConfig config = new SocializeConfig();
		return new UMSocialService() {

			@Override
			public SocializeConfig c() {
				return config;
			}

			@Override
			public void a(BaseShareContent content) {
			}

			@Override
			public void b(Context context, h_2 platform, SocializeListeners.SnsPostListener listener) {
				listener.a();
				listener.a(platform, NO_CLIENT, null);
			}
		};
	}
}
