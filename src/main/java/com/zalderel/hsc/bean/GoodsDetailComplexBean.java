/*
 * Holds one entry of a product's complex list: product id, image url, isdef and ywhflag, all
 * strings.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class GoodsDetailComplexBean implements Serializable {
    private static final long serialVersionUID = 451089395206748271L;

    private String product_id;
    private String image_url;
    private String isdef;
    private String ywhflag;

    public String getProduct_id() {
        return product_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIsdef() {
        return isdef;
    }

    public String getYwhflag() {
        return ywhflag;
    }
}
