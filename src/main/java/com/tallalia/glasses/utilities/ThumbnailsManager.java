package com.tallalia.glasses.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.tallalia.glasses.models.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the filter preview items in the order they were added.
 */
public class ThumbnailsManager {

    private static List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    /**
     * Replaces each item's image with its filter applied to a mutable copy of that image, so a
     * bitmap shared by several items stays unchanged. Returns the items in the order added.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>();
        for (ThumbnailItem item : thumbs) {
            Bitmap copy = item.image.copy(item.image.getConfig(), true);
            item.image = item.filter.processFilter(copy);
            processed.add(item);
        }
        return processed;
    }
}
