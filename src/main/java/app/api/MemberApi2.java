/*
 * Loads one page of the member's favourite goods. The parameters are posted to the collect-list
 * service, and an ApiResult carrying the request code goes to the static callback of ApiRequests.
 * The reply's flag picks between the parsed list and the server's error text; a transport error
 * sets only message "0".
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.UserCollectBean;

import app.common.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 会员收藏商品接口. Removing a favourite is GoodsApi.removeCollect.
 */
public class MemberApi2 extends ApiRequests {

    /**
     * Loads a page of the member's favourite goods: message is the literal "1" with data a
     * List<UserCollectBean>, or "0" with the server's error text in the text field.
     */
    public static void findAllCollects(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/memberGoods/getCollectList", params, code,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            // A TypeToken is needed because a plain List class would lose the
                            // element type; a missing msg gives null data even on success.
                            result.data = new Gson().fromJson(JsonUtils.getString(response, "msg"),
                                    new TypeToken<ArrayList<UserCollectBean>>() {
                                    }.getType());
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        // The callback is read when the reply arrives, so it reaches whichever
                        // callback was set last, not the one set when the request was made.
                        callback.response(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }
}
