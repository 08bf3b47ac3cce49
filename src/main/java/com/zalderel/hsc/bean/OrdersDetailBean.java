/*
 * Holds the full detail of one order as strings: ids, status, shipping contact, payment text, cost
 * parts, total, quantity and tax fields, plus the list of OrdersGoodsBean goods.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class OrdersDetailBean implements Serializable {
    private static final long serialVersionUID = 9039925081418974638L;

    private String order_id;
    private String order_rel;
    private String status;
    private String ship_name;
    private String ship_addr;
    private String ship_mobile;
    private String paymentTohanzi;
    /**
     * cost_item, pmt_order, cost_freight and total_amount are independent strings. Nothing here
     * computes the total from the parts, so the stored total is shown as given.
     */
    private String cost_item;
    private String pmt_order;
    private String cost_freight;
    private String total_amount;
    private String quantity;
    private String is_tax;
    private String tax_type;
    private String tax_company;
    private List<OrdersGoodsBean> goodsList;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_rel() {
        return order_rel;
    }

    public String getStatus() {
        return status;
    }

    public String getShip_name() {
        return ship_name;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public String getShip_mobile() {
        return ship_mobile;
    }

    public String getPaymentTohanzi() {
        return paymentTohanzi;
    }

    public String getCost_item() {
        return cost_item;
    }

    public String getPmt_order() {
        return pmt_order;
    }

    public String getCost_freight() {
        return cost_freight;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * is_tax, tax_type and tax_company are raw text, with no checks or enums in this class.
     */
    public String getIs_tax() {
        return is_tax;
    }

    public String getTax_type() {
        return tax_type;
    }

    public String getTax_company() {
        return tax_company;
    }

    /**
     * Returns the list itself; it is null unless it was filled.
     */
    public List<OrdersGoodsBean> getGoodsList() {
        return goodsList;
    }
}
