package app.common;

import android.content.Context;

/**
 * 全局配置
 */
public class AppConfig {

    public static Context appContext;

    /** Directory name under the storage root; MyApplication appends "_1" when a file holds the name. */
    public static String cacheDirName = "MallApp/cache";

    public static String cropDirPath = "MallApp/crop";

    public static final String CURRENCY_SYMBOL = "¥";

    public static final String SHARE_URL = "https://mobile.shop.example/";

    public static final String SHARE_TEXT = "分享一件好物";

    public static final String WECHAT_APP_ID = "";
    public static final String WECHAT_APP_SECRET = "";
    public static final String QQ_APP_ID = "";
    public static final String QQ_APP_KEY = "";
}
