/*
 * Stand-in for the photo filter library's SubFilter, which is not available here: one step of a
 * Filter, working on the bitmap's pixels in Java.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {

    /**
     * Processes the given mutable bitmap and returns the result.
     */
    Bitmap process(Bitmap inputImage);
}
