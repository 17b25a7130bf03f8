/*
 * Holds one ad entry as JsonReader fills it from the feed: a name, a package name, an icon string
 * and an app flag, with setters that return this.
 */
package com.alrotix.libs.json;

/**
 * One entry of the ad feed's "data" array. The KEY_ constants are the JSON field names.
 */
public class AdsObject {
    /**
     * Key of the top-level array, not a field of an entry.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_NAME = "name";
    public static final String KEY_PACKAGE = "packagename";
    public static final String KEY_ICON = "icon";
    /**
     * Read with getBoolean, so the JSON value must be a boolean or the text true or false.
     */
    public static final String KEY_ISAPP = "isapp";

    private String name;
    private String packagename;
    private String icon;
    private boolean isapp;

    public String getName() {
        return name;
    }

    public AdsObject setName(String name) {
        this.name = name;
        return this;
    }

    public String getPackagename() {
        return packagename;
    }

    public AdsObject setPackagename(String packagename) {
        this.packagename = packagename;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public AdsObject setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public boolean isapp() {
        return isapp;
    }

    public AdsObject setIsapp(boolean isapp) {
        this.isapp = isapp;
        return this;
    }
}
