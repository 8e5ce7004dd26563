/*
 * Describes an app that content can be shared to, with package name, launcher name, label, icon
 * and an int level. Equality and hashing use the four app fields but not level. Two instances that
 * differ only in level therefore compare equal and hash alike, so a HashSet keeps just one of
 * them. toString does include level.
 */
package com.belrilin.wang.model;

import android.graphics.drawable.Drawable;

public class ShareAppInfo {

    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ShareAppInfo() {

    }

    /**
     * This constructor leaves level at 0; set it afterwards with setLevel.
     */
    public ShareAppInfo(String packageName, String launcherName, String label, Drawable icon) {
        super();
        this.packageName = packageName;
        this.launcherName = launcherName;
        this.label = label;
        this.icon = icon;
    }

    private String packageName;
    private String launcherName;
    private String label;
    private Drawable icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Folds the fields in a fixed order with multiplier 31, and a null field adds 0. The
        // fields used must stay the same as in equals so that equal objects keep hashing alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((icon == null) ? 0 : icon.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((launcherName == null) ? 0 : launcherName.hashCode());
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so a subclass instance never equals a ShareAppInfo even
        // when every field matches.
        if (getClass() != obj.getClass())
            return false;
        ShareAppInfo other = (ShareAppInfo) obj;
        // A field pair matches when both are null or equals returns true. The first mismatch
        // returns false.
        if (icon == null) {
            if (other.icon != null)
                return false;
        } else if (!icon.equals(other.icon))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        if (launcherName == null) {
            if (other.launcherName != null)
                return false;
        } else if (!launcherName.equals(other.launcherName))
            return false;
        if (packageName == null) {
            if (other.packageName != null)
                return false;
        } else if (!packageName.equals(other.packageName))
            return false;
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "ShareAppInfo{" +
                "level=" + level +
                ", packageName='" + packageName + '\'' +
                ", launcherName='" + launcherName + '\'' +
                ", label='" + label + '\'' +
                ", icon=" + icon +
                '}';
    }
}
