/*
 * Logs any uncaught exception with its thread's name, then passes it on to whichever default
 * handler was in place when the single instance was created.
 */
package app.common;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理: logs the crash, then hands it to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    /**
     * This is captured when the instance is built, so it must be built before it is installed as
     * the default handler.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {
    }

    /**
     * context is unused; the first call creates the instance and later calls return it.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
