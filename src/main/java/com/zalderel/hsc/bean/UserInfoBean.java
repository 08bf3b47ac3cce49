/*
 * The user profile that UserManager hands out, as strings: member id, nick name, sex code, image
 * path and a birth date split into year, month and day.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = 729306047489859795L;

    private String member_id;
    private String nick_name;
    // "1" 男, "0" 女
    private String sex;
    private String imagepath;
    /**
     * The birthday is three separate strings; building a date means joining or parsing them, and
     * any of them may be null.
     */
    private String b_year;
    private String b_month;
    private String b_day;

    public String getMember_id() {
        return member_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getB_year() {
        return b_year;
    }

    public String getB_month() {
        return b_month;
    }

    public String getB_day() {
        return b_day;
    }
}
