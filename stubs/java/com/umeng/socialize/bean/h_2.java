// Stand-in for the share SDK's platform type (not served; sharing is not rebuilt), under the
// short name the code calls.
package com.umeng.socialize.bean;

public enum h_2 {
	SINA, WEIXIN, WEIXIN_CIRCLE, QQ
}
