/*
 * Pairs a thumbnail bitmap with a photofilters Filter. A new item starts with a null image and a
 * freshly constructed Filter.
 */
package com.tallalia.glasses.models;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public Bitmap image;
    public Filter filter;

    public ThumbnailItem() {
        image = null;
        filter = new Filter();
    }
}
