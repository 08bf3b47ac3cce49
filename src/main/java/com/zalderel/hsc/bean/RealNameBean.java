/*
 * Read-only string record of a name and three ident_code values (plain, front, opposite). With no
 * setters or constructor, the fields are filled only through reflection-based mapping or
 * deserialization.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class RealNameBean implements Serializable {
    private static final long serialVersionUID = 8576994091258967128L;

    private String name;
    private String ident_code;
    private String ident_code_front;
    private String ident_code_opposite;

    public String getName() {
        return name;
    }

    public String getIdent_code() {
        return ident_code;
    }

    public String getIdent_code_front() {
        return ident_code_front;
    }

    public String getIdent_code_opposite() {
        return ident_code_opposite;
    }
}
