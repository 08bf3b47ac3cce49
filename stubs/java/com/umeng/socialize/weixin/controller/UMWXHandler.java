// Stand-in for the WeChat sign-on/share handler of the share SDK (not served; sharing is not
// rebuilt): like the other handlers it reports no client app and does nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** Makes this the WeChat Moments handler. */
	public void setToCircle(boolean toCircle) {
	}
}
