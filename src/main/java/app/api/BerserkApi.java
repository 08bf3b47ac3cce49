/*
 * Requests the brand-goods list from the services/Main/getBerserk endpoint and hands an ApiResult
 * to the ResponseCallback given at construction. Each call builds its own result and tags it with
 * the caller's code. The success or error listener then fills that result before passing it on, so
 * overlapping calls never share state.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.BrandGoodsBean;

import app.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商城首页狂热品牌训接口
 */
public class BerserkApi extends ApiRequests {

    /**
     * Set once in the constructor and invoked from both listeners without a check, so a null
     * callback makes every response throw a NullPointerException.
     */
    private ResponseCallback listener = null;

    public BerserkApi(ResponseCallback callback) {
        this.listener = callback;
    }

    /**
     * Loads brand goods. msg must be a JSON array, parsed into ArrayList<BrandGoodsBean>. A
     * failure with a body puts the server's error text in the text field; a failure without one sets
     * only message "0".
     */
    public void fetchBerserk(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/Main/getBerserk", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A flag of exactly "1" counts as success; any other value, including
                        // null, takes the failure branch.
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            List<BrandGoodsBean> goods =
                                    new Gson().fromJson(msg, new TypeToken<ArrayList<BrandGoodsBean>>() {
                                    }.getType());
                            // Gson returns null for a null msg, so data can be null even with
                            // message "1".
                            result.data = goods;
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        listener.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result.message = "0";// 请求失败
                        listener.response(result);
                    }
                });
    }

}
