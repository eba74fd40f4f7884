/*
 * Wraps the file path of one sticker image, and builds the list of stickers found in a named
 * subfolder of a stickers directory under a given base path.
 */
package com.tallalia.glasses.models;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sticker {

    private String stickerPath;

    public Sticker(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public static List<Sticker> getStickers(@NonNull File outputPath, @NonNull String title) {
        File base = new File(outputPath, "stickers/" + title);
        List<Sticker> stickers = new ArrayList<>();
        // A missing folder, or a plain file at that path, yields an empty list. Entries are not
        // filtered, so subfolders would be listed too.
        if(base.isDirectory() && base.exists()) {
            for (File file : base.listFiles()) {
                stickers.add(new Sticker(file.getPath()));
            }
        }
        return stickers;
    }

    public String getStickerPath() {
        return stickerPath;
    }
}
