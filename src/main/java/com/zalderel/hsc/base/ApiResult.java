/*
 * Serializable carrier for one API reply: a code, a message, a text string, and untyped data and
 * extra payloads. It exposes public fields alongside matching getters and setters, so either way
 * of access sees the same values. ResponseCallback receives it.
 */
package com.zalderel.hsc.base;

import java.io.Serializable;

public class ApiResult implements Serializable {
    private static final long serialVersionUID = -3455320263080869503L;

    public String code;
    public String message;
    /**
     * Untyped, so callers must cast it to whatever shape the reply carries.
     */
    public Object data;
    public String text;
    public Object extra;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
