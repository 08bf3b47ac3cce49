/*
 * Loads the two data sets of the shop's home page: banner entries and the newest online goods.
 * Both methods post params to an endpoint and read flag from the JSON body. On "1" they parse msg
 * into a typed list with Gson; otherwise they copy the error field. The ApiResult then goes to the
 * callback held by the instance, with code copied in so one callback can tell which request
 * answered.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.BannerInfoBean;
import com.zalderel.hsc.bean.HomeGoodsBean;

import app.common.JsonUtils;
import app.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商城首页接口
 */
public class MainPageApi extends ApiRequests {

    /**
     * Shared by both fetch methods; it must be non-null before any response arrives, since the
     * listeners call it directly.
     */
    private ResponseCallback listener = null;

    public MainPageApi(ResponseCallback callback) {
        this.listener = callback;
    }

    public void fetchBanners(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/banner/getBanner", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Comparing from the constant side keeps a null flag on the failure branch
                        // instead of throwing.
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");
                            // A TypeToken subclass carries the generic element type to Gson;
                            // without it the list would hold maps instead of BannerInfoBean
                            // objects.
                            List<BannerInfoBean> banner =
                                    new Gson().fromJson(msg, new TypeToken<ArrayList<BannerInfoBean>>() {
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
                        // Transport errors report message "0" and no text, since no body
                        // arrived.
                        result.message = "0";// 请求失败
                        listener.response(result);
                    }
                });
    }

    public void fetchNewestOnline(Map<String, String> params, String code) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams("services/Main/getNewestOnLine", params, code,
                // 请求成功返回的数据
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Writes the entire body to the debug log on every response, successful or
                        // not.
                        Logger.debug("zhangsan", "main" + response);
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            String msg = JsonUtils.getString(response, "msg");

                            // Parsed as ArrayList<HomeGoodsBean>, the same element type
                            // EverydayApi uses, so both endpoints are read with one goods shape.
                            List<HomeGoodsBean> goods =
                                    new Gson().fromJson(msg, new TypeToken<ArrayList<HomeGoodsBean>>() {
                                    }.getType());
                            result.data = goods;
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
                        // Unlike a flag failure, nothing from the server is copied into text here.
                        result.message = "0";// 请求失败
                        listener.response(result);
                    }
                });
    }

}
