/*
 * Adds an image url, a ptype, a module flag and sc_id to the inherited goods fields. The nested
 * enums spell out the known values: ModuleFlag "1" to "5", and PtypeEnum "list".
 */
package com.zalderel.hsc.bean;

/**
 * A goods entry of the home modules: a DutyFreeListBean with its module, type and special id.
 */
public class HomeGoodsBean extends DutyFreeListBean {
    private static final long serialVersionUID = -3276779338972240652L;

    private String imageurl;
    private String ptype;
    // 模块，见 ModuleFlag
    private String flag;
    private String sc_id;

    public String getImageurl() {
        return imageurl;
    }

    public String getPtype() {
        return ptype;
    }

    /**
     * Compare with a ModuleFlag through getValue() or toString(), which return the same string;
     * DAILY_NEW gives "4".
     */
    public String getFlag() {
        return flag;
    }

    public String getSc_id() {
        return sc_id;
    }

    public static enum ModuleFlag {
        DAILY_CHOICE("1"),
        ZALDEREL_CHOICE("2"),
        BRAND("3"),
        DAILY_NEW("4"),
        PURE_HAND("5");
        private final String value;

        private ModuleFlag(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returning the raw value makes string concatenation yield "3" for BRAND rather than
         * "BRAND"; name() still gives the constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public static enum PtypeEnum {
        /**
         * The only constant. Unlike ModuleFlag, toString is not overridden, so printing it gives
         * "LIST" while getValue() gives "list".
         */
        LIST("list");
        private final String value;

        private PtypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
