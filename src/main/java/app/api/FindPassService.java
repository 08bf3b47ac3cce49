/*
 * Sends a password-recovery request to the findPass endpoint and reports only success or failure
 * to a static listener, which setListener must supply first. Flag "1" gives message "1" with no
 * data. Any other flag gives "0" with the server's error text, and a network error gives "0"
 * alone.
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
 * 找回密码service
 */
public class FindPassService extends ApiRequests{
	
	/**
	 * The listener is protected and static, so subclasses and all callers share this one instance,
	 * and the last value set wins.
	 */
	protected static ResponseCallback listener = null;
	
	public static final String findPassUrl="services/user/findPass";
	
	public static void setListener(ResponseCallback item) {
		listener = item;
	}

	/**
	 * 找回密码
	 */
	public static void findPass(Map<String, String> params, final String code) {
		
		final ApiResult result = new ApiResult();
		result.code = code;
		
		requestStringWithParams(findPassUrl, params, code, new Response.Listener<String>() {
        	@Override
        	public void onResponse(String response) {
        		parseResponse(response);
            }
        	
        	private void parseResponse(String response) {
        		String str = JsonUtils.getString(response, "flag");
        		if ("1".equals(str)) {
        			result.message = "1";
        		} else {
        			result.message = "0";
        			result.text = JsonUtils.getString(response, "error");
        		}
        		listener.response(result);
        	}
        }, new Response.ErrorListener() {
        	@Override
        	public void onErrorResponse(VolleyError error) {
        		result.message = "0";
        		listener.response(result);
            }
		});
	}

}
