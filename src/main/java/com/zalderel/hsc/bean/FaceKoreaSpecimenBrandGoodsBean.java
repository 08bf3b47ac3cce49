/*
 * Serializable page payload that bundles a like flag with goods, price, brand, category and
 * function lists. The list element types are reused from FaceKoreaSpecimenBean and the home goods
 * entries.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class FaceKoreaSpecimenBrandGoodsBean implements Serializable {
    private static final long serialVersionUID = 5533319287840438753L;
    /**
     * A primitive boolean, so it reads false when the payload leaves it out.
     */
    private boolean islike;
    /**
     * Each list stays null until set, and setters keep the caller's list rather than a copy.
     */
    private List<HomeGoodsBean> brandGoods;
    private List<FaceKoreaSpecimenBrandPriceBean> priceList;
    private List<FaceKoreaSpecimenBrandBean> brandList;
    private List<FaceKoreaSpecimenTypeBean> catList;
    private List<FaceKoreaSpecimenEffectBean> functionList;

    public boolean isIslike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public List<HomeGoodsBean> getBrandGoods() {
        return brandGoods;
    }

    public void setBrandGoods(List<HomeGoodsBean> brandGoods) {
        this.brandGoods = brandGoods;
    }

    public List<FaceKoreaSpecimenBrandPriceBean> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<FaceKoreaSpecimenBrandPriceBean> priceList) {
        this.priceList = priceList;
    }

    public List<FaceKoreaSpecimenBrandBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<FaceKoreaSpecimenBrandBean> brandList) {
        this.brandList = brandList;
    }

    public List<FaceKoreaSpecimenTypeBean> getCatList() {
        return catList;
    }

    public void setCatList(List<FaceKoreaSpecimenTypeBean> catList) {
        this.catList = catList;
    }

    public List<FaceKoreaSpecimenEffectBean> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<FaceKoreaSpecimenEffectBean> functionList) {
        this.functionList = functionList;
    }
}
