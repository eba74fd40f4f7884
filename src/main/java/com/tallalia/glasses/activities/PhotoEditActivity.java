/*
 * Photo editor that loads the image from the intent Uri, scaled to fit the screen area above the
 * toolbar. It shows one toolbar of sticker items per category, opens editing fragments in
 * frameFragment, and saves the result as a JPEG before opening the preview. Fragments and the
 * activity talk through ObjectParcel.parcel string messages. originalImageBitmap holds the current
 * working image, isPhotoSaved tracks unsaved edits, and fragmentParcel is non-null exactly while
 * an editing fragment is open. Cropping rewrites the activity's own intent and recreates it, so
 * the activity restarts with the cropped image.
 */
package com.tallalia.glasses.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tallalia.glasses.R;
import com.tallalia.glasses.adapters.ToolbarItemAdapter;
import com.tallalia.glasses.fragments.FilterPhotoFragment;
import com.tallalia.glasses.fragments.StickerEditFragment;
import com.tallalia.glasses.interfaces.ObjectParcel;
import com.tallalia.glasses.models.StickerCollection;
import com.tallalia.glasses.models.StickerCollectionCategory;
import com.tallalia.glasses.models.ToolbarItem;
import com.tallalia.glasses.utilities.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditActivity extends AppCompatActivity implements ObjectParcel {

    /**
     * The category button that is currently highlighted; when another is chosen, this one gets the
     * normal tint back.
     */
    private Button btnSelectedTool = null;

    private InterstitialAd interstitialAd;

    private View layoutToolbar;

    private ImageView ivOriginalPhoto;
    private ImageButton btnSavePhoto;

    private RecyclerView rvToolbarItems;
    private FrameLayout frameFragment;

    /**
     * One adapter per sticker category, indexed by the CATEGORY_TYPE_* constants in the
     * show*Sticker handlers.
     */
    private ToolbarItemAdapter[] toolbarItemAdapterArray;

    /**
     * Screen area available for the photo: the display size minus the measured toolbar height, set
     * in the delayed runnable in onCreate.
     */
    private int photoEditWindowWidth;
    private int photoEditWindowHeight;

    /**
     * The toolbar item whose fragment is open; its title and the item itself are sent to the
     * fragment on "lifecycle".
     */
    private ToolbarItem selectedToolbar;

    private Uri originalImageUri;

    /**
     * The open fragment, used both as the target of parcel messages and as the Fragment that
     * closeToolbarFragment removes; null when no fragment is open.
     */
    private ObjectParcel fragmentParcel;

    /**
     * Defaults to true so an unedited photo can be left without a prompt; it becomes false after
     * an edit or a crop.
     */
    private boolean isPhotoSaved = true;

    /**
     * The current working image: set by the Picasso target, replaced on each "saveAndExit", and
     * written to disk by savePhoto.
     */
    private Bitmap originalImageBitmap;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a local target
     * could be collected before the image arrives.
     */
    private Target imageFromUriTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            originalImageBitmap = bitmap;
            ivOriginalPhoto.setImageBitmap(originalImageBitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    FrameLayout frameContainer ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);

        originalImageUri = getIntent().getData();
        // A missing extra counts as saved; handleCropResult sets it to false before recreating the
        // activity.
        isPhotoSaved = getIntent().getBooleanExtra("isPhotoSaved", true);

        setupUI();

        // The adapters must exist before showBodySticker below, which indexes this array.
        toolbarItemAdapterArray = new ToolbarItemAdapter[StickerCollectionCategory.CATEGORY_COUNT];
        for (int i=0; i<toolbarItemAdapterArray.length; i++) {
            List<ToolbarItem> toolbarItems = new ArrayList<>();

            for (StickerCollection item : StickerCollectionCategory.getStickerList(i)) {
                // A collection whose resIcon is 0 gets the generic fallback icon.
                toolbarItems.add(new ToolbarItem(item.path, item.title,
                        item.resIcon == 0 ? R.drawable.ic_android_black_24dp : item.resIcon));
            }

            toolbarItemAdapterArray[i] = new ToolbarItemAdapter(toolbarItems);
            toolbarItemAdapterArray[i].setListener(toolbarItemClickListener);
        }

        // The glasses button is selected at start, highlighting it and showing the body category.
        showBodySticker(findViewById(R.id.btnGlasses));

        // delayed so the toolbar has been measured before the photo is sized
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Point displaySize = Utilities.Companion.getDisplaySize(PhotoEditActivity.this);
                photoEditWindowWidth = displaySize.x;
                // For example, a 1080x1920 display with a 300-pixel toolbar gives a 1080x1620
                // photo area.
                photoEditWindowHeight = displaySize.y - layoutToolbar.getMeasuredHeight();

                bindUI();
            }
        }, 500);

        setupFbAds();
    }

    private void setupFbAds() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The ad is reloaded after each dismissal so a later save can show it again.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * A tall area scales the photo to its height, and a wide area scales it to its width; Picasso
     * treats a 0 dimension as "keep aspect ratio". For example, a 1080x1620 area resizes to a
     * height of 1620, with the width following from the image's proportions.
     */
    private void bindUI() {
        if (photoEditWindowHeight > photoEditWindowWidth) {
            Picasso.get()
                    .load(originalImageUri)
                    .resize(0, photoEditWindowHeight)
                    .into(imageFromUriTarget);
        }
        else {
            Picasso.get()
                    .load(originalImageUri)
                    .resize(photoEditWindowWidth, 0)
                    .into(imageFromUriTarget);
        }
    }

    private void setupUI() {
         frameContainer = findViewById(R.id.frameContainer);
        frameFragment = findViewById(R.id.frameFragment);
        ivOriginalPhoto = findViewById(R.id.ivOriginalPhoto);
        rvToolbarItems = findViewById(R.id.rvToolbarItems);
        layoutToolbar = findViewById(R.id.layoutToolbar);
        btnSavePhoto = findViewById(R.id.btnSavePhoto);
        rvToolbarItems.setLayoutManager(Utilities.Companion.getHorizontalLinearLayoutManager(this));
    }

    /**
     * Each category handler highlights the tapped button and swaps in that category's adapter; the
     * toolbar RecyclerView itself stays the same.
     */
    public void showBodySticker(View view) {
        changeToolbarButtonColor(view);
        rvToolbarItems.setAdapter(toolbarItemAdapterArray[StickerCollectionCategory.CATEGORY_TYPE_BODY]);
    }

    /**
     * Below Lollipop no tint is applied, but the selected button is still tracked.
     */
    public void changeToolbarButtonColor(View view) {
        if (btnSelectedTool != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnSelectedTool.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorToolbarIcon)));
        }

        btnSelectedTool = (Button) view;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnSelectedTool.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorToolbarIconSelected)));
    }

    public void showFaceSticker(View view) {
        changeToolbarButtonColor(view);
        rvToolbarItems.setAdapter(toolbarItemAdapterArray[StickerCollectionCategory.CATEGORY_TYPE_FACE]);
    }
    public void showMoreStickers(View view) {
        changeToolbarButtonColor(view);
        rvToolbarItems.setAdapter(toolbarItemAdapterArray[StickerCollectionCategory.CATEGORY_TYPE_EXTRA]);
    }

    /**
     * Filters use a synthetic ToolbarItem of type ITEM_TYPE_FILTER, so the filter fragment
     * receives the same "lifecycle" data as a sticker fragment.
     */
    public void showFilters(View view) {
        selectedToolbar = new ToolbarItem("", "Filters", 0, ToolbarItem.ITEM_TYPE_FILTER);
        frameFragment.setVisibility(View.VISIBLE);
        FilterPhotoFragment fragment = FilterPhotoFragment.newInstance();
        fragmentParcel = fragment;
        getSupportFragmentManager().beginTransaction().add(R.id.frameFragment, fragment).commit();
    }

    /**
     * The crop screen reports back through onActivityResult, under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void showCropOption(View view) {
        CropImage.activity(originalImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Crop Photo")
                .start(this);
    }


    private View.OnClickListener toolbarItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped item's tag must be its ToolbarItem, because the "lifecycle" reply reads
            // selectedToolbar.title.
            selectedToolbar = (ToolbarItem) view.getTag();
            frameFragment.setVisibility(View.VISIBLE);
            StickerEditFragment fragment = new StickerEditFragment();
            fragmentParcel = fragment;
            getSupportFragmentManager().beginTransaction().add(R.id.frameFragment, fragment).commit();
        }
    };

    /**
     * Message protocol with the open fragment. On "lifecycle", the fragment is ready: the save
     * button is hidden, and the current bitmap, title and tool are pushed to it in that order. On
     * "exit", the fragment closes with no change. On "saveAndExit", o is the edited bitmap; it
     * replaces the working image, marks the photo unsaved, closes the fragment and shows a
     * StartApp ad. Any other name is ignored.
     */
    @Override
    public void parcel(String name, Object o) {
        switch (name) {
            case "lifecycle":
                btnSavePhoto.setVisibility(View.GONE);
                fragmentParcel.parcel("setBitmap", originalImageBitmap);
                fragmentParcel.parcel("setTitle", selectedToolbar.title);
                fragmentParcel.parcel("setTool", selectedToolbar);
                break;

            case "exit":
                closeToolbarFragment();
                break;

            case "saveAndExit":
                isPhotoSaved = false;
                originalImageBitmap = (Bitmap) o;
                ivOriginalPhoto.setImageBitmap(originalImageBitmap);
                closeToolbarFragment();

                StartAppAd.showAd(this);
                break;
        }
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An open fragment takes priority, so back closes it. Otherwise, unsaved changes trigger a
     * confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        if (fragmentParcel == null) {
            if (isPhotoSaved) {
                super.onBackPressed();
            } else {
                Utilities.Companion.showYesNoDialog(this,
                        "Photo not saved. Are you sure want to lose change?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PhotoEditActivity.super.onBackPressed();
                                toast("Photo not saved.");
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "Don't Save", "Go Back");
            }

        } else {
            closeToolbarFragment();
        }
    }

    private void closeToolbarFragment() {
        // fragmentParcel is removed before it is cleared, so the Fragment reference is still valid
        // for the transaction.
        getSupportFragmentManager().beginTransaction().remove((Fragment) fragmentParcel).commit();
        fragmentParcel = null;
        btnSavePhoto.setVisibility(View.VISIBLE);
        frameFragment.setVisibility(View.GONE);
    }

    /**
     * When there is nothing new to save, the preview reopens for the file stored in the button's
     * tag by an earlier save. If the tag holds no File, Uri.fromFile throws and the user sees
     * "Nothing to save."
     */
    public void savePhoto(View view) {
        if (isPhotoSaved) {
            try {

                Intent intent = new Intent(PhotoEditActivity.this, PhotoPreviewActivity.class);
                intent.setData(Uri.fromFile((File) view.getTag()));
                startActivity(intent);

            } catch (Exception e) {
                toast("Nothing to save.");
            }

            return;
        }

        // The button is disabled during the write so repeated taps cannot start another save.
        view.setEnabled(false);

        // The file name comes from Utilities, using the BODY_STYLE prefix and the jpg extension;
        // the file goes into the public Pictures directory, which is created if missing.
        String filePath = Utilities.Companion.createFilePath("BODY_STYLE", "jpg");
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if(!directory.exists()){
            directory.mkdirs();
        }

        File photo = new File(directory, filePath);

        try {
            OutputStream fileOutputStream = new FileOutputStream (photo);
            // Quality 100 is the highest JPEG quality.
            originalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            isPhotoSaved = true;

            // The saved file is kept on the button so the isPhotoSaved branch above can reopen its
            // preview.
            view.setTag(photo);
            view.setEnabled(true);

            Utilities.Companion.addToGallery(this, photo.toString());
            Intent intent = new Intent(PhotoEditActivity.this, PhotoPreviewActivity.class);
            intent.setData(Uri.fromFile(photo));
            startActivity(intent);
        }
        catch (Exception e) {
            toast("Failed to save photo.");
            view.setEnabled(true);
            isPhotoSaved = false;
        }


        // The interstitial is shown after every save attempt that gets this far, whether the write
        // succeeded or failed.
        if(interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled; the result is used only when resultCode is RESULT_OK.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                handleCropResult(CropImage.getActivityResult(data));
            }
        }
    }

    private void handleCropResult(@Nullable CropImage.ActivityResult result) {
        if (result == null){
            return;
        }

        Exception error = result.getError();
        if(error == null) {
            // The cropped Uri replaces the intent data, so the recreated activity loads the
            // cropped image in onCreate.
            getIntent().setData(result.getUri());
            // Carried in the intent, so the rebuilt activity knows the cropped photo is unsaved.
            getIntent().putExtra("isPhotoSaved", false);
            recreate();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial created in setupFbAds.
        super.onDestroy();

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
