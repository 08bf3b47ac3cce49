/*
 * Serializable goods record for a list entry, holding a name, an image URL (s_url), a count and a
 * market price. All four are raw strings with plain getters and setters.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class MyTestGoodsBean implements Serializable {
    private static final long serialVersionUID = 7494586342876830596L;
    private String name;
    private String s_url;
    /**
     * A string rather than a number, so a caller must parse it before doing any arithmetic.
     */
    private String num;
    private String mktprice;

    public String getMktprice() {
        return mktprice;
    }

    public void setMktprice(String mktprice) {
        this.mktprice = mktprice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getS_url() {
        return s_url;
    }

    public void setS_url(String s_url) {
        this.s_url = s_url;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
