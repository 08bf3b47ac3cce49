// Stand-in for the share SDK's QQ sign-on handler (not served; sharing is not rebuilt).
package com.umeng.socialize.sso;

import android.app.Activity;

public class d_2 extends e_2 {

	public d_2(Activity activity, String appId, String appKey) {
	}
}
