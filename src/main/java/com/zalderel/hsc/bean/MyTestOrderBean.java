/*
 * Holds a trial order: status, shipping name, address and mobile, the money fields, a count, and
 * the goods list. Its MyTestGoodsBean entries match what TestOrderGoodsAdapter shows.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class MyTestOrderBean implements Serializable {
    private static final long serialVersionUID = -934780229439147770L;

    private String flog;
    private String ship_name;
    private String addr;
    private String ship_mobile;
    /**
     * amount, privilege, cost_freight and yingFu are separate strings. This class does not derive
     * the payable amount from the others.
     */
    private String amount;
    private String privilege;
    private String cost_freight;
    // 应付
    private String yingFu;
    private String nums;
    private List<MyTestGoodsBean> goodsList;

    public String getFlog() {
        return flog;
    }

    public String getShip_name() {
        return ship_name;
    }

    public String getAddr() {
        return addr;
    }

    public String getShip_mobile() {
        return ship_mobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getCost_freight() {
        return cost_freight;
    }

    public String getYingFu() {
        return yingFu;
    }

    public String getNums() {
        return nums;
    }

    /**
     * Returns the list itself, so handing it to TestOrderGoodsAdapter shares it. A null here shows
     * there as an empty list.
     */
    public List<MyTestGoodsBean> getGoodsList() {
        return goodsList;
    }
}
