/*
 * Holds one order in a list: ids, creation time, total, status text and status flag, shipping
 * target, from_sto, and its goods. The nested FromSto lists the from_sto codes "1" to "3".
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class OrdersBean implements Serializable {
    private static final long serialVersionUID = -2855442952002268576L;

    private String order_id;
    private String order_rel;
    private String createtime;
    private String total_amount;
    private String status;
    // "1" 等待支付
    private String statusflag;
    private String shipping_to;
    // 发货地，见 FromSto
    private String from_sto;
    private List<OrdersGoodsBean> goodsList;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_rel() {
        return order_rel;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Compare with "1" as text for the waiting-payment case; any other value, null included, falls
     * outside it.
     */
    public String getStatusflag() {
        return statusflag;
    }

    public String getShipping_to() {
        return shipping_to;
    }

    public String getFrom_sto() {
        return from_sto;
    }

    /**
     * Returns the list itself, not a copy; it is null unless it was filled.
     */
    public List<OrdersGoodsBean> getGoodsList() {
        return goodsList;
    }

    /**
     * The constant names ONE to THREE carry nothing beyond their values. Match with
     * getValue().equals(getFrom_sto()).
     */
    public static enum FromSto {
        ONE("1"),
        TWO("2"),
        THREE("3");
        private final String value;

        private FromSto(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
