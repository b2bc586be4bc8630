package com.cydaza.android.model.home;

/**
 * A single link row of the home screen (link1 to link3): an icon, a name and its page.
 */
public class HomeLink {

    String icon;
    String name;
    String link;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
