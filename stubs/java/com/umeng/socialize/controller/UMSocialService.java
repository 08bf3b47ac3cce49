// Stand-in for the share SDK's service interface (not served; sharing is not rebuilt).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {

	/** The configuration. */
	SocializeConfig getConfig();

	/** Sets the content to share. */
	void setShareMedia(BaseShareContent content);

	/** Shares to a platform and reports to the listener. */
	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
