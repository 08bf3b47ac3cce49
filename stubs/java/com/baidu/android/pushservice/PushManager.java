// Stand-in for Baidu push (not served; the service is not rebuilt): starting it and setting a
// notification style do nothing, so no push message arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
