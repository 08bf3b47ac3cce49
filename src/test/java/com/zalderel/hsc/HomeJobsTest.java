/*
 * Robolectric tests that start the home activity and drive its five tabs, feed paging, banners,
 * cards, channel entries, side menu, cart badge and first-run guide, then check lists, started
 * intents, toasts and prefs. Each test waits with idleUntil for a view condition before it
 * asserts. The static helpers at the end build raw touch sequences for the sliding menu and the
 * pull view, and count adapter rows. swipeMenu measures how far the menu opened and then closes
 * it, so the helpers that open the menu leave it closed for the next step.
 */
package com.zalderel.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.activity.FaceKoreaSpecimenAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.ShoppingCarAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.VersionManagerService;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.fragment.MainLastBerserkFragment;

import app.common.CartDbHelper;
import app.common.DisplayUtil;
import app.common.PrefsStore;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs, each from the app's start against the server stand-in. */
public class HomeJobsTest extends AppTestBase {

    @Test
    public void theFiveTabsFillFromTheServerAndOnlyTheFirstLetsTheMenuSwipeOpen() throws Exception {
        HomeAct home = home();
        // The two arrays are indexed by tab: the list view id of each tab and the row count that
        // list must reach.
        int[] lists = {R.id.ev_list, R.id.lv_korea_free, R.id.lv_sample_pure_handmade, R.id.elv_berser_listview, R.id.lv_well_online};
        int[] rows = {2, 4, 3, 2, 2};
        // Tabs are visited from 4 down to 0, so tab 0, the only one where the swipe may open the
        // menu, is checked last.
        for (int tab = 4; tab >= 0; tab--) {
            tab(home, tab).performClick();
            ListView list = (ListView) home.findViewById(lists[tab]);
            int want = rows[tab];
            // ExpandableListView extends ListView, so the instanceof check picks the children of
            // group 1 for the expandable lists and the plain row count for the others.
            idleUntil(() -> (list instanceof ExpandableListView ? rowsOf((ExpandableListView) list, 1) : rows(list)) == want);
            assertEquals(tab, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
            // swipeMenu returns the content's sideways shift and closes the menu again, so the
            // next iteration starts with it shut.
            assertEquals(tab == 0, swipeMenu(home) > 0f);
        }
        assertTrue(visibleTexts(home.findViewById(R.id.indicator)).containsAll(List.of("最新上线", "文玩特卖", "大师珍品", "最后疯抢", "即将上线")));
    }

    @Test
    public void theHomeFeedPagesOnPullUpEndsWithNoFooterAndStartsOverOnPullDown() throws Exception {
        HomeAct home = home();
        View pull = home.findViewById(R.id.pull_refresh_view_home_pro_goods);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        // The first load is complete when group 2 holds 8 rows and the banner header is attached.
        idleUntil(() -> rowsOf(list, 2) == 8 && list.getHeaderViewsCount() == 1);
        assertEquals(2, rowsOf(list, 1));
        // The first pull to the end loads one more page, taking group 2 from 8 to 9 rows.
        toEnd(pull, list);
        idleUntil(() -> rowsOf(list, 2) == 9);
        // The footer is the last adapter position; it is kept so its text can be checked after the
        // next page comes back empty.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        toEnd(pull, list);
        // A second pull to the end adds no rows, and the kept footer ends up showing no visible
        // text.
        idleUntil(() -> visibleTexts(footer).isEmpty());
        assertEquals(9, rowsOf(list, 2));
        // findText returns null for hidden views, so this click fails with a NullPointerException
        // if the back-to-top text is not on screen.
        findText(home.getWindow().getDecorView(), "↑").performClick();
        idleUntil(() -> list.getFirstVisiblePosition() == 0);
        // A drag from 10% to 90% of the height pulls down to refresh; the wait ends when group 2
        // is back to 8 rows and the refreshing label is gone.
        drag(pull, 0.1f, 0.9f);
        idleUntil(() -> rowsOf(list, 2) == 8 && !visibleTexts(pull).contains("正在刷新..."));
        assertTrue(visibleTexts(pull).contains("每日必享"));
        // After the refresh, paging works again from the first page: one pull to the end brings
        // group 2 back to 9.
        toEnd(pull, list);
        idleUntil(() -> rowsOf(list, 2) == 9);
    }

    @Test
    public void aBerserkPageThatSucceedsWithoutGoodsEndsThePagingAndRepeatsNoRows() throws Exception {
        HomeAct home = home();
        tab(home, 3).performClick();
        ListView list = (ListView) home.findViewById(R.id.elv_berser_listview);
        idleUntil(() -> rows(list) == 2);
        // The idle scroll state goes straight to the listener that the shadow captured, with no
        // real scrolling.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ApiResult end = new ApiResult();
        // The reply carries the berserk list code and message "1" but no goods, and is passed by
        // hand to the fragment at pager position 3; the list must keep its 2 rows.
        end.code = "get_last_berserk_list";
        end.message = "1";
        ((MainLastBerserkFragment) ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vp_home)).getAdapter()).getItem(3)).response(end);
        assertEquals(2, rows(list));
    }

    @Test
    public void offlineABannerOnlySaysTheNetworkIsWeak() throws Exception {
        HomeAct home = home();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        idleUntil(() -> list.getHeaderViewsCount() == 1);
        // A null active network makes the connectivity check see the device as offline.
        shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bannerPager(list).getChildAt(0).performClick();
        // Offline, the banner click starts no activity and only shows the toast checked below.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBannerOfAnotherKindOpensNothing() throws Exception {
        HomeAct home = home();
        tab(home, 1).performClick();
        ListView list = (ListView) home.findViewById(R.id.lv_korea_free);
        idleUntil(() -> list.getHeaderViewsCount() == 1 && bannerPager(list).getChildCount() == 2);
        // With activity checking on, Robolectric requires every started intent to resolve to a
        // declared activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bannerPager(list).getChildAt(0).performClick();
        bannerPager(list).getChildAt(1).performClick();
        // Of the two banners only the second starts an activity, for product 1001; the empty queue
        // on the next line proves the first started nothing.
        assertEquals("1001", shadowOf(home).getNextStartedActivity().getStringExtra("product_id"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bannersOpenTheirSpecialListOrTheirGoods() throws Exception {
        HomeAct home = home();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        idleUntil(() -> list.getHeaderViewsCount() == 1);
        ViewGroup banners = bannerPager(list);
        Intent special = null, goods = null;
        // Every banner is clicked and the last intent for each target class is kept; if either
        // class never appears, the asserts below fail with a NullPointerException.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            special = next.getComponent().getClassName().equals(SpecialGoodsListAct.class.getName()) ? next : special;
            goods = next.getComponent().getClassName().equals(GoodsDetailsAct.class.getName()) ? next : goods;
        }
        assertEquals("1003", goods.getStringExtra("product_id"));
        // The captured special-list intent is launched, and its list must fill with the sale's 2
        // goods.
        SpecialGoodsListAct sale = open(special);
        ListView rows = (ListView) sale.findViewById(R.id.lv_special_goods);
        idleUntil(() -> rows.getCount() == 2);
        assertTrue(visibleTexts(sale.getWindow().getDecorView()).containsAll(List.of("晨露品牌特卖", "晨露补水面膜 25ml×5片", "晨露保湿乳液小样 15ml")));
    }

    @Test
    public void cardsOpenTheirSaleAndRowsOpenTheirGoods() throws Exception {
        HomeAct home = home();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        idleUntil(() -> rowsOf(list, 2) == 8);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // In group 1, child 0 is a sale card that opens the special list with sc_id 201, and child
        // 1 opens the goods with product 1003.
        adapter.getChildView(1, 0, false, null, list).findViewById(R.id.stub_type1_item).performClick();
        SpecialGoodsListAct sale = follow(home, SpecialGoodsListAct.class);
        assertEquals("201", sale.getIntent().getStringExtra("sc_id"));
        idleUntil(() -> ((ListView) sale.findViewById(R.id.lv_special_goods)).getCount() == 2);
        assertTrue(visibleTexts(sale.getWindow().getDecorView()).containsAll(List.of("晨露品牌特卖", "6.8折起")));
        adapter.getChildView(1, 1, false, null, list).findViewById(R.id.stub_type1_item).performClick();
        assertEquals("1003", follow(home, GoodsDetailsAct.class).getIntent().getStringExtra("product_id"));
        // Rows in group 2 use the type2 stub, and a click opens the goods detail page for the
        // row's product name.
        View row = adapter.getChildView(2, 1, false, null, list);
        assertEquals("青禾控油洁面乳 120ml", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        row.findViewById(R.id.stub_type2_item).performClick();
        GoodsDetailsAct details = follow(home, GoodsDetailsAct.class);
        idleUntil(() -> visibleTexts(details.getWindow().getDecorView()).contains("青禾控油洁面乳 120ml"));
    }

    @Test
    public void theChannelEntriesShowOpenTheirCityAndTheMoreBrandsLinkTheSecondTab() throws Exception {
        HomeAct home = home();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        // The view for group 0 holds the channel header, built straight from the adapter rather
        // than taken from the screen.
        View header = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(View.VISIBLE, header.findViewById(R.id.stub_type1_header).getVisibility());
        header.findViewById(R.id.face_layout).performClick();
        FaceKoreaSpecimenAct city = follow(home, FaceKoreaSpecimenAct.class);
        // The channel entry that opens the city screen passes CITY_CODE "2" in its intent.
        assertEquals("2", city.getIntent().getStringExtra("CITY_CODE"));
        idleUntil(() -> visibleTexts(city.getWindow().getDecorView()).containsAll(List.of("面膜城", "面膜", "补水", "美白")));
        // The more-brands link starts no activity; it switches the home pager to item 1.
        header.findViewById(R.id.tvMoreBrand).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
    }

    @Test
    public void theMyButtonOpensTheMenuAndBackToPersonReopensIt() throws Exception {
        HomeAct home = home();
        home.findViewById(R.id.iv_myselef).performClick();
        // A content translation above zero means the menu has opened.
        idleUntil(() -> content(home).getTranslationX() > 0f);
        assertTrue(visibleTexts(home.slidingMenu).contains("我的订单"));
        closeMenu(home);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.korea_layout).performClick();
        FaceKoreaSpecimenAct city = follow(home, FaceKoreaSpecimenAct.class);
        // home is paused first, so the resume called after the back button follows the order of a
        // real return from the city screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        city.findViewById(R.id.btn_back_person).performClick();
        assertTrue(city.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        // After back-to-person finishes the city screen, resuming home shows the menu already
        // open.
        assertTrue(content(home).getTranslationX() > 0f);
    }

    @Test
    public void theCartButtonOpensTheCart() throws Exception {
        HomeAct home = home();
        home.findViewById(R.id.iv_shopping_car).performClick();
        assertEquals(ShoppingCarAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBadgeCountsTheGuestCartThenTheMembersServerCart() throws Exception {
        // A guest cart row for product 1004 with quantity 3 is written before home starts, so the
        // first badge reads 3.
        GoodsDetailBean g = new GoodsDetailBean();
        g.setProduct_id("1004");
        g.setGoods_id("103");
        CartDbHelper.insertCartItem(RuntimeEnvironment.getApplication(), g, "3");
        HomeAct home = home();
        TextView badge = (TextView) home.findViewById(R.id.tv_shopping_car_count);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        // A second insert of the same product with 97, followed by a pause and resume, must leave
        // the badge tagged "true" with empty text.
        CartDbHelper.insertCartItem(RuntimeEnvironment.getApplication(), g, "97");
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        idleUntil(() -> "true".equals(badge.getTag()));
        assertEquals("", badge.getText().toString());
        // After login, the resume must tag the badge "false" and show 99 from the member's server
        // cart instead of the guest rows.
        logIn(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        idleUntil(() -> "false".equals(badge.getTag()) && badge.getVisibility() == View.VISIBLE);
        assertEquals("99", badge.getText().toString());
    }

    @Test
    public void theGuideWritesItsPrefsOnItsLastPageThenUnlocksHome() throws Exception {
        // The app is launched from the start and followed to home, where the guide pager is on
        // show.
        HomeAct home = follow(launch(), HomeAct.class);
        ViewPager guide = (ViewPager) home.findViewById(R.id.vp_splash);
        // guide_key must stay false while the guide moves to pages 1 and 2, and becomes true only
        // once page 3 is reached.
        for (int page = 1; page < 4; page++) {
            assertFalse(PrefsStore.getInstance().getBoolean("guide_key"));
            guide.setCurrentItem(page, true);
            idleUntil(() -> true);
        }
        assertTrue(PrefsStore.getInstance().getBoolean("guide_key"));
        assertEquals(DisplayUtil.getVersionCode(home), PrefsStore.getInstance().getInt("version"));
        assertEquals(View.GONE, guide.getVisibility());
        Intent service;
        // Started services are taken from the queue until the version service turns up; if the
        // queue runs out, service is null and the next assert fails.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !service.getComponent().getClassName().equals(VersionManagerService.class.getName()));
        assertEquals(VersionManagerService.class.getName(), service.getComponent().getClassName());
        // Once the guide is gone, a swipe must open the menu.
        assertTrue(swipeMenu(home) > 0f);
    }

    // ---- helpers shared with the goods tests

    static View tab(HomeAct home, int index) {
        // The indicator's first child is the tab strip, and index picks a tab from its children.
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(index);
    }

    /** The first visible view under root that shows the text. */
    static View findText(View root, String text) {
        // A hidden view is skipped together with all its children, so text inside a gone container
        // is never found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The search is depth-first in child order, and the first match is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows of the list less its headers and footers. */
    static int rows(ListView list) {
        // Example: an adapter count of 5 with one header and one footer gives 3 rows. No adapter
        // gives 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static int rowsOf(ExpandableListView list, int group) {
        // Counts a group's children from the adapter, whether or not the group is expanded.
        return list.getExpandableListAdapter().getChildrenCount(group);
    }

    static ViewPager bannerPager(ListView list) {
        // Only attached child views are scanned, so the result is null if the banner header is not
        // laid out or has scrolled off.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) list.getChildAt(i);
            }
        }
        return null;
    }

    static View content(HomeAct home) {
        // The sliding menu's last child is the content layer, and its translationX shows how far
        // the menu is open.
        return home.slidingMenu.getChildAt(home.slidingMenu.getChildCount() - 1);
    }

    /** A tap on the content beside the open menu closes it. */
    static void closeMenu(HomeAct home) {
        long t = SystemClock.uptimeMillis();
        // The tap lands 5 px inside the right edge at y 300, on the content that stays visible
        // beside the open menu; down and up are 50 ms apart.
        float x = home.slidingMenu.getWidth() - 5;
        home.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        home.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 300, 0));
        idleUntil(() -> content(home).getTranslationX() == 0f);
    }

    /** Drags the finger up the list until its last row shows and it comes to rest. */
    static void toEnd(View pull, ListView list) {
        // At most 20 drags are made; the loop stops as soon as the last position is visible, and
        // it does not fail if that never happens.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(pull, 0.9f, 0.1f);
        }
    }

    /** A slow drag from one height to the other (fractions of the view's height), let go without a fling. */
    static void drag(View v, float from, float to) {
        // Example with height 1000, from 0.9 to 0.1: the down event is at y 900, the ten moves
        // step 80 px each to y 100, and x stays at 100.
        float fromY = from * v.getHeight(), toY = to * v.getHeight();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event comes 700 ms after the last move at t+200, so the finger has stopped and no
        // fling speed is measured.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, toY, 0));
        idleUntil(() -> true);
    }

    /** Swipes right across the home screen; answers how far the content moved aside for the menu. */
    static float swipeMenu(HomeAct home) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {10, 60, 200, 400};
        for (int i = 0; i < xs.length; i++) {
            // Index 0 is the down event, index 3 is the up event and the two in between are moves,
            // going right from x 10 to 400 in 50 ms steps at y 300.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            home.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, xs[i], 300, 0));
        }
        idleUntil(() -> true);
        // The shift is read before closeMenu, which waits for it to return to 0, so callers always
        // get the menu back closed.
        float x = content(home).getTranslationX();
        closeMenu(home);
        return x;
    }
}
