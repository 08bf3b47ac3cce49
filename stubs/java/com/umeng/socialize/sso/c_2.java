// Stand-in for the share SDK's Weibo sign-on handler (not served; sharing is not rebuilt).
package com.umeng.socialize.sso;

public class c_2 extends e_2 {
}
