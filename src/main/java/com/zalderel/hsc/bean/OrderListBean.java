/*
 * Groups orders as a sub-order count, an order type and a list of OrdersBean.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {
    private static final long serialVersionUID = -7623614826690555402L;

    // 子订单数
    private String count;
    private String orderType;
    private List<OrdersBean> orderList;

    /**
     * The count is text and is not checked against orderList.size().
     */
    public String getCount() {
        return count;
    }

    public String getOrderType() {
        return orderType;
    }

    public List<OrdersBean> getOrderList() {
        return orderList;
    }
}
