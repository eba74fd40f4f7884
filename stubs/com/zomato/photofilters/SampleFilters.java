/*
 * Stand-in for the photo filter library's SampleFilters, which is not available here: five preset
 * filters built from the stand-in sub-filters, with values chosen for this stand-in.
 */
package com.zomato.photofilters;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;

public final class SampleFilters {

    private SampleFilters() {
    }

    /**
     * Brighter, stronger colours with a faint blue lift.
     */
    public static Filter getStarLitFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubFilter(1.4f));
        filter.addSubFilter(new ColorOverlaySubFilter(40, .2f, .2f, .35f));
        return filter;
    }

    /**
     * Muted colours washed with blue.
     */
    public static Filter getBlueMessFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubFilter(.7f));
        filter.addSubFilter(new ColorOverlaySubFilter(60, 0f, .15f, .6f));
        return filter;
    }

    /**
     * Strong colours warmed towards red and orange.
     */
    public static Filter getAweStruckVibeFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubFilter(1.6f));
        filter.addSubFilter(new ColorOverlaySubFilter(50, .5f, .25f, 0f));
        return filter;
    }

    /**
     * A green-yellow wash.
     */
    public static Filter getLimeStutterFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new ColorOverlaySubFilter(70, .25f, .6f, 0f));
        filter.addSubFilter(new SaturationSubFilter(1.2f));
        return filter;
    }

    /**
     * Nearly grey with a cool violet tint.
     */
    public static Filter getNightWhisperFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubFilter(.3f));
        filter.addSubFilter(new ColorOverlaySubFilter(45, .15f, 0f, .4f));
        return filter;
    }
}
