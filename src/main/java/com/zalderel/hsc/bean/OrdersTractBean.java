/*
 * Serializable tracking record for one order: order id, payment, a second payment string, area,
 * snum and a list of OrdersTractEmsBean tracking steps. All scalar fields are raw strings.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class OrdersTractBean implements Serializable {
    private static final long serialVersionUID = -2316263085504950404L;
    private String order_id;
    private String payment;
    /**
     * Kept apart from payment, so both strings travel together and neither is derived from the
     * other here.
     */
    private String paymentTohanzi;
    private String area_name;
    private String snum;
    /**
     * Null until set; the setter stores the caller's list, keeping whatever order it arrives in.
     */
    private List<OrdersTractEmsBean> exp_info;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getSnum() {
        return snum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }

    public List<OrdersTractEmsBean> getExp_info() {
        return exp_info;
    }

    public void setExp_info(List<OrdersTractEmsBean> exp_info) {
        this.exp_info = exp_info;
    }

    public String getPaymentTohanzi() {
        return paymentTohanzi;
    }

    public void setPaymentTohanzi(String paymentTohanzi) {
        this.paymentTohanzi = paymentTohanzi;
    }

}
