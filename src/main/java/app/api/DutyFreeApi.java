/*
 * Serves the duty-free shop screen with two requests that share the instance's callback. One
 * builds a DutyFreeBean from an image URL and a nested product list; the other loads banner
 * entries. Each call creates its own ApiResult tagged with the caller's code, fills it in the
 * success or error listener, and passes it to the callback supplied at construction.
 */
package app.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.BannerInfoBean;
import com.zalderel.hsc.bean.DutyFreeBean;
import com.zalderel.hsc.bean.DutyFreeListBean;

import app.common.JsonUtils;
import app.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商城韩国免税店display
 */
public class DutyFreeApi extends ApiRequests {
	protected ResponseCallback listener = null;
	/**
	 * Keys read inside the msg object, not at the top level of the response.
	 */
	public static final String KEY_IMAGE_URL = "imageurl";
	public static final String KEY_PRO_LIST = "proList";

	public DutyFreeApi(ResponseCallback callback) {
		listener = callback;
	}

	public void fetchDutyFreeShop(Map<String, String> params, String code) {
		final ApiResult result = new ApiResult();
		result.code = code;
		requestStringWithParams("services/Main/getDutyFreeShopListOne", params, code,
		// 请求成功返回的数据
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String flag = JsonUtils.getString(response, "flag");
						Logger.info("response+KoreaFree", response);
						if ("1".equals(flag)) {// 请求成功
							DutyFreeBean bean = new DutyFreeBean();
							result.message = "1";
							String msg = JsonUtils.getString(response, "msg");
							// msg is itself JSON, so getString is applied a second time to pull
							// fields out of it.
							bean.setImageurl(JsonUtils.getString(msg, KEY_IMAGE_URL));
							String proListJson = JsonUtils.getString(msg, KEY_PRO_LIST);
							// When proList is empty or missing, data stays unset while message is
							// still "1", so the image URL read above never reaches the caller.
							if (!TextUtils.isEmpty(proListJson)) {
								List<DutyFreeListBean> proList = new Gson().fromJson(proListJson,
										new TypeToken<ArrayList<DutyFreeListBean>>() {
										}.getType());
								bean.setProList(proList);
								result.data = bean;
							}
						} else {// 请求失败
							result.message = "0";
							result.text = JsonUtils.getString(response, "error");
						}
						// Reached on both branches, so the callback runs once per response
						// whatever the flag says.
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

	/**
	 * Same endpoint and parsing as MainPageApi.fetchBanners: msg is read as a JSON array of
	 * BannerInfoBean.
	 */
	public void fetchBanners(Map<String, String> params, String code) {
		final ApiResult result = new ApiResult();
		result.code = code;
		requestStringWithParams("services/banner/getBanner", params, code,
				// 请求成功返回的数据
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
							result.message = "1";
							String msg = JsonUtils.getString(response, "msg");
							List<BannerInfoBean> banner = new Gson().fromJson(msg,
									new TypeToken<ArrayList<BannerInfoBean>>() {
									}.getType());
							result.data = banner;
						} else {// 请求失败
							result.message = "0";
							result.text = JsonUtils.getString(response, "error");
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
