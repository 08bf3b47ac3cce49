/*
 * Describes one banner: a title, an image url, and where it leads, given by ptype together with
 * either ids or product_id.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class BannerInfoBean implements Serializable {
    private static final long serialVersionUID = 7155096452567900854L;

    private String title;
    // "list" 专题列表, "detail" 商品详情
    private String ptype;
    private String[] ids;
    private String product_id;
    private String imageurl;

    public String getTitle() {
        return title;
    }

    public String getPtype() {
        return ptype;
    }

    /**
     * Returns the array itself, not a copy; it is null unless it was filled.
     */
    public String[] getIds() {
        return ids;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getImageurl() {
        return imageurl;
    }
}
