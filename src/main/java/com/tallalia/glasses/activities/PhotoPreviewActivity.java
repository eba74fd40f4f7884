/*
 * Shows a saved photo, loaded from the intent Uri with Picasso, under a Facebook banner ad, with
 * buttons to rate the app, share the photo or close the screen. Without a Uri the activity
 * finishes at once, before any view or ad is set up.
 */
package com.tallalia.glasses.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.tallalia.glasses.R;
import com.tallalia.glasses.utilities.Utilities;
import com.squareup.picasso.Picasso;

public class PhotoPreviewActivity extends AppCompatActivity {

    private Uri photoUri;

    private ImageView ivPreview;

    private LinearLayout adContainer;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_preview);

        photoUri = getIntent().getData();

        // Returning here skips setupUI, which is why onDestroy null-checks both ad fields.
        if (photoUri == null) {
            finish();
            return;
        }

        setupUI();
        showPhoto();
    }

    private void setupUI() {
        ivPreview = findViewById(R.id.ivPreview);
        adContainer = findViewById(R.id.adContainer);

        // The banner is built and loaded in code; clearing the container first means it holds only
        // this banner.
        adView = new AdView(this, getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void showPhoto() {
        Picasso.get()
                .load(photoUri)
                .into(ivPreview);
    }

    public void rateApp(View v) {
        Utilities.Companion.rateApp(PhotoPreviewActivity.this);
    }

    public void goBack(View v) {
        finish();
    }

    public void sharePhoto(View v) {
        // The same Uri that is shown in the preview is passed on for sharing.
        Utilities.Companion.sharePhoto(PhotoPreviewActivity.this, photoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // With no Uri the activity finishes before setupUI, so adContainer is still null here.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        // adView is null when the activity finished early because no Uri was given.
        if (adView != null) {
            adView.destroy();
        }
    }
}
