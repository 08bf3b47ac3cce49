/*
 * Drives the cart and order screens end to end under Robolectric: taps views, waits with
 * idleUntil, then checks both what the screens show and what the server holds. Setup and readback
 * skip the app and go straight to the server named by shop.server as form POSTs (post, msg and the
 * readers built on them), mostly for member 87. Tests can seed cart lines or orders before the app
 * starts, then read cart quantities and order states afterwards. Screen helpers build on
 * AppTestBase: home() and logIn() give a session, cart() and settle() walk to the confirm screen,
 * details() opens an order. One server serves every test in the class, so a test that depends on a
 * quantity sets it first with addCart then editCart.
 */
package com.zalderel.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderel.hsc.activity.AddressAct;
import com.zalderel.hsc.activity.ConfirmOrderAct;
import com.zalderel.hsc.activity.EditAddressAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;
import com.zalderel.hsc.activity.OrderDetailsAct;
import com.zalderel.hsc.activity.OrderGoodsListAct;
import com.zalderel.hsc.activity.OrderListAct;
import com.zalderel.hsc.activity.OrderPayAct;
import com.zalderel.hsc.activity.OrderSuccessAct;
import com.zalderel.hsc.activity.OrderTractAct;
import com.zalderel.hsc.activity.ShoppingCarAct;
import com.zalderel.hsc.adapter.OrderListAdapter;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.ShoppingCarBean;

import app.common.CartDbHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pay.PaymentStandIn;
import pay.UnionPayStandInAct;

/** The cart and order jobs, from the app's start against the server stand-in. */
public class CartOrderJobsTest extends AppTestBase {

    /**
     * Runs after each test, so a test that switched PaymentStandIn to paid does not leave the next
     * test paying.
     */
    @After
    public void unpaid() {
        PaymentStandIn.setPaidForTests(false);
    }

    // ---- cart

    /** The guest's cart: local rows, the red badge, priced lines, quantities and delete. */
    @Test
    public void guestAddsToTheLocalCartAndManagesItThere() throws Exception {
        // No one is logged in here (freshProcess logs out), so the add goes to the CartDbHelper
        // store rather than the server cart.
        GoodsDetailsAct details = goods(home(), "1004");
        details.findViewById(R.id.ly_goods_details_add_cart).performClick();
        details.findViewById(R.id.ly_goods_details_add_cart).performClick();
        // queryCartCount counts units, not rows: two taps on one product give 2. The limit test
        // likewise reads 99 for a single line.
        assertEquals(2, CartDbHelper.queryCartCount(details));
        assertEquals("2", text(details, R.id.tv_goods_count));
        // The add starts an animation on the cart icon; a non-null animation is the check that it
        // ran.
        assertNotNull(details.findViewById(R.id.ly_goods_details_cart).getAnimation());
        details.findViewById(R.id.ly_goods_details_cart).performClick();
        ShoppingCarAct cart = follow(details, ShoppingCarAct.class);
        // The cart list fills asynchronously, so wait for its one line before touching rows.
        idleUntil(() -> items(cart).size() == 1);
        assertTrue(visibleTexts(cart.getWindow().getDecorView()).containsAll(List.of("青禾控油洁面乳 120ml", "¥118.00")));
        // A row counts toward the total only once checked. Two units at 59.00 give the 118.00
        // shown.
        check(cart, "青禾控油洁面乳");
        assertEquals("合计：¥118.00", text(cart, R.id.tv_shopping_car_total));
        // The right button toggles edit mode: the plus tapped inside edit mode is committed when
        // the second press leaves it.
        cart.findViewById(R.id.tv_right_button).performClick();
        row(cart, "青禾控油洁面乳").findViewById(R.id.iv_add_goods).performClick();
        cart.findViewById(R.id.tv_right_button).performClick();
        assertEquals(3, CartDbHelper.queryCartCount(cart));
        // The line subtotal updates after the change is saved: 3 × 59.00 = 177.00.
        idleUntil(() -> "177.00".equals(items(cart).get(0).getXj()));
        // Back into edit mode before deleting, the same order of steps the logged-in cart test
        // uses.
        cart.findViewById(R.id.tv_right_button).performClick();
        check(cart, "青禾控油洁面乳");
        // Deleting the only checked line empties the store, and the empty-cart view replaces the
        // list.
        cart.findViewById(R.id.bt_shopping_car_delete).performClick();
        assertEquals(0, CartDbHelper.queryCartCount(cart));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_shopping_car_empty).getVisibility());
    }

    /** The guest's limit: a stored quantity of 99 takes no more. */
    @Test
    public void aGuestLineAt99TakesNoMore() throws Exception {
        // The quantity picker starts at 1, so 98 taps of plus make the single add below put in 99
        // units.
        GoodsDetailsAct details = goods(home(), "1005");
        for (int i = 1; i < 99; i++) {
            details.findViewById(R.id.iv_goods_add_goods).performClick();
        }
        details.findViewById(R.id.ly_goods_details_add_cart).performClick();
        assertEquals(99, CartDbHelper.queryCartCount(details));
        // A further add would make 100, over the 99 cap. Only the toast appears and the stored
        // count stays 99.
        details.findViewById(R.id.ly_goods_details_add_cart).performClick();
        assertEquals("抱歉，单个商品的购买数量不能超过99件", ShadowToast.getTextOfLatestToast());
        assertEquals(99, CartDbHelper.queryCartCount(details));
    }

    /** Logged in: the badge shows the server's count, the max bubble past 99, and the limit message. */
    @Test
    public void loggedInAddGoesToTheServerCartAndPastTheLimitShowsTheLimitMessage() throws Exception {
        // A 1005 line keeps the badge above zero, and deleting any 1010 line makes the add below
        // land exactly on 99.
        post("services/cart/addCart", "member_id", "87", "product_id", "1005", "quantity", "1");
        post("services/cart/deleteCart", "member_id", "87", "product_id", "1010");
        HomeAct home = home();
        logIn(home);
        GoodsDetailsAct details = goods(home, "1010");
        // The server's total over all lines, read directly; the badge must show it once the screen
        // has loaded.
        int before = cartTotal();
        idleUntil(() -> text(details, R.id.tv_goods_count).equals("" + before));
        // 98 plus taps on a starting 1, so the add sends 99 units of 1010.
        for (int i = 1; i < 99; i++) {
            details.findViewById(R.id.iv_goods_add_goods).performClick();
        }
        details.findViewById(R.id.ly_goods_details_add_cart).performClick();
        // Once the total passes 99, the badge shows the max bubble: empty text with its tag set to
        // "true".
        idleUntil(() -> line("1010") == 99 && "true".equals(details.findViewById(R.id.tv_goods_count).getTag()));
        assertEquals("", text(details, R.id.tv_goods_count));
        // With the 1010 line already at 99, a further add is refused by the server and shows the
        // same limit toast as the guest path.
        details.findViewById(R.id.ly_goods_details_add_cart).performClick();
        idleUntil(() -> "抱歉，单个商品的购买数量不能超过99件".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the cart: a guest who settles logs in, and the local cart moves to the server. */
    @Test
    public void settlingAsAGuestLogsInAndMovesTheLocalCartToTheServer() throws Exception {
        // Read before the add, because logging in moves the guest's one local unit into this
        // server line.
        int before = line("1003");
        GoodsDetailsAct details = goods(home(), "1003");
        details.findViewById(R.id.ly_goods_details_add_cart).performClick();
        details.findViewById(R.id.ly_goods_details_cart).performClick();
        ShoppingCarAct cart = follow(details, ShoppingCarAct.class);
        idleUntil(() -> items(cart).size() == 1);
        check(cart, "雪颜美白精华");
        // A guest who settles is sent to the login screen instead of the confirm screen.
        cart.findViewById(R.id.bt_shopping_car_settle).performClick();
        LoginAct login = follow(cart, LoginAct.class);
        ((EditText) login.findViewById(R.id.et_username_login)).setText("13812345678");
        ((EditText) login.findViewById(R.id.et_psw_login)).setText("abc123");
        login.findViewById(R.id.btn_login_log).performClick();
        // Login finishing is the point where the move has happened: the local store is empty and
        // the server line has grown by exactly one.
        idleUntil(login::isFinishing);
        assertEquals(0, CartDbHelper.queryCartCount(cart));
        assertEquals(before + 1, line("1003"));
    }

    /** List, check and uncheck, the total, the overseas rule, quantities, delete, settle. */
    @Test
    public void cartListsChecksChangesDeletesAndSettles() throws Exception {
        // addCart makes sure both lines exist, and editCart then forces each to quantity 1
        // whatever earlier tests left.
        post("services/cart/addCart", "member_id", "87", "product_id", "1004,1001", "quantity", "1,1");
        post("services/cart/editCart", "member_id", "87", "product_id", "1004,1001", "quantity", "1,1");
        HomeAct home = home();
        logIn(home);
        ShoppingCarAct cart = cart(home);
        check(cart, "青禾控油洁面乳");
        check(cart, "晨露补水面膜");
        assertEquals("结算(2)", text(cart, R.id.bt_shopping_car_settle));
        // Each line at quantity 1: 59.00 + 89.00 = 148.00.
        assertEquals("合计：¥148.00", text(cart, R.id.tv_shopping_car_total));
        cart.findViewById(R.id.bt_shopping_car_settle).performClick();
        // The two checked lines break the overseas rule, so settling only toasts and opens no
        // screen.
        idleUntil(() -> "海外商品需与其他商品分开结算".equals(ShadowToast.getTextOfLatestToast()));
        // Checking a checked row again unchecks it, leaving one line and "结算(1)".
        check(cart, "青禾控油洁面乳");
        assertEquals("结算(1)", text(cart, R.id.bt_shopping_car_settle));
        cart.findViewById(R.id.tv_right_button).performClick();
        row(cart, "青禾控油洁面乳").findViewById(R.id.iv_add_goods).performClick();
        // The bean object is kept so the wait below can tell when the list has been rebuilt with
        // fresh objects after the edit was saved.
        ShoppingCarBean edited = items(cart).get(0);
        cart.findViewById(R.id.tv_right_button).performClick();
        // Waits on both the server line and the rebuilt list, so the next taps act on the reloaded
        // rows.
        idleUntil(() -> line("1004") == 2 && items(cart).get(0) != edited);
        cart.findViewById(R.id.tv_right_button).performClick();
        check(cart, "晨露补水面膜");
        cart.findViewById(R.id.bt_shopping_car_delete).performClick();
        // The delete goes to the server, so wait until the line is gone both there and from the
        // list.
        idleUntil(() -> line("1001") == 0 && !names(cart).contains("晨露补水面膜 25ml×5片"));
        // Leaving edit mode reloads the list; the wait for a new object keeps the check below off
        // a stale row.
        ShoppingCarBean shown = items(cart).get(0);
        cart.findViewById(R.id.tv_right_button).performClick();
        idleUntil(() -> items(cart).get(0) != shown);
        check(cart, "青禾控油洁面乳");
        cart.findViewById(R.id.bt_shopping_car_settle).performClick();
        ConfirmOrderAct confirm = follow(cart, ConfirmOrderAct.class);
        // Two units of 1004: payable 2 × 59.00 = 118.00, with no freight.
        assertEquals("2", text(confirm, R.id.tv_order_goods_count));
        assertEquals("¥118.00", text(confirm, R.id.tv_payable_money));
        assertEquals("¥0.00", text(confirm, R.id.tv_order_freight));
    }

    // ---- orders

    /** Cash on delivery, the payment and invoice checks, then the order-placed page and its way to the orders. */
    @Test
    public void cashOnDeliveryPlacesTheOrderAndShowsTheOrderPlacedPage() throws Exception {
        // Member 87 logged in, with one unit of 1005 checked alone on the confirm screen.
        ConfirmOrderAct confirm = confirm("1005");
        assertEquals("张三 13812345678", text(confirm, R.id.tv_order_user));
        // 19.90 goods − 0.00 discount + 10.00 freight = 29.90 payable.
        assertEquals(List.of("¥19.90", "¥0.00", "¥10.00", "¥29.90"), List.of(text(confirm, R.id.tv_goods_money),
                text(confirm, R.id.tv_preferential_money), text(confirm, R.id.tv_order_freight), text(confirm, R.id.tv_payable_money)));
        // With no payment chosen, submitting stops at a toast.
        confirm.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.ll_cash_on_delivery).performClick();
        // Turns the invoice on and picks the company type, which needs a title before submitting.
        confirm.findViewById(R.id.ll_select_checkbox).performClick();
        confirm.findViewById(R.id.ll_voucher_company).performClick();
        confirm.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("公司类型发票需要填写抬头！", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_username_invoice)).setText("某某公司");
        // With a title set, the submit places the order, finishes the confirm screen and opens the
        // order-placed page.
        confirm.findViewById(R.id.tv_submit_order).performClick();
        OrderSuccessAct done = follow(confirm, OrderSuccessAct.class);
        assertTrue(confirm.isFinishing());
        assertTrue(visibleTexts(done.getWindow().getDecorView()).containsAll(List.of("订单金额：¥29.90", "支付方式：货到付款")));
        // The id label is "订单号：" plus the order_rel (see the online pay test). substring(4) drops
        // that four-character prefix.
        JsonObject detail = detail(text(done, R.id.tv_order_success_id).substring(4));
        // A cash-on-delivery order waits for review rather than for payment.
        assertEquals("等待审核", detail.get("status").getAsString());
        assertEquals("某某公司", detail.get("tax_company").getAsString());
        done.findViewById(R.id.bt_order_success_orders).performClick();
        follow(done, OrderListAct.class);
        // Going to the list from the order-placed page leaves refreshOnResume false.
        assertFalse(OrderListAct.refreshOnResume);
    }

    /** Online: UnionPay goes to the stand-in's pay screen, which answers unpaid, so the order stays unpaid. */
    @Test
    public void onlinePaymentGoesToTheStandInAndTheOrderStaysUnpaid() throws Exception {
        ConfirmOrderAct confirm = confirm("1005");
        confirm.findViewById(R.id.ll_c_unionpay).performClick();
        confirm.findViewById(R.id.tv_submit_order).performClick();
        UnionPayStandInAct payScreen = follow(confirm, UnionPayStandInAct.class);
        // The package manager resolves the pay screen's intent, so it is reachable as a declared
        // activity.
        assertNotNull(confirm.getPackageManager().resolveActivity(payScreen.getIntent(), 0));
        // Robolectric does not hand results back by itself, so the pay screen's code and data are
        // delivered to the confirm screen here.
        shadowOf(confirm).receiveResult(payScreen.getIntent(), shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Takes the first group of page one as the order just placed.
        JsonObject order = orders().get(0).getAsJsonObject().getAsJsonArray("orderList").get(0).getAsJsonObject();
        assertEquals("等待支付", order.get("status").getAsString());
        // The details, looked up by order_rel, name the payment chosen.
        assertEquals("银联支付", detail(order.get("order_rel").getAsString()).get("paymentTohanzi").getAsString());
    }

    /** Address checks: none yet (member 88) goes to the add form; one gone by the time of submit shows the hint. */
    @Test
    public void aMissingOrUndeliverableAddressStopsTheOrder() throws Exception {
        // Member 88 starts with no address; only a cart line is seeded.
        post("services/cart/addCart", "member_id", "88", "product_id", "1005", "quantity", "1");
        HomeAct home = home();
        logInAs(home, "13900000088");
        ConfirmOrderAct confirm = settle(cart(home), "1005");
        // With no address, the recipient line shows a prompt instead of a name and phone.
        assertEquals("填写收件人信息", text(confirm, R.id.tv_order_user));
        confirm.findViewById(R.id.ll_cash_on_delivery).performClick();
        confirm.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请填写收件人信息！", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.ll_order_address).performClick();
        // Tapping the address area with no address opens the add form, not the address list.
        follow(confirm, EditAddressAct.class);

        // The address is added on the server directly; its addr_id is read from the first element
        // of the reply's msg array.
        String id = msg(post("services/address/addAddress", "member_id", "88", "name", "王五", "mobile", "13700000000",
                "area", "11,1101,110101", "addr", "西单1号", "def_addr", "1")).getAsJsonArray().get(0).getAsJsonObject().get("addr_id").getAsString();
        // Settling again from a fresh cart screen picks up the new default address.
        ConfirmOrderAct again = settle(cart(home), "1005");
        assertEquals("王五 13700000000", text(again, R.id.tv_order_user));
        // Removed on the server while the screen still shows it, so the submit meets an address
        // that no longer exists.
        post("services/address/deleteAddress", "member_id", "88", "addr_id", id);
        again.findViewById(R.id.ll_cash_on_delivery).performClick();
        again.findViewById(R.id.tv_submit_order).performClick();
        idleUntil(() -> visibleTexts(again.getWindow().getDecorView()).contains("该地址不支持配送"));
        // Cancelling the dialog opens the address list, told through "from" that it came from the
        // confirm screen.
        again.findViewById(R.id.bt_exit_cancle).performClick();
        assertEquals("ConfirmOrderAct", follow(again, AddressAct.class).getIntent().getStringExtra("from"));
    }

    /**
     * The confirm screen's goods row opens the list of the goods being confirmed: one unit of
     * 1005.
     */
    @Test
    public void theGoodsListOfTheOrderBeingConfirmed() throws Exception {
        ConfirmOrderAct confirm = confirm("1005");
        confirm.findViewById(R.id.ll_order_goods_details).performClick();
        OrderGoodsListAct list = follow(confirm, OrderGoodsListAct.class);
        assertTrue(visibleTexts(list.getWindow().getDecorView()).containsAll(List.of("共1件", "晨露保湿乳液小样 15ml", "×1")));
    }

    /** The order list paged and grouped, the details opened from a row, the goods expanded and one opened. */
    @Test
    public void orderListPagesGroupsAndOpensDetailsAndGoods() throws Exception {
        // Ten offline orders plus two more give 12 groups, more than the first page of 10 holds,
        // so the fling below must load page two.
        for (int i = 0; i < 10; i++) {
            order("offline", "1005");
        }
        order("alipay", "1001", "1003");
        String rel = order("alipay", "1004", "1005", "1006", "1010");
        OrderListAct list = orderList();
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.lv_order_list);
        idleUntil(() -> view.getExpandableListAdapter().getGroupCount() == 10);
        OrderListAdapter adapter = (OrderListAdapter) view.getExpandableListAdapter();
        // Groups come newest first: group 0 is the four-product order, group 1 the two-product one
        // whose hint reports a split into two sub-orders.
        assertEquals("提示：您订单中的商品存放在不同库房，被拆分成2个子订单配送",
                ((TextView) adapter.getGroupView(1, true, null, view).findViewById(R.id.hint_order_list)).getText().toString());
        View row = adapter.getChildView(0, 0, true, null, view);
        // The unpaid online order's row button reads pay, while the offline order in group 2 reads
        // tracking.
        assertEquals(list.getString(R.string.anon_pay), ((TextView) row.findViewById(R.id.bt_order_tracking)).getText().toString());
        assertEquals(list.getString(R.string.order_track),
                ((TextView) adapter.getChildView(2, 0, true, null, view).findViewById(R.id.bt_order_tracking)).getText().toString());
        // Swiping to the end of the list asks for the next page.
        fling(view);
        idleUntil(() -> adapter.getGroupCount() > 10);

        // The row click only records the started intent; the details screen is built from it by
        // hand, up to create, so its data has not arrived.
        row.findViewById(R.id.ll_order_goods).performClick();
        // A tap on the goods row while the details are still on their way changes nothing.
        ActivityController<OrderDetailsAct> opening = Robolectric.buildActivity(OrderDetailsAct.class,
                shadowOf(list).getNextStartedActivity()).create();
        opening.get().findViewById(R.id.checkMoreGoodsLayout).performClick();
        // The rest of the lifecycle runs only after the early tap, which must leave the screen
        // working.
        OrderDetailsAct details = opening.start().postCreate(null).resume().visible().get();
        idleUntil(() -> text(details, R.id.tv_order_details_status).equals("等待支付"));
        assertEquals(rel, details.getIntent().getStringExtra("order_rel"));
        assertTrue(visibleTexts(details.getWindow().getDecorView()).containsAll(List.of("张三", "13812345678", "支付宝", "¥285.90", "发票：不开发票")));
        ListView goods = (ListView) details.findViewById(R.id.lvGoodsList);
        // Three of the four goods show until the more-goods row expands the list.
        assertEquals(3, goods.getAdapter().getCount());
        idleUntil(() -> goods.getChildCount() > 0);
        details.findViewById(R.id.checkMoreGoodsLayout).performClick();
        assertEquals(4, goods.getAdapter().getCount());
        // Scrolls so the fourth row is laid out. getChildAt counts from the first visible
        // position, not from 0.
        goods.setSelection(3);
        idleUntil(() -> goods.getLastVisiblePosition() == 3);
        goods.getChildAt(3 - goods.getFirstVisiblePosition()).performClick();
        // Tapping a goods row opens that product's details: the fourth row is 1010.
        assertEquals("1010", follow(details, GoodsDetailsAct.class).getIntent().getStringExtra("product_id"));
    }

    /** Cancelling, and the states that allow cancel and pay: awaiting payment or review, not once paid. */
    @Test
    public void cancelInTheStatesThatAllowIt() throws Exception {
        // An offline order awaiting review shows the cancel button but not the pay bar.
        OrderDetailsAct review = details(order("offline", "1005"));
        assertEquals(View.VISIBLE, review.findViewById(R.id.tv_right_button).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.layout_window).getVisibility());

        String rel = order("alipay", "1005");
        OrderDetailsAct details = details(rel);
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_window).getVisibility());
        details.findViewById(R.id.tv_right_button).performClick();
        // bt_confirm accepts the cancel dialog; success finishes the screen.
        details.findViewById(R.id.bt_confirm).performClick();
        idleUntil(details::isFinishing);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", detail(rel).get("status").getAsString());

        String paid = order("alipay", "1005");
        OrderDetailsAct shown = details(paid);
        // Marked paid on the server behind the open screen, so its cancel is refused.
        assertTrue(server.markPaid(paid));
        shown.findViewById(R.id.tv_right_button).performClick();
        shown.findViewById(R.id.bt_confirm).performClick();
        idleUntil(() -> "订单取消失败".equals(ShadowToast.getTextOfLatestToast()));
        // Reopened after payment, neither cancel nor pay is offered.
        OrderDetailsAct after = details(paid);
        assertEquals(View.GONE, after.findViewById(R.id.tv_right_button).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.layout_window).getVisibility());
    }

    /** The stand-in answers unpaid and the order stays unpaid; only a test's own call makes it pay. */
    @Test
    public void payingAnUnpaidOrderStaysUnpaidWithTheStandIn() throws Exception {
        String rel = order("alipay", "1005");
        OrderDetailsAct details = details(rel);
        details.findViewById(R.id.bt_order_details_btn).performClick();
        OrderPayAct pay = follow(details, OrderPayAct.class);
        assertEquals(rel, pay.getIntent().getStringExtra("order_id"));
        pay.findViewById(R.id.bt_order_pay).performClick();
        // Unpaid answer: the toast shows and the server status does not change.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("等待支付", detail(rel).get("status").getAsString());
        // From here the next pay succeeds; the @After method turns it back off.
        PaymentStandIn.setPaidForTests(true);
        pay.findViewById(R.id.bt_order_pay).performClick();
        OrderSuccessAct done = follow(pay, OrderSuccessAct.class);
        assertEquals("订单号：" + rel, text(done, R.id.tv_order_success_id));
    }

    @Test
    public void trackAnOrder() throws Exception {
        // An offline order's tracking page shows its payment way and the submitted step.
        OrderDetailsAct details = details(order("offline", "1005"));
        details.findViewById(R.id.ll_order_tracking).performClick();
        OrderTractAct track = follow(details, OrderTractAct.class);
        idleUntil(() -> visibleTexts(track.getWindow().getDecorView()).containsAll(List.of("支付方式：货到付款", "订单已提交")));
    }

    // ---- helpers

    private static GoodsDetailsAct goods(Activity from, String productId) throws Exception {
        // The product name filling in marks that the details have loaded.
        GoodsDetailsAct details = open(new Intent(from, GoodsDetailsAct.class).putExtra("product_id", productId));
        idleUntil(() -> text(details, R.id.tv_goods_details_name).length() > 0);
        return details;
    }

    /**
     * Opened from the home cart icon; the wait needs at least one line, so callers must have
     * seeded the cart.
     */
    private static ShoppingCarAct cart(HomeAct home) throws Exception {
        home.findViewById(R.id.iv_shopping_car).performClick();
        ShoppingCarAct cart = follow(home, ShoppingCarAct.class);
        idleUntil(() -> !items(cart).isEmpty());
        return cart;
    }

    /** Logged in, with one of the product in the server cart, settled alone: the confirm screen. */
    private static ConfirmOrderAct confirm(String productId) throws Exception {
        // addCart then editCart leave exactly one unit of the product, whatever the cart held
        // before.
        post("services/cart/addCart", "member_id", "87", "product_id", productId, "quantity", "1");
        post("services/cart/editCart", "member_id", "87", "product_id", productId, "quantity", "1");
        HomeAct home = home();
        logIn(home);
        return settle(cart(home), productId);
    }

    /**
     * Checking toggles a row. Rows start unchecked, so only this product's lines end up checked
     * and settled.
     */
    private static ConfirmOrderAct settle(ShoppingCarAct cart, String productId) throws Exception {
        for (ShoppingCarBean bean : items(cart)) {
            if (bean.getProduct_id().equals(productId)) {
                check(cart, bean.getName());
            }
        }
        cart.findViewById(R.id.bt_shopping_car_settle).performClick();
        return follow(cart, ConfirmOrderAct.class);
    }

    private static OrderListAct orderList() throws Exception {
        HomeAct home = home();
        logIn(home);
        ListView menu = (ListView) home.findViewById(R.id.lv_menu);
        // Menu position 1 opens the order list; a null view is enough for the click listener here.
        menu.performItemClick(null, 1, 0);
        return follow(home, OrderListAct.class);
    }

    /** The details of the order group's first sub-order, opened as its row in the list opens it. */
    private static OrderDetailsAct details(String rel) throws Exception {
        // Logs in only when no session exists, so calls after an earlier login reuse it.
        if (UserManager.getInstance().getUserInfo() == null) {
            logIn(home());
        }
        String id = null;
        // Looks only at page one. id stays null when no group's first sub-order has this
        // order_rel; on several matches the last wins.
        for (var g : orders()) {
            var first = g.getAsJsonObject().getAsJsonArray("orderList").get(0).getAsJsonObject();
            id = first.get("order_rel").getAsString().equals(rel) ? first.get("order_id").getAsString() : id;
        }
        OrderDetailsAct details = open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsAct.class)
                .putExtra("order_id", id).putExtra("order_rel", rel));
        // The status text filling in marks that the details have loaded.
        idleUntil(() -> text(details, R.id.tv_order_details_status).length() > 0);
        return details;
    }

    private static void check(ShoppingCarAct cart, String name) {
        row(cart, name).findViewById(R.id.iv_shopping_cart_checked).performClick();
        // idleUntil with a true condition skips its loop and runs one idle() pass of the main
        // looper, so the click's posted work completes.
        idleUntil(() -> true);
    }

    /**
     * Matched by prefix, because names carry a size suffix such as " 120ml". getView with no
     * recycled view builds a fresh row bound to that position, and clicks on it go to the
     * adapter's listeners.
     */
    private static View row(ShoppingCarAct cart, String name) {
        ListView list = (ListView) cart.findViewById(R.id.lv_shopping_car);
        List<ShoppingCarBean> items = items(cart);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().startsWith(name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Read from the adapter, not the visible children, so off-screen lines count too; empty when
     * nothing has loaded.
     */
    private static List<ShoppingCarBean> items(ShoppingCarAct cart) {
        ListView list = (ListView) cart.findViewById(R.id.lv_shopping_car);
        List<ShoppingCarBean> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((ShoppingCarBean) list.getAdapter().getItem(i));
        }
        return items;
    }

    private static List<String> names(ShoppingCarAct cart) {
        List<String> names = new ArrayList<>();
        for (ShoppingCarBean bean : items(cart)) {
            names.add(bean.getName());
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A quick upward swipe on the list, as a user reaching its end, then at rest. */
    private static void fling(View list) {
        // Events at t, t+10, t+20 and t+30 ms at x 100, moving y from 400 to 0. 400 px in 30 ms is
        // fast enough to fling the list to its end.
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 300, 150, 0};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
    }

    // ---- the server, for setting up and reading back what the app did

    private static String post(String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            // kv holds key, value pairs: only values are URL-encoded, and an odd length runs past
            // the end of the array.
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            // shop.server ends with "/", so paths are given without a leading slash.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + path).openConnection();
            // Writing a body makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-success status makes getInputStream throw, which surfaces as
            // UncheckedIOException.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement msg(String reply) {
        // Every reply is a JSON object whose msg field carries the payload, an array or an object
        // depending on the call.
        return JsonParser.parseString(reply).getAsJsonObject().get("msg");
    }

    private static JsonArray orders() {
        // Only page one of member 87's order groups.
        return msg(post("services/order/getAPPOrderList", "member_id", "87", "pageNum", "1")).getAsJsonArray();
    }

    private static JsonObject detail(String rel) {
        // The order_id parameter is given an order_rel.
        return msg(post("services/order/getOrderDetailOne", "member_id", "87", "order_id", rel)).getAsJsonObject();
    }

    private static int cartTotal() {
        return msg(post("services/cart/getCartNumbers", "member_id", "87")).getAsJsonObject().get("quantity").getAsInt();
    }

    /**
     * Returns 0 when member 87's cart has no line for the product.
     */
    private static int line(String productId) {
        for (JsonElement p : msg(post("services/cart/getCartGoodsByMemberId", "member_id", "87")).getAsJsonObject().getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return p.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return 0;
    }

    /** Places an order of one of each product for member 87 at the first address (setup); answers its order_rel. */
    private static String order(String payment, String... productIds) {
        // For three products, ids is "a,b,c" and ones is "1,1,1"; one product gives "1005" and
        // "1".
        String ids = String.join(",", productIds), ones = String.join(",", Collections.nCopies(productIds.length, "1"));
        post("services/cart/addCart", "member_id", "87", "product_id", ids, "quantity", ones);
        post("services/cart/editCart", "member_id", "87", "product_id", ids, "quantity", ones);
        // The calls before saveOrder leave exactly one of each product in the cart and settle
        // those lines. saveOrder then places them at address 301 and answers the new order_rel in
        // order_id.
        post("services/cart/accountCart", "member_id", "87", "product_id", ids);
        return msg(post("services/order/saveOrder", "member_id", "87", "addr_id", "301", "payment", payment))
                .getAsJsonObject().get("order_id").getAsString();
    }
}
