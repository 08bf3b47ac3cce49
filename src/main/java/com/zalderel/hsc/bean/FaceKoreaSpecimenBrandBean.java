/*
 * Holds a brand record with id, names, first spell, a flag and an image url. The nested BrandType
 * gives the flag value "1". image_url is the one field that can be set after loading.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class FaceKoreaSpecimenBrandBean implements Serializable {
    private static final long serialVersionUID = 2510306874460092266L;

    private String brand_id;
    private String brand_name;
    private String name;
    private String firstSpell;
    // 见 BrandType
    private String flag;
    private String image_url;

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getName() {
        return name;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    /**
     * Compare as text, e.g. BrandType.KOREA_BRAND.getValue().equals(getFlag()). Any other value,
     * null included, matches no enum constant.
     */
    public String getFlag() {
        return flag;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    // 韩国大牌：1，其他为推荐大牌
    public static enum BrandType {
        /**
         * The only constant; every other flag value has no constant here.
         */
        KOREA_BRAND("1");
        private final String value;

        private BrandType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
