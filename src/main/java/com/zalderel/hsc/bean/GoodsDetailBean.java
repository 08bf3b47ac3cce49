/*
 * Holds a product's detail: ids, name, prices, flags, a remaining time, intro lines, lists of
 * images, complexes and norms, and a countdown value. Most fields are strings read through getters
 * only. The three ids and seconds also have setters. seconds is the only int, kept apart from the
 * to_time string.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailBean implements Serializable {
    private static final long serialVersionUID = 581028179686179975L;

    private String product_id;
    private String goods_id;
    private String biku_id;
    private String name;
    private String bn;
    private String xl;
    /**
     * price and mktprice are both text; parse them before comparing or computing a discount.
     */
    private String price;
    private String mktprice;
    private String discount_rate;
    private String brief;
    private String tel;
    // "true"/"false"
    private String islike;
    private String goodsflag;
    private String marketable;
    private String ywhflag;
    // 剩余秒数
    private String to_time;
    private String limitbuy_sg_quantity;
    private String area_type;
    private String ys_time;
    private String waphttp;
    private String m_url;
    private String[] introStr;
    private ArrayList<GoodsDetailImagesBean> listImage;
    private ArrayList<GoodsDetailComplexBean> listComplex;
    private ArrayList<GoodsDetailNormsBean> listNorms;
    // 倒计时，由客户端设置
    private int seconds;

    public String getProduct_id() {
        return product_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getBiku_id() {
        return biku_id;
    }

    public String getName() {
        return name;
    }

    public String getBn() {
        return bn;
    }

    public String getXl() {
        return xl;
    }

    public String getPrice() {
        return price;
    }

    public String getMktprice() {
        return mktprice;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public String getBrief() {
        return brief;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Compare with "true" as text. Boolean.parseBoolean treats null and every other value as
     * false.
     */
    public String getIslike() {
        return islike;
    }

    public String getGoodsflag() {
        return goodsflag;
    }

    public String getMarketable() {
        return marketable;
    }

    public String getYwhflag() {
        return ywhflag;
    }

    /**
     * Parsing it with Integer.parseInt throws NumberFormatException on null or a non-number, so
     * guard before starting a countdown from it.
     */
    public String getTo_time() {
        return to_time;
    }

    public String getLimitbuy_sg_quantity() {
        return limitbuy_sg_quantity;
    }

    public String getArea_type() {
        return area_type;
    }

    public String getYs_time() {
        return ys_time;
    }

    public String getWaphttp() {
        return waphttp;
    }

    public String getM_url() {
        return m_url;
    }

    public String[] getIntroStr() {
        return introStr;
    }

    /**
     * These getters return the lists themselves, not copies. Each is null unless it was filled.
     */
    public ArrayList<GoodsDetailImagesBean> getListImage() {
        return listImage;
    }

    public ArrayList<GoodsDetailComplexBean> getListComplex() {
        return listComplex;
    }

    public ArrayList<GoodsDetailNormsBean> getListNorms() {
        return listNorms;
    }

    public int getSeconds() {
        return seconds;
    }

    /**
     * The id setters let a caller fill or override the ids on an instance built elsewhere.
     */
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setBiku_id(String biku_id) {
        this.biku_id = biku_id;
    }

    /**
     * Stores the value as given, with no check for negative numbers.
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
