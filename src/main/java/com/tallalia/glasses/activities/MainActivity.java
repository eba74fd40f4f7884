/*
 * Home screen that starts the ad SDKs, shows a horizontal list of sticker collections from every
 * category and a more-apps list, and runs the photo flow: pick from gallery, crop, then open
 * PhotoEditActivity with the cropped Uri. The list data must be built before setupUI because the
 * adapters are constructed from those lists. An interstitial is loaded at startup and shown only
 * once it has loaded. Back presses go through a one-time rating prompt stored in SessionManager.
 */
package com.tallalia.glasses.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.tallalia.glasses.R;
import com.tallalia.glasses.adapters.AppIconAdapter;
import com.tallalia.glasses.adapters.StickerCollectionAdapter;
import com.tallalia.glasses.models.AppIcon;
import com.tallalia.glasses.models.StickerCollection;
import com.tallalia.glasses.models.StickerCollectionCategory;
import com.tallalia.glasses.utilities.SessionManager;
import com.tallalia.glasses.utilities.Utilities;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private LinearLayout adContainer;
    private AdView adView;

    /**
     * Backs the more-apps list; it must be non-null before setupUI hands it to AppIconAdapter.
     */
    private List<AppIcon> appIcons = new ArrayList<>();

    private InterstitialAd fbInterstitialAd;
    private NativeAd fbNativeAd;

    private RecyclerView rvMoreApps;
    private RecyclerView rvStickerCollection;

    /**
     * Sticker collections of all categories concatenated in category order; null until
     * setStickerCollectionData runs.
     */
    private List<StickerCollection> stickerCollections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("bec00e95-71f8-47a7-a66b-dd166e09348d");
        AdSettings.addTestDevice("eca53ced-b899-4724-a4e7-2e0bed98e287");

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        // Both data setters must run before setupUI, which builds the adapters from appIcons and
        // stickerCollections.
        setMoreAppData();
        setStickerCollectionData();

        setupUI();

        // The interstitial only starts loading here; onActivityResult shows it only if loading has
        // finished by then.
        setupFacebookAd();
    }

    private void setupFacebookAd() {
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        fbInterstitialAd.loadAd();
    }

    private void setStickerCollectionData() {
        stickerCollections = new ArrayList<>();

        // Appends each category's list in index order; for example, a CATEGORY_COUNT of 3 yields
        // categories 0, 1, then 2 in one flat list.
        for (int i=0; i<StickerCollectionCategory.CATEGORY_COUNT; i++) {
            stickerCollections.addAll(StickerCollectionCategory.getStickerList(i, false));
        }
    }

    private void setMoreAppData() {
    }

    /**
     * Both RecyclerViews scroll horizontally, and each adapter reports item clicks through the
     * listeners declared below.
     */
    private void setupUI() {
        adContainer = findViewById(R.id.adContainer);
        rvMoreApps = findViewById(R.id.recyclerView);
        rvMoreApps.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        AppIconAdapter adapter = new AppIconAdapter(appIcons);
        adapter.setListener(moreAppClickListener);
        rvMoreApps.setAdapter(adapter);

        rvStickerCollection = findViewById(R.id.rvStickerCollection);
        rvStickerCollection.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        StickerCollectionAdapter stickerCollectionAdapter = new StickerCollectionAdapter(stickerCollections);
        stickerCollectionAdapter.setListener(stickerCollectionListener);
        rvStickerCollection.setAdapter(stickerCollectionAdapter);
    }

    private View.OnClickListener moreAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag carries its AppIcon; an untagged view is ignored.
            AppIcon appIcon = (AppIcon) view.getTag();

            if (appIcon == null)
                return;

            Utilities.Companion.showOnPlayStore(MainActivity.this, appIcon.packageName);
        }
    };
    /**
     * The instanceof check also rejects a null tag, so only real StickerCollection tags open the
     * download screen, which receives the collection path under the "name" extra.
     */
    private View.OnClickListener stickerCollectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object o = view.getTag();

            if (!(o instanceof StickerCollection))
                return;

            StickerCollection stickerCollection = (StickerCollection) o;
            Intent intent = new Intent(MainActivity.this, StickerDownloadActivity.class);
            intent.putExtra("name", stickerCollection.path);
            startActivity(intent);
        }
    };

    /**
     * Starts gallery selection; the chosen image comes back through onActivityResult.
     */
    public void start(View v) {
        Utilities.Companion.selectImageFromGallery(MainActivity.this);
    }

    /**
     * Crop results are handled first and return early; every other result goes through
     * Utilities.onActivityResult, and a null Uri from it shows the failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                handleCropResult(CropImage.getActivityResult(data));
            }

            return;
        }

        final Uri imageUri = Utilities.Companion.onActivityResult(this, requestCode, resultCode, data);

        if (imageUri == null) {
            toast("Failed to load image from gallery.");
            return;
        }

        // The crop screen reports back with CROP_IMAGE_ACTIVITY_REQUEST_CODE, so its result lands
        // in the first branch above.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Crop Photo")
                .start(this);


        // The interstitial is shown while the crop screen starts; nothing in this activity reloads
        // it after it is shown.
        if(fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        }
    }

    /**
     * A crop error is dropped without a message; on success, the cropped Uri travels as intent
     * data, which PhotoEditActivity reads through getIntent().getData().
     */
    private void handleCropResult(CropImage.ActivityResult result) {
        if (result == null){
            return;
        }

        if(result.getError() == null) {
            Intent intent = new Intent(this, PhotoEditActivity.class);
            intent.setData(result.getUri());
            startActivity(intent);
        }

    }

    /**
     * The result is passed on to Utilities along with this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utilities.Companion.onPermissionResult(MainActivity.this, requestCode, permissions, grantResults);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * adContainer is not null-checked because setupUI always assigns it in onCreate; the ad
     * objects are checked because they may never have been created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        adContainer.removeAllViews();

        if (adView != null) {
            adView.destroy();
        }

        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }

        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
    }

    /**
     * Until the app is marked rated, back shows a prompt. Both buttons still finish with
     * super.onBackPressed, so the screen closes either way. Only "RATE US" sets the flag, so after
     * CANCEL the prompt appears again on the next back press.
     */
    @Override
    public void onBackPressed() {
        if (SessionManager.getInstance().isAppRated()) {
            super.onBackPressed();
        } else {
            Utilities.Companion.showYesNoDialog(MainActivity.this, "Did you enjoyed this app? Please review us.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Utilities.Companion.rateApp(MainActivity.this);
                    SessionManager.getInstance().setAppRated(true);
                    MainActivity.super.onBackPressed();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.super.onBackPressed();
                }
            }, "RATE US", "CANCEL");
        }
    }
}
