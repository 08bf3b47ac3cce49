/*
 * A serializable type with no fields, only a fixed serialVersionUID.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class FaceKoreaSpecimenBrandPriceBean implements Serializable {
    private static final long serialVersionUID = 3744442427058268835L;
}
