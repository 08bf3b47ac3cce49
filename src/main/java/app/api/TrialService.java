/*
 * Fetches trial data from two Main endpoints and delivers each result to the listener given to the
 * constructor. Each instance holds its own listener, so separate instances receive their own
 * results without overwriting one another. getTrialInit maps msg straight to a SampleBean, while
 * getTrialShake builds a SampleBean from three parts of msg. Flags other than "1" give "0" with
 * the server's error text, and network failures give "0".
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.CouponBean;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.bean.SampleBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 试样相关
 */
public class TrialService extends ApiRequests {

	/**
	 * The listener is set once in the constructor, and every request made through this instance
	 * reports to it.
	 */
	private ResponseCallback listener = null;
	
	
	
	 public TrialService(ResponseCallback listener) {
		 
		super();
		
		this.listener = listener;
	}

	public void getTrialInit(Map<String, String> params,final String code) {
		
		final ApiResult result = new ApiResult();
		result.code = code;
		
		requestStringWithParams("services/Main/getTrialInit", params, code, new Response.Listener<String>() {
        	@Override
        	public void onResponse(String response) {
        		parseResponse(response);
            }
        	
        	private void parseResponse(String response) {
        		String str = JsonUtils.getString(response, "flag");
        		if ("1".equals(str)) {
        			result.message = "1";
        			str = JsonUtils.getString(response, "msg");
        			// The whole msg object becomes the SampleBean, with no nested parts read.
        			SampleBean data = JsonUtils.parseObject(str, SampleBean.class);
        			result.data = data;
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
	
	
	public void getTrialShake(Map<String, String> params,final String code) {
		
		final ApiResult result = new ApiResult();
		result.code = code;
		
		requestStringWithParams("services/Main/getTrialShake", params, code, new Response.Listener<String>() {
        	@Override
        	public void onResponse(String response) {
        		parseResponse(response);
            }
        	
        	private void parseResponse(String response) {
        		String str = JsonUtils.getString(response, "flag");
        		if ("1".equals(str)) {
        			result.message = "1";
        			str = JsonUtils.getString(response, "msg");
        			
        			// msg holds three sibling objects: coupons and goods are parsed first, then
        			// init becomes the SampleBean they are attached to. For example, msg
        			// {"init":{...},"goods":{...},"coupons":{...}} gives one SampleBean carrying
        			// both.
        			CouponBean coupon = JsonUtils.parseObject(JsonUtils.getString(str, "coupons"), CouponBean.class);
        			
        			GoodsDetailBean goods =  JsonUtils.parseObject(JsonUtils.getString(str, "goods"), GoodsDetailBean.class);
        			
        			SampleBean data = JsonUtils.parseObject(JsonUtils.getString(str, "init"), SampleBean.class);
        			// The bean parsed from init must be non-null here, because both setters are
        			// called on it.
        			data.setGoods(goods);
        			data.setCoupon(coupon);
        			
        			result.data = data;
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
