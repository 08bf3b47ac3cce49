/*
 * An update notice: the version name, its descriptive content and the url. Only getters exist, so
 * the fields arrive by reflection or deserialization.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class VersionUpdateBean implements Serializable {
    private static final long serialVersionUID = 7731336816235281766L;

    private String versionName;
    private String content;
    // 下载地址
    private String url;

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
