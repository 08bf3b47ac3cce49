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

    public static final String registUrl = "services/user/regist";

    public static void regist(Map<String, String> params, final String code) {

        final ApiResult response = new ApiResult();
        response.code = code;

        requestStringWithParams(registUrl, params, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                parseResponse(res);
            }

            private void parseResponse(String res) {
                String str = JsonUtils.getString(res, "flag");
                if ("1".equals(str)) {
                    // The flag is "1" here, so message is "1".
                    response.message = str;
                    str = JsonUtils.getString(res, "msg");
                    UserInfoBean data = JsonUtils.parseObject(str, UserInfoBean.class);
                    response.data = data;
                } else {
                    response.message = "0";
                    response.timestamp = JsonUtils.getString(res, "error");
                }
                callback.response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                response.message = "0";
                callback.response(response);
            }
        });
    }
}
