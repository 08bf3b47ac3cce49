/*
 * Registers a user by posting the given parameters to the regist endpoint and hands an ApiResult
 * to the inherited callback. On flag "1", the msg object is mapped to a UserInfoBean in data. Any
 * other flag gives message "0" with the server's error text, and a network failure gives "0"
 * alone.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.UserInfoBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 注册service
 */
public class RegisterService extends ApiRequests {

    /**
     * The path is public, so other code can refer to the same endpoint string.
     */
    public static final String registUrl = "services/user/regist";

    public static void regist(Map<String, String> params, final String code) {

        final ApiResult result = new ApiResult();
        result.code = code;

        requestStringWithParams(registUrl, params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                String str = JsonUtils.getString(response, "flag");
                if ("1".equals(str)) {
                    // At this point str still holds the flag, so message becomes "1". The
                    // assignment must come before str is reused for msg.
                    result.message = str;
                    str = JsonUtils.getString(response, "msg");
                    UserInfoBean data = JsonUtils.parseObject(str, UserInfoBean.class);
                    result.data = data;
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
