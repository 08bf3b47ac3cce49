// Stand-in for the share SDK's WeiXinShareContent (not served; sharing is not rebuilt).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
