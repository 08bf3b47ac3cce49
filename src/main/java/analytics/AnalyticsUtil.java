package analytics;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * 统计
 */
public class AnalyticsUtil {

    /** Reports "eventId:label" as the event eventId with that label. */
    public static void reportEvent(Context context, String event) {
        int split = event.indexOf(':');
        StatService.onEvent(context, event.substring(0, split), event.substring(split + 1));
    }
}
