/*
 * Static catalog of sticker collections, grouped into three categories keyed by integer constants.
 * getStickerList builds a new list on every call. On request it drops collections whose path key
 * SessionManager records as downloaded, so SessionManager must be initialized before that filtered
 * form is used. getCategoryTitle maps the same constants to display labels.
 */
package com.tallalia.glasses.models;

import com.tallalia.glasses.R;
import com.tallalia.glasses.utilities.SessionManager;

import java.util.ArrayList;
import java.util.List;

public final class StickerCollectionCategory {

    /**
     * Category ids run contiguously from 0 to 2, so each lies below CATEGORY_COUNT.
     */
    public static final int CATEGORY_TYPE_BODY = 0;
    public static final int CATEGORY_TYPE_FACE = 1;
    public static final int CATEGORY_TYPE_EXTRA = 2;

    /**
     * Must stay equal to the number of category constants. A new category also needs a case in
     * both switches below.
     */
    public static final int CATEGORY_COUNT = 3;

    /**
     * Returns every collection in the category, downloaded or not. Because of the short-circuit
     * below, this form never calls SessionManager.
     */
    public static List<StickerCollection> getStickerList(int category) {
        return getStickerList(category, false);
    }

    /**
     * Example: for CATEGORY_TYPE_FACE with removeDownloaded true and only "mensbeard" marked as
     * downloaded, the result holds four collections in this order: Eye Color, Mens Hair, Caps and
     * Women Hair.
     */
    public static List<StickerCollection> getStickerList(int category, boolean removeDownloaded) {
        List<StickerCollection> stickers = new ArrayList<>();
        // A category value outside the three constants matches no case and returns an empty list,
        // not an error.
        switch (category) {
            case CATEGORY_TYPE_BODY:
                // The short-circuit OR calls SessionManager.getInstance() only when
                // removeDownloaded is true, so the unfiltered path cannot throw if SessionManager
                // was never initialized. The key checked is the path value, not the display title.
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("glasses"))
                    stickers.add(new StickerCollection("Glasses", "glasses", R.drawable.sticker_glasses, R.drawable.sticker_bg_glasses));
                break;
            case CATEGORY_TYPE_FACE:
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("eyecolor"))
                    stickers.add(new StickerCollection("Eye Color", "eyecolor", R.drawable.sticker_eye_color, R.drawable.sticker_bg_eye));
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("mensbeard"))
                    stickers.add(new StickerCollection("Beard", "mensbeard", R.drawable.sticker_beard, R.drawable.sticker_bg_beard));
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("menshair"))
                    stickers.add(new StickerCollection("Mens Hair", "menshair", R.drawable.sticker_mens_hair, R.drawable.sticker_bg_mens_hair));
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("womencap"))
                    stickers.add(new StickerCollection("Caps", "womencap", R.drawable.sticker_women_cap, R.drawable.sticker_bg_woman_caps));
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("womenhair"))
                    stickers.add(new StickerCollection("Women Hair", "womenhair", R.drawable.sticker_women_hair, R.drawable.sticker_bg_women_hair));
                break;
            case CATEGORY_TYPE_EXTRA:
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("gangster"))
                    stickers.add(new StickerCollection("Gangster", "gangster", R.drawable.sticker_gangster, R.drawable.sticker_bg_gangster));
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("magic"))
                    stickers.add(new StickerCollection("Magic", "magic", R.drawable.sticker_magic_effects, R.drawable.sticker_bg_magic));
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("movieeffect"))
                    stickers.add(new StickerCollection("Movie Effects", "movieeffect", R.drawable.sticker_movie_effects, R.drawable.sticker_bg_movie_effects));
                if(!removeDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("tattoo"))
                    stickers.add(new StickerCollection("Tattoo", "tattoo", R.drawable.sticker_tattoo, R.drawable.sticker_bg_tattoo));
                break;
        }
        return stickers;
    }

    /**
     * Labels here are category names and differ from collection titles. For example, the body
     * category is labelled "Glasses".
     */
    public static String getCategoryTitle(int category) {
        switch (category) {
            case CATEGORY_TYPE_BODY:
                return "Glasses";
            case CATEGORY_TYPE_FACE:
                return "Face";
            case CATEGORY_TYPE_EXTRA:
                return "EXTRA";
        }
        // Any value other than the three constants falls through to "NONE".
        return "NONE";
    }
}
