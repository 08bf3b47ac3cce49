/*
 * Looks up one string from the app's manifest meta-data through PackageManager. It returns null
 * when there is no meta-data bundle, no such key, or the package cannot be found.
 */
package com.zalderel.hsc.receiver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataReader {

    /** Null when the key is absent. */
    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also returns null when the stored value is not a string, such as a
            // numeric meta-data value.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
