// Stand-in for the share SDK's Weibo sign-on handler (not served; sharing is not rebuilt).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
