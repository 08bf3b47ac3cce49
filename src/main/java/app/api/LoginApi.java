package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.UserInfoBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 登录模块接口
 */
public class LoginApi extends ApiRequests {

    public static final String LOGIN_PATH = "services/user/login";

    /**
     * Logs in. With flag "1", data holds the UserInfoBean parsed from msg; otherwise the text field
     * holds the server's error text. Reports to callback from ApiRequests.
     */
    public static void login(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams(LOGIN_PATH, params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            UserInfoBean info = JsonUtils.parseObject(msg, UserInfoBean.class);
                            result.data = info;
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        callback.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No body arrives on transport errors, so the text field stays unset.
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }

}
