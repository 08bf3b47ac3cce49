/*
 * Groups a times string, a list of message strings, a help URL and nested coupon and goods beans.
 * Only coupon and goods have setters, so code can replace those two on an instance whose other
 * fields came from mapping or deserialization.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SampleBean implements Serializable {
    private static final long serialVersionUID = 1958411871111558057L;

    private String times;
    private ArrayList<String> message;
    private String helpUrl;
    /**
     * Java serialization of this bean throws NotSerializableException if a non-null coupon or
     * goods is not itself Serializable.
     */
    private CouponBean coupon;
    private GoodsDetailBean goods;

    public String getTimes() {
        return times;
    }

    public ArrayList<String> getMessage() {
        return message;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public GoodsDetailBean getGoods() {
        return goods;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public void setGoods(GoodsDetailBean goods) {
        this.goods = goods;
    }
}
