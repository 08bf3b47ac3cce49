/*
 * Serializable checkout payload that groups an AmountBean, an address count string, one
 * OrderAddressBean, the ShoppingCarBean product lines and three flag strings. It only holds
 * references: setters store the caller's objects without copying or checking them, and unset
 * fields stay null.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCarOrderBean implements Serializable {
    private static final long serialVersionUID = 4383633699612697030L;

    private AmountBean amount;

    private String addrsNumber;

    private OrderAddressBean addrs;

    private List<ShoppingCarBean> products;

    /**
     * isseas, invoice and ints are raw strings; this class does not interpret any of them.
     */
    private String isseas;
    private String invoice;
    private String ints;

    public String getAddrsNumber() {
        return addrsNumber;
    }

    public void setAddrsNumber(String addrsNumber) {
        this.addrsNumber = addrsNumber;
    }

    public AmountBean getAmount() {
        return amount;
    }

    public void setAmount(AmountBean amount) {
        this.amount = amount;
    }

    public OrderAddressBean getAddrs() {
        return addrs;
    }

    public void setAddrs(OrderAddressBean addrs) {
        this.addrs = addrs;
    }

    public List<ShoppingCarBean> getProducts() {
        return products;
    }

    public void setProducts(List<ShoppingCarBean> products) {
        this.products = products;
    }

    public String getIsseas() {
        return isseas;
    }

    public void setIsseas(String isseas) {
        this.isseas = isseas;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getInts() {
        return ints;
    }

    public void setInts(String ints) {
        this.ints = ints;
    }
}
