/*
 * Wraps Volley to send POST requests to a fixed HTTPS base URL, with the given path appended, and
 * hand results to the caller's listeners. Each method builds a JSON or string request, signs any
 * parameters through ParamUtil.signParams, and queues it with RequestManager2.addRequest.
 * RequestManager2.init must therefore have run first. The string variants check connectivity
 * before building anything. The shared mainHandler shows a short "poor network" toast on timeouts
 * or when offline, while the caller's error listener still receives the error.
 */
package com.zalderel.hsc.base;

import app.common.NetworkUtil;
import app.common.ParamUtil;

import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * API请求
 */
public class ApiRequests {
    /**
     * Holds the callback passed to setCallback; it is shared by every caller because it is static.
     */
    protected static ResponseCallback callback = null;

    public static void setCallback(ResponseCallback c) {
        callback = c;
    }

    /**
     * Passes null params, so the request takes the branch with no body and no signing.
     */
    protected static void requestString(String url, String tag, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        requestStringWithParams(url, null, tag, listener, errorListener);
    }

    /**
     * Same as requestString but parses the reply as a JSONObject; unlike the string path it does
     * not check connectivity first.
     */
    protected static void requestJson(String url, String tag, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        requestJsonWithParams(url, null, tag, listener, errorListener);
    }

    protected static void requestJsonWithParams(final String url, final Map<String, String> params, String tag, Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        final String requestUrl = "https://mobile.shop.example/" + url;
        JsonObjectRequest request;
        // With null params the request is built with a null JSON body, so nothing is signed or
        // sent in the body.
        if (params == null) {
            request = new JsonObjectRequest(Request.Method.POST, requestUrl, null, listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The toast is posted through mainHandler so it runs on that handler's looper
                    // thread; the caller's error listener below is called for every error, timeout
                    // or not.
                    if (error instanceof TimeoutError) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.appContext, "网络不给力", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    errorListener.onErrorResponse(error);
                }
            });
        } else {
            // Signed once when the request is built, so getParams, getBody and any retry all reuse
            // the same signed map.
            final Map<String, String> signedParams = ParamUtil.signParams(params);
            request = new JsonObjectRequest(Request.Method.POST, requestUrl, null, listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof TimeoutError) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.appContext, "网络不给力", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    errorListener.onErrorResponse(error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return signedParams;
                }

                // JsonRequest sends its own body and never reads getParams, so the signed
                // parameters go out here as the form body the string requests send.
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
                }

                @Override
                public byte[] getBody() {
                    // Form-encodes each entry as key=value followed by '&', in the map's iteration
                    // order; for example {a: "x y", b: "1"} gives "a=x+y&b=1&", with the trailing
                    // ampersand left in place.
                    StringBuilder body = new StringBuilder();
                    try {
                        for (Map.Entry<String, String> entry : signedParams.entrySet()) {
                            body.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                                    .append(URLEncoder.encode(entry.getValue(), getParamsEncoding())).append('&');
                        }
                        return body.toString().getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        // UnsupportedEncodingException is checked, so it is rethrown unchecked
                        // because getBody cannot declare it.
                        throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
                    }
                }
            };
        }
        // Marks the request cacheable; whether a cache is used at all depends on how
        // RequestManager2.init configured the queue.
        request.setShouldCache(true);
        // Applies the tag, if any, and the shared retry policy before queueing.
        RequestManager2.addRequest(request, tag);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that loads this class,
     * so that thread must have a Looper.
     */
    private static Handler mainHandler = new Handler();

    /**
     * When offline, no request is built; the error listener gets an empty VolleyError immediately
     * on the calling thread, and then the toast is posted.
     */
    protected static void requestStringWithParams(final String url, final Map<String, String> params, String tag, Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.appContext)) {
            errorListener.onErrorResponse(new VolleyError());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.appContext, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            final String requestUrl = "https://mobile.shop.example/" + url;
            StringRequest request;
            if (params == null) {
                request = new StringRequest(Request.Method.POST, requestUrl, listener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.appContext, "网络不给力", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        errorListener.onErrorResponse(error);
                    }
                });
            } else {
                // StringRequest's default getBody form-encodes whatever getParams returns, so
                // overriding getParams alone is enough to send the signed fields.
                final Map<String, String> signedParams = ParamUtil.signParams(params);
                request = new StringRequest(Request.Method.POST, requestUrl, listener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.appContext, "网络不给力", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        errorListener.onErrorResponse(error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return signedParams;
                    }
                };
            }
            request.setShouldCache(true);
            RequestManager2.addRequest(request, tag);
        }
    }

    /**
     * 请求网络的方法，带检测网络是否可用
     */
    protected static void requestStringChecked(final String url, final Map<String, String> params, String tag, Response.Listener<String> listener, final Response.ErrorListener errorListener, NoNetworkCallback noNetworkCallback) {
        // When offline this calls noNetworkCallback instead of the error listener and shows no
        // toast, so noNetworkCallback must be non-null in that case.
        if (!NetworkUtil.isNetworkAvailable(MyApplication.appContext)) {
            noNetworkCallback.onNoNetwork();
        } else {
            final String requestUrl = "https://mobile.shop.example/" + url;
            StringRequest request;
            if (params == null) {
                request = new StringRequest(Request.Method.POST, requestUrl, listener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Forwards errors unchanged; unlike requestStringWithParams, no timeout
                        // toast is shown here.
                        errorListener.onErrorResponse(error);
                    }
                });
            } else {
                final Map<String, String> signedParams = ParamUtil.signParams(params);
                request = new StringRequest(Request.Method.POST, requestUrl, listener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return signedParams;
                    }
                };
            }
            request.setShouldCache(true);
            RequestManager2.addRequest(request, tag);
        }
    }

    /**
     * Lets callers of requestStringChecked handle the offline case themselves.
     */
    public interface NoNetworkCallback {
        public void onNoNetwork();
    }

}
