// Stand-in for the share SDK's QQShareContent (not served; sharing is not rebuilt).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
