/*
 * Fetches the splash image address and reports it to a listener held in a static field.
 * setListener must be called before fetchScreen's reply arrives. The reply's flag picks between
 * the msg text as data and the server's error text.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 闪屏图片接口
 */
public class ScreenApi extends ApiRequests {

    /**
     * Set by setListener; fetchScreen reports only here.
     */
    private static ResponseCallback listener = null;

    /**
     * The listener is static, so a later call replaces it for every request still pending.
     */
    public static void setListener(ResponseCallback c) {
        listener = c;
    }

    /**
     * Loads the splash image address: data is the msg text on success and stays null otherwise.
     */
    public static void fetchScreen(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/Main/getScreen", params, code,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            // msg is kept as text and not parsed further; a numeric msg comes back
                            // as its digits.
                            result.data = JsonUtils.getString(response, "msg");
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        listener.response(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result.message = "0";// 请求失败
                        listener.response(result);
                    }
                });
    }
}
