package com.tallalia.glasses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tallalia.glasses.activities.StickerDownloadActivity;
import com.tallalia.glasses.utilities.SessionManager;
import com.tallalia.stickerhost.StickerHostServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class StickerDownloadTest extends AppTestSupport {

    private File hostFolder;
    private StickerHostServer host;

    @Before
    public void startStickerHost() throws Exception {
        hostFolder = Files.createTempDirectory("stickerhost").toFile();
        host = StickerHostServer.start(hostFolder);
    }

    @After
    public void stopStickerHost() {
        host.stop();
    }

    /** Puts count stickers of the pack on the host, as name0.png .. name(count-1).png. */
    static void putOnHost(File hostFolder, String name, int count) throws Exception {
        for (int i = 0; i < count; i++) writePng(new File(hostFolder, name + "/" + name + i + ".png"), 60, 60, Color.RED);
    }

    private static StickerDownloadActivity download(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDownloadActivity.class).putExtra("name", name);
        return Robolectric.buildActivity(StickerDownloadActivity.class, intent).setup().get();
    }

    @Test
    public void aPackOnTheHostDownloadsShowsProgressAndIsMarkedDownloaded() throws Exception {
        putOnHost(hostFolder, "tattoo", 3);
        StickerDownloadActivity activity = download("tattoo");
        TextView status = activity.findViewById(R.id.tvStatus);
        List<String> shown = new ArrayList<>();
        status.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        View done = activity.findViewById(R.id.btnDone);
        activity.onBackPressed();
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());

        // 30 files are asked for (getStickerCount); the host has 3, so the loop stops at the fourth.
        assertEquals(List.of("Downloading (10%)", activity.getString(R.string.fmsg1), activity.getString(R.string.download_complete)),
                shown.subList(shown.size() - 3, shown.size()));
        String[] files = new File(activity.getFilesDir(), "stickers/tattoo").list();
        java.util.Arrays.sort(files);
        assertArrayEquals(new String[]{"tattoo0.png", "tattoo1.png", "tattoo2.png"}, files);
        assertTrue(SessionManager.getInstance().isStickerCollectionDownloaded("tattoo"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anAlreadyDownloadedPackAsksFirstAndCancelLeaves() throws Exception {
        putOnHost(hostFolder, "tattoo", 1);
        SessionManager.getInstance().setStickerCollectionDownloaded("tattoo");
        StickerDownloadActivity cancelled = download("tattoo");
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertFalse(new File(cancelled.getFilesDir(), "stickers/tattoo").exists());

        StickerDownloadActivity again = download("tattoo");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> again.findViewById(R.id.btnDone).getVisibility() == View.VISIBLE);
        assertTrue(new File(again.getFilesDir(), "stickers/tattoo/tattoo0.png").exists());
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theNativeAdAndTheInterstitialAreCreatedAndLoaded() throws Exception {
        StickerDownloadActivity activity = download("magic");
        for (String ad : new String[]{"nativeAd", "fbInterstitial"}) {
            Field field = StickerDownloadActivity.class.getDeclaredField(ad);
            field.setAccessible(true);
            assertNotNull(ad, field.get(activity));
        }
    }

    @Test
    public void aPackTheHostLacksToastsAndFinishes() {
        StickerDownloadActivity activity = download("magic");
        waitFor(activity::isFinishing);
        assertEquals("Failed to download sticker", ShadowToast.getTextOfLatestToast());
    }
}
