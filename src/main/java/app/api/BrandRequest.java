/*
 * Requests the brand sale lists, either on sale now or coming soon, and hands each reply to the
 * callback given at construction as an ApiResult. The two public methods differ only in the path
 * they pass to fetch. fetch reads flag, msg and error from the reply text, and the request code
 * travels back in the result.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.BrandBean;

import app.common.JsonUtils;

import java.util.Map;

/**
 * 品牌特卖接口
 */
public class BrandRequest extends ApiRequests {

    /**
     * Passed to the constructor; both lists report only here.
     */
    private ResponseCallback listener = null;

    /**
     * Each instance reports to its own callback rather than to the shared callback that the static
     * request classes use.
     */
    public BrandRequest(ResponseCallback callback) {
        this.listener = callback;
    }

    /** 正在特卖 */
    public void fetchNowList(Map<String, String> params, String code) {
        fetch("services/brand/getNowBrand", params, code);
    }

    /** 即将发售 */
    public void fetchWellList(Map<String, String> params, String code) {
        fetch("services/brand/getWellBrand", params, code);
    }

    /**
     * message is the literal "1" with data the BrandBean parsed from msg, or "0" with the server's
     * error text in the text field.
     */
    private void fetch(String path, Map<String, String> params, String code) {
        // A new result for each request is captured by both listeners, so the echoed code lets one
        // callback tell replies apart.
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams(path, params, code,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a flag whose text is "1" counts as success, whether the JSON holds
                        // 1 or "1"; a missing flag gives null and takes the failure branch.
                        if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            result.data = JsonUtils.parseObject(JsonUtils.getString(response, "msg"), BrandBean.class);
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        listener.response(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error, text and data stay null.
                        result.message = "0";// 请求失败
                        listener.response(result);
                    }
                });
    }
}
