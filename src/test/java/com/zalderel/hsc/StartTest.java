/*
 * Checks the start path from launch through the splash to HomeAct. On a first start the guide
 * pager covers a home tab that has already been filled, and a swipe leaves the menu closed. Once
 * the guide has been seen, the pager gets no adapter, the swipe moves the content aside and the
 * image loader's disk cache is an LruDiskCache. swipeMenu sends one gesture straight to the
 * activity's slidingMenu and reads how far the menu's top child moved.
 */
package com.zalderel.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.SplashAct;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

/** The start: launcher, splash, home with the guide on a first start and the tabs after. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideOverTheFilledHomeTabWithTheMenuLocked() throws Exception {
        SplashAct splash = (SplashAct) launch();
        HomeAct home = follow(splash, HomeAct.class);
        View root = home.getWindow().getDecorView();
        idleUntil(() -> visibleTexts(root).contains("每日必享"));
        assertTrue(visibleTexts(root).contains("最新上线"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.vp_splash).getVisibility());
        // Zero translation means the content did not move, so the swipe was refused.
        assertEquals(0f, swipeMenu(home), 0f);
    }

    @Test
    public void guideSeenGoesStraightToTheTabsAndUnlocksTheMenuSwipe() throws Exception {
        HomeAct home = home();
        assertEquals(null, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_splash)).getAdapter());
        assertTrue(swipeMenu(home) > 0f);
        // The image cache keeps to its size limit.
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
    }

    /** Swipes right across the home screen; answers how far the content moved aside for the menu. */
    private static float swipeMenu(HomeAct home) {
        long t = SystemClock.uptimeMillis();
        // Down at x 10, moves at 60 and 200, up at 400, 50 ms apart at y 300: every move goes
        // right of the down point, the direction the menu's swipe opens.
        float[] xs = {10, 60, 200, 400};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            home.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, xs[i], 300, 0));
        }
        idleUntil(() -> true);
        // The last child is the layer that holds the window content; its translation stays 0 while
        // the menu is closed and grows as it opens.
        View content = home.slidingMenu.getChildAt(home.slidingMenu.getChildCount() - 1);
        return content.getTranslationX();
    }
}
