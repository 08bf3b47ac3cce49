/*
 * Serializable container of DutyFreeListBean entries plus one image URL string. Unlike the other
 * beans, it owns its list and copies new entries into it rather than storing the caller's list.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DutyFreeBean implements Serializable {
    private static final long serialVersionUID = 4466307717361958806L;

    /**
     * Created at construction, so getProList never returns null.
     */
    private List<DutyFreeListBean> proList = new ArrayList<DutyFreeListBean>();
    private String imageurl;

    /**
     * Returns the live internal list, so changes the caller makes to it change this bean.
     */
    public List<DutyFreeListBean> getProList() {
        return proList;
    }

    /**
     * Clears and then refills the same list object; passing null throws a NullPointerException
     * from addAll after the list has already been emptied.
     */
    public void setProList(List<DutyFreeListBean> proList) {
        this.proList.clear();
        this.proList.addAll(proList);
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

}
