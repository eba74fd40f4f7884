/*
 * Stand-in for the photo filter library's VignetteSubFilter, which is not available here: darkens
 * every pixel by its distance from the centre, so the corners get darkest. alpha (0..255) sets the
 * strength: 0 changes nothing, 255 turns the corners black. The context is only kept.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubFilter implements SubFilter {

    private final Context context;
    private final int alpha;

    public VignetteSubFilter(Context context, int alpha) {
        this.context = context;
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        float centerX = width / 2f;
        float centerY = height / 2f;
        float strength = Math.max(0, Math.min(255, alpha)) / 255f;

        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f - centerY) / centerY;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f - centerX) / centerX;
                // 0 at the centre, 1 at the corners.
                float factor = 1f - strength * (dx * dx + dy * dy) / 2f;

                int index = y * width + x;
                int pixel = pixels[index];
                pixels[index] = Color.argb(Color.alpha(pixel),
                        SubFilter.clamp(Color.red(pixel) * factor),
                        SubFilter.clamp(Color.green(pixel) * factor),
                        SubFilter.clamp(Color.blue(pixel) * factor));
            }
        }
    }
}
