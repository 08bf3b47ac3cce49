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
	
	protected static ResponseCallback listener = null;
	
	public static final String findPassUrl="services/user/findPass";
	
	public static void setListener(ResponseCallback item) {
		listener = item;
	}

	/**
	 * 找回密码
	 */
	public static void findPass(Map<String, String> params, final String code) {
		
		final ApiResult response = new ApiResult();
		response.code = code;
		
		requestStringWithParams(findPassUrl, params, code, new Response.Listener<String>() {
        	@Override
        	public void onResponse(String res) {
        		parseResponse(res);
            }
        	
        	private void parseResponse(String res) {
        		String str = JsonUtils.getString(res, "flag");
        		if ("1".equals(str)) {
        			// A successful reset carries no payload.
        			response.message = "1";
        		} else {
        			response.message = "0";
        			response.timestamp = JsonUtils.getString(res, "error");
        		}
        		listener.response(response);
        	}
        }, new Response.ErrorListener() {
        	@Override
        	public void onErrorResponse(VolleyError error) {
        		response.message = "0";
        		listener.response(response);
            }
		});
	}

}
