/*
 * Wraps the single isys string, read-only and filled only by reflection or deserialization.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class SpecialGoodsBean implements Serializable {
    private static final long serialVersionUID = -4288489022079412997L;

    private String isys;

    public String getIsys() {
        return isys;
    }
}
