package com.zalderel.hsc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalderel.hsc.activity.HomeAct;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start: launches the app under Robolectric from its manifest (MyApplication, then the
 * launcher), follows the splash screen to the home screen and prints what the home screen shows.
 * Uses the server named by shop.server, or starts the stand-in when none is named.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity splash = launch();
        System.out.println("started: " + splash.getClass().getSimpleName());
        HomeAct home = follow(splash, HomeAct.class);
        View root = home.getWindow().getDecorView();
        idleUntil(() -> visibleTexts(root).size() > 8);
        System.out.println("now showing: " + home.getClass().getSimpleName());
        System.out.println("texts: " + visibleTexts(root));
        StringBuilder ids = new StringBuilder();
        ids(root, ids);
        System.out.println("views: " + ids);
    }

    private static void ids(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            out.append(view.getResources().getResourceEntryName(view.getId())).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
