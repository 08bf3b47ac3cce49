/*
 * One cart row as strings (product id, name, s_url, l_url, price, subtotal, quantity, status and
 * area fields) plus a local checked flag. Only quantity and checked have setters, so callers can
 * change the count and the selection on the same object while everything else stays as received.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class ShoppingCarBean implements Serializable {
    private static final long serialVersionUID = 7627468726551285473L;

    private String product_id;
    private String name;
    private String s_url;
    private String l_url;
    private String price;
    // 小计
    private String xj;
    /**
     * Kept as text; arithmetic needs parsing, and setQuantity takes a string, so a caller must
     * format a new count back.
     */
    private String quantity;
    // "2"/"3" 不可购买
    private String status;
    private String statusDesc;
    private String area_type;
    private String area_app_name;
    /**
     * A primitive boolean, so it starts false and is never null, unlike the string fields.
     */
    private boolean checked;

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getS_url() {
        return s_url;
    }

    public String getL_url() {
        return l_url;
    }

    public String getPrice() {
        return price;
    }

    public String getXj() {
        return xj;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getArea_type() {
        return area_type;
    }

    public String getArea_app_name() {
        return area_app_name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Replaces only quantity; xj and price keep their old values, so a changed count does not
     * change the subtotal here.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
