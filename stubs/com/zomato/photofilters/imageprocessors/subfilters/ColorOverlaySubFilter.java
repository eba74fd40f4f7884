/*
 * Stand-in for the photo filter library's ColorOverlaySubFilter, which is not available here: adds
 * depth * colour to each channel of every pixel, clamped to 0..255; alpha is kept.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = Color.argb(Color.alpha(pixel),
                    SubFilter.clamp(Color.red(pixel) + depth * red),
                    SubFilter.clamp(Color.green(pixel) + depth * green),
                    SubFilter.clamp(Color.blue(pixel) + depth * blue));
        }
    }
}
