/*
 * Owns the app-wide Volley RequestQueue and an ImageLoader backed by a memory-sized bitmap cache,
 * both held in static fields. init must run once with a Context before any request is added,
 * canceled or any loader is fetched. Requests from ApiRequests pass through addRequest, which
 * applies the tag and a common retry policy.
 */
package com.zalderel.hsc.base;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import network.VolleySetup;
import app.common.AppConfig;

/**
 * 网络访问管理
 */
public class RequestManager2 {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    private RequestManager2() {
    }

    public static void init(Context context) {
        VolleySetup.setCacheEnabled(false);
        // 50 × 1024 × 1024 = 52,428,800 bytes of disk cache.
        VolleySetup.setDiskCacheSize(50 * 1024 * 1024);
        VolleySetup.setCacheDirName(AppConfig.cacheDirName);
        requestQueue = VolleySetup.newRequestQueue(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // One eighth of the memory class, in bytes; a memory class of 64 gives 64 × 1,048,576 / 8
        // = 8,388,608.
        int memSize = memClass * 1024 * 1024 / 8;
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(memSize));
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * Uses requestQueue directly, so calling this before init fails with a NullPointerException
     * rather than the IllegalStateException that getRequestQueue throws.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        // Each attempt times out after 9,000 ms, with one retry; the backoff multiplier of 1.0
        // grows the timeout by its own size, so the retry waits 18,000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(9 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 取消指定tag的所有请求
     */
    public static void cancelRequests(Object tag) {
        // Cancels every queued or running request whose tag equals this one; untagged requests are
        // unaffected.
        requestQueue.cancelAll(tag);
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

}
