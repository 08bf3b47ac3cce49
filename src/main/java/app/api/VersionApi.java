package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;

import java.util.Map;

/**
 * 版本更新接口
 */
public class VersionApi extends ApiRequests {

    /**
     * Checks for a newer version. The whole reply goes to the text field, for the caller to read flag
     * and msg itself; a transport error sets only message "0".
     */
    public static void checkUpdate(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/version/checkUpdate", params, code,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        result.text = response;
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
