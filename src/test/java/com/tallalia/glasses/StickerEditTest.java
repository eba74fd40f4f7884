/*
 * Drives the sticker tool of PhotoEditActivity, opened by openEditor(Color.WHITE). openPack taps a
 * toolbar item and idles the looper, addSticker writes a one-sticker glasses pack and taps that
 * sticker, and touch and tap dispatch raw motion events. The tests drag and fade a sticker and
 * find it in the merged photo, end edit mode and delete through the corner handle, and fill an
 * empty pack after a download result. The pack file must be on disk before the pack opens, or the
 * strip won't list it.
 */
package com.tallalia.glasses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.activities.PhotoEditActivity;
import com.tallalia.glasses.activities.StickerDownloadActivity;
import com.tallalia.glasses.views.StickerView;

import org.junit.Test;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StickerEditTest extends AppTestSupport {

    /** Taps the toolbar item at this position of the shown category and returns the tool's view. */
    private static View openPack(PhotoEditActivity activity, int position) {
        RecyclerView toolbar = activity.findViewById(R.id.rvToolbarItems);
        toolbar.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the click's queued main-thread work, so the tool view exists before it is
        // looked up.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.frameFragment);
    }

    /** Opens the downloaded glasses pack, whose one sticker is a red square, and taps the sticker. */
    private static View addSticker(PhotoEditActivity activity) throws Exception {
        // The file is written before the pack opens, so the strip lists exactly this one sticker.
        writePng(new File(activity.getFilesDir(), "stickers/glasses/glasses0.png"), 60, 60, Color.RED);
        View tool = openPack(activity, 0);
        RecyclerView strip = tool.findViewById(R.id.rvFilters);
        waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        return tool;
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and the event time are the same instant, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aStickerIsDraggedFadedAndMergedIntoThePhotoWhereItWasPut() throws Exception {
        PhotoEditActivity activity = openEditor(Color.WHITE).get();
        View tool = addSticker(activity);
        FrameLayout overlay = tool.findViewById(R.id.frameOverlayContainer);
        StickerView sticker = (StickerView) overlay.getChildAt(0);

        // The drag starts at the overlay centre and moves a quarter of the width right, e.g. a
        // 400-wide overlay gives x=200 and dx=100, ending at 300.
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f, dx = overlay.getWidth() / 4f;
        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        touch(sticker, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(sticker, MotionEvent.ACTION_UP, x + dx, y);
        ((SeekBar) tool.findViewById(R.id.sbStickerOpacity)).setProgress(50);
        assertEquals(0.5f, sticker.getAlpha(), 0.001f);

        clickText(tool, "OK");
        Bitmap merged = shownBitmap(activity.getWindow().getDecorView(), R.id.ivOriginalPhoto);
        // The merged bitmap can be larger or smaller than the overlay, so scale maps overlay
        // points to bitmap pixels, e.g. 800 over 400 gives 2, sending 300 to 600.
        float scale = merged.getWidth() / (float) overlay.getWidth();
        int moved = merged.getPixel((int) ((x + dx) * scale), (int) (y * scale));
        // A red square at half alpha over white keeps red at 255 and brings green to about
        // 255*0.5, roughly 128.
        assertEquals(255, Color.red(moved), 3);
        assertEquals(128, Color.green(moved), 8);
        // The starting point stays pure white, so the sticker moved and left no copy behind.
        assertEquals(Color.WHITE, merged.getPixel((int) (x * scale), (int) (y * scale)));
    }

    @Test
    public void aTapOnThePhotoEndsEditModeAndTheDeleteHandleRemovesTheSticker() throws Exception {
        PhotoEditActivity activity = openEditor(Color.WHITE).get();
        View tool = addSticker(activity);
        FrameLayout overlay = tool.findViewById(R.id.frameOverlayContainer);
        StickerView sticker = (StickerView) overlay.getChildAt(0);
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
        // The corner lies 30 px up and left of centre, where the top-left corner of the centred
        // 60x60 sticker is.
        float cornerX = x - 30, cornerY = y - 30;

        // The first tap selects the sticker and the tap on the photo ends edit mode, so the next
        // corner tap only reselects it and the one after it deletes the sticker.
        tap(sticker, x, y);
        tool.findViewById(R.id.ivOriginalPhoto).performClick();
        tap(sticker, cornerX, cornerY);
        assertEquals(1, overlay.getChildCount());

        tap(sticker, cornerX, cornerY);
        assertEquals(0, overlay.getChildCount());
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void anEmptyPackOffersDownloadAndFillsWhenItComesBack() throws Exception {
        PhotoEditActivity activity = openEditor(Color.WHITE).get();
        View tool = openPack(activity, 0);
        RecyclerView strip = tool.findViewById(R.id.rvFilters);
        // With no pack files on disk, the strip is hidden and a Download button is offered
        // instead.
        assertEquals(View.INVISIBLE, strip.getVisibility());

        clickText(tool, "Download");
        Intent download = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StickerDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("glasses", download.getStringExtra("name"));

        // The file is written before RESULT_OK is delivered, as a finished download would leave
        // it, so the strip refills from disk.
        writePng(new File(activity.getFilesDir(), "stickers/glasses/glasses0.png"), 60, 60, Color.RED);
        shadowOf(activity).receiveResult(download, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getAdapter().getItemCount());
    }
}
