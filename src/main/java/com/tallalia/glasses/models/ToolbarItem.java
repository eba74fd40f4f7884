/*
 * Describes one toolbar entry by path, title, drawable icon and kind, where the kind is one of the
 * two type constants declared here.
 */
package com.tallalia.glasses.models;

import androidx.annotation.DrawableRes;

public class ToolbarItem {

    public static final int ITEM_TYPE_STICKER = 0;
    public static final int ITEM_TYPE_FILTER = 1;

    public String path;
    public String title;
    @DrawableRes
    public int icon;

    public int itemType;

    /**
     * Sets itemType to ITEM_TYPE_STICKER. The four-argument constructor replaces that default
     * after this one runs.
     */
    public ToolbarItem(String path, String title, @DrawableRes int icon) {
        this.path = path;
        this.title = title;
        this.icon = icon;
        itemType = ITEM_TYPE_STICKER;
    }

    public ToolbarItem(String path, String title, @DrawableRes int icon, int itemType) {
        this(path, title, icon);
        this.itemType = itemType;
    }
}
