/*
 * Stand-in for the photo filter library's SubFilter, which is not available here: one step of a
 * Filter, working in Java on the bitmap's ARGB pixels.
 */
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    /**
     * Changes the pixels, width by height in rows, in place.
     */
    void process(int[] pixels, int width, int height);

    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
