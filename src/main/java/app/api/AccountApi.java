package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.bean.AddressBean;

import app.common.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 账号与收货地址接口
 */
public class AccountApi extends ApiRequests {

    private static final Type ADDRESS_LIST = new TypeToken<ArrayList<AddressBean>>() {
    }.getType();

    /**
     * Binds the screen that receives the next results, as setCallback does.
     */
    public static void bindContext(ResponseCallback c) {
        setCallback(c);
    }

    /** 检查用户名, and sends the reset code or link to it. */
    public static void checkAccount(Map<String, String> params, String code) {
        post("services/user/checkAccount", params, code, null, false);
    }

    /** 获取验证码 */
    public static void getAuthCode(Map<String, String> params, String code) {
        post("services/user/getAuthCode", params, code, null, false);
    }

    /** 新增地址; data is the member's addresses, the saved one first. */
    public static void addAddress(Map<String, String> params, String code) {
        post("services/address/addAddress", params, code, ADDRESS_LIST, false);
    }

    /** 编辑地址; data as addAddress. */
    public static void editAddress(Map<String, String> params, String code) {
        post("services/address/editAddress", params, code, ADDRESS_LIST, false);
    }

    /** 地址列表; data is the member's addresses, the default first. */
    public static void request(Map<String, String> params, String code) {
        post("services/address/getAddressList", params, code, ADDRESS_LIST, false);
    }

    /** 设为默认地址; the whole reply goes to the text field. */
    public static void setDefaultAddress(Map<String, String> params, String code) {
        post("services/address/setDefAddress", params, code, null, true);
    }

    /** 删除地址 */
    public static void deleteAddress(Map<String, String> params, String code) {
        post("services/address/deleteAddress", params, code, null, false);
    }

    /**
     * message is the literal "1" or "0", data the msg parsed as dataType (when given), the text field
     * the server's error text, or the whole body when raw.
     */
    private static void post(String path, Map<String, String> params, String code, final Type dataType, final boolean raw) {
        final ApiResult result = new ApiResult();
        result.code = code;
        requestStringWithParams(path, params, code,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (raw) {
                            result.text = response;
                        } else if ("1".equals(JsonUtils.getString(response, "flag"))) {// 请求成功
                            result.message = "1";
                            if (dataType != null) {
                                result.data = new Gson().fromJson(JsonUtils.getString(response, "msg"), dataType);
                            }
                        } else {// 请求失败
                            result.message = "0";
                            result.text = JsonUtils.getString(response, "error");
                        }
                        callback.response(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result.message = "0";// 请求失败
                        callback.response(result);
                    }
                });
    }
}
