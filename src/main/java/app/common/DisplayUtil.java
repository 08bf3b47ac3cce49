/*
 * Small screen and app helpers: display size and unit conversion, package version, status bar
 * padding, input checks, text joining, the login screen and reading the saved user.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.EditText;

import com.zalderel.hsc.activity.LoginAct;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 屏幕、单位、校验、登录跳转和用户存储
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel, for example 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getTextWidth(Paint paint, String text) {
        // The fractional width is truncated, not rounded.
        return (int) paint.measureText(text);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is returned when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** With a translucent status bar, the content is moved down by the bar's height. */
    public static void adaptStatusBar(Activity activity) {
        // Only the top padding is set, and any padding already on the content view is replaced.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            activity.findViewById(android.R.id.content).setPadding(0, activity.getResources().getDimensionPixelSize(id), 0, 0);
        }
    }

    public static boolean isEmail(String text) {
        // The whole text must match the platform email pattern.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** 6 to 16 letters or digits. */
    public static boolean isValidPassword(String password) {
        // matches needs the whole string to fit, so "abc12" (5) fails and "abc123" (6) passes. A
        // null password throws.
        return password.matches("[A-Za-z0-9]{6,16}");
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static String join(Object[] items, char separator) {
        // The char is turned into a one-character string because TextUtils.join takes a text
        // delimiter.
        return TextUtils.join(String.valueOf(separator), items);
    }

    /** Opens the login screen. */
    public static void goToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginAct.class));
    }

    /** The user that was saved, by Java serialization, to "user" in the files dir's "my" folder; null when none was. */
    public static Object loadUserInfo() throws Exception {
        // AppConfig.appContext must be set before this is called; the caller casts the result.
        File file = new File(AppConfig.appContext.getFilesDir(), "my" + File.separator + "user");
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            // The stream closes even when readObject throws, and the exception goes to the caller.
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
