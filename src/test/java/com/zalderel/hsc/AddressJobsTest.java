/*
 * Exercises shipping addresses through the app's activities under Robolectric. It covers the list
 * and its add and edit form, deleting, setting the default, picking an address for an order or a
 * prize, the region table and the area picker. Flows start from the home activity and log in, then
 * reach AddressAct through menu entry 6, the order screen, or an intent with a from extra. Each
 * newly started activity is followed in turn. Static helpers find adapter rows by name, search
 * visible view trees, fill the form and walk the area picker dialog. Results are read from list
 * adapters, the latest toast, and the T_PROVINCE row count.
 */
package com.zalderel.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.zalderel.hsc.activity.AddressAct;
import com.zalderel.hsc.activity.ConfirmOrderAct;
import com.zalderel.hsc.activity.EditAddressAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;
import com.zalderel.hsc.activity.ShoppingCarAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.AddressBean;
import com.zalderel.hsc.bean.DestiArrayBean;

import app.api.ThirdPartyAddressApi;
import app.common.CartDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The shipping addresses, from the menu, against the server stand-in. */
public class AddressJobsTest extends AppTestBase {

    @Test
    public void addRefusesEachMissingOrBadFieldThenSavesWithTheAreaPicked() throws Exception {
        HomeAct home = home();
        logIn(home);
        AddressAct list = fromMenu(home, 6, AddressAct.class);
        // Waits for the user's existing addresses to load before adding a new one.
        idleUntil(() -> rows(list) > 0);
        list.findViewById(R.id.bt_add_address).performClick();
        EditAddressAct edit = follow(list, EditAddressAct.class);
        if (edit.getCurrentFocus() != null) {
            edit.getCurrentFocus().clearFocus();
        }
        assertNull(edit.getCurrentFocus());
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Each save reports the first problem found, in this order: name, phone present, area,
        // detail, then phone format. The ten-digit 1391234567 and the 129 prefix are refused only
        // once every other field is filled.
        assertEquals("请填写收货人姓名", save(edit));
        type(edit, R.id.et_username_ed_add, "王五");
        assertEquals("手机号不能为空", save(edit));
        type(edit, R.id.et_cellphone_ed_add, "1391234567");
        assertEquals("请选择地区", save(edit));
        pickArea(edit, "北京", "北京市", "朝阳区");
        assertEquals("详细地址不能为空", save(edit));
        type(edit, R.id.et_location_detail_ed_add, "建国路8号");
        assertEquals("请输入正确的手机号", save(edit));
        type(edit, R.id.et_cellphone_ed_add, "12912345678");
        assertEquals("请输入正确的手机号", save(edit));
        type(edit, R.id.et_cellphone_ed_add, "13912345678");
        // A valid save opens a fresh AddressAct. There the area and the detail appear joined with
        // no separator.
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        AddressAct after = follow(edit, AddressAct.class);
        idleUntil(() -> visibleTexts(after.getWindow().getDecorView()).contains("王五"));
        assertTrue(visibleTexts(after.getWindow().getDecorView()).contains("北京北京市朝阳区建国路8号"));
    }

    @Test
    public void editOpensTheAddressFilledInWithItsOwnDefaultFlagAndSavesTheChange() throws Exception {
        HomeAct home = home();
        logIn(home);
        AddressAct list = fromMenu(home, 6, AddressAct.class);
        idleUntil(() -> row(list, "李四") > 0);
        // Adapter item 0 is the default address. Its name is kept to check that editing another
        // row leaves it first.
        String defaultName = ((AddressBean) ((ListView) list.findViewById(R.id.lv_address)).getAdapter().getItem(0)).getName();
        rowView(list, row(list, "李四")).findViewById(R.id.ib_edit).performClick();
        EditAddressAct edit = follow(list, EditAddressAct.class);
        // The form shows the saved values in order, with province, city and district joined into
        // one text.
        assertEquals(Arrays.asList("编辑收货地址", "李四", "13512345678", "020-12345678", "广东省广州市天河区", "天河路100号", "设为默认地址", "保存"),
                visibleTexts(edit.findViewById(android.R.id.content)));
        // The box starts unchecked because 李四 is not the default.
        assertFalse(((CheckBox) edit.findViewById(R.id.cb_set_default_ed_add)).isChecked());
        type(edit, R.id.et_landline_ed_add, "020-87654321");
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        AddressAct after = follow(edit, AddressAct.class);
        idleUntil(() -> row(after, "李四") > 0);
        // The edited address does not take over position 0.
        assertEquals(0, row(after, defaultName));
        assertEquals("020-87654321", ((AddressBean) ((ListView) after.findViewById(R.id.lv_address)).getAdapter().getItem(row(after, "李四"))).getTel());
    }

    @Test
    public void deleteRemovesTheAddressFromTheList() throws Exception {
        HomeAct home = home();
        logIn(home);
        AddressAct list = add(fromMenu(home, 6, AddressAct.class), "赵六");
        // Uses >= 0 rather than > 0 so the test does not depend on where the new address lands in
        // the list.
        idleUntil(() -> row(list, "赵六") >= 0);
        int rows = rows(list);
        rowView(list, row(list, "赵六")).findViewById(R.id.ib_delete).performClick();
        // Deletion is applied after the reply, so the test waits for the row count to drop by
        // exactly one.
        idleUntil(() -> rows(list) == rows - 1);
        assertEquals(-1, row(list, "赵六"));
    }

    @Test
    public void aTapInTheManagedListMakesThatAddressTheDefault() throws Exception {
        HomeAct home = home();
        logIn(home);
        AddressAct list = add(fromMenu(home, 6, AddressAct.class), "钱七");
        idleUntil(() -> row(list, "钱七") > 0);
        // A non-default row offers 设为默认. After the tap it moves to position 0 and shows 默认地址
        // instead.
        assertEquals(Arrays.asList("钱七", "13912345678", "上海上海市黄浦区南京路1号", "设为默认"), visibleTexts(rowView(list, row(list, "钱七"))));
        // Reset so that the toast read later comes from this tap.
        ShadowToast.reset();
        ListView view = list.findViewById(R.id.lv_address);
        view.performItemClick(rowView(list, row(list, "钱七")), row(list, "钱七"), 0);
        idleUntil(() -> row(list, "钱七") == 0);
        assertEquals("已设置为默认地址", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("钱七", "13912345678", "上海上海市黄浦区南京路1号", "默认地址"), visibleTexts(rowView(list, 0)));
    }

    @Test
    public void theOrderPicksAnAddressFromTheListAndShowsIt() throws Exception {
        HomeAct home = home();
        logIn(home);
        ConfirmOrderAct order = order(home, "晨露补水面膜 25ml×5片");
        order.findViewById(R.id.ll_order_address).performClick();
        AddressAct list = follow(order, AddressAct.class);
        idleUntil(() -> row(list, "李四") >= 0);
        // When opened from an order, the row offers 选择.
        assertTrue(visibleTexts(rowView(list, row(list, "李四"))).contains("选择"));
        ListView view = list.findViewById(R.id.lv_address);
        view.performItemClick(rowView(list, row(list, "李四")), row(list, "李四"), 0);
        // Picking closes the list at once. callActivityOnResume then runs the order's onResume,
        // where the picked address is expected to appear.
        assertTrue(list.isFinishing());
        new Instrumentation().callActivityOnResume(order);
        assertEquals(Arrays.asList("李四 13512345678", "广东省广州市天河区天河路100号"), visibleTexts(order.findViewById(R.id.ll_order_address)));
    }

    @Test
    public void anOrderWithoutAddressesAddsOneAndShowsIt() throws Exception {
        HomeAct home = home();
        // Account 13900000088 has no addresses, so the order shows only the prompt to fill one in.
        logInAs(home, "13900000088");
        ConfirmOrderAct order = order(home, "雪颜焕亮面膜限时抢");
        assertEquals(Arrays.asList("填写收件人信息"), visibleTexts(order.findViewById(R.id.ll_order_address)));
        order.findViewById(R.id.ll_order_address).performClick();
        // With no saved address, the prompt opens the form directly, titled 新建收货地址, rather than
        // the list.
        EditAddressAct edit = follow(order, EditAddressAct.class);
        assertEquals("新建收货地址", ((TextView) edit.findViewById(R.id.tv_head_title)).getText().toString());
        type(edit, R.id.et_username_ed_add, "孙八");
        type(edit, R.id.et_cellphone_ed_add, "13912345678");
        type(edit, R.id.et_location_detail_ed_add, "南京路1号");
        pickArea(edit, "上海", "上海市", "黄浦区");
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        // Saving from an order closes the form and returns there, instead of opening the list.
        idleUntil(edit::isFinishing);
        new Instrumentation().callActivityOnResume(order);
        assertEquals(Arrays.asList("孙八 13912345678", "上海上海市黄浦区南京路1号"), visibleTexts(order.findViewById(R.id.ll_order_address)));
    }

    @Test
    public void aPrizeTakesThePickedAddressAndGoesBack() throws Exception {
        HomeAct home = home();
        logIn(home);
        // With from set to SampleAct, a tap records the picked address id in
        // UserManager.selectedAddressId and closes the list. 302 is the id expected for 李四.
        AddressAct list = open(new Intent(home, AddressAct.class).putExtra("from", "SampleAct"));
        idleUntil(() -> row(list, "李四") >= 0);
        ListView view = list.findViewById(R.id.lv_address);
        view.performItemClick(rowView(list, row(list, "李四")), row(list, "李四"), 0);
        assertTrue(list.isFinishing());
        assertEquals("302", UserManager.getInstance().selectedAddressId);
    }

    @Test
    public void theStartFillsTheRegionTableOnceAndThePickerWalksItsLevels() throws Exception {
        HomeAct home = home();
        // The first start fills T_PROVINCE with 13 rows.
        idleUntil(() -> regions() == 13);
        // A second launch, then one second of wall-clock idling, must leave the count at 13, so
        // the table is not filled again.
        follow(launch(), HomeAct.class);
        long until = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(13, regions());
        logIn(home);
        AddressAct list = fromMenu(home, 6, AddressAct.class);
        list.findViewById(R.id.bt_add_address).performClick();
        EditAddressAct edit = follow(list, EditAddressAct.class);
        edit.findViewById(R.id.bt_location_ed_add).performClick();
        // The picker dialog's list starts at the provinces. Tapping position 2, 广东省, replaces the
        // items with its cities.
        ListView picker = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        assertEquals(Arrays.asList("北京", "上海", "广东省"), names(picker));
        picker.performItemClick(picker.getAdapter().getView(2, null, picker), 2, 2);
        assertEquals(Arrays.asList("广州市", "深圳市"), names(picker));
    }

    @Test
    public void aRefusedOrFailedRegionReplyStoresNothing() {
        // Only the service instance is built. response is then fed hand-made replies directly.
        MainService service = Robolectric.buildService(MainService.class).get();
        // One body is null and the other carries flag 0 with an error. Neither may add any
        // province.
        for (String body : new String[] { null, "{\"flag\":\"0\",\"error\":\"系统繁忙\"}" }) {
            ApiResult reply = new ApiResult();
            reply.code = "get_delivery_city";
            reply.text = body;
            service.response(reply);
        }
        assertEquals(0, regions());
    }

    /** Puts the goods shown on the home screen into the cart from its details page and settles it. */
    static ConfirmOrderAct order(HomeAct home, String name) throws Exception {
        GoodsDetailsAct goods = details(home, name);
        goods.findViewById(R.id.ly_goods_details_add_cart).performClick();
        goods.findViewById(R.id.ly_goods_details_cart).performClick();
        ShoppingCarAct cart = follow(goods, ShoppingCarAct.class);
        // The cart's check box appears only after its rows load. The first visible one is ticked
        // before settling.
        idleUntil(() -> find(cart.getWindow().getDecorView(), R.id.iv_shopping_cart_checked) != null);
        find(cart.getWindow().getDecorView(), R.id.iv_shopping_cart_checked).performClick();
        cart.findViewById(R.id.bt_shopping_car_settle).performClick();
        return follow(cart, ConfirmOrderAct.class);
    }

    /** Adds an address in 上海 (not the default) from the list, and answers the list shown after. */
    static AddressAct add(AddressAct list, String name) throws Exception {
        list.findViewById(R.id.bt_add_address).performClick();
        EditAddressAct edit = follow(list, EditAddressAct.class);
        type(edit, R.id.et_username_ed_add, name);
        type(edit, R.id.et_cellphone_ed_add, "13912345678");
        type(edit, R.id.et_location_detail_ed_add, "南京路1号");
        pickArea(edit, "上海", "上海市", "黄浦区");
        ((CheckBox) edit.findViewById(R.id.cb_set_default_ed_add)).setChecked(false);
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        return follow(edit, AddressAct.class);
    }

    /**
     * Position of the first adapter item with that name, or -1 when there is none. This counts
     * adapter order, not laid-out rows.
     */
    static int row(AddressAct list, String name) {
        ListView view = list.findViewById(R.id.lv_address);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (name.equals(((AddressBean) view.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a new row view from the adapter rather than taking an on-screen child, so it works
     * for rows not laid out yet.
     */
    static View rowView(AddressAct list, int position) {
        ListView view = list.findViewById(R.id.lv_address);
        return view.getAdapter().getView(position, null, view);
    }

    /** Opens the goods details page from the goods' name on the home screen, once it has loaded. */
    static GoodsDetailsAct details(HomeAct home, String name) throws Exception {
        idleUntil(() -> text(home.getWindow().getDecorView(), name) != null);
        View view = text(home.getWindow().getDecorView(), name);
        // Climbs from the text to the nearest ancestor with a click listener, the view that opens
        // the details page.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        GoodsDetailsAct goods = follow(home, GoodsDetailsAct.class);
        idleUntil(() -> text(goods.getWindow().getDecorView(), name) != null);
        return goods;
    }

    /** The first visible text view showing the text. */
    static View text(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static View find(View view, int id) {
        return find(view, v -> v.getId() == id);
    }

    /**
     * Depth-first search in child order. Any view that is not VISIBLE is skipped along with all
     * its children. Returns the first match or null.
     */
    static View find(View view, Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the menu, then taps the entry at that position with a row view built from the adapter.
     * The entry doubles as the position and the id.
     */
    static <T extends Activity> T fromMenu(HomeAct home, int entry, Class<T> type) throws Exception {
        home.findViewById(R.id.iv_myselef).performClick();
        ListView menu = (ListView) home.findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        return follow(home, type);
    }

    /** Comes to rest at the end of the list, as after a fling, once the last row and the footer are shown. */
    static void scrollToEnd(ListView list) {
        // Selects the last data row, leaving out footers, then waits until the footer is the last
        // visible item. setSelection reports no scroll state, so the list's scroll listener is
        // read by reflection and told the scroll went idle.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Counts adapter items, so header or footer views would be counted too if the adapter included
     * them.
     */
    static int rows(Activity activity) {
        return ((ListView) activity.findViewById(R.id.lv_address)).getAdapter().getCount();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The region check and the default address asked for before either answers: each caller gets its own. */
    @Test
    public void regionsAndDefaultAddressInFlightTogetherEachReportTheirOwn() throws Exception {
        // Both requests are out before any answer, so results are told apart by request code. The
        // region check answers with raw JSON text holding a flag. The default address comes back
        // parsed into a DestiArrayBean with no text.
        List<ApiResult> results = new ArrayList<ApiResult>();
        ThirdPartyAddressApi.setListener(results::add);
        ThirdPartyAddressApi.verifyThirdPartyAdd(Map.of("member_id", "87"), "regions");
        ThirdPartyAddressApi.getDefaultAddress(Map.of("member_id", "87"), "default");
        Map<String, ApiResult> byCode = twoAnswersByCode(results);
        assertTrue(byCode.get("regions").text.contains("\"flag\""));
        assertTrue(byCode.get("default").data instanceof DestiArrayBean);
        assertEquals(null, byCode.get("default").text);
    }

    /**
     * Clears earlier toasts so the value returned comes from this save, or is null if none was
     * shown.
     */
    static String save(EditAddressAct edit) {
        ShadowToast.reset();
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the area picker and picks the places in order, once the region table has been filled. */
    static void pickArea(EditAddressAct edit, String... places) {
        // The picker lists nothing until T_PROVINCE has rows, so the test waits for them first.
        idleUntil(() -> regions() > 0);
        edit.findViewById(R.id.bt_location_ed_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        for (String place : places) {
            int i = 0;
            // Scans the current level for the place. Each tap replaces the items with the next
            // level, and the dialog is expected to close after the last one.
            while (!place.equals(list.getAdapter().getItem(i))) {
                i++;
            }
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        assertTrue(!dialog.isShowing());
    }

    /**
     * The adapter items of the list's current level, in order.
     */
    static List<Object> names(ListView list) {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i));
        }
        return names;
    }

    /**
     * Counts T_PROVINCE rows in the cart database, 13 once the start has filled the table.
     */
    static int regions() {
        return CartDbHelper.queryCount(RuntimeEnvironment.getApplication(), "select id from T_PROVINCE", null);
    }
}
