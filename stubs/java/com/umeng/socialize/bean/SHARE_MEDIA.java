// Stand-in for the share SDK's platform type (not served; sharing is not rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, QQ
}
