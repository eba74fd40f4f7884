/*
 * Plain mutable description of a sticker collection: a display title, a path key and two optional
 * drawable ids for its icon and background.
 */
package com.tallalia.glasses.models;

import androidx.annotation.DrawableRes;

public class StickerCollection {

    public String title;
    public String path;

    @DrawableRes
    public int resBackground;

    @DrawableRes
    public int resIcon;

    public StickerCollection(String title, String path) {
        // Passes 0 for both drawable ids, and 0 is never a valid Android resource id.
        this(title, path, 0, 0);
    }

    public StickerCollection(String title, String path, int resIcon, int resBackground) {
        this.title = title;
        this.path = path;
        this.resIcon = resIcon;
        this.resBackground = resBackground;
    }
}
