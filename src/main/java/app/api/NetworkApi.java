package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBrandGoodsBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 面膜城/韩国城/小样城接口. Brand favourites go through GoodsApi.addCollect and removeCollect.
 */
public class NetworkApi extends ApiRequests {

    /** 城市频道: the types, effects and brands of the city given as XxCity. */
    public static void fetchCity(Map<String, String> params, String code) {
        fetch("services/Main/getXxCity", params, code, FaceKoreaSpecimenBean.class);
    }

    /** 品牌商品: one page (PageNum, first when absent) of the goods matching the given filters. */
    public static void getBrandGoods(Map<String, String> params, String code) {
        fetch("services/product/getBrandGoods", params, code, FaceKoreaSpecimenBrandGoodsBean.class);
    }

    /**
     * message is the literal "1" with data the msg parsed as type, or "0" with the server's error
     * text in the text field.
     */
    private static void fetch(String path, Map<String, String> params, String code, final Class<?> type) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams(path, params, code,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            result.data = JsonUtils.parseObject(JsonUtils.getString(response, "msg"), type);
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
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
