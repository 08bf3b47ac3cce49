/*
 * A product entry as strings: product_id, name, image, price, original price and goodsIscount. It
 * has only getters, so the fields are set only through reflection or deserialization, and prices
 * are kept as text that callers must parse before comparing them.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class UserGoodsBean implements Serializable {
    private static final long serialVersionUID = -1020565063719218043L;

    private String product_id;
    private String goodsName;
    private String goodsImage;
    private String goodsPrice;
    private String goodsOriginalPrice;
    private String goodsIscount;

    public String getProduct_id() {
        return product_id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsOriginalPrice() {
        return goodsOriginalPrice;
    }

    public String getGoodsIscount() {
        return goodsIscount;
    }
}
