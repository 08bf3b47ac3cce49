/*
 * Holds one product line of an order as strings: product id, name, url, price and quantity. With
 * no setters or constructor, the private fields can be filled only by reflection-based mapping or
 * deserialization, and price and quantity stay text that callers must parse.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class OrdersGoodsBean implements Serializable {
    private static final long serialVersionUID = 8694812113718566612L;

    private String product_id;
    private String name;
    private String url;
    private String price;
    private String quantity;

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }
}
