/*
 * Serializable spec option for a product: its product id, spec text and three flag strings
 * (is_default, defflag, ywhflag). The flags are raw strings, so callers decide how to read them.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class GoodsDetailNormsBean implements Serializable {

    private static final long serialVersionUID = -6771970484832358761L;
    private String product_id;
    private String spec_info;
    private String is_default;
    private String defflag;
    /**
     * Stock flag text, stored as received; YwhEnum in DutyFreeListBean carries the two text values
     * "true" and "false".
     */
    private String ywhflag;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSpec_info() {
        return spec_info;
    }

    public void setSpec_info(String spec_info) {
        this.spec_info = spec_info;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getDefflag() {
        return defflag;
    }

    public void setDefflag(String defflag) {
        this.defflag = defflag;
    }

    public String getYwhflag() {
        return ywhflag;
    }

    public void setYwhflag(String ywhflag) {
        this.ywhflag = ywhflag;
    }


}
