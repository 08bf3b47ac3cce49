/*
 * Drives the app under Robolectric through three flows. First, each share button on a goods detail
 * page hides the share panel and shows the toast expected when no client app is installed. Second,
 * an installed versionCode of 0 gets the update dialog only once the guide pager is moved on, and
 * its positive button opens the apk link in a browser, while the current build gets no dialog.
 * Third, a splash image URL that answers after the splash has moved on is stored in PrefsStore and
 * shown on the next launch. The private helpers find the views and set the version that these
 * checks rely on.
 */
package com.zalderel.hsc;

import static com.zalderel.hsc.ShakeJobsTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.SplashAct;

import app.common.PrefsStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a goods item, the version check after the guide, the splash image kept for the next start. */
public class ShareVersionJobsTest extends AppTestBase {

    @Test
    public void eachShareButtonReachesTheShareServiceWhichFindsNoClientAndCancelCloses() throws Exception {
        HomeAct home = home();
        View root = home.getWindow().getDecorView();
        // shown gives null until the item's text view is laid out and visible, so this waits for
        // the home list to be filled.
        idleUntil(() -> shown(root, "晨露补水面膜 25ml×5片") != null);
        View item = shown(root, "晨露补水面膜 25ml×5片");
        // The matched text view itself has no click listener, so the loop climbs its ancestors to
        // the first one that has one, the clickable row, and clicks that.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        GoodsDetailsAct details = follow(home, GoodsDetailsAct.class);
        idleUntil(() -> MyTrialJobsTest.text(details, R.id.tv_goods_details_name).length() > 0);
        // The panel is looked up once from one share button and reused in every round; all five
        // buttons are expected inside it, since each round checks its visibility.
        View panel = popup(details.findViewById(R.id.ib_weixin_share));
        int[] buttons = {R.id.ib_weixin_share, R.id.ib_friends_share, R.id.ib_weibo_share, R.id.ib_qq_share, R.id.bt_cancel_share};
        // Paired with buttons by index: the first three expect the same failure toast, the QQ
        // button its own message, and cancel null, meaning no toast at all.
        String[] said = {"分享失败", "分享失败", "分享失败", "你还没有安装QQ", null};
        for (int i = 0; i < buttons.length; i++) {
            // Clears the previous round's toast; without this the cancel round would still see the
            // QQ message and could not prove that no toast appeared.
            ShadowToast.reset();
            // Each button hides the panel, so it is reopened at the start of every round.
            details.findViewById(R.id.ib_share).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            details.findViewById(buttons[i]).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(said[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anOlderBuildIsOfferedTheNewVersionOnceTheGuideIsDone() throws Exception {
        // Version 0 is below the one the test server offers, so an update is due.
        installedVersion(0);
        HomeAct home = follow(launch(), HomeAct.class);
        ViewPager guide = home.findViewById(R.id.vp_splash);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Two seconds on the first guide page pass with no dialog, which shows that the offer
        // waits for the guide.
        idleFor(2000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Moving the pager to index 3 finishes the guide, which is what lets the version dialog
        // appear.
        guide.setCurrentItem(3);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        // The positive button's intent is the next activity HomeAct started.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The apk link points at the local test server's port, so the download URL comes from the
        // service's answer.
        assertEquals("http://127.0.0.1:" + server.port() + "/files/app.apk", browser.getDataString());
    }

    @Test
    public void theCurrentBuildIsOfferedNothing() throws Exception {
        HomeAct home = home();
        // Waits until HomeAct has recorded the versionUpdate request, then lets two more seconds
        // of real time pass while idling, so that a late answer would still have time to open a
        // dialog.
        idleUntil(() -> home.getRequestTags().contains("versionUpdate"));
        long asked = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() > asked + 2000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSplashImageAnsweredAfterTheSplashIsSavedAndShownByTheNextStart() throws Exception {
        launch();
        idleFor(3000); // the splash waits 3 s, then goes on; the service's answer comes after that
        String url = "http://127.0.0.1:" + server.port() + "/img/splash.png";
        // The URL saved under splashImagePath must be the test server's image, not merely any
        // value.
        idleUntil(() -> url.equals(PrefsStore.getInstance().getString("splashImagePath")));

        // A second launch in the same test reads the value that PrefsStore kept from the first
        // run.
        SplashAct next = (SplashAct) launch();
        idleFor(3000); // a service still running answers nothing new: the splash goes on with the saved image
        ImageView image = next.findViewById(R.id.iv_splash);
        // Passes once the splash shows something other than the built-in R.drawable.splash
        // resource, meaning the saved image was loaded.
        idleUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.splash);
    }

    /** Sets this build's versionCode, as the package manager reports it. */
    private static void installedVersion(int code) {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Writes into the shadow package manager's own PackageInfo, so the app's later version
        // lookup reads this code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionCode = code;
    }

    /** The popup (a child of the content frame) that holds the view. */
    private static View popup(View view) {
        // Climbs until the parent is the content frame and returns that child, the top-level popup
        // or layout that holds the view.
        while (((View) view.getParent()).getId() != android.R.id.content) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The visible text view showing the text. */
    private static View shown(View view, String text) {
        // An invisible or gone view prunes its whole subtree, so text under a hidden parent is not
        // found even if its own view is visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first in child order, returning the first match; the instanceof test in the loop
        // condition lets a view that is not a group end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
