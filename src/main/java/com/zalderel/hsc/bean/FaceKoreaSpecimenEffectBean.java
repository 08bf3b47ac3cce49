/*
 * Holds an effect entry with func_id, name, firstSpell and image url, all strings with getters
 * only.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class FaceKoreaSpecimenEffectBean implements Serializable {
    private static final long serialVersionUID = -8358097137101631660L;

    private String func_id;
    private String name;
    private String firstSpell;
    private String image_url;

    public String getFunc_id() {
        return func_id;
    }

    public String getName() {
        return name;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public String getImage_url() {
        return image_url;
    }
}
