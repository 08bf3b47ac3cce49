/*
 * Wraps five cart endpoints: fetching cart goods by member or by product, checkout, editing and
 * deleting. Each method sends its parameters through the inherited requestStringWithParams, turns
 * the JSON reply into a fresh ApiResult tagged with the caller's code, and hands that result to
 * the inherited callback. A flag of "1" gives message "1" with parsed beans in data, and three
 * endpoints also put prompt items in extra. Other flags and network errors give "0". Every cart
 * list read from the msg object goes through parseCartBeans.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.ShoppingCarBean;
import com.zalderel.hsc.bean.ShoppingCarOrderBean;

import app.common.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartGoodsService extends ApiRequests {

    /**
     * 获取购物车商品列表
     */
    public static void getCartGoodsByMemberId(Map<String, String> params, final String code) {

        // The result is created per call and captured by both listeners, so overlapping requests
        // each fill their own object. The code is copied into it so the shared callback can tell
        // which request a result belongs to.
        final ApiResult result = new ApiResult();
        result.code = code;

        // Volley calls either the success listener or the error listener for a request, and both
        // paths end by passing the result to the callback.
        requestStringWithParams("services/cart/getCartGoodsByMemberId", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // The flag is compared as a string with "1" on the left, so any other value,
                // including null, falls to the else branch.
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    // msg holds a nested object, and products and promptMsg are read from it. For
                    // example, msg {"products":[{...},{...}],"promptMsg":[]} gives data a two-item
                    // list and extra an empty list.
                    str = JsonUtils.getString(response, "msg");
                    String cartData = JsonUtils.getString(str, "products");
                    String tipsData = JsonUtils.getString(str, "promptMsg");
                    result.data = parseCartBeans(cartData);
                    // Prompt entries have the same ShoppingCarBean shape as the products, so one
                    // parser serves both.
                    result.extra = parseCartBeans(tipsData);
                } else {
                    result.message = "0";
                    // On failure, data and extra are left unset, and only text carries the
                    // server's reason.
                    result.text = JsonUtils.getString(response, "error");
                }
                // Every branch of parseResponse reaches this call, and it runs only after all
                // result fields are filled.
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure sets message "0" without reading any error text, unlike a
                // refusal from the server.
                result.message = "0";
                callback.response(result);
            }
        });
    }

    /**
     * 立即购买，通过商品id
     */
    public static void getCartGoodsByProductId(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        // The reply is parsed exactly as in getCartGoodsByMemberId, and only the endpoint differs.
        // A change to the reply format therefore has to be made in both places.
        requestStringWithParams("services/cart/getCartGoodsByProductId", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    String cartData = JsonUtils.getString(str, "products");
                    String tipsData = JsonUtils.getString(str, "promptMsg");
                    result.data = parseCartBeans(cartData);
                    result.extra = parseCartBeans(tipsData);
                } else {
                    result.message = "0";
                    result.text = JsonUtils.getString(response, "error");
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.message = "0";
                callback.response(result);
            }
        });
    }

    /**
     * 购物车结算
     */
    public static void accountCart(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/cart/accountCart", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    // Checkout returns a single order object rather than a list, so msg is mapped
                    // directly to ShoppingCarOrderBean.
                    ShoppingCarOrderBean data = JsonUtils.parseObject(str, ShoppingCarOrderBean.class);
                    result.data = data;
                } else if ("-1".equals(str)) {
                    result.message = "-1";
                    result.text = JsonUtils.getString(response, "error");
                } else if ("-2".equals(str)) {
                    result.message = "-2";
                    result.text = JsonUtils.getString(response, "error");
                } else {
                    result.message = "0";
                    result.text = JsonUtils.getString(response, "error");
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.message = "0";
                callback.response(result);
            }
        });
    }

    /**
     * 修改购物车
     */
    public static void editCart(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/cart/editCart", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    String cartData = JsonUtils.getString(str, "products");
                    // Only the updated products are read, with no prompt list, so extra stays
                    // unset for this endpoint.
                    List<ShoppingCarBean> data = parseCartBeans(cartData);
                    result.data = data;
                } else {
                    result.message = "0";
                    result.text = JsonUtils.getString(response, "error");
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.message = "0";
                callback.response(result);
            }
        });
    }

    /**
     * 删除购物车购物信息
     */
    public static void deleteCart(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/cart/deleteCart", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                // The error text is read before the flag is checked, so the text field is filled even
                // on success. On failure, it is the only detail returned.
                result.text = JsonUtils.getString(response, "error");

                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");

                    // For example, flag "1" with msg {"products":[],"promptMsg":[]} gives message
                    // "1", empty lists in data and extra, and text holding whatever error field
                    // the reply carries.
                    String cartData = JsonUtils.getString(str, "products");
                    String tipsData = JsonUtils.getString(str, "promptMsg");

                    List<ShoppingCarBean> data = parseCartBeans(cartData);
                    List<ShoppingCarBean> tipsList = parseCartBeans(tipsData);

                    result.data = data;
                    result.extra = tipsList;

                } else {
                    result.message = "0";
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.message = "0";
                callback.response(result);
            }
        });
    }

    /**
     * Gson needs the TypeToken to keep the element type ArrayList<ShoppingCarBean> at runtime; a
     * plain list class would produce untyped maps. If str is null, Gson returns null rather than
     * an empty list, so data and extra may be null.
     */
    private static List<ShoppingCarBean> parseCartBeans(String str) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ShoppingCarBean>>() {
        }.getType();
        return gson.fromJson(str, type);
    }
}
