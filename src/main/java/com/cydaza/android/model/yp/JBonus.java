/*
 * Holds a bonus description, a join flag and a float rate.
 */
package com.cydaza.android.model.yp;

public class JBonus {

    String desc;
    boolean isJoin;
    float rate;

    public String getDesc() {
        return desc;
    }

    public boolean isJoin() {
        return isJoin;
    }

    /**
     * Formats with one decimal in the default locale, so 3f gives 3.0, and some locales use a
     * comma as the separator.
     */
    public String getRate() {
        return String.format("%.1f", rate);
    }
}
