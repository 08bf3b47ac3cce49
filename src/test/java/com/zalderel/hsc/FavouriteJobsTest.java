/*
 * Checks favouriting goods and brands across screens: the star on the goods details page, the
 * favourites list opened as menu entry 2, its removal tip and the brand removal tip. Each test
 * logs in, favourites through the details page or a brand list, then reads the favourites list, so
 * the server's favourite state is what links the screens. Counts subtract footer views so the
 * loading footer is not taken for a row, and icons are compared by the resource id their drawable
 * was built from.
 */
package com.zalderel.hsc;

import static com.zalderel.hsc.AddressJobsTest.details;
import static com.zalderel.hsc.AddressJobsTest.fromMenu;
import static com.zalderel.hsc.AddressJobsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.activity.CollectAct;
import com.zalderel.hsc.activity.FaceKoreaSpecimenBrandAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Favourite goods, from the menu and the goods details page, against the server stand-in. */
public class FavouriteJobsTest extends AppTestBase {

    /**
     * Opens the details page through details() and is also the first text expected in its
     * favourites row.
     */
    private static final String GOODS = "晨露补水面膜 25ml×5片";

    @Test
    public void favouritesListShowsTheEmptyHintThenTheFavouritedGoodsPagedAndOpensThem() throws Exception {
        HomeAct home = home();
        logInAs(home, "13900000088");
        CollectAct empty = fromMenu(home, 2, CollectAct.class);
        idleUntil(() -> empty.findViewById(R.id.ll_collect_zero).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("我的收藏", "您还没有收藏任何商品"), visibleTexts(empty.findViewById(android.R.id.content)));
        // The empty list is closed before favouriting, so the later fromMenu opens a new
        // favourites screen that loads again.
        empty.finish();

        GoodsDetailsAct goods = details(home, GOODS);
        goods.findViewById(R.id.ib_collect).performClick();
        // The star switching to the filled drawable is the sign the favourite request has come
        // back.
        idleUntil(() -> icon(goods) == R.drawable.icon_collect_ed);
        CollectAct collect = fromMenu(home, 2, CollectAct.class);
        ListView list = collect.findViewById(R.id.lv_collect_goods_list);
        idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals(Arrays.asList(GOODS, "89.00", "¥129.00", "6.9"), visibleTexts(row(list, 0)));
        // Scrolling to the end shows the loading footer; once it clears the count is still one, so
        // the next page added nothing.
        scrollToEnd(list);
        assertTrue(visibleTexts(list).contains("加载中..."));
        idleUntil(() -> !visibleTexts(list).contains("加载中..."));
        assertEquals(1, list.getCount() - list.getFooterViewsCount());

        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("1001", follow(collect, GoodsDetailsAct.class).getIntent().getStringExtra("product_id"));
    }

    @Test
    public void removingFromTheListAsksFirstThenReloadsAndSaysSo() throws Exception {
        HomeAct home = home();
        logIn(home);
        GoodsDetailsAct goods = details(home, GOODS);
        goods.findViewById(R.id.ib_collect).performClick();
        idleUntil(() -> icon(goods) == R.drawable.icon_collect_ed);
        CollectAct collect = fromMenu(home, 2, CollectAct.class);
        ListView list = collect.findViewById(R.id.lv_collect_goods_list);
        idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 1);
        View tip = collect.findViewById(R.id.ll_cancel_tip);

        // The first delete tap only shows the tip, and its cancel button hides it with the row
        // kept; the second tap is confirmed, after which the list reloads empty and the empty hint
        // shows.
        row(list, 0).findViewById(R.id.iv_user_collect_delect).performClick();
        assertEquals(Arrays.asList("您确定要取消该商品的收藏吗？", "暂不取消", "确定"), visibleTexts(tip));
        collect.findViewById(R.id.bt_cancel_order).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        row(list, 0).findViewById(R.id.iv_user_collect_delect).performClick();
        collect.findViewById(R.id.bt_confirm).performClick();
        idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_collect_zero).getVisibility());
    }

    @Test
    public void theBrandTipRemovesThatBrandFromTheFavourites() throws Exception {
        HomeAct home = home();
        logIn(home);
        Intent brand = new Intent(home, FaceKoreaSpecimenBrandAct.class).putExtra("TITLE", "雪颜").putExtra("brand_id", "2")
                .putExtra("radio_id", 1).putExtra("CITY_CODE", "1");
        FaceKoreaSpecimenBrandAct screen = open(brand);
        // Three goods rows mean the brand screen has loaded before its favourite button is tapped.
        idleUntil(() -> HomeJobsTest.rows((ListView) screen.findViewById(R.id.ev_list_view)) == 3);
        screen.findViewById(R.id.tv_left_button).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        CollectAct collect = fromMenu(home, 2, CollectAct.class);
        // The tip is opened directly for brand id 2, the id the brand screen was started with, and
        // then confirmed.
        collect.showBrandCancelTip("2");
        collect.findViewById(R.id.bt_confirm).performClick();
        idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        FaceKoreaSpecimenBrandAct again = open(brand);
        idleUntil(() -> HomeJobsTest.rows((ListView) again.findViewById(R.id.ev_list_view)) == 3);
        assertEquals(R.drawable.favorite_ico, GoodsJobsTest.icon(again.findViewById(R.id.tv_left_button)));
    }

    @Test
    public void theDetailsPageFavouritesAndUnfavouritesOnceLoggedIn() throws Exception {
        HomeAct home = home();
        GoodsDetailsAct goods = details(home, GOODS);
        goods.findViewById(R.id.ib_collect).performClick();
        // Logged out, the star starts the login screen instead of favouriting; after logIn the
        // page is resumed by hand so it runs its resume step as a logged-in user.
        assertEquals(LoginAct.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        logIn(home);
        new Instrumentation().callActivityOnResume(goods);

        goods.findViewById(R.id.ib_collect).performClick();
        idleUntil(() -> icon(goods) == R.drawable.icon_collect_ed);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        CollectAct collect = fromMenu(home, 2, CollectAct.class);
        idleUntil(() -> visibleTexts(collect.findViewById(R.id.lv_collect_goods_list)).contains(GOODS));
        collect.finish();

        // The page is resumed again after the favourites screen closes, so the second tap, made on
        // the resumed page, removes the favourite.
        new Instrumentation().callActivityOnResume(goods);
        goods.findViewById(R.id.ib_collect).performClick();
        idleUntil(() -> icon(goods) == R.drawable.icon_collect);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    static int icon(GoodsDetailsAct goods) {
        // Reads through the Robolectric shadow the resource id the star's drawable was created
        // from, so tests compare it with R.drawable ids.
        return shadowOf(((ImageButton) goods.findViewById(R.id.ib_collect)).getDrawable()).getCreatedFromResId();
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row for that position.
        return list.getAdapter().getView(position, null, list);
    }
}
