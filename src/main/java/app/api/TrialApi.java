/*
 * Handles the trial-goods pages: listing the user's trials, deleting one, and loading one trial
 * order's details. Each static method posts params to its services/brand endpoint, prints the raw
 * body to standard output, and branches on flag. List data is parsed with a Gson TypeToken and the
 * detail object with JsonUtils.parseObject, while the delete call returns no data.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.MyTestBean;
import com.zalderel.hsc.bean.MyTestOrderBean;

import app.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Trial-goods requests. All three report to callback from ApiRequests and fill result alike:
 * message "1" or "0", with the server's error text in the text field on failure.
 */
public class TrialApi extends ApiRequests {

    /**
     * 获取我的试用商品列表
     */
    public static void fetchMyTrials(Map<String, String> params, String code) {
        // A fresh result per call keeps concurrent requests from overwriting each other's fields,
        // since both listeners write into this object.
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/brand/getMyTrial", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Prints the whole body to standard output, not through Logger, on every
                        // response including failures.
                        System.out.println("------testResponse------"+response);
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            // msg is read as a JSON array of MyTestBean; a JSON null gives a null
                            // list rather than an empty one.
                            List<MyTestBean> mytests =
                                    new Gson().fromJson(msg, new TypeToken<ArrayList<MyTestBean>>() {
                                    }.getType());
                            // Assigned only on success; failure paths leave data at its initial
                            // value.
                            result.data = mytests;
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
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }

    /**
     * 删除我的试用商品
     */
    public static void deleteMyTrial(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        // Only flag and error are read from this reply; any msg the server sends is ignored.
        requestStringWithParams("services/brand/delMyTrial", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("------delectResponse------"+response);
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            // Success sets only message, so callers learn the outcome from "1"
                            // alone and data stays unset.
                            result.message = "1";
                        } else {// 请求失败
                            result.message = "0";
                            // error is copied only on failure here, unlike the favourite calls in
                            // GoodsApi, which read it on both branches.
                            result.text = JsonUtils.getString(response, "error");
                        }
                        callback.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors set message "0" only. The text field stays unset because no
                        // body arrived.
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }

    /**
     * 获取试用订单详情
     */
    public static void fetchTrialDetails(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/brand/getParticulars", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Same console print as the other two methods, with its own prefix so the
                        // three bodies can be told apart.
                        System.out.println("------getParticulars------"+response);
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            // msg is one JSON object here, so it goes through
                            // JsonUtils.parseObject into a single MyTestOrderBean rather than a
                            // Gson list.
                            MyTestOrderBean order = JsonUtils.parseObject(msg, MyTestOrderBean.class);
                            result.data = order;
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        // Called after either branch; data is a MyTestOrderBean only when message
                        // is "1".
                        callback.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failure: message "0" with text and data untouched.
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }


}
