/*
 * Robolectric tests of the Filters tool, each starting from a uniform grey 300×200 photo opened
 * through openEditor. The static helpers open the tool by its visible label and tap a preview by
 * position; PhotoEditTest reuses applyFilter. The tool and the edit screen each have an image view
 * with id ivOriginalPhoto, so pixel checks pick one through the root they search from.
 */
package com.tallalia.glasses;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.activities.PhotoEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppTestSupport {

    /** Opens Filters and waits for the previews. */
    static RecyclerView openFilters(PhotoEditActivity activity) {
        clickText(activity.getWindow().getDecorView(), "Filters");
        // Searching under frameFragment finds the tool's list and not any view on the edit screen.
        RecyclerView previews = activity.findViewById(R.id.frameFragment).findViewById(R.id.rvFilters);
        waitFor(() -> previews.getAdapter() != null);
        return previews;
    }

    /** Opens Filters and taps the preview at this position. */
    static RecyclerView applyFilter(PhotoEditActivity activity, int position) {
        RecyclerView previews = openFilters(activity);
        previews.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        // The holder is non-null only because the position was scrolled into view and bound by
        // idling.
        previews.findViewHolderForAdapterPosition(position).itemView.performClick();
        return previews;
    }

    @Test
    public void aPreviewAppliesItsFilterAndOkHandsThePhotoToTheEditScreen() throws Exception {
        PhotoEditActivity activity = openEditor(Color.rgb(100, 100, 100)).get();
        Bitmap original = shownBitmap(activity.getWindow().getDecorView(), R.id.ivOriginalPhoto);
        // position 7 is the custom overlay: depth 100 times (.2, .2, 0) adds 20 to red and green
        RecyclerView previews = applyFilter(activity, 7);
        // 19 previews in all.
        assertEquals(19, previews.getAdapter().getItemCount());

        View tool = activity.findViewById(R.id.frameFragment);
        Bitmap filtered = shownBitmap(tool, R.id.ivOriginalPhoto);
        // OR-ing in 0xFF000000 forces full alpha so only RGB is compared: red and green rise from
        // 100 to 120 and blue stays 100.
        assertEquals(Color.rgb(120, 120, 100), filtered.getPixel(10, 10) | 0xFF000000);
        // The unchanged original shows the filter worked on a copy.
        assertEquals(Color.rgb(100, 100, 100), original.getPixel(10, 10) | 0xFF000000);

        clickText(tool, "OK");
        assertEquals(View.GONE, tool.getVisibility());
        // After OK the tool is hidden and the edit screen shows the filtered bitmap.
        assertEquals(filtered, shownBitmap(activity.getWindow().getDecorView(), R.id.ivOriginalPhoto));

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With an applied edit, back raises a prompt, and its negative button keeps the screen
        // open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelOrOkWithNoPreviewTappedClosesTheFiltersAndKeepsThePhoto() throws Exception {
        PhotoEditActivity activity = openEditor(Color.rgb(100, 100, 100)).get();
        Bitmap original = shownBitmap(activity.getWindow().getDecorView(), R.id.ivOriginalPhoto);
        // A preview is tapped and then cancelled, so the edit screen must still show the original.
        applyFilter(activity, 3);
        clickText(activity.findViewById(R.id.frameFragment), "Cancel");

        assertEquals(View.GONE, activity.findViewById(R.id.frameFragment).getVisibility());
        assertEquals(original, shownBitmap(activity.getWindow().getDecorView(), R.id.ivOriginalPhoto));
        openFilters(activity);
        // OK with no preview tapped keeps the original bitmap unrecycled. Back then finishes at
        // once because there is no edit to lose.
        clickText(activity.findViewById(R.id.frameFragment), "OK");
        assertEquals(View.GONE, activity.findViewById(R.id.frameFragment).getVisibility());
        assertFalse(original.isRecycled());
        assertEquals(original, shownBitmap(activity.getWindow().getDecorView(), R.id.ivOriginalPhoto));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
