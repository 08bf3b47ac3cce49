/*
 * Holds a brand record made of id, name, url and number, all strings, readable only through
 * getters.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class CollectBrandBean implements Serializable {
    private static final long serialVersionUID = 401651823661478212L;

    private String brand_id;
    private String brand_name;
    private String url;
    private String number;

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The number is text; parse it before any arithmetic or numeric sort.
     */
    public String getNumber() {
        return number;
    }
}
