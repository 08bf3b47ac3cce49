package com.zalderel.hsc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;
import com.zalderel.hsc.activity.ConfirmOrderAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.MyApplication;
import com.zalderel.hsc.base.RequestManager2;
import com.zalderel.hsc.base.UserManager;

import app.common.DisplayUtil;
import app.common.PrefsStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in, started in-process on a free port
 * and named by the shop.server setting. Screens are opened as the app opens them: each started
 * intent is built into its activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("shop.server") == null) {
            server = StandInServer.start(0);
            System.setProperty("shop.server", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
            System.clearProperty("shop.server");
        }
    }

    /** Each test is a fresh start of the process: the screens of an earlier one are gone. */
    @Before
    public void freshProcess() {
        MyApplication.activityStack.clear();
        UserManager.getInstance().logout();
        UserManager.getInstance().selectedAddressId = null;
        UserManager.getInstance().isSynced = false;
        // A fresh process has no address picked (these statics outlive a test).
        ConfirmOrderAct.addressUser = null;
        ConfirmOrderAct.addressDetail = null;
    }

    /** The process ends: answers still on their way are dropped with its request queue. */
    @After
    public void endProcess() {
        RequestManager2.getRequestQueue().cancelAll(request -> true);
        RequestManager2.getRequestQueue().stop();
    }

    /**
     * Waits for the answers of two calls sent together and keys them by request code; one result
     * object handed to both callers fails here as a duplicate key.
     */
    public static Map<String, ApiResult> twoAnswersByCode(List<ApiResult> answers) {
        idleUntil(() -> answers.size() == 2);
        return answers.stream().collect(Collectors.toMap(r -> r.code, r -> r));
    }

    /**
     * Lets the app run until the condition holds: the main looper's clock moves on with real time
     * while Volley's threads answer, and each service the app starts is created and started, as
     * the host would.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            startServices();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app with the guide already seen, and follows the splash screen to the home screen. */
    public static HomeAct home() throws Exception {
        PrefsStore.getInstance().putBoolean("guide_key", true);
        PrefsStore.getInstance().putInt("version", DisplayUtil.getVersionCode(RuntimeEnvironment.getApplication()));
        return follow(launch(), HomeAct.class);
    }

    /** Logs in through the login screen as the seeded member 87 (13812345678 / abc123). */
    public static void logIn(Activity from) throws Exception {
        logInAs(from, "13812345678");
    }

    /** Logs in through the login screen as a seeded member (password abc123). */
    public static void logInAs(Activity from, String account) throws Exception {
        LoginAct login = open(new Intent(from, LoginAct.class));
        ((EditText) login.findViewById(R.id.et_username_login)).setText(account);
        ((EditText) login.findViewById(R.id.et_psw_login)).setText("abc123");
        login.findViewById(R.id.btn_login_log).performClick();
        idleUntil(login::isFinishing);
    }

    /** The launcher activity, built from the package manager's launch intent. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher", intent);
        return open(intent);
    }

    /** Builds and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another screen of the given class, and opens it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return open(next[0]);
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
