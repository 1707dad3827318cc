/*
 * One menu entry as Gson reads it from the config's menu list: a name, a target URL, an icon name,
 * a text size and a divider value, all kept as strings and read-only after parsing.
 */
package com.telvolio.webapp.uiconfig;

public class LayoutItem {
    private String name;
    private String url;
    private String iconNormal;
    private String textSize;
    private String divider;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getDivider() {
        return divider;
    }
}
