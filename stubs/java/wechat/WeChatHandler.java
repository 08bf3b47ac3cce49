// Stand-in for the WeChat sign-on/share handler of the share SDK (not served; sharing is not
// rebuilt): like the other handlers it reports no client app and does nothing.
package wechat;

import android.content.Context;

import com.umeng.socialize.sso.e_2;

public class WeChatHandler extends e_2 {

	public WeChatHandler(Context context, String appId, String appSecret) {
	}

	/** Makes this the WeChat Moments handler. */
	public void setToCircle(boolean toCircle) {
	}
}
