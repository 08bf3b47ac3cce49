/*
 * Loads the everyday goods list from services/Main/getEveryDay and delivers it to the
 * ResponseCallback passed to the constructor. The success listener logs the raw body and checks
 * flag; on "1" it turns msg into a list of HomeGoodsBean. Any other flag, or a transport error,
 * yields message "0".
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.HomeGoodsBean;

import app.common.JsonUtils;
import app.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商城首页品牌数商
 */
public class EverydayApi extends ApiRequests {

    private ResponseCallback listener = null;

    public EverydayApi(ResponseCallback callback) {
        this.listener = callback;
    }

    public void fetchEveryDay(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/Main/getEveryDay", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the full body before the flag is checked, so failed responses
                        // appear in the log too.
                        Logger.debug("zhangsan", "handmade" + response);
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            // Parses msg as a JSON array; an object in msg makes Gson throw
                            // JsonSyntaxException inside the listener, before the callback runs.
                            List<HomeGoodsBean> goods =
                                    new Gson().fromJson(msg, new TypeToken<ArrayList<HomeGoodsBean>>() {
                                    }.getType());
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
                        // Only message is set here, so text and data keep whatever a new ApiResult
                        // starts with.
                        result.message = "0";// 请求失败
                        listener.response(result);
                    }
                });
    }

}
