/*
 * Wraps the order endpoints: saving an order, listing orders, tracking shipment, cancelling, and
 * fetching one order's details. Each method sends its parameters with the inherited
 * requestStringWithParams and reads the flag and msg fields of the reply. It maps msg to that
 * endpoint's bean type and passes a fresh ApiResult, tagged with the caller's code, to the
 * inherited callback. Flag "1" gives message "1", a network error gives "0", and other flags give
 * "0" plus the server's error text. saveOrder is the exception, since it also keeps "-1". Results
 * are separate per call, so requests can overlap.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.OrderListBean;
import com.zalderel.hsc.bean.OrderPayBean;
import com.zalderel.hsc.bean.OrdersBean;
import com.zalderel.hsc.bean.OrdersDetailBean;
import com.zalderel.hsc.bean.OrdersTractBean;

import app.common.JsonUtils;
import app.common.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class OrderService extends ApiRequests {

    /**
     * 保存订单以及支付信息
     */
    public static void saveOrder(Map<String, String> params, final String code) {

        // The code goes both into the request and into the result, so the shared callback can
        // match each reply to its call.
        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/order/saveOrder", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                // Three outcomes stay distinct here. "1" puts an OrderPayBean in data. "-1" and
                // every other flag put the server's error text in the text field. Only this method and
                // accountCart pass "-1" through unchanged.
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    OrderPayBean data = JsonUtils.parseObject(str, OrderPayBean.class);
                    result.data = data;
                } else if ("-1".equals(str)) {
                    result.message = "-1";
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
                // A network failure leaves the text field and data unset, so callers see "0" with no
                // error text.
                result.message = "0";
                callback.response(result);
            }
        });
    }

    /**
     * APP 保存订单以及支付信息
     */
    public static void saveAppOrder(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/order/saveAppOrder", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");

                // Unlike saveOrder, this method folds a "-1" flag into "0", so its callers cannot
                // tell the two apart; both get the error text.
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    OrderPayBean data = JsonUtils.parseObject(str, OrderPayBean.class);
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
     * APP 订单列表
     */
    public static void getAPPOrderList(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/order/getAPPOrderList", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    // Logging happens only on success, and failures are reported through the
                    // result alone.
                    Logger.info("OrderService", "请求成功");
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");

                    // msg is a JSON array here, so it goes through Gson with a TypeToken to get
                    // OrderListBean elements instead of JsonUtils.parseObject. A null msg gives
                    // null data.
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<OrderListBean>>() {
                    }.getType();
                    ArrayList<OrderListBean> data = gson.fromJson(str, type);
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
     * 订单列表
     */
    @Deprecated
    public static void getOrderList(Map<String, String> params, final String code) {

        // The flow is the same as getAPPOrderList, but against the older endpoint and with
        // OrdersBean elements.
        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/order/getOrderList", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");

                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<OrdersBean>>() {
                    }.getType();
                    ArrayList<OrdersBean> data = gson.fromJson(str, type);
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
     * 订单物流信息
     */
    public static void getOrderExp(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/order/getOrderExp", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    // The logistics data is a single object, mapped whole to OrdersTractBean.
                    OrdersTractBean data = JsonUtils.parseObject(str, OrdersTractBean.class);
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
     * 取消订单
     */
    public static void cancelOrder(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/order/cancelOrder", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                // Cancelling returns no payload: success is signalled by message "1" alone, and
                // data stays unset.
                if ("1".equals(str)) {
                    result.message = "1";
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
     * 获取某一订单详情
     */
    public static void getOrderDetailOne(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams("services/order/getOrderDetailOne", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    result.message = "1";
                    str = JsonUtils.getString(response, "msg");
                    // The details of one order are mapped to OrdersDetailBean, and on failure data
                    // stays unset.
                    OrdersDetailBean data = JsonUtils.parseObject(str, OrdersDetailBean.class);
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
}
