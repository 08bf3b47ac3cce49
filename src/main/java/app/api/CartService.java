/*
 * Wraps two cart endpoints that both answer with the cart's item count. Results go to a static
 * listener held by this class, not to the inherited callback. setListener must therefore be called
 * before any reply arrives, and the last listener set receives the results of both methods for
 * every caller. Flag "1" gives message "1" with the quantity string from msg as data. Other flags
 * give "0" with the server's error text.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;

import app.common.JsonUtils;

import java.util.Map;

public class CartService extends ApiRequests {

    /**
     * The listener is static, so one listener serves every caller. Setting a new one also
     * redirects the results of requests already in flight.
     */
    private static ResponseCallback listener = null;

    public static void setListener(ResponseCallback item) {
        listener = item;
    }

    /**
     * 购物车里面商品数量
     */
    public static void getCartNumbers(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/cart/getCartNumbers", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    // quantity is kept as the string JsonUtils returns, not parsed into a number.
                    str = JsonUtils.getString(str, "quantity");
                    result.data = str;
                } else {
                    result.message = "0";
                    result.text = JsonUtils.getString(response, "error");
                }
                // The listener must have been set through setListener before this reply arrives,
                // since it is called without a null check.
                listener.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.message = "0";
                listener.response(result);
            }
        });
    }

    /**
     * 添加商品至购物车
     */
    public static void addCart(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/cart/addCart", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    // Adding an item answers with the new count in the same shape as
                    // getCartNumbers, so one listener can handle both results.
                    str = JsonUtils.getString(str, "quantity");
                    result.data = str;
                } else {
                    result.message = "0";
                    result.text = JsonUtils.getString(response, "error");
                }
                listener.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.message = "0";
                listener.response(result);
            }
        });
    }
}
