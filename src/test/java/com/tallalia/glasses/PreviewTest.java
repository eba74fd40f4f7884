/*
 * Checks PhotoPreviewActivity with a saved 60x40 blue PNG passed as intent data. The image must
 * appear, an AdView must sit first in the ad container, and Share, Rate and Back must start a
 * chooser, open the store page and finish the screen. A second test starts the screen with no data
 * and expects it to be finishing once setup returns.
 */
package com.tallalia.glasses;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdView;
import com.tallalia.glasses.activities.PhotoPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends AppTestSupport {

    @Test
    public void showsThePhotoAndSharesRatesAndGoesBack() throws Exception {
        File photo = writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png"), 60, 40, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class).setData(Uri.fromFile(photo));
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ImageView preview = activity.findViewById(R.id.ivPreview);
        // The drawable can arrive after setup, so the test waits for it instead of checking
        // straight away.
        waitFor(() -> preview.getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        assertTrue(((ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);

        clickText(root, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is carried inside the chooser as EXTRA_INTENT, and its stream must be
        // the very file Uri given to the screen.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        clickText(root, "Rate");
        // Rate opens the market URI built from the app's package id.
        assertEquals(Uri.parse("market://details?id=com.tallalia.glasses"), shadowOf(activity).getNextStartedActivity().getData());

        clickText(root, "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPhotoItClosesAtOnce() {
        // With no data Uri, setup must still complete, and destroy then runs the rest of the
        // lifecycle after the early finish.
        ActivityController<PhotoPreviewActivity> screen = Robolectric.buildActivity(PhotoPreviewActivity.class).setup();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }
}
