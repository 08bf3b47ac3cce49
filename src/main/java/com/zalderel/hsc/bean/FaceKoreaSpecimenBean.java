/*
 * Serializable filter data for a category view, made of type, function and brand lists. The nested
 * XXCityType enum maps each of three top-level sections to its string code.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

//韩国城，面诊城，样品城
public class FaceKoreaSpecimenBean implements Serializable {

    private static final long serialVersionUID = -6003694816122095757L;
    /**
     * All three lists are null until set, and each setter keeps the caller's list itself.
     */
    private List<FaceKoreaSpecimenTypeBean> listtype;
    private List<FaceKoreaSpecimenEffectBean> listfunc;
    private List<FaceKoreaSpecimenBrandBean> listbrand;

    public List<FaceKoreaSpecimenTypeBean> getListtype() {
        return listtype;
    }

    public void setListtype(List<FaceKoreaSpecimenTypeBean> listtype) {
        this.listtype = listtype;
    }

    public List<FaceKoreaSpecimenEffectBean> getListfunc() {
        return listfunc;
    }

    public void setListfunc(List<FaceKoreaSpecimenEffectBean> listfunc) {
        this.listfunc = listfunc;
    }

    public List<FaceKoreaSpecimenBrandBean> getListbrand() {
        return listbrand;
    }

    public void setListbrand(List<FaceKoreaSpecimenBrandBean> listbrand) {
        this.listbrand = listbrand;
    }

    /**
     * 顶部韩国城，面诊城，样品城类型
     */
    public static enum XXCityType {
        /** 韩国城 ：1 **/
        KOREA_CITY("1"),
        /** 面诊城 ：2 **/
        FACE_CITY("2"),
        /** 样品城 ：3 **/
        SPECIMEN_CITY("3");
        private final String value;

        private XXCityType(String value) {
            this.value = value;
        }

        /**
         * Returns the code string, for example "2" for FACE_CITY.
         */
        public String getValue() {
            return value;
        }

        /**
         * Gives the same code as getValue, so the constant can be placed straight into a string or
         * request parameter.
         */
        @Override
        public String toString() {
            return value;
        }
    }

}
