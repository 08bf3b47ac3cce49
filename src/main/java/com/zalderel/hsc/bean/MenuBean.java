/*
 * Serializable home-tab entry with an id, a label and an Integer icon value.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

// 首页tag
public class MenuBean implements Serializable {
    private static final long serialVersionUID = 931458941004418629L;
    public Integer id;
    public String txt;
    public Integer ic;

    /**
     * The pos argument is stored into id; all three values are kept as given, including null.
     */
    public MenuBean(Integer pos, String txt, Integer ic) {
        this.id = pos;
        this.txt = txt;
        this.ic = ic;
    }

}
