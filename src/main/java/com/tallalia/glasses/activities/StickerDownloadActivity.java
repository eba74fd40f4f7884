/*
 * Runs the download of one sticker collection. onCreate reads the collection name from the intent,
 * looks up how many files it has, and asks first if the collection is already marked as
 * downloaded. A single worker thread fetches the files one by one into app storage and posts
 * progress back to the main thread. The last step marks the collection as downloaded only if every
 * file arrived. While a download is running, the back button is ignored. A native ad banner and an
 * interstitial manager are set up beside the download, and both are destroyed in onDestroy.
 */
package com.tallalia.glasses.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.tallalia.glasses.R;
import com.tallalia.glasses.listeners.FacebookInterstitialManager;
import com.tallalia.glasses.utilities.SessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerDownloadActivity extends AppCompatActivity {

    /**
     * pbSticker shows real progress. pbDummy is only faded out when the download finishes.
     */
    private ProgressBar progressBar, pbDummy;
    private TextView tvStatus;
    private Button btnDone;
    /**
     * Number of files fully written so far. It is changed only on the main thread, by
     * fileDownloadCount.
     */
    private int count = 0;
    /**
     * Stays null until the first download starts. downloadSticker uses that to start at most one
     * worker per activity.
     */
    private Thread thread;
    /**
     * Created in onCreate with no looper argument, so it is bound to the main thread and its
     * delayed runnable may touch views.
     */
    private Handler timeHandler;
    private NativeAd nativeAd;
    private FacebookInterstitialManager fbInterstitial;
    private int mStickerCount;
    /**
     * This field is static, so every instance of the activity shares it. The worker sets it, and
     * it is cleared on failure, on interrupt, or after the success delay.
     */
    private static boolean isInProgress = false;

    public static final String TAG = "StickerDownloadActivity";
    String stickerName;
    /**
     * Maps a collection name to its file count. Names not in the map fall back to the default in
     * getStickerCount.
     */
    private static final HashMap<String, Integer> stickerCount = new HashMap<>();

    static {
        stickerCount.put("glasses", 38);
    }

    /**
     * Returns the mapped count or 30. For example, "glasses" gives 38 and any other name gives 30.
     */
    public static int getStickerCount(@NonNull String name) {
        if (stickerCount.containsKey(name)) {
            return stickerCount.get(name);
        } else {
            return 30;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_download);
        timeHandler = new Handler();
        // setupUI has to run before the setMax calls below, because it is what assigns
        // progressBar.
        setupUI();
        loadNativeAd();
        loadInterstitialAd();

        stickerName = getIntent().getStringExtra("name");
        // This count sets both the progress bar maximum and the number of loop passes in the
        // worker.
        mStickerCount = getStickerCount(stickerName);
        if (SessionManager.getInstance().isStickerCollectionDownloaded(stickerName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage("Sticker already downloaded. Are you sure want to download again?");
            builder.setPositiveButton("Re-Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressBar.setMax(mStickerCount);
                    downloadSticker();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves the activity through onBackPressed, which only exits while no
                    // download is in progress.
                    onBackPressed();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            // Sets the bar maximum before the worker starts, so each setProgress(count) lands on
            // the right scale.
            progressBar.setMax(mStickerCount);
            downloadSticker();
        }
    }

    private void loadInterstitialAd() {
        fbInterstitial = new FacebookInterstitialManager(this, getString(R.string.fb_interstitial_id));
    }

    private void setupUI() {
        progressBar = findViewById(R.id.pbSticker);
        pbDummy = findViewById(R.id.pbDummy);
        tvStatus = findViewById(R.id.tvStatus);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * count is below mStickerCount when a file failed or the download was stopped, because each
     * of those stops the loop before its increment.
     */
    private void stickerDownloadComplete() {
        // A shortfall is reported as a failure and the activity closes. No result is set and the
        // collection is not marked as downloaded.
        if (count < mStickerCount) {
            Toast.makeText(this, "Failed to download sticker", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            tvStatus.setText(R.string.fmsg1);
            progressBar.setIndeterminate(true);
            // Shows an indeterminate bar with fmsg1 for 5000 ms before the collection is marked
            // and the Done button appears.
            timeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The collection is marked as downloaded only on this path, after all
                    // mStickerCount files were written.
                    SessionManager.getInstance().setStickerCollectionDownloaded(stickerName);
                    tvStatus.setText(R.string.download_complete);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progressBar.getMax());
                    // Reports success to the caller. isInProgress is cleared next, so back
                    // navigation works again.
                    setResult(RESULT_OK);
                    isInProgress = false;
                    showBackButton();
                }
            }, 5000);
        }
    }

    private void showBackButton() {
        // Fades the placeholder bar out over 200 ms, then fades the Done button in from alpha 0
        // over 500 ms.
        pbDummy.animate().alpha(0).setDuration(200).start();
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setAlpha(0);
        btnDone.animate().alpha(1).setDuration(500).start();
    }

    /**
     * Runs on the UI thread once per downloaded file. With 38 files, the tenth call shows
     * 10 * 100 / 38 = 26%.
     */
    private void fileDownloadCount() {
        count++;
        progressBar.setProgress(count);
        // Integer division rounds down. The last file gives count == mStickerCount, which is 100%.
        String status = "Downloading (" + (count * 100 / mStickerCount) + "%)";
        tvStatus.setText(status);
    }

    /**
     * If the worker already exists, the call does nothing, so a second request cannot start
     * another thread.
     */
    private void downloadSticker() {
        if (thread == null) {
            thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Runs on the worker thread. Every view update goes through runOnUiThread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isInProgress = true;
            // Files go to <filesDir>/stickers/<name>/. For example, name "glasses" with i = 3
            // writes glasses3.png.
            File dest = new File(getFilesDir(), "stickers/" + stickerName);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            int bytesRead;
            for (int i = 0; i < mStickerCount; i++) {
                // Set by onDestroy, which waits for this thread to end.
                if (Thread.currentThread().isInterrupted()) {
                    isInProgress = false;
                    break;
                }
                // Each file's remote path is built from the collection name and the index i,
                // counting from 0 up to mStickerCount - 1.
                String fileUrl = "http://www.stickerhost.example/stickers/" + stickerName + "/" + stickerName + i + ".png";
                File destination = new File(dest, stickerName + i + ".png");
                Log.d(TAG, "Url: " + fileUrl);
                Log.d(TAG, "File: " + destination.getPath());
                try {
                    URL url = new URL(fileUrl);
                    InputStream inputStream;
                    try {
                        // If the connection fails to open, the loop stops here. No output file has
                        // been created yet, so there is nothing to delete.
                        inputStream = new BufferedInputStream(url.openStream(), 8192);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        isInProgress = false;
                        break;
                    }
                    // Both streams close on every exit. inputStream is declared outside this block
                    // so a failed open can be handled on its own, above.
                    try (inputStream; FileOutputStream outputStream = new FileOutputStream(destination)) {
                        byte data[] = new byte[8192];
                        // read returns -1 at end of stream. Only the bytesRead bytes actually
                        // filled are written.
                        while ((bytesRead = inputStream.read(data)) != -1) {
                            outputStream.write(data, 0, bytesRead);
                        }
                        outputStream.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isInProgress = false;
                    try {
                        // Removes the partly written file, so a broken copy does not stay in
                        // storage.
                        destination.delete();
                    } catch (Exception ignored) {

                    }
                    break;
                }
                // Counted only after the file is fully written, so count tracks finished files.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadCount();
                    }
                });
            }
            // Posted after every per-file update, so it runs after them in the main thread's queue
            // and sees the final count. It also runs after a break.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stickerDownloadComplete();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Ad cleanup errors are swallowed so that the worker thread below is still stopped.
            if (fbInterstitial != null) fbInterstitial.destroy();
            if (nativeAd != null) nativeAd.destroy();
        } catch (Exception e) {

        }
        if (thread != null) {
            try {
                // The loop checks the interrupt flag before each file, so join waits only until
                // the current download pass ends.
                thread.interrupt();
                thread.join();
            } catch (Exception e) {

            }
        }
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native_banner_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Ignores callbacks for any ad object other than the one held in nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd) {

        // Clears any earlier view registration before the views are built and registered again.
        nativeAd.unregisterView();

        FrameLayout container = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added by hand to the container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.layout_native_ad, container, false);
        container.addView(adView);

        // Create native UI using the ad metadata.
        LinearLayout choicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // Index 0 puts the AdChoices view first in its container.
        choicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks. The media, the icon and
        // the body text do not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


    @Override
    public void onBackPressed() {
        // Every exit path goes through here: the Done button, the dialog's Cancel and the system
        // back key. All of them do nothing while isInProgress is true.
        if (!isInProgress)
            super.onBackPressed();
    }
}
