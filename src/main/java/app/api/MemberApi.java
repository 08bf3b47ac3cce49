/*
 * Reads and updates the member profile through two static methods with identical handling. Each
 * posts params to its path, and the success listener compares flag to "1" with TextUtils.equals.
 * On a match msg becomes a UserInfoBean in data; otherwise the raw body goes into text. Transport
 * failures put the VolleyError message into text, and every outcome goes to callback from
 * ApiRequests tagged with code.
 */
package app.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.UserInfoBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 用户模块接口
 */
public class MemberApi extends ApiRequests {

    public static final String GET_MEMBER_PATH = "services/user/getMemberById";

    public static final String UPDATE_MEMBER_PATH = "services/user/updateMemberById";

    /**
     * Returns at once; the outcome arrives later through callback, tagged with code, so callers
     * cannot expect data on return.
     */
    public static void getMember(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams(GET_MEMBER_PATH, params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // TextUtils.equals treats two nulls as equal and one null as unequal, so a
                        // missing flag fails rather than throwing.
                        if (TextUtils.equals(JsonUtils.getString(response, "flag"), "1")) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            // Unlike the list endpoints, msg here is one JSON object, parsed
                            // straight into a single UserInfoBean.
                            UserInfoBean info = JsonUtils.parseObject(msg, UserInfoBean.class);
                            result.data = info;
                        } else {// 请求失败
                            result.message = "0";
                            // On failure the whole response body goes into the text field, not just its
                            // error field.
                            result.text = response.toString();
                        }
                        // Runs after either branch, so callback sees each response exactly once.
                        callback.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result.message = "0";// 请求失败
                        // Throwable.getMessage can return null, so the text field may be null here.
                        result.text = error.getMessage();
                        callback.response(result);
                    }
                });
    }

    /**
     * Updates the member. On success msg is parsed into a UserInfoBean, as in getMember, and
     * failures fill the text field the same way.
     */
    public static void updateMember(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams(UPDATE_MEMBER_PATH, params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.equals(JsonUtils.getString(response, "flag"), "1")) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            UserInfoBean info = JsonUtils.parseObject(msg, UserInfoBean.class);
                            // data is only filled on success; on failure it keeps whatever a new
                            // ApiResult holds.
                            result.data = info;
                        } else {// 请求失败
                            result.message = "0";
                            // On a String, toString returns the body itself, so text holds the
                            // full JSON, not the error field the other request classes read.
                            result.text = response.toString();
                        }
                        callback.response(result);
                    }
                },
                // 请求错误返回的数据
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result.message = "0";// 请求失败
                        result.text = error.getMessage();
                        callback.response(result);
                    }
                });
    }

}
