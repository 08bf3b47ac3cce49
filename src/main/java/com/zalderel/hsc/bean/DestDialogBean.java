/*
 * Carries a chosen province, city and district as id and name pairs. It is filled only by the
 * constructor and has no setters, so it does not change afterwards.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class DestDialogBean implements Serializable {
    private static final long serialVersionUID = -7730928105653915136L;

    private String proId;
    private String proName;
    private String cityId;
    private String cityName;
    private String distId;
    private String distName;

    /**
     * Arguments go in province, city, district order, each id before its name. All six are
     * strings, so a swapped pair still compiles but mixes ids and names.
     */
    public DestDialogBean(String proId, String proName, String cityId, String cityName, String distId, String distName) {
        this.proId = proId;
        this.proName = proName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.distId = distId;
        this.distName = distName;
    }

    public String getProId() {
        return proId;
    }

    public String getProName() {
        return proName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistId() {
        return distId;
    }

    public String getDistName() {
        return distName;
    }
}
