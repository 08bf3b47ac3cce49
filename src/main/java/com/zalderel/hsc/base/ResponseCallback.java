/*
 * Single-method hook that receives a parsed ApiResult.
 */
package com.zalderel.hsc.base;

public interface ResponseCallback {
    public void response(ApiResult result);
}
