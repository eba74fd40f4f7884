/*
 * Stand-in for the photo filter library's SaturationSubFilter, which is not available here: blends
 * every pixel with its luminance. Level 1 leaves the colours unchanged, 0 gives grey, above 1
 * strengthens them; results are clamped to 0..255 and alpha is kept.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubFilter implements SubFilter {

    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            float luminance = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = Color.argb(Color.alpha(pixel),
                    SubFilter.clamp(luminance + level * (r - luminance)),
                    SubFilter.clamp(luminance + level * (g - luminance)),
                    SubFilter.clamp(luminance + level * (b - luminance)));
        }
    }
}
