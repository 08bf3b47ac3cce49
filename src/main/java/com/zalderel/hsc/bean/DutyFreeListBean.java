/*
 * Serializable product entry for a listing: ids, prices (market, current and a separate
 * korea_price), a discount rate, name, picture, area details, an expiry time and two flag strings.
 * Everything except area_type is kept as a raw string. The nested YwhEnum gives the two text
 * values of the stock flag.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class DutyFreeListBean implements Serializable {

    private static final long serialVersionUID = -6140820352957912564L;
    /**
     * Prices and rates below are strings, so a caller comparing or adding them must parse them
     * first.
     */
    private String product_id;
    // 原价
    private String  mktprice;
    // 现价
    private String  price;
    // 韩国价格
    private String  korea_price;
    // 折扣数
    private String  discount_rate;

    private String goods_id;
    private String goods_name;
    private String  app_special_pic;

    private String area_name;
    private String biku_id;
    /**
     * The only numeric field; it reads 0 when the payload leaves it out.
     */
    private int area_type;

    //1是到期时间，2是韩国或机场
    private String goodsflag;

    //有无库存标志
    private String ywhflag;

    /**
     * Kept as a raw string with no date parsing.
     */
    private String to_time;

    /**
     * Raw text of the stock flag; YwhEnum's toString values "true" and "false" can be compared
     * against it.
     */
    public String getYwhflag() {
        return ywhflag;
    }

    public void setYwhflag(String ywhflag) {
        this.ywhflag = ywhflag;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getKorea_price() {
        return korea_price;
    }

    public void setKorea_price(String korea_price) {
        this.korea_price = korea_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMktprice() {
        return mktprice;
    }

    public void setMktprice(String mktprice) {
        this.mktprice = mktprice;
    }

    public String getApp_special_pic() {
        return app_special_pic;
    }

    public void setApp_special_pic(String app_special_pic) {
        this.app_special_pic = app_special_pic;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getGoodsflag() {
        return goodsflag;
    }

    public void setGoodsflag(String goodsflag) {
        this.goodsflag = goodsflag;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getArea_type() {
        return area_type;
    }

    public void setArea_type(int area_type) {
        this.area_type = area_type;
    }

    public String getBiku_id() {
        return biku_id;
    }

    public void setBiku_id(String biku_id) {
        this.biku_id = biku_id;
    }

    /**
     * Maps each stock state to its text value.
     */
    public static enum YwhEnum {
        //有库存
        YES("true"),
        //无库存
        NO("false");
        private final String value;

        private YwhEnum(String value) {
            this.value = value;
        }

        /**
         * Returns the stored text rather than the constant name, so YES prints as "true" and NO as
         * "false".
         */
        @Override
        public String toString() {
            return value;
        }
    }

}
