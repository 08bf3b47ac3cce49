package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.GoodsDetailBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 商品相关接口
 */
public class GoodsApi extends ApiRequests {

    /**
     * Loads one product. On success data holds the GoodsDetailBean parsed from msg; on failure
     * the text field holds the server's error text. Results go to callback from ApiRequests, tagged
     * with code so the caller can tell requests apart.
     */
    public static void fetchProductDetail(Map<String, String> params, String code) {
        // Each call gets its own result, captured by both listeners, so overlapping calls keep
        // separate state.
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/product/getProductById", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Comparing from the constant side keeps a missing flag from throwing and
                        // makes it count as failure.
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            GoodsDetailBean goods = JsonUtils.parseObject(msg, GoodsDetailBean.class);
                            result.data = goods;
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
                        // Transport errors give message "0" with the text field unset. Only a received
                        // body can carry the server's error text.
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }

    /**
     * Adds a favourite. Only message and the text field are filled; no data is returned.
     */
    public static void addCollect(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/memberGoods/addCollect", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                        } else {// 请求失败
                            result.message = "0";
                        }
                        // Read on both branches, so the text field may carry error text even when flag
                        // is "1".
                        result.text = JsonUtils.getString(response, "error");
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
     * Removes a favourite. It mirrors addCollect, including reading error on both branches.
     */
    public static void removeCollect(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/memberGoods/deleteCollect", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                        } else {// 请求失败
                            result.message = "0";
                        }
                        result.text = JsonUtils.getString(response, "error");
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

}
