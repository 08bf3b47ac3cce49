/*
 * A read-only pair of title and content strings, filled only by reflection or deserialization
 * since it has no setters.
 */
package com.zalderel.hsc.bean;

import java.io.Serializable;

public class SampleHelpBean implements Serializable {
    private static final long serialVersionUID = 3678456759661620491L;

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
