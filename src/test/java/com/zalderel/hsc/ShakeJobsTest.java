/*
 * Robolectric tests of the shake-to-win screen. They cover three tries yielding a coupon, a goods
 * prize, then nothing, the rolling text, the help page's web view, and a failed trial deleted from
 * 我的试用. Shakes are accelerometer events sent to the shadow `SensorManager`'s registered listeners,
 * while timed UI is advanced by stepping the main looper with `idleFor`. `openShake`, `fromMenu`,
 * `shake` and `idleFor` are reused by `MyTrialJobsTest` and `ProfileJobsTest`.
 */
package com.zalderel.hsc;

import static com.zalderel.hsc.MyTrialJobsTest.at;
import static com.zalderel.hsc.MyTrialJobsTest.myTrials;
import static com.zalderel.hsc.MyTrialJobsTest.rowView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.MyTestAct;
import com.zalderel.hsc.activity.SampleAct;
import com.zalderel.hsc.activity.SampleHelpAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Shake to win (3 tries a day, the server's draw from a fixed seed), its help page, a trial deleted. */
public class ShakeJobsTest extends AppTestBase {

    @Test
    public void eachShakeDrawsOnceLowersTheTriesAndShowsWhatWasWonUntilNoneAreLeft() throws Exception {
        HomeAct home = home();
        logIn(home);
        SampleAct sample = openShake(home);
        TextView times = sample.findViewById(R.id.tv_times);
        View popup = sample.findViewById(R.id.ll_sample_toast);
        assertEquals("用户138****5678摇到了20元优惠券", ((TextView) sample.findViewById(R.id.tv_sy)).getText().toString());
        // After 5500 ms of looper time, the header image shows the waiting icon.
        idleFor(5500);
        assertEquals(R.drawable.icon_sample_waiting, image(sample));

        shake(sample);
        idleUntil(() -> popup.getVisibility() == View.VISIBLE);
        // One shake lowers the tries shown from 3 to 2 (three a day).
        assertEquals("2", times.getText().toString());
        assertEquals(Arrays.asList("恭喜摇到现金券", "¥20", "满199元可用", "过期时间：" + LocalDate.now().plusDays(30), "查看优惠券"),
                visibleTexts(popup));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {500, 200, 500, 200}, shadowOf(vibrator).getPattern());
        // The shadow `SoundPool`'s private record of played sounds is read by reflection. One
        // shake plays exactly one sound.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(shadowOf(
                (android.media.SoundPool) ReflectionHelpers.getField(sample, "soundPool")), "playedSounds")).size());
        sample.findViewById(R.id.bt_get).performClick();
        // The coupon popup's button starts no activity.
        assertNull(shadowOf(sample).getNextStartedActivity());

        sample.findViewById(R.id.iv_button_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        idleFor(2000);
        shake(sample);
        idleUntil(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals("1", times.getText().toString());
        assertEquals(Arrays.asList("矮油，主银是最美的，么么哒～", "晨露保湿乳液小样 15ml", "领取"), visibleTexts(popup));

        sample.findViewById(R.id.iv_button_close).performClick();
        idleFor(2000);
        shake(sample);
        // The last try is awaited by the counter reaching 0. Then 1000 ms more shows no popup, the
        // zero-tries icon, and no sensor listener left registered.
        idleUntil(() -> "0".equals(times.getText().toString()));
        idleFor(1000);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(R.drawable.icon_sample_zero, image(sample));
        assertEquals("shakes no longer reach the screen", 0, listeners(sample));

        // Reopening the screen keeps the count at 0 and registers no listener, so shaking can no
        // longer draw.
        SampleAct again = openShake(home);
        idleFor(1000);
        assertEquals("0", ((TextView) again.findViewById(R.id.tv_times)).getText().toString());
        assertEquals(R.drawable.icon_sample_zero, image(again));
        assertEquals(0, listeners(again));
    }

    @Test
    public void theRollingTextStopsWhenTheScreenIsGone() throws Exception {
        HomeAct home = home();
        logIn(home);
        SampleAct sample = openShake(home);
        TextView rolling = sample.findViewById(R.id.tv_sy);
        // After the destroy call, another 5000 ms of looper time must leave the rolling text as it
        // was.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(sample);
        String shown = rolling.getText().toString();
        idleFor(5000);
        assertEquals(shown, rolling.getText().toString());
    }

    @Test
    public void theHelpButtonOpensTheRulesPageWhoseLinksStayInside() throws Exception {
        HomeAct home = home();
        logIn(home);
        SampleAct sample = openShake(home);
        sample.findViewById(R.id.tv_right_image_button).performClick();
        SampleHelpAct help = follow(sample, SampleHelpAct.class);
        assertEquals("活动规则", ((TextView) help.findViewById(R.id.tv_head_title)).getText().toString());
        WebView web = help.findViewById(R.id.sample_help_web_view);
        assertEquals("http://127.0.0.1:" + server.port() + "/help.html", shadowOf(web).getLastLoadedUrl());
        // The web view client returns true and loads the link in the same web view, so the last
        // loaded URL becomes the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/rule2.html"));
        assertEquals("http://127.0.0.1/rule2.html", shadowOf(web).getLastLoadedUrl());
        help.findViewById(R.id.ib_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aMembersFailedTrialIsDeletedOnceTheTipIsConfirmed() throws Exception {
        HomeAct home = home();
        logInAs(home, "13900000088");
        MyTestAct trials = myTrials(home);
        // T9003 belongs to the other member's list, so it is absent for this account.
        assertEquals(-1, at(trials, "T9003"));
        View tip = trials.findViewById(R.id.ll_cancel_tip);
        rowView(trials, at(trials, "T9006")).findViewById(R.id.ib_user_test_close).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(Arrays.asList("您确定要删除该试用吗？", "暂不删除"), visibleTexts(tip).subList(0, 2));
        // 暂不删除 only hides the tip, and the trial stays.
        trials.findViewById(R.id.bt_cancel_order).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        rowView(trials, at(trials, "T9006")).findViewById(R.id.ib_user_test_close).performClick();
        trials.findViewById(R.id.bt_confirm).performClick();
        // After confirming, the row disappears from the list while T9005 remains. Reopening the
        // list shows the deletion was kept on the server.
        idleUntil(() -> at(trials, "T9006") < 0);
        assertTrue(at(trials, "T9005") >= 0);
        assertEquals(-1, at(myTrials(home), "T9006"));
    }

    /** Opens 摇一摇 from the menu on a phone with an accelerometer, once the tries are shown. */
    static SampleAct openShake(HomeAct home) throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added only when missing, since one test may call this more than
        // once and a second add would register a second sensor.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        // Position 5 of the side menu is the shake entry. The screen counts as ready once the
        // tries text is non-empty.
        SampleAct sample = fromMenu(home, 5, SampleAct.class);
        TextView times = sample.findViewById(R.id.tv_times);
        idleUntil(() -> times.getText().length() > 0);
        return sample;
    }

    /** Opens the side menu's entry at the position, as a tap on it. */
    static <T extends Activity> T fromMenu(HomeAct home, int position, Class<T> type) throws Exception {
        // The menu button opens the side menu. The entry's row view is built and passed to
        // `performItemClick` so the click handler gets a view as a real tap would.
        home.findViewById(R.id.iv_myselef).performClick();
        ListView menu = home.findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return follow(home, type);
    }

    /** A hand's shake: still, then a hard jolt about 100 ms later (the detector reads the wall clock). */
    static void shake(Activity a) throws InterruptedException {
        // The events are sent 100 ms apart in real time by `Thread.sleep`, because their
        // timestamps are all fixed at 1 and carry no gap. The first reads 0 on every axis and the
        // second 100.
        SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float v : new float[] {0f, 100f}) {
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {v, v, v}).setTimestamp(1).build());
        }
    }

    static void idleFor(long millis) {
        // Moves the paused main looper's clock forward by the given milliseconds, running each
        // task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int listeners(Activity a) {
        // Counts the sensor listeners the screen has registered; 0 means shakes no longer reach
        // it.
        return shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).getListeners().size();
    }

    private static int image(SampleAct sample) {
        // Returns the resource id the header image's drawable was created from, so the tests can
        // compare it with the waiting and zero-tries icons.
        return shadowOf(((ImageView) sample.findViewById(R.id.iv_home)).getDrawable()).getCreatedFromResId();
    }
}
