package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.DestiArrayBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 第三方地址操作接口
 */
public class ThirdPartyAddressApi extends ApiRequests {

    /**
     * Key of the status field in each response; the value "1" means success.
     */
    public static final String KEY_FLAG = "flag";

    public static final String KEY_MSG = "msg";

    /**
     * Static and shared by both methods below. It must be set through setListener before a
     * response arrives, because the listeners call it without a null check.
     */
    protected static ResponseCallback listener = null;

    public static void setListener(ResponseCallback callback) {
        listener = callback;
    }

    /**
     * On success the raw response body goes into the text field, and message and data are never set
     * here. Callers must read the body themselves. The error path returns the result with only
     * code set.
     */
    public static void verifyThirdPartyAdd(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/thirdDartyAdd/verifyAdd", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        result.text = response.toString();
                        listener.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.response(result);
                    }
                });
    }

    public static void getDefaultAddress(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/address/getDefByUserId", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any flag other than "1" leaves message and data unset, unlike the error
                        // path, which sets message to "0".
                        if ("1".equals(JsonUtils.getString(response, KEY_FLAG))) {
                            result.message = "1";// 请求成功
                            String msg = JsonUtils.getString(response, KEY_MSG);
                            DestiArrayBean info = JsonUtils.parseObject(msg, DestiArrayBean.class);
                            result.data = info;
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
