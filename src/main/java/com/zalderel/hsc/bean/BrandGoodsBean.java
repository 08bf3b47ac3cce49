/*
 * Serializable goods entry holding an image string, a name, a discount rate, an sc_id and a
 * to_time. All are kept as raw strings, so any rate or time parsing is done by whoever reads them.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class BrandGoodsBean implements Serializable {
    private static final long serialVersionUID =43140655895092010L;
    private String app_intro_image;
    private String name;
    private String discount_rate;
    private String sc_id;
    private String to_time;

    /**
     * Returns the raw string; no conversion is done here.
     */
    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getApp_intro_image() {
        return app_intro_image;
    }

    public void setApp_intro_image(String app_intro_image) {
        this.app_intro_image = app_intro_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

}
