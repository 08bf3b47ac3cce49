/*
 * Serializable brand record pairing a text about string and a quantity string with a list of
 * BrandGoodsBean entries.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class BrandBean implements Serializable {
    private static final long serialVersionUID = -7764413992313133289L;
    private String about;
    private String brand_quantity;
    /**
     * Null until set; the setter stores the caller's list itself rather than a copy.
     */
    private List<BrandGoodsBean> salegoods;

    public String getBrand_quantity() {
        return brand_quantity;
    }

    public void setBrand_quantity(String brand_quantity) {
        this.brand_quantity = brand_quantity;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public List<BrandGoodsBean> getSalegoods() {
        return salegoods;
    }

    public void setSalegoods(List<BrandGoodsBean> salegoods) {
        this.salegoods = salegoods;
    }

}
