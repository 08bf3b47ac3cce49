// Stand-in for the share SDK's service interface (not served; sharing is not rebuilt), under the
// short names the code calls.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.h_2;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {

	/** The configuration. */
	SocializeConfig c();

	/** Sets the content to share. */
	void a(BaseShareContent content);

	/** Shares to a platform and reports to the listener. */
	void b(Context context, h_2 platform, SocializeListeners.SnsPostListener listener);
}
