/*
 * Holds one coupon as strings: name, price, use rule, code, validity times and description, each
 * read-only through a getter.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
    private static final long serialVersionUID = -3307773271350383935L;

    private String cpns_name;
    private String cpns_price;
    private String cpns_use_rule;
    private String memc_code;
    private String from_time;
    private String to_time;
    private String description;

    public String getCpns_name() {
        return cpns_name;
    }

    /**
     * The price is text. Compared as strings "10" sorts before "9", so parse it before comparing
     * amounts.
     */
    public String getCpns_price() {
        return cpns_price;
    }

    public String getCpns_use_rule() {
        return cpns_use_rule;
    }

    public String getMemc_code() {
        return memc_code;
    }

    /**
     * From and to times are kept raw; nothing here checks their format or order.
     */
    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getDescription() {
        return description;
    }
}
