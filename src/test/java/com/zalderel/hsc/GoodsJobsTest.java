/*
 * Walks the goods screens from the app's start: the details page reached from the home feed, a
 * city channel and its filtered brand lists, the home tabs that open special sale lists, and the
 * brand fragment. Most tests click real views, take the started activity with follow or open, and
 * wait on asynchronous loads with idleUntil before asserting on visible texts, drawable resource
 * ids or intent extras. The later tests drive the details page's rules through reply, which hands
 * GoodsDetailsAct.response a built ApiResult instead of a server answer. Row counting and dragging
 * come from HomeJobsTest, and icon here is also used by FavouriteJobsTest.
 */
package com.zalderel.hsc;

import static com.zalderel.hsc.HomeJobsTest.drag;
import static com.zalderel.hsc.HomeJobsTest.rows;
import static com.zalderel.hsc.HomeJobsTest.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.woozzu.android.widget.SortModel;
import com.zalderel.hsc.activity.FaceKoreaSpecimenAct;
import com.zalderel.hsc.activity.FaceKoreaSpecimenBrandAct;
import com.zalderel.hsc.activity.GoodsBigImageAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;
import com.zalderel.hsc.activity.ShoppingCarAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.fragment.BrandFragment;

import app.common.CartDbHelper;
import app.common.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The goods jobs, each from the app's start against the server stand-in. */
public class GoodsJobsTest extends AppTestBase {

    @Test
    public void detailsShowTheGoodsTickTheCountDownAndWriteTheHistoryRow() throws Exception {
        // fromHome(2) opens the third goods row of the home feed, which carries product 1006 and a
        // countdown.
        GoodsDetailsAct d = fromHome(2);
        assertEquals("1006", d.getIntent().getStringExtra("product_id"));
        List<String> texts = texts(d);
        assertTrue(texts.containsAll(List.of("雪颜焕亮面膜限时抢", "商品编码：XY-M-105", "1200人已购买", "49.00", "¥99.00",
                "4.9折/限时特价", "1/", "1", "大陆发货 正品保障", "加入购物车")));
        assertFalse(texts.contains("暂不销售"));
        TextView time = (TextView) d.findViewById(R.id.tv_goods_time);
        String first = time.getText().toString();
        // The text must read two days left with the hour 01 or 02 and any minutes and seconds;
        // waiting for a different text proves the timer ticks.
        assertTrue(first, first.matches("仅剩2天0[12]:\\d\\d:\\d\\d"));
        idleUntil(() -> !time.getText().toString().equals(first));
        // After the screen is destroyed, the first sleep and idle let any tick already due run
        // before the last text is taken; the second sleep spans more than two seconds, and an
        // unchanged text shows the timer stopped with the screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(d);
        Thread.sleep(1100);
        idleUntil(() -> true);
        String last = time.getText().toString();
        Thread.sleep(2100);
        idleUntil(() -> true);
        assertEquals("the countdown ends with the screen", last, time.getText().toString());
        // Opening the details wrote one history row for product 1006; five columns are joined with
        // | and compared at once, while the picture column is only checked for its path part.
        try (Cursor c = CartDbHelper.query(d, "select good_id, good_name, good_pic, good_price, good_mrkprice, good_rebate"
                + " from t_user_history where product_id = ?", new String[] {"1006"})) {
            assertTrue(c.moveToFirst());
            assertEquals("105|雪颜焕亮面膜限时抢|49.00|99.00|4.9", c.getString(0) + "|" + c.getString(1) + "|"
                    + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5));
            assertTrue(c.getString(2).contains("img/p1006a_"));
            assertEquals(1, c.getCount());
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void onADenseScreenTheSpecGridIsOneRowOfSquaresAndItsSpacingHigh() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        android.view.ViewGroup grid = (android.view.ViewGroup) d.findViewById(R.id.gv_specification);
        // The wait covers both the two spec cells and a positive grid height, which the comparison
        // below needs.
        idleUntil(() -> grid.getChildCount() == 2 && grid.getLayoutParams().height > 0);
        // The 28px spacing is 14dp at density 2: dpToPx(14 + 2 - 6) = 20px beside the image's width.
        assertEquals(20 + grid.getChildAt(0).findViewById(R.id.iv_gd_specification_goods).getMeasuredWidth(), grid.getLayoutParams().height);
    }

    @Test
    public void pickingAnotherSpecOrModelLoadsThatProduct() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        // Item clicks below pass no view, so each pick rests on the position alone.
        AdapterView<?> specs = (AdapterView<?>) d.findViewById(R.id.gv_specification);
        AdapterView<?> models = (AdapterView<?>) d.findViewById(R.id.gv_xh);
        assertEquals(2, specs.getAdapter().getCount());
        assertEquals(2, models.getAdapter().getCount());
        // Spec 1 loads the ten-piece product at 159.00; model 0 then loads the five-piece one back
        // at 89.00.
        specs.performItemClick(null, 1, 1);
        idleUntil(() -> texts(d).contains("晨露补水面膜 25ml×10片"));
        assertTrue(texts(d).containsAll(List.of("159.00", "¥238.00", "25ml×5片", "25ml×10片")));
        models.performItemClick(null, 0, 0);
        idleUntil(() -> texts(d).contains("晨露补水面膜 25ml×5片"));
        assertTrue(texts(d).contains("89.00"));
    }

    @Test
    public void theQuantityStaysWithinOneAndThePurchaseLimit() throws Exception {
        GoodsDetailsAct d = fromHome(2);
        TextView count = (TextView) d.findViewById(R.id.tv_goods_number);
        View add = d.findViewById(R.id.iv_goods_add_goods), minus = d.findViewById(R.id.iv_goods_minus_goods);
        // Minus at one keeps the count at one; six adds stop at five, the purchase limit of
        // product 1006, and grey the add icon, and one minus brings four and the normal add icon
        // back.
        minus.performClick();
        assertEquals("1", count.getText().toString());
        for (int i = 0; i < 6; i++) {
            add.performClick();
        }
        assertEquals("5", count.getText().toString());
        assertEquals(R.drawable.icon_add_hid, icon(add));
        assertEquals(R.drawable.icon_minus, icon(minus));
        minus.performClick();
        assertEquals("4", count.getText().toString());
        assertEquals(R.drawable.icon_add, icon(add));
    }

    @Test
    public void pullingUpShowsTheImageTextDetailsAndToTopGoesBack() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        ViewFlipper flipper = (ViewFlipper) d.findViewById(R.id.viewFlipper1);
        View page1 = d.findViewById(R.id.pullToRefreshView1);
        // Drags from 90% to 10% of the page's height repeat, up to 12, until the flipper shows its
        // second child, so a pull that does not take on the first try still counts.
        for (int i = 0; i < 12 && flipper.getDisplayedChild() == 0; i++) {
            drag(page1, 0.9f, 0.1f);
        }
        assertEquals(1, flipper.getDisplayedChild());
        // The web view's last loaded data must hold both intro images as img tags.
        String html = shadowOf((WebView) d.findViewById(R.id.goods_details_content)).getLastLoadData().data;
        assertTrue(html, html.contains("img/intro101a.png\" />") && html.contains("img/intro101b.png\" />"));
        d.findViewById(R.id.to_top).performClick();
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void tappingAnImageOpensTheBigImages() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        View image = d.findViewById(R.id.iv_product_detail_vp_item);
        image.performClick();
        // The big image pager starts at the first of two images.
        GoodsBigImageAct big = follow(d, GoodsBigImageAct.class);
        assertEquals("1/2", ((TextView) big.findViewById(R.id.tv_big_image_page)).getText().toString());
    }

    @Test
    public void theHotlineDialsTheGoodsPhone() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        d.findViewById(R.id.ly_goods_details_phone).performClick();
        // The hotline only opens the dialler with the goods number; ACTION_DIAL places no call.
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void homeFromTheDetailsOrTheFilterListOpensHomeAndClosesThem() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        Intent list = new Intent(d, FaceKoreaSpecimenBrandAct.class).putExtra("TITLE", "晨露").putExtra("brand_id", "1")
                .putExtra("radio_id", 1).putExtra("CITY_CODE", "1");
        // Screens and home buttons pair up by index: the details page's home button, then the
        // right and back-person buttons on two brand lists.
        android.app.Activity[] from = {d, open(list), open(list)};
        int[] buttons = {R.id.ib_home, R.id.tv_right_button, R.id.btn_back_person};
        Intent next = null;
        for (int i = 0; i < 3; i++) {
            android.app.Activity a = from[i];
            assertFalse(UserManager.getInstance().isSynced);
            a.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            next = shadowOf(a).getNextStartedActivity();
            assertEquals(HomeAct.class.getName(), next.getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
        // The sync flag, false before each click, is set once the loop ends; opening home from the
        // last intent shows its content shifted right and clears the flag again.
        assertTrue(UserManager.getInstance().isSynced);
        HomeAct home = open(next);
        assertTrue(HomeJobsTest.content(home).getTranslationX() > 0f);
        assertFalse(UserManager.getInstance().isSynced);
    }

    @Test
    public void aCityListsItsTypesEffectsAndEveryBrandAfterTheLabelAndEachOpensItsFilteredGoods() throws Exception {
        HomeAct home = home();
        // The korea entry of the home channel group opens the city, whose type, effect and brand
        // labels are waited for.
        FaceKoreaSpecimenAct city = city(home, R.id.korea_layout);
        idleUntil(() -> texts(city).containsAll(List.of("韩国城", "面膜", "精华", "乳液", "洁面", "补水", "美白", "控油", "韩国\n大牌", "推荐\n大牌")));
        ((AdapterView<?>) city.findViewById(R.id.typeGridView)).performItemClick(null, 1, 1);
        // Type 2 opens the brand list filtered by type, with radio 2 and city 1 as extras.
        FaceKoreaSpecimenBrandAct type = follow(city, FaceKoreaSpecimenBrandAct.class);
        assertEquals("2|2|1", type.getIntent().getStringExtra("type_id") + "|" + type.getIntent().getIntExtra("radio_id", 0)
                + "|" + type.getIntent().getStringExtra("CITY_CODE"));
        ListView goods = (ListView) type.findViewById(R.id.ev_list_view);
        idleUntil(() -> rows(goods) == 3);
        assertTrue(texts(type).containsAll(List.of("精华", "雪颜美白精华 30ml", "Aqua Lab水光精华 50ml", "雪颜眼霜 20ml")));
        // A list opened by type hides the brand favourite button and disables the second picker.
        assertEquals(View.GONE, type.findViewById(R.id.tv_left_button).getVisibility());
        assertFalse(type.findViewById(R.id.radioButton2).isEnabled());
        ((AdapterView<?>) city.findViewById(R.id.effetsGridView)).performItemClick(null, 2, 2);
        Intent effect = shadowOf(city).getNextStartedActivity();
        assertEquals("3|3", effect.getStringExtra("effect_id") + "|" + effect.getIntExtra("radio_id", 0));
        ExpandableListView brands = (ExpandableListView) city.findViewById(R.id.ev_list_view);
        // Brand rows are built straight from the expandable adapter; images 2 and 3 of group 0's
        // first row open two different brands.
        View row = brands.getExpandableListAdapter().getChildView(0, 0, false, null, brands);
        row.findViewById(R.id.img_2).performClick();
        Intent brand = shadowOf(city).getNextStartedActivity();
        assertEquals("晨露|1|1", brand.getStringExtra("TITLE") + "|" + brand.getStringExtra("brand_id") + "|" + brand.getIntExtra("radio_id", 0));
        row.findViewById(R.id.img_3).performClick();
        assertEquals("雪颜", shadowOf(city).getNextStartedActivity().getStringExtra("TITLE"));
        // With that row reused as convertView for group 1's first child, its third image starts
        // nothing, so a reused row does not keep the old brand's click.
        brands.getExpandableListAdapter().getChildView(1, 0, true, row, brands).findViewById(R.id.img_3).performClick();
        assertNull(shadowOf(city).getNextStartedActivity());
        city.findViewById(R.id.open_shopping_cart_layout).performClick();
        assertEquals(ShoppingCarAct.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickersSortByPinyinAndFilterByBrandTypeAndPriceAndTheListEndsWithItsFooter() throws Exception {
        HomeAct home = home();
        FaceKoreaSpecimenAct city = city(home, R.id.korea_layout);
        idleUntil(() -> texts(city).contains("补水"));
        ((AdapterView<?>) city.findViewById(R.id.effetsGridView)).performItemClick(null, 0, 0);
        FaceKoreaSpecimenBrandAct screen = follow(city, FaceKoreaSpecimenBrandAct.class);
        ListView goods = (ListView) screen.findViewById(R.id.ev_list_view);
        idleUntil(() -> rows(goods) == 2);
        // The footer is the adapter's last position; dragging the list up asks for more goods, and
        // a visible footer with no text and still two rows means nothing more came.
        View footer = goods.getAdapter().getView(goods.getCount() - 1, null, goods);
        drag(goods, 0.5f, 0.1f);
        idleUntil(() -> footer.getVisibility() == View.VISIBLE && visibleTexts(footer).isEmpty());
        assertEquals(2, rows(goods));
        // The brand picker lists the Latin name first and the others in pinyin order; picking one
        // brand leaves one row.
        assertEquals(List.of("Aqua Lab", "晨露", "雪颜"), pick(screen, R.id.radioButton1, "Aqua Lab"));
        idleUntil(() -> rows(goods) == 1);
        // Adding the type filter 面膜 leaves no rows, and with no rows the footer is hidden.
        assertEquals(List.of("精华", "洁面", "面膜", "乳液"), pick(screen, R.id.radioButton2, "面膜"));
        idleUntil(() -> rows(goods) == 0);
        assertEquals(View.GONE, footer.getVisibility());
        // The all-types and all-brands entries are not among the adapter's names, so pick taps
        // their text in the popup, which clears each filter in turn.
        pick(screen, R.id.radioButton2, "全部分类");
        idleUntil(() -> rows(goods) == 1);
        pick(screen, R.id.radioButton1, "全部品牌");
        idleUntil(() -> rows(goods) == 2);
        // The price picker lists four ranges; 500--800 keeps one goods and the range label shows
        // on screen.
        assertEquals(List.of("0---200", "200---500", "500--800", "800-1000"), pick(screen, R.id.radioButton4, "500--800"));
        idleUntil(() -> rows(goods) == 1);
        assertTrue(texts(screen).containsAll(List.of("500--800", "Aqua Lab水光精华 50ml")));
        pick(screen, R.id.radioButton4, "全部价格");
        idleUntil(() -> rows(goods) == 2);
    }

    @Test
    public void brandFavouritesNeedALoginAndFlipWithTheServer() throws Exception {
        HomeAct home = home();
        Intent brand = new Intent(home, FaceKoreaSpecimenBrandAct.class).putExtra("TITLE", "雪颜").putExtra("brand_id", "2")
                .putExtra("radio_id", 1).putExtra("CITY_CODE", "1");
        FaceKoreaSpecimenBrandAct screen = open(brand);
        idleUntil(() -> rows((ListView) screen.findViewById(R.id.ev_list_view)) == 3);
        screen.findViewById(R.id.tv_left_button).performClick();
        // Logged out, the brand favourite button starts the login screen; after logIn the screen
        // is resumed by hand so the next tap favourites.
        assertEquals(LoginAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        logIn(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        screen.findViewById(R.id.tv_left_button).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.favorite_ico_ed, icon(screen.findViewById(R.id.tv_left_button)));
        // A new screen for the same brand shows the filled icon, so the state came back from the
        // server, and tapping it unfavourites.
        FaceKoreaSpecimenBrandAct again = open(brand);
        idleUntil(() -> icon(again.findViewById(R.id.tv_left_button)) == R.drawable.favorite_ico_ed);
        again.findViewById(R.id.tv_left_button).performClick();
        idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.favorite_ico, icon(again.findViewById(R.id.tv_left_button)));
    }

    @Test
    public void aPickerOpensOnTheScreenMadeAfterOneClosedWithItsPickerUp() throws Exception {
        Intent brand = new Intent(home(), FaceKoreaSpecimenBrandAct.class).putExtra("TITLE", "雪颜").putExtra("brand_id", "2")
                .putExtra("radio_id", 1).putExtra("CITY_CODE", "1");
        FaceKoreaSpecimenBrandAct screen = open(brand);
        screen.findViewById(R.id.radioButton4).performClick();
        // The application's latest popup is the one the price radio just opened.
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        FaceKoreaSpecimenBrandAct again = open(brand);
        again.findViewById(R.id.radioButton4).performClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // After the first screen is destroyed with its picker up, the new screen opens a popup of
        // its own rather than the old one.
        assertTrue(second != first && second.isShowing());
    }

    @Test
    public void theDutyFreeTabListsItsGoodsOpensThemAndEndsOnTheEmptyFooter() throws Exception {
        HomeAct home = home();
        HomeJobsTest.tab(home, 1).performClick();
        ListView list = (ListView) home.findViewById(R.id.lv_korea_free);
        // Four goods plus one header view; adapter positions include the header, so position 1 is
        // the first goods and position 4 the last, which is sold out.
        idleUntil(() -> rows(list) == 4 && list.getHeaderViewsCount() == 1);
        View first = list.getAdapter().getView(1, null, list), soldOut = list.getAdapter().getView(4, null, list);
        assertTrue(visibleTexts(first).containsAll(List.of("晨露补水面膜 25ml×5片", "¥89.00", "(16000)", "¥129.00")));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ib_buy).getVisibility());
        // The sold-out row hides its buy button and shows the flag image instead.
        assertEquals(View.GONE, soldOut.findViewById(R.id.ib_buy).getVisibility());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.img_ywhflag).getVisibility());
        first.findViewById(R.id.ll_home_korea_free).performClick();
        assertEquals("1001", shadowOf(home).getNextStartedActivity().getStringExtra("product_id"));
        // The footer reads the loading text until the pull to the end finds no further page, after
        // which it is empty and the row count stays four.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertTrue(visibleTexts(footer).contains("加载中..."));
        HomeJobsTest.toEnd(home.findViewById(R.id.pull_refresh_view), list);
        idleUntil(() -> visibleTexts(footer).isEmpty());
        assertEquals(4, rows(list));
    }

    @Test
    public void theMastersTabOpensASaleAsAPureHandList() throws Exception {
        SpecialGoodsListAct sale = saleFromTab(2, R.id.lv_sample_pure_handmade, 0);
        // The masters tab's row 0 opens sale 202 with flag 5.
        assertEquals("202|5|雪颜专场", extras(sale, "sc_id", "sc_flag", "title"));
        ListView rows = (ListView) sale.findViewById(R.id.lv_special_goods);
        idleUntil(() -> rows(rows) == 4);
        assertTrue(visibleTexts(rows.getAdapter().getView(3, null, rows)).contains("雪颜眼霜 20ml"));
    }

    @Test
    public void theLastChanceTabOpensTheSaleEndingFirstAsABrandList() throws Exception {
        SpecialGoodsListAct sale = saleFromTab(3, R.id.elv_berser_listview, 0);
        // The last-chance tab passes flag 3 and the discount rate, which the sale page shows.
        assertEquals("202|3|5折起|雪颜专场", extras(sale, "sc_id", "sc_flag", "discount_rate", "title"));
        idleUntil(() -> texts(sale).contains("雪颜美白精华 30ml"));
        assertTrue(texts(sale).contains("5折起"));
    }

    @Test
    public void theComingSoonTabShowsTheStartAndItsSaleListOffersNoBuying() throws Exception {
        SpecialGoodsListAct sale = saleFromTab(4, R.id.lv_well_online, 1);
        // The coming-soon tab's row 1 opens sale 203, whose only goods shows neither a buy button
        // nor the flag image.
        assertEquals("203|3", extras(sale, "sc_id", "sc_flag"));
        ListView rows = (ListView) sale.findViewById(R.id.lv_special_goods);
        idleUntil(() -> rows(rows) == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(visibleTexts(row).contains("青禾控油洁面乳 120ml"));
        assertEquals(View.GONE, row.findViewById(R.id.ib_buy).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_ywhflag).getVisibility());
    }

    @Test
    public void theBrandFragmentCountsBothTabsAndSwitchesToTheComingSales() throws Exception {
        HomeAct home = home();
        BrandFragment brands = new BrandFragment();
        // The fragment is added into fl_home by hand and executePendingTransactions runs the add
        // at once, so getView is ready before it is read.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_home, brands).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) brands.getView().findViewById(R.id.lv_brand_now_list);
        // Position 0 is a header with both tab counts, two each, and positions 1 and 2 are sales;
        // checking the second radio switches the rows to the coming sales.
        idleUntil(() -> list.getAdapter().getCount() == 3 && visibleTexts(list.getAdapter().getView(0, null, list)).contains("正在特卖(2)"));
        assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).contains("即将发售(2)"));
        assertTrue(visibleTexts(list.getAdapter().getView(1, null, list)).contains("雪颜专场"));
        ((android.widget.RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.rb_brand_well)).setChecked(true);
        idleUntil(() -> visibleTexts(list.getAdapter().getView(1, null, list)).contains("Aqua Lab周年庆"));
        list.getAdapter().getView(2, null, list).findViewById(R.id.layout).performClick();
        SpecialGoodsListAct sale = follow(home, SpecialGoodsListAct.class);
        assertEquals("203|3|青禾新品首发", extras(sale, "sc_id", "sc_flag", "title"));
    }

    @Test
    public void theSpecialListOpensItsGoodsOffersBuyingAndCopesWithNoExtras() throws Exception {
        SpecialGoodsListAct sale = saleFromTab(2, R.id.lv_sample_pure_handmade, 0);
        ListView rows = (ListView) sale.findViewById(R.id.lv_special_goods);
        idleUntil(() -> rows(rows) == 4);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ib_buy).getVisibility());
        row.findViewById(R.id.ll_special_list).performClick();
        assertEquals("1003", shadowOf(sale).getNextStartedActivity().getStringExtra("product_id"));
        sale.findViewById(R.id.fl_special_cart).performClick();
        assertEquals(ShoppingCarAct.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());
        // Started with no extras, the page must still end its loading, shown by no visible
        // spinner, and list no goods.
        SpecialGoodsListAct bare = open(new Intent(sale, SpecialGoodsListAct.class));
        idleUntil(() -> !spinning(bare.getWindow().getDecorView()));
        assertEquals(0, rows((ListView) bare.findViewById(R.id.lv_special_goods)));
    }

    // ---- the rules the details page rests on

    @Test
    public void theAddButtonIsGreyForGoodsNotOnSaleAndShowsTheAuctionTimeForAuctions() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        // Not marketable shows the not-for-sale text, and the add tap leaves tv_goods_count
        // hidden.
        reply(d, "{\"marketable\":\"false\",\"goodsflag\":\"0\"}");
        assertTrue(texts(d).contains("暂不销售"));
        d.findViewById(R.id.ly_goods_details_add_cart).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.tv_goods_count).getVisibility());
        // goodsflag 2 swaps the add-to-cart text for the ys_time text.
        reply(d, "{\"marketable\":\"true\",\"goodsflag\":\"2\",\"ys_time\":\"即将开拍\"}");
        assertTrue(texts(d).contains("即将开拍"));
        assertFalse(texts(d).contains("加入购物车"));
        // goodsflag 1 with ywhflag false shows both the add-to-cart and the not-for-sale text.
        reply(d, "{\"marketable\":\"true\",\"goodsflag\":\"1\",\"ywhflag\":\"false\"}");
        assertTrue(texts(d).containsAll(List.of("加入购物车", "暂不销售")));
    }

    @Test
    public void aLimitAbove99AndOrdinaryGoodsStopAt99AndTheCountDownHidesItsRowAtZero() throws Exception {
        GoodsDetailsAct d = fromHome(0);
        View add = d.findViewById(R.id.iv_goods_add_goods);
        TextView count = (TextView) d.findViewById(R.id.tv_goods_number);
        // First ordinary goods with no limit, then flag 1 goods with a limit of 150 and to_time 2:
        // in both, 100 adds stop at 99.
        for (String limit : new String[] {"", "\"limitbuy_sg_quantity\":\"150\",\"to_time\":\"2\","}) {
            reply(d, "{\"marketable\":\"true\",\"goodsflag\":\"" + (limit.isEmpty() ? "0" : "1") + "\"," + limit + "\"ywhflag\":\"true\"}");
            for (int i = 0; i < 100; i++) {
                add.performClick();
            }
            assertEquals("99", count.getText().toString());
        }
        TextView time = (TextView) d.findViewById(R.id.tv_goods_time);
        // The to_time of 2 counts down through 00:00:01, with the row still shown, to zero, when
        // the row is hidden and the text stays at zero.
        idleUntil(() -> time.getText().toString().equals("仅剩0天00:00:01"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_to_time_content).getVisibility());
        idleUntil(() -> d.findViewById(R.id.ll_to_time_content).getVisibility() == View.GONE);
        assertEquals("仅剩0天00:00:00", time.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheServersTextAndClosesTheDetails() throws Exception {
        // Product 9999 fails to load: the server's text is toasted and the page finishes itself.
        GoodsDetailsAct d = open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsAct.class).putExtra("product_id", "9999"));
        idleUntil(d::isFinishing);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsWithoutImageTextDetailsSayWhenPulledUp() throws Exception {
        GoodsDetailsAct d = open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsAct.class).putExtra("product_id", "1008"));
        idleUntil(() -> texts(d).contains("暂不销售"));
        // Drags stop at the no-details toast or after 12; product 1008 has no image-text details,
        // so the flipper stays on its first page.
        for (int i = 0; i < 12 && !"此商品暂无图文详情".equals(ShadowToast.getTextOfLatestToast()); i++) {
            drag(d.findViewById(R.id.pullToRefreshView1), 0.9f, 0.1f);
        }
        assertEquals("此商品暂无图文详情", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewFlipper) d.findViewById(R.id.viewFlipper1)).getDisplayedChild());
    }

    // ---- helpers

    /** Opens the home channel entry's city, as its click handler starts it. */
    static FaceKoreaSpecimenAct city(HomeAct home, int entry) throws Exception {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        // Group 0's view is built fresh with no convertView; the entry id picks which channel
        // entry is clicked.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(entry).performClick();
        return follow(home, FaceKoreaSpecimenAct.class);
    }

    /** Opens the radio's picker, answers its entries in order and picks the one named (or its title). */
    static List<String> pick(FaceKoreaSpecimenBrandAct screen, int radio, String name) {
        screen.findViewById(radio).performClick();
        // The application's latest popup is the picker the radio click just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) popup.findViewById(R.id.country_lvcountry);
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Brand entries are SortModel, so their name is taken; other entries use toString.
            names.add(item instanceof SortModel ? ((SortModel) item).getName() : item.toString());
        }
        if (names.contains(name)) {
            // Names outside the adapter, such as a picker's all-entries title, are found as text
            // in the popup and tapped instead; the returned list holds the names from before the
            // pick.
            list.performItemClick(null, names.indexOf(name), 0);
        } else {
            HomeJobsTest.findText(popup, name).performClick();
        }
        return names;
    }

    /** Starts the app, shows the home tab and opens the special list of the tab's row. */
    static SpecialGoodsListAct saleFromTab(int tab, int listId, int row) throws Exception {
        HomeAct home = home();
        HomeJobsTest.tab(home, tab).performClick();
        ListView list = (ListView) home.findViewById(listId);
        // Waits until the list has more rows than the index asked for; the view is then fetched
        // with the header count added, since adapter positions include headers.
        idleUntil(() -> rows(list) > row);
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        // Rows of tab 2 take the click on sample_try_layout; the other tabs use layout.
        v.findViewById(tab == 2 ? R.id.sample_try_layout : R.id.layout).performClick();
        return follow(home, SpecialGoodsListAct.class);
    }

    /**
     * Joins the activity's string extras for the keys with |, none before the first; a missing
     * extra gives null from getStringExtra and is appended as the word null, so sc_id and sc_flag
     * for sale 203 read 203|3.
     */
    static String extras(android.app.Activity a, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            b.append(b.length() == 0 ? "" : "|").append(a.getIntent().getStringExtra(k));
        }
        return b.toString();
    }

    /** Whether a spinner shows under the view. */
    static boolean spinning(View v) {
        // found holds if this view is a ProgressBar or any child's own check passed; the view must
        // also be visible, so a spinner under a hidden parent does not count.
        boolean found = v instanceof android.widget.ProgressBar;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            found |= spinning(((android.view.ViewGroup) v).getChildAt(i));
        }
        return v.getVisibility() == View.VISIBLE && found;
    }


    /** Starts the app and opens the details of the home feed's goods row (每日鲜享) at the index. */
    static GoodsDetailsAct fromHome(int row) throws Exception {
        HomeAct home = home();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.ev_list);
        // The feed's group 2 is waited on until it holds eight goods; the row is then built fresh
        // and its stub item clicked to start the details page.
        idleUntil(() -> rowsOf(list, 2) == 8);
        list.getExpandableListAdapter().getChildView(2, row, false, null, list).findViewById(R.id.stub_type2_item).performClick();
        GoodsDetailsAct d = follow(home, GoodsDetailsAct.class);
        // The details count as loaded once the text 1/ shows, which the first test also finds on a
        // loaded page.
        idleUntil(() -> texts(d).contains("1/"));
        return d;
    }

    /** Hands the page a goods reply as the server would send it, over the shown product's. */
    static void reply(GoodsDetailsAct d, String fields) {
        ApiResult r = new ApiResult();
        r.code = "goods_info";
        r.message = "1";
        // Every { in the fields gets product_id 1001 and an empty listNorms put in front, so
        // {"marketable":"false"} becomes
        // {"product_id":"1001","listNorms":[],"marketable":"false"}; response is then called
        // directly, so the page changes before the next assertion with no wait.
        r.data = JsonUtils.parseObject(fields.replace("{", "{\"product_id\":\"1001\",\"listNorms\":[],"), GoodsDetailBean.class);
        d.response(r);
    }

    static List<String> texts(android.app.Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    static int icon(View image) {
        // The view must be an ImageView; the result is the resource id its drawable was created
        // from, read through the Robolectric shadow.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
