/*
 * Robolectric tests that drive the trial screens through the app's own UI. A goods prize won by
 * shaking is claimed through the address picker, the 我的试用 list shows each trial's state, and an
 * order's details lead on to its tracking. Each test starts from `home()` and logs in, then
 * reaches screens through the side menu. It waits with `idleUntil` for asynchronous loads before
 * asserting. The static helpers `myTrials`, `at`, `rowView`, `row` and `text` are also imported by
 * `ShakeJobsTest` and `ProfileJobsTest`, so a change to how they locate rows or read text affects
 * those classes too.
 */
package com.zalderel.hsc;

import static com.zalderel.hsc.ShakeJobsTest.fromMenu;
import static com.zalderel.hsc.ShakeJobsTest.idleFor;
import static com.zalderel.hsc.ShakeJobsTest.openShake;
import static com.zalderel.hsc.ShakeJobsTest.shake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.activity.AddressAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.MyTestAct;
import com.zalderel.hsc.activity.MyTestOrderAct;
import com.zalderel.hsc.activity.OrderTractAct;
import com.zalderel.hsc.activity.SampleAct;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.MyTestBean;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** A won goods prize claimed, my trials listed, a trial order's details and tracking. */
public class MyTrialJobsTest extends AppTestBase {

    @Test
    public void aWonGoodsPrizeIsClaimedThroughTheAddressPickAndJoinsMyTrials() throws Exception {
        // The first shake's popup is closed and the looper is advanced 2000 ms before the second
        // shake, as the shake tests do between tries. The second try is the one expected to yield
        // the goods prize with its 领取 button.
        HomeAct home = home();
        logIn(home);
        SampleAct sample = openShake(home);
        View popup = sample.findViewById(R.id.ll_sample_toast);
        shake(sample);
        idleUntil(() -> popup.getVisibility() == View.VISIBLE);
        sample.findViewById(R.id.iv_button_close).performClick();
        idleFor(2000);
        shake(sample);
        // Visibility alone is not enough here, because the first popup also became visible.
        // Requiring the 领取 text waits for the goods-prize popup specifically.
        idleUntil(() -> popup.getVisibility() == View.VISIBLE && visibleTexts(popup).contains("领取"));
        sample.findViewById(R.id.bt_get).performClick();
        AddressAct address = follow(sample, AddressAct.class);
        ListView addresses = address.findViewById(R.id.lv_address);
        // At least two rows must be loaded before row index 1 can be built and clicked below.
        idleUntil(() -> addresses.getAdapter().getCount() >= 2);
        // Picking the second address both finishes the picker and records its id as the selected
        // address. That is why the screen is already finishing and the id reads 302 with no idling
        // in between.
        addresses.performItemClick(addresses.getAdapter().getView(1, null, addresses), 1, 1);
        assertTrue(address.isFinishing());
        assertEquals("302", UserManager.getInstance().selectedAddressId);

        MyTestAct trials = myTrials(home);
        List<String> first = row(trials, 0);
        assertEquals(Arrays.asList("晨露保湿乳液小样 15ml", "29.00", "审核中"), first.subList(0, 3));
        // The application time must start with today's date, which shows that row 0 is the trial
        // just claimed and not one of the fixed ones.
        assertTrue(first.get(3).startsWith("申请时间:" + LocalDate.now()));
    }

    @Test
    public void myTrialsShowEachStateWithItsLogisticsAndCloseButton() throws Exception {
        // Checks that shipped rows carry a 物流信息 line and pending rows have none. The close button
        // is visible only for the shipped (T9001) and failed (T9003) trials. The assertions go by
        // order id through `at`, not by position.
        HomeAct home = home();
        logIn(home);
        MyTestAct trials = myTrials(home);
        assertEquals("我的试用", ((TextView) trials.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals(Arrays.asList("晨露保湿乳液小样 15ml", "29.00", "已发货", "申请时间:2024-05-01 10:00:00",
                "物流信息:顺丰速运 SF1234567890"), row(trials, at(trials, "T9001")));
        assertEquals(Arrays.asList("青禾控油洁面乳 120ml", "79.00", "审核中", "申请时间:2024-05-10 12:00:00"),
                row(trials, at(trials, "T9002")));
        assertEquals("申请失败", row(trials, at(trials, "T9003")).get(2));
        assertEquals(Arrays.asList("申请成功", "申请时间:2024-05-12 15:00:00", "物流信息:等待发货"),
                row(trials, at(trials, "T9004")).subList(2, 5));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), Arrays.asList(closeShown(trials, "T9001"),
                closeShown(trials, "T9002"), closeShown(trials, "T9003"), closeShown(trials, "T9004")));
        assertEquals(View.GONE, trials.findViewById(R.id.ll_mytest_zero).getVisibility());

        // After the rows are checked, the list is scrolled to its end to trigger a further-page
        // request. The test then expects the row count unchanged, the empty view hidden and no
        // loading footer on a second scroll.
        ListView list = trials.findViewById(R.id.lv_mytest_list);
        int shown = list.getAdapter().getCount();
        AddressJobsTest.scrollToEnd(list);
        // The wait also ends if the empty view appears, so a wrongly emptied list fails on the
        // next assertion instead of timing out here.
        idleUntil(() -> !visibleTexts(list).contains("加载中...") || trials.findViewById(R.id.ll_mytest_zero).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, trials.findViewById(R.id.ll_mytest_zero).getVisibility());
        assertEquals(shown, list.getAdapter().getCount());
        AddressJobsTest.scrollToEnd(list);
        assertFalse("the end of the list asks for no further page", visibleTexts(list).contains("加载中..."));
    }

    @Test
    public void aTrialOrderShowsItsDetailsAndGoodsAndOpensItsTracking() throws Exception {
        HomeAct home = home();
        logIn(home);
        MyTestAct trials = myTrials(home);
        ListView list = trials.findViewById(R.id.lv_mytest_list);
        int i = at(trials, "T9001");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        MyTestOrderAct order = follow(trials, MyTestOrderAct.class);
        // The status text is filled only once the order's details arrive, so it marks the point
        // where every field below can be read.
        idleUntil(() -> text(order, R.id.tv_order_details_status_test).length() > 0);
        assertEquals(Arrays.asList("订单详情", "T9001", "已发货", "张三", "北京北京市东城区东长安街1号", "13812345678", "1", "¥29.00",
                "¥29.00", "¥0.00", "¥0.00"), Arrays.asList(text(order, R.id.tv_head_title), text(order, R.id.tv_order_details_number_test),
                text(order, R.id.tv_order_details_status_test), text(order, R.id.tv_order_details_consignee_test),
                text(order, R.id.tv_order_delivery_address_test), text(order, R.id.tv_phone_number_test),
                text(order, R.id.tv_order_goods_amount_test), text(order, R.id.tv_goods_details_money_test),
                text(order, R.id.tv_preferential_money_test), text(order, R.id.tv_order_freight_test),
                text(order, R.id.tv_payable_money_test)));
        ListView goods = order.findViewById(R.id.lvGoodsList_test);
        assertEquals(1, goods.getAdapter().getCount());
        // The adapter count is known at once, but the child view exists only after layout, so the
        // test waits for it before reading its texts.
        idleUntil(() -> goods.getChildCount() == 1);
        assertEquals(Arrays.asList("晨露保湿乳液小样 15ml", "¥29.00", "X1"), visibleTexts(goods.getChildAt(0)));
        // With a single goods line, the more-goods control stays hidden.
        assertEquals(View.GONE, order.findViewById(R.id.checkMoreGoods_test).getVisibility());

        order.findViewById(R.id.ll_order_tracking_test).performClick();
        OrderTractAct track = follow(order, OrderTractAct.class);
        ListView steps = track.findViewById(R.id.lv_order_track);
        // The tracking adapter is set only when the tracking data has loaded.
        idleUntil(() -> steps.getAdapter() != null);
        assertEquals(Arrays.asList("订单号：T9001", "物流：顺丰速运", "运单号：SF1234567890"), Arrays.asList(text(track, R.id.tv_track_order_id),
                text(track, R.id.tv_track_area), text(track, R.id.tv_track_snum)));
        assertEquals(3, steps.getAdapter().getCount());
        assertTrue(visibleTexts(steps.getAdapter().getView(0, null, steps)).contains("已签收"));
    }

    /** 我的试用 from the menu, once its rows are in. */
    static MyTestAct myTrials(HomeAct home) throws Exception {
        // Position 4 of the side menu is the trials entry.
        MyTestAct trials = fromMenu(home, 4, MyTestAct.class);
        ListView list = trials.findViewById(R.id.lv_mytest_list);
        // More than one adapter item is required, because `at` never reads the adapter's last
        // position as a trial. A count of 1 would leave no trial row to find.
        idleUntil(() -> list.getAdapter().getCount() > 1);
        return trials;
    }

    /**
     * Linear search by order id over every position except the last, which is not treated as a
     * `MyTestBean`. It returns -1 when no row matches, and tests assert that value to show a trial
     * is absent.
     */
    static int at(MyTestAct trials, String orderId) {
        ListView list = trials.findViewById(R.id.lv_mytest_list);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            if (orderId.equals(((MyTestBean) list.getAdapter().getItem(i)).getOrder_id())) {
                return i;
            }
        }
        return -1;
    }

    static View rowView(MyTestAct trials, int i) {
        ListView list = trials.findViewById(R.id.lv_mytest_list);
        // A fresh row view is built with a null convert view, so it reflects the adapter's current
        // data even for rows never laid out on screen. Clicks on it go to this detached copy.
        return list.getAdapter().getView(i, null, list);
    }

    static List<String> row(MyTestAct trials, int i) {
        return visibleTexts(rowView(trials, i));
    }

    private static int closeShown(MyTestAct trials, String orderId) {
        // Returns the close button's `View` visibility constant (for example `View.VISIBLE` or
        // `View.GONE`) for the row with that order id.
        return rowView(trials, at(trials, orderId)).findViewById(R.id.ib_user_test_close).getVisibility();
    }

    static String text(android.app.Activity a, int id) {
        // Works for any `TextView` subclass, such as the `EditText` and button ids the tests pass.
        // An id of any other view type throws `ClassCastException`.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
