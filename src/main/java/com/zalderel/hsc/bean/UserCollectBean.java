/*
 * A collected product as strings: product_id, goods_name, goods_price, mktprice, discount and
 * s_url. There are no setters, so values come only from reflection-based mapping or
 * deserialization, and prices and discount stay unparsed text.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class UserCollectBean implements Serializable {
    private static final long serialVersionUID = -1448365887213996460L;

    private String product_id;
    private String goods_name;
    private String goods_price;
    private String mktprice;
    private String discount;
    private String s_url;

    public String getProduct_id() {
        return product_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getMktprice() {
        return mktprice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getS_url() {
        return s_url;
    }
}
