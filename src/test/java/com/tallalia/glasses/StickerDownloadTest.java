package com.tallalia.glasses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tallalia.glasses.activities.StickerDownloadActivity;
import com.tallalia.glasses.utilities.SessionManager;
import com.sun.net.httpserver.HttpServer;
import com.tallalia.stickerhost.StickerHostServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
        // A new temp folder per test keeps packs put there by earlier tests off the host.
        hostFolder = Files.createTempDirectory("stickerhost").toFile();
        host = StickerHostServer.start(hostFolder);
    }

    @After
    public void stopStickerHost() {
        host.stop();
    }

    /** Puts count stickers of the pack on the host, as name0.png .. name(count-1).png. */
    static void putOnHost(File hostFolder, String name, int count) throws Exception {
        // For example, name "tattoo" and count 3 give tattoo/tattoo0.png, tattoo1.png and
        // tattoo2.png, matching the /stickers/tattoo/tattooN.png paths the host accepts.
        for (int i = 0; i < count; i++) writePng(new File(hostFolder, name + "/" + name + i + ".png"), 60, 60, Color.RED);
    }

    private static ActivityController<StickerDownloadActivity> download(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDownloadActivity.class).putExtra("name", name);
        // setup() runs create through resume, so the download can already be under way when this
        // returns.
        return Robolectric.buildActivity(StickerDownloadActivity.class, intent).setup();
    }

    @Test
    public void aPackOnTheHostDownloadsShowsProgressAndIsMarkedDownloaded() throws Exception {
        putOnHost(hostFolder, "tattoo", 30);
        StickerDownloadActivity activity = download("tattoo").get();
        TextView status = activity.findViewById(R.id.tvStatus);
        List<String> shown = new ArrayList<>();
        // Every status text is recorded, so the last three can be checked in order once the
        // download ends.
        status.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        View done = activity.findViewById(R.id.btnDone);
        // Back pressed during the download must not close the screen, which is checked after
        // completion.
        activity.onBackPressed();
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());

        // 30 files are asked for (getStickerCount)
        assertEquals(List.of("Downloading (100%)", activity.getString(R.string.fmsg1), activity.getString(R.string.download_complete)),
                shown.subList(shown.size() - 3, shown.size()));
        // Every one of the 30 hosted files must end up under files/stickers/tattoo.
        assertEquals(30, new File(activity.getFilesDir(), "stickers/tattoo").list().length);
        assertTrue(SessionManager.getInstance().isStickerCollectionDownloaded("tattoo"));
        // RESULT_OK is what the editor answers by refilling its sticker strip.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anAlreadyDownloadedPackAsksFirstAndCancelLeaves() throws Exception {
        putOnHost(hostFolder, "tattoo", 30);
        // Marking the pack as downloaded first makes the screen ask for confirmation before
        // fetching.
        SessionManager.getInstance().setStickerCollectionDownloaded("tattoo");
        StickerDownloadActivity cancelled = download("tattoo").get();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        // The negative button leaves without fetching, so the pack folder must not even exist.
        assertFalse(new File(cancelled.getFilesDir(), "stickers/tattoo").exists());

        StickerDownloadActivity again = download("tattoo").get();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> again.findViewById(R.id.btnDone).getVisibility() == View.VISIBLE);
        assertTrue(new File(again.getFilesDir(), "stickers/tattoo/tattoo0.png").exists());
    }

    /**
     * Idling the main looper runs the work the click queued before the test checks the result.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theNativeAdAndTheInterstitialAreCreatedAndLoaded() throws Exception {
        StickerDownloadActivity activity = download("magic").get();
        for (String ad : new String[]{"nativeAd", "fbInterstitial"}) {
            // The fields are private, so they are read by name through reflection, and renaming
            // either one breaks this test.
            Field field = StickerDownloadActivity.class.getDeclaredField(ad);
            field.setAccessible(true);
            assertNotNull(ad, field.get(activity));
        }
    }

    @Test
    public void aPackTheHostHasInPartToastsAndFinishesNotDownloaded() throws Exception {
        // Only three files are hosted, fewer than the pack asks for, so a later request gets a 404
        // and the screen must toast, finish, and not mark the pack.
        putOnHost(hostFolder, "magic", 3);
        StickerDownloadActivity activity = download("magic").get();
        waitFor(activity::isFinishing);
        assertEquals("Failed to download sticker", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().isStickerCollectionDownloaded("magic"));
    }

    @Test
    public void leavingMidDownloadStopsAfterTheFileInTransfer() throws Exception {
        // The regular host is stopped to free the shared proxy port for the slow server.
        host.stop();
        byte[] png = Files.readAllBytes(writePng(new File(hostFolder, "one.png"), 8, 8, Color.RED).toPath());
        // The slow server answers every path with the same 8x8 PNG after 100 ms, so each file
        // takes a noticeable time.
        HttpServer slowHost = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        slowHost.createContext("/", exchange -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        slowHost.start();
        try {
            ActivityController<StickerDownloadActivity> screen = download("tattoo");
            ProgressBar progress = screen.get().findViewById(R.id.pbSticker);
            // The test waits until at least one file is counted, then takes the screen through
            // pause, stop and destroy.
            waitFor(() -> progress.getProgress() > 0);
            screen.pause().stop().destroy();
            // At about 100 ms per file, fewer than five files show the download stopped soon after
            // leaving instead of running through the whole pack.
            assertTrue(new File(screen.get().getFilesDir(), "stickers/tattoo").list().length < 5);
        } finally {
            slowHost.stop(0);
        }
    }
}
