/*
 * Wraps two user endpoints: verifying a code and fetching real-name information by member id. Both
 * send parameters through the inherited requestStringWithParams and report an ApiResult, tagged
 * with the caller's code, to the inherited callback. Flag "1" gives message "1" with data. Other
 * flags give "0" with the server's error text, and network failures give "0".
 */
package app.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.RealNameBean;

import app.common.JsonUtils;

import java.util.Map;

public class UserService extends ApiRequests {

	/**
	 * 检验验证码
	 */
	public static void checkCode(Map<String, String> params,final String code) {
		
		final ApiResult result = new ApiResult();
		result.code = code;
		
		requestStringWithParams("services/user/checkCode", params, code, new Response.Listener<String>() {
        	@Override
        	public void onResponse(String response) {
        		parseResponse(response);
            }
        	
        	private void parseResponse(String response) {
        		String str = JsonUtils.getString(response, "flag");
        		if ("1".equals(str)) {
        			// str is still the flag at this point, so message becomes "1".
        			result.message = str;
        			str = JsonUtils.getString(response, "msg");
        			// On success, data is the error field nested inside msg, not the top-level
        			// error, and text stays unset.
        			str = JsonUtils.getString(str, "error");
        			result.data = str;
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
	
	/**
	 * 根据会员id获取实名信息
	 */
	public static void getRealUser(Map<String, String> params,final String code) {
		
		final ApiResult result = new ApiResult();
		result.code = code;
		
		requestStringWithParams("services/user/getRealUserByMember_id", params, code, new Response.Listener<String>() {
        	@Override
        	public void onResponse(String response) {
        		parseResponse(response);
            }
        	
        	private void parseResponse(String response) {
        		String str = JsonUtils.getString(response, "flag");
        		// TextUtils.equals is null-safe, like "1".equals(str), so a null flag falls
        		// through to the else branch.
        		if (TextUtils.equals(str, "1")) {
        			result.message = "1";
        			str = JsonUtils.getString(response, "msg");
        			// The whole msg object is mapped to RealNameBean, and on failure data stays
        			// unset.
        			RealNameBean realName = JsonUtils.parseObject(str, RealNameBean .class);
        			result.data = realName;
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
