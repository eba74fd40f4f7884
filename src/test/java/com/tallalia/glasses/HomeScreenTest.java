/*
 * Robolectric tests of the home screen's pack list and of the rate prompt shown on back. The
 * rate-prompt tests launch MainActivity a second time within one test to check what the first
 * choice leaves for the next launch.
 */
package com.tallalia.glasses;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.activities.MainActivity;
import com.tallalia.glasses.activities.StickerDownloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestSupport {

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheTenPacksAndACardOpensItsDownload() {
        MainActivity activity = launch();
        RecyclerView packs = activity.findViewById(R.id.rvStickerCollection);
        assertEquals(10, packs.getAdapter().getItemCount());

        // Position 1 is already bound after launch. Tapping its card starts the download screen
        // with that pack's name, "eyecolor".
        View card = packs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvStickerCollection);
        assertNotNull(((ImageView) card.findViewById(R.id.ivStickerCollection)).getDrawable());
        card.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("eyecolor", next.getStringExtra("name"));
    }

    @Test
    public void backAsksToRateOnlyUntilTheUserRates() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Rating opens the store's market URI for this package and finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.tallalia.glasses"), store.getData());
        assertTrue(activity.isFinishing());

        MainActivity again = launch();
        // Clears the earlier dialog, so a null latest dialog proves the second launch asked
        // nothing.
        ShadowDialog.reset();
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void cancellingTheRatePromptLeavesAndAsksAgainNextTime() {
        MainActivity activity = launch();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity again = launch();
        again.onBackPressed();
        // Not finishing shows the prompt appeared again on the next launch.
        assertFalse(again.isFinishing());
    }
}
