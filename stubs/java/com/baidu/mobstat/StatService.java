// Stand-in for Baidu mobile statistics (not served; the service is not rebuilt): events are dropped.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onEvent(Context context, String eventId, String label) {
	}
}
