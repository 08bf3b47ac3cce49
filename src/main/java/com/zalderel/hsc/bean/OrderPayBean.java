/*
 * Carries a payment's order id, total amount and tn, all strings.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class OrderPayBean implements Serializable {
    private static final long serialVersionUID = 170302658085620662L;

    private String order_id;
    private String total_amount;
    // 银联交易流水号
    private String tn;

    public String getOrder_id() {
        return order_id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTn() {
        return tn;
    }
}
