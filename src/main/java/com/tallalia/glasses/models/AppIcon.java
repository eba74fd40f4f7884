/*
 * Plain mutable holder pairing a drawable resource id with an app's package name and display name.
 */
package com.tallalia.glasses.models;

import androidx.annotation.DrawableRes;

public class AppIcon {

    @DrawableRes
    public int icon;
    public String packageName;
    public String appName;

    public AppIcon(int icon, String packageName, String appName) {
        this.icon = icon;
        this.packageName = packageName;
        this.appName = appName;
    }
}
