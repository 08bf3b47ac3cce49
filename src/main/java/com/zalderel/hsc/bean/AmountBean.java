/*
 * Serializable order-amount holder keeping its total, freight, discount and goods cost as unparsed
 * strings exactly as received. Any arithmetic or formatting is left to the caller.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class AmountBean implements Serializable {
    private static final long serialVersionUID = -3761854049014988837L;
    // 总价
    private String total_amount;
    // 运费
    private String cost_freight;
    // 优惠价格
    private String pmt_order;
    // 商品费用
    private String cost_item;

    /**
     * Returns the stored string as is; no number parsing or validation is done here or in any
     * setter.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCost_freight() {
        return cost_freight;
    }

    public void setCost_freight(String cost_freight) {
        this.cost_freight = cost_freight;
    }

    public String getPmt_order() {
        return pmt_order;
    }

    public void setPmt_order(String pmt_order) {
        this.pmt_order = pmt_order;
    }

    public String getCost_item() {
        return cost_item;
    }

    public void setCost_item(String cost_item) {
        this.cost_item = cost_item;
    }

}
