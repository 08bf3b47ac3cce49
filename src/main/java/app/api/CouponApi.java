/*
 * Fetches the coupon list through the static fetchCouponsList, which needs no instance. It posts
 * the caller's params to COUPONS_PATH and fills a fresh ApiResult tagged with code from whichever
 * listener fires. It then reports that result through callback inherited from ApiRequests.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.CouponBean;

import app.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优惠券接口
 */
public class CouponApi extends ApiRequests {

    public static final String COUPONS_PATH = "/services/coupons/getCouponsList";

    /**
     * Static, so one callback is shared by every caller in the process; setListener replaces it
     * for all of them.
     */
    protected static ResponseCallback listener = null;

    public static void setListener(ResponseCallback callback) {
        listener = callback;
    }


    /**
     * Loads the coupon list as ArrayList<CouponBean> parsed from msg and reports to callback from
     * ApiRequests. On failure the server's error text goes into the text field.
     */
    public static void fetchCouponsList(Map<String, String> params, String code) {
        // Created per call and captured by both anonymous listeners, which is why it is final;
        // Volley invokes only one of them per request, so the result is reported once.
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams(COUPONS_PATH, params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            List<CouponBean> coupon =
                                    new Gson().fromJson(msg, new TypeToken<ArrayList<CouponBean>>() {
                                    }.getType());
                            // The TypeToken is what lets Gson build CouponBean elements; a plain
                            // List.class would yield maps instead.
                            result.data = coupon;
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        callback.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures leave the text field unset.
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }

}
