/*
 * Holds one address as read-only data: the contact's name, mobile and tel, area ids and names, the
 * street, and a default flag, each read through a getter.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -4482053269597751223L;

    private String addr_id;
    private String name;
    private String mobile;
    private String tel;
    // 省,市,区 ids
    private String area;
    private String addr;
    // "1" 默认地址
    private String def_addr;
    private String[] areaNames;
    // 省、市、区 id
    private ArrayList<String> areaBk_ids;

    public String getAddr_id() {
        return addr_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTel() {
        return tel;
    }

    public String getArea() {
        return area;
    }

    public String getAddr() {
        return addr;
    }

    public String getDef_addr() {
        return def_addr;
    }

    public String[] getAreaNames() {
        return areaNames;
    }

    /**
     * Returns the list itself, so a caller that changes it changes this bean. It is null unless it
     * was filled.
     */
    public ArrayList<String> getAreaBk_ids() {
        return areaBk_ids;
    }
}
