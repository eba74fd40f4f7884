/*
 * Lets the user place sticker images over the photo, set each sticker's opacity, and flatten them
 * into the photo on confirm. The host uses the same string-action scheme as the other editing
 * fragments: "setTool" loads the stickers stored in the files directory under toolbarItem.path,
 * and an empty result shows a download button. That button starts another activity, and the list
 * is reloaded when it returns RESULT_OK. Each sticker becomes a StickerView inside
 * frameOverlayContainer. currentStickerView tracks the one in edit mode and is shared by the
 * opacity bar, the photo tap and the final merge.
 */
package com.tallalia.glasses.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.R;
import com.tallalia.glasses.activities.StickerDownloadActivity;
import com.tallalia.glasses.adapters.StickerAdapter;
import com.tallalia.glasses.interfaces.ObjectParcel;
import com.tallalia.glasses.listeners.FacebookInterstitialManager;
import com.tallalia.glasses.models.Sticker;
import com.tallalia.glasses.models.ToolbarItem;
import com.tallalia.glasses.utilities.Utilities;
import com.tallalia.glasses.views.StickerView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.List;
import java.util.Objects;

public class StickerEditFragment extends Fragment implements ObjectParcel {

    /**
     * Request code matched in onActivityResult to recognise the download screen's reply.
     */
    private static final int REQUEST_STICKER_DOWNLOAD = 101;

    private TextView tvToolName;
    private SeekBar sbStickerOpacity;
    private ImageView ivPhotoToEdit;
    private Button btnDownload;
    private FrameLayout frameOverlayContainer;
    private RecyclerView rvStickers;

    private Bitmap photoToEdit;
    private ObjectParcel parcel;
    private ToolbarItem toolbarItem;

    private List<Sticker> stickerList;
    private StickerAdapter stickerAdapter;

    /**
     * The sticker in edit mode. At most one sticker is in edit mode at a time, because every
     * switch first turns the previous one off. It stays null until the first sticker is added.
     */
    private StickerView currentStickerView;

    private FacebookInterstitialManager fbInterstitial;

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is taken by a direct cast, so an activity that does not implement ObjectParcel
        // throws ClassCastException here.
        parcel = ((ObjectParcel) getActivity());

        return inflater.inflate(R.layout.fragment_sticker_edit, container, false);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupUI reads everything through getView(), which exists only after onCreateView has
        // returned, so it runs from onActivityCreated.
        setupUI();

        if(getContext() != null) {
            fbInterstitial = new FacebookInterstitialManager(getContext(), getString(R.string.fb_interstitial_id));
        }

        // Sent after the views are bound, so the host's later "setTitle", "setBitmap" and
        // "setTool" calls can use them.
        parcel.parcel("lifecycle", "created");
    }

    private void setupUI() {
        tvToolName = Objects.requireNonNull(getView()).findViewById(R.id.tvToolName);
        ivPhotoToEdit = Objects.requireNonNull(getView()).findViewById(R.id.ivOriginalPhoto);

        Button btnCancel = getView().findViewById(R.id.btnCancel);
        Button btnOkay = getView().findViewById(R.id.btnOkay);
        btnDownload = getView().findViewById(R.id.btnDownload);

        // The sticker strip uses the rvFilters id from this layout.
        rvStickers = getView().findViewById(R.id.rvFilters);
        frameOverlayContainer = getView().findViewById(R.id.frameOverlayContainer);

        rvStickers.setLayoutManager(Utilities.Companion.getHorizontalLinearLayoutManager(Objects.requireNonNull(getActivity())));

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                exitEditing(true);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                exitEditing(false);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StickerDownloadActivity.class);
                // This reads toolbarItem.path, so "setTool" must have been received before the
                // button is pressed.
                intent.putExtra("name", toolbarItem.path);

                startActivityForResult(intent, REQUEST_STICKER_DOWNLOAD);
                StartAppAd.showAd(getContext());
            }
        });

        sbStickerOpacity = getView().findViewById(R.id.sbStickerOpacity);
        sbStickerOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(currentStickerView != null) {
                    // Progress below 10 is ignored, which keeps opacity at 0.1 or higher. For
                    // example, progress 45 sets the alpha to 0.45.
                    if(progress < 10) return;
                    currentStickerView.setAlpha(progress / 100f);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ivPhotoToEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Tapping the bare photo takes the current sticker out of edit mode.
                if(currentStickerView != null) currentStickerView.setInEdit(false);
            }
        });
    }

    private void exitEditing(boolean arePhotosEdited) {
        if(!arePhotosEdited) parcel.parcel("exit", this);
        else {
            photoToEdit = createCombinedBitmap();
            parcel.parcel("saveAndExit", photoToEdit);
        }
    }

    /**
     * If no sticker was added, the same photoToEdit object is returned unchanged. Otherwise the
     * container's drawing cache is stretched to the photo's exact width and height and drawn over
     * a new ARGB_8888 copy of the photo. For example, a 1000x750 overlay on a 2000x1500 photo is
     * scaled 2x.
     */
    @NonNull private Bitmap createCombinedBitmap() {
        // Edit mode is turned off before the capture, so the merged image shows the sticker in its
        // normal state.
        if(currentStickerView != null) currentStickerView.setInEdit(false);

        if(frameOverlayContainer.getChildCount() == 0){
            return photoToEdit;
        } else {
            frameOverlayContainer.setDrawingCacheEnabled(true);
            frameOverlayContainer.buildDrawingCache();

            Bitmap bitmap = frameOverlayContainer.getDrawingCache();
            Bitmap result = Bitmap.createBitmap(photoToEdit.getWidth(), photoToEdit.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(photoToEdit, 0, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, result.getWidth(), result.getHeight(), false), 0, 0, null);

            return result;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list is reloaded only when the download screen reports success for this request
        // code.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_STICKER_DOWNLOAD) {
            Log.d("TEST", "onActivityResult: ");
            updateStickerList();
        }
    }

    @Override public void parcel(@NonNull String action, @Nullable Object obj) {
        switch (action) {
            case "setTitle" : tvToolName.setText((String) obj); break;
            case "setBitmap": photoToEdit = (Bitmap) obj; ivPhotoToEdit.setImageBitmap(photoToEdit); break;
            case "setTool"  : toolbarItem = ((ToolbarItem) obj); setupStickerList(); break;
        }
    }

    /**
     * An empty list shows the download button and hides the strip. INVISIBLE keeps the strip's
     * space in the layout.
     */
    private void setupStickerList() {
        stickerList = Sticker.getStickers(Objects.requireNonNull(getActivity()).getFilesDir(), toolbarItem.path);

        if(stickerList.size() == 0){
            btnDownload.setVisibility(View.VISIBLE);
            rvStickers.setVisibility(View.INVISIBLE);
        } else {
            btnDownload.setVisibility(View.GONE);
            stickerAdapter = new StickerAdapter(stickerList);
            stickerAdapter.setListener(stickerListClickListener);
            rvStickers.setAdapter(stickerAdapter);
        }
    }

    /**
     * On later calls the same list object is refilled, so the existing adapter sees the new items
     * through notifyDataSetChanged. The first call with no adapter creates one, shows the strip
     * and hides the download button.
     */
    private void updateStickerList() {
        if(stickerList == null) stickerList = Sticker.getStickers(Objects.requireNonNull(getActivity()).getFilesDir(), toolbarItem.path);
        else {
            stickerList.clear();
            stickerList.addAll(Sticker.getStickers(Objects.requireNonNull(getActivity()).getFilesDir(), toolbarItem.path));
        }

        if(stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(stickerList);

            rvStickers.setVisibility(View.VISIBLE);
            rvStickers.setAdapter(stickerAdapter);
            btnDownload.setVisibility(View.GONE);

            stickerAdapter.setListener(stickerListClickListener);
        }
        else stickerAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener stickerListClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // The clicked view's tag must hold its Sticker.
            addStickerToContainer((Sticker) view.getTag());
        }
    };

    /**
     * The decoded sticker is redrawn into a bitmap of the same size, inset 10 px on every side.
     * For example, a 200x200 sticker fills the rectangle from 10,10 to 190,190. The decoded bitmap
     * is recycled once it has been copied, and the new view becomes the current sticker.
     */
    private void addStickerToContainer(@Nullable Sticker sticker) {
        if(sticker == null) return;
        if(currentStickerView != null) currentStickerView.setInEdit(false);

        final StickerView stickerView = new StickerView(frameOverlayContainer.getContext());

        final Bitmap notSquaredBitmap = BitmapFactory.decodeFile(sticker.getStickerPath());
        Bitmap bitmap = Bitmap.createBitmap(notSquaredBitmap.getWidth(), notSquaredBitmap.getHeight(), notSquaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(notSquaredBitmap, null, new RectF(10, 10, notSquaredBitmap.getWidth() - 10, notSquaredBitmap.getHeight() - 10), null);

        notSquaredBitmap.recycle();

        stickerView.setBitmap(bitmap);
        setOperationListener(stickerView);

        frameOverlayContainer.addView(stickerView);
        currentStickerView = stickerView;
    }

    private void setOperationListener(@NonNull final StickerView stickerView) {
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                frameOverlayContainer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView view) {
                // Switches the current sticker and moves the opacity bar to its alpha; for
                // example, alpha 0.45 gives progress 45. setProgress fires the bar's listener,
                // which writes that same alpha back.
                if(currentStickerView != null) currentStickerView.setInEdit(false);
                currentStickerView = view;

                sbStickerOpacity.setProgress((int) (currentStickerView.getAlpha() * 100f));
                view.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                // Moving the view to the end of the container's child order draws it above the
                // other stickers.
                view.bringToFront();
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Releases the interstitial manager created in onActivityCreated.
        fbInterstitial.destroy();
    }

    /**
     * Short toast helper bound to the host activity.
     */
    private void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
