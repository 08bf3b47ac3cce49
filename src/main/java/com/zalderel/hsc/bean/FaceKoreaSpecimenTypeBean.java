/*
 * Holds a type entry with id, name, first spell and image url. Of these, only name and image_url
 * have setters, so they can be replaced after loading.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class FaceKoreaSpecimenTypeBean implements Serializable {
    private static final long serialVersionUID = 5064343898088918182L;

    private String type_id;
    private String name;
    private String firstSpell;
    private String image_url;

    public String getType_id() {
        return type_id;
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

    /**
     * Changes this instance in place, so every holder of the same reference sees the new name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
