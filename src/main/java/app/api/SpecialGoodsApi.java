/*
 * Loads the goods of a special, either a sale or a banner, in one request. On success, msg is read
 * twice: whole as the special's details in extra, and its goods array as the list in data. Both
 * parts go to the static callback of ApiRequests.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.SpecialGoodsBean;
import com.zalderel.hsc.bean.SpecialGoodsListBean;

import app.common.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 专题活动商品
 */
public class SpecialGoodsApi extends ApiRequests {

    /**
     * By sc_id (a sale) or goods_ids (a banner). message is "1" with data the goods
     * (List<SpecialGoodsListBean>) and extra the special (SpecialGoodsBean) from msg, or "0" with
     * the server's error text in the text field.
     */
    public static void fetchSpecialGoods(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/Main/getSpecialGoods", params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if ("1".equals(JsonUtils.getString(response, "flag"))) {
                    result.message = "1";
                    // msg is kept as JSON text so that its goods field can be read from it
                    // afterwards.
                    String msg = JsonUtils.getString(response, "msg");
                    result.extra = JsonUtils.parseObject(msg, SpecialGoodsBean.class);
                    // getString returns the goods array as JSON text; when msg has no goods, data
                    // is null while extra may still be set.
                    result.data = new Gson().fromJson(JsonUtils.getString(msg, "goods"),
                            new TypeToken<ArrayList<SpecialGoodsListBean>>() {
                            }.getType());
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
