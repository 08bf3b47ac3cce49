/*
 * Holds one trial application: order and product ids, name, image url, market price, creation
 * time, the status code flog, and the express name and number.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class MyTestBean implements Serializable {
    private static final long serialVersionUID = -1189603886283506441L;

    private String order_id;
    private String product_id;
    private String name;
    private String s_url;
    private String mktprice;
    private String createtime;
    // 0 申请失败, 1 审核中, 2 申请成功, 3 已发货
    private String flog;
    private String expressName;
    private String expressNumber;

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getS_url() {
        return s_url;
    }

    public String getMktprice() {
        return mktprice;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * flog stays text; compare it with "0" to "3" as strings. Any other value, null included,
     * matches none of the listed states.
     */
    public String getFlog() {
        return flog;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNumber() {
        return expressNumber;
    }
}
