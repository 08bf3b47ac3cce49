/*
 * A serializable type with no fields, only a fixed serialVersionUID.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class DestiArrayBean implements Serializable {
    private static final long serialVersionUID = 282771888853371245L;
}
