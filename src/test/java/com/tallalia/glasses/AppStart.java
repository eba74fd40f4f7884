/*
 * Prints the launched home screen as text and saves it as an image, and checks nothing. Every
 * shown, non-empty TextView is printed in tree order, then each pack card's title and path, and
 * the decor view is rendered to a PNG. The sticker host serving stubs/stickerhost runs from before
 * launch until the end.
 */
package com.tallalia.glasses;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.tallalia.glasses.activities.MainActivity;
import com.tallalia.glasses.models.StickerCollection;
import com.tallalia.stickerhost.StickerHostServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host here, Robolectric: `mvn -q test -Dtest=AppStart`. Robolectric creates
 * GlassesApplication from the manifest; this creates the manifest's Picasso provider as Android
 * would, starts the sticker host stand-in and launches MainActivity, then prints the home screen
 * and saves it as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StickerHostServer host = StickerHostServer.start(new File("stubs/stickerhost"));
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallalia.glasses.com.squareup.picasso");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work, so layout and adapter binding are done before views are
        // read.
        shadowOf(getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        RecyclerView packs = activity.findViewById(R.id.rvStickerCollection);
        System.out.println("Home screen of " + activity.getString(R.string.app_name) + ":");
        printWords(root);
        for (int i = 0; i < packs.getAdapter().getItemCount(); i++) {
            // A holder exists only for bound positions, so each card is scrolled into view and the
            // looper idled before it is looked up.
            packs.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            // The pack comes from the card view's tag, so this relies on the adapter tagging
            // cvStickerCollection with its StickerCollection.
            StickerCollection pack = (StickerCollection) packs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cvStickerCollection).getTag();
            System.out.println("  pack card " + (i + 1) + ": " + pack.title + " [" + pack.path + "]");
        }
        // Scrolls back so the screenshot shows the first cards.
        packs.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();

        // The bitmap takes the root's laid-out size. createBitmap rejects a zero width or height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        host.stop();
    }

    /**
     * Depth-first in child order. isShown skips views hidden directly or through an ancestor.
     */
    private static void printWords(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printWords(((ViewGroup) view).getChildAt(i));
        }
    }
}
