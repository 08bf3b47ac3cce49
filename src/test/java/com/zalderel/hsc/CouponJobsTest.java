/*
 * Drives the my-coupons screen, opened as menu entry 3 from home, through paging, the expand
 * toggle and the empty state. It also fires two coupon list requests at once to check that each
 * answer reaches its own caller. The local helpers count coupon rows without footers and inflate
 * rows fresh from the adapter, so any state they show comes from the adapter and not from views on
 * screen.
 */
package com.zalderel.hsc;

import static com.zalderel.hsc.AddressJobsTest.fromMenu;
import static com.zalderel.hsc.AddressJobsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.MyCouponsListAct;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;

import app.api.CouponApi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** My coupons, from the menu, against the server stand-in. */
public class CouponJobsTest extends AppTestBase {

    @Test
    public void myCouponsPageOnToTheEndTextAndADescriptionOpensAndCloses() throws Exception {
        HomeAct home = home();
        logInAs(home, "13900000089");
        MyCouponsListAct screen = fromMenu(home, 3, MyCouponsListAct.class);
        ListView list = screen.findViewById(R.id.lv_discount);
        // The first page brings ten coupons; the wait is needed because the list fills after the
        // screen opens.
        idleUntil(() -> coupons(list) == 10);
        assertEquals("我的优惠劵", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals(Arrays.asList("5", "满减券1", "满50元可用", "劵号:C2001", "有效期:2024-01-01 - 2030-12-31", "全场通用"),
                visibleTexts(row(list, 0)));
        // The first scroll to the end loads a second page of one coupon without the end text; only
        // a second scroll, with nothing more to fetch, shows that text while the count stays at
        // 11.
        scrollToEnd(list);
        idleUntil(() -> coupons(list) == 11);
        assertTrue(!visibleTexts(list).contains("今天只有这么多了"));
        scrollToEnd(list);
        idleUntil(() -> visibleTexts(list).contains("今天只有这么多了"));
        assertEquals(11, coupons(list));

        // Each row() call inflates a new view, so six max lines read back on row 10 show the
        // adapter keeps the expanded state per position, while row 9 keeps three.
        row(list, 10).findViewById(R.id.bt_up_down_discount).performClick();
        assertEquals(6, description(list, 10).getMaxLines());
        assertEquals(3, description(list, 9).getMaxLines());
        row(list, 10).findViewById(R.id.bt_up_down_discount).performClick();
        assertEquals(3, description(list, 10).getMaxLines());
    }

    @Test
    public void aMemberWithoutCouponsSeesTheEmptyHint() throws Exception {
        HomeAct home = home();
        logInAs(home, "13900000088");
        MyCouponsListAct screen = fromMenu(home, 3, MyCouponsListAct.class);
        View empty = screen.findViewById(R.id.ll_empty);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("您还没有优惠劵"), visibleTexts(empty));
    }

    /** Two coupon lists asked for before either answers: each caller gets its own list. */
    @Test
    public void twoListsInFlightTogetherEachReportTheirOwn() throws Exception {
        List<ApiResult> results = new ArrayList<ApiResult>();
        ApiRequests.setCallback(results::add);
        // Both requests go out before any answer is read; the answers are matched by the tag
        // passed last, so member 89 gets ten coupons and member 88 the no-more text.
        CouponApi.fetchCouponsList(Map.of("member_id", "89", "pageNum", "1"), "coupons");
        CouponApi.fetchCouponsList(Map.of("member_id", "88", "pageNum", "1"), "none");
        Map<String, ApiResult> byCode = twoAnswersByCode(results);
        assertEquals(10, ((List<?>) byCode.get("coupons").data).size());
        assertEquals("没有更多优惠券了", byCode.get("none").text);
    }

    static int coupons(ListView list) {
        // Footer views are counted in getCount, so they are taken off to leave coupon rows only.
        return list.getCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static TextView description(ListView list, int position) {
        return row(list, position).findViewById(R.id.tv_use_rule_discount);
    }
}
