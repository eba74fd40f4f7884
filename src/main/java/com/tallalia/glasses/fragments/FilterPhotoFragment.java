/*
 * Shows the photo handed in by the host, builds a horizontal strip of filter previews, and applies
 * the tapped filter to a full-size copy of that photo. The host talks to this fragment through
 * string actions sent to parcel() ("setTitle", "setBitmap", "setTool"), and the fragment answers
 * through the host's own parcel() with "lifecycle", "exit" or "saveAndExit". photoToEdit holds the
 * untouched original and editedPhoto holds the latest filtered result. The preview list lives in
 * the static ThumbnailsManager and is cleared before each build. "setBitmap" must arrive before
 * the posted preview-building task runs, because that task reads photoToEdit.
 */
package com.tallalia.glasses.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.R;
import com.tallalia.glasses.adapters.ThumbnailsAdapter;
import com.tallalia.glasses.interfaces.ObjectParcel;
import com.tallalia.glasses.models.ThumbnailItem;
import com.tallalia.glasses.models.ToolbarItem;
import com.tallalia.glasses.utilities.ThumbnailsManager;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.util.List;

public class FilterPhotoFragment extends Fragment implements ObjectParcel {

    private TextView tvToolName;
    private ImageView ivOriginalPhoto;
    private RecyclerView rvFilters;

    /**
     * Original photo set by "setBitmap". Filters always run on a copy, so this bitmap keeps its
     * original pixels until it is recycled on confirm.
     */
    private Bitmap photoToEdit;
    /**
     * Result of the last successful filter. It stays null until a preview with a non-null filter
     * is tapped, and it is the bitmap sent with "saveAndExit".
     */
    private Bitmap editedPhoto;

    /**
     * Host callback, set in onAttach and cleared in onDetach.
     */
    private ObjectParcel parcel;
    private ToolbarItem toolbarItem;

    static {
        // Runs once when the class loads, so the native library is loaded before any instance can
        // process a filter.
        System.loadLibrary("NativeImageProcessor");
    }



    public static FilterPhotoFragment newInstance() {
        return new FilterPhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);

        // Sent after setupUI so that later host calls to parcel(), which write to tvToolName and
        // ivOriginalPhoto, find those views already bound.
        parcel.parcel("lifecycle", "created");
    }

    private void setupUI(@NonNull View view) {
        tvToolName = view.findViewById(R.id.tvToolName);
        ivOriginalPhoto = view.findViewById(R.id.ivOriginalPhoto);
        rvFilters = view.findViewById(R.id.rvFilters);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);

        rvFilters.setLayoutManager(layoutManager);
        // The strip's size does not depend on its contents, so adapter changes do not force the
        // RecyclerView to re-measure itself.
        rvFilters.setHasFixedSize(true);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnOkay = view.findViewById(R.id.btnOkay);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitEditing(false);
            }
        });

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitEditing(true);
            }
        });


        bindDataToAdapter();
    }

    /**
     * Cancel, or confirm with no filter applied, passes this fragment with "exit". Otherwise
     * confirm recycles the original and empties the shared preview list before handing editedPhoto
     * to the host. editedPhoto came from a separate copy, so recycling the original does not
     * affect it.
     */
    private void exitEditing(boolean arePhotosEdited) {
        if(!arePhotosEdited || editedPhoto == null) parcel.parcel("exit", this);
        else {
            photoToEdit.recycle();
            ThumbnailsManager.clearThumbs();

            parcel.parcel("saveAndExit", editedPhoto);
        }
    }

    private void setupFilterList(){
    }

    private void bindDataToAdapter() {
        final Context context = getContext();

        // Posting defers the work to a later pass of the current thread's message queue instead of
        // running it inside onViewCreated.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbImage = Bitmap.createBitmap(photoToEdit);
                // The copy is squashed to exactly 200x200 with no smoothing, so the aspect ratio
                // is not kept. Every preview item shares this one bitmap.
                thumbImage = Bitmap.createScaledBitmap(thumbImage, 200, 200, false);

                ThumbnailItem originalItem = new ThumbnailItem();
                ThumbnailItem blueMessItem = new ThumbnailItem();
                ThumbnailItem aweStruckVibeItem = new ThumbnailItem();
                ThumbnailItem lateSunsetItem = new ThumbnailItem();
                ThumbnailItem limeStutterItem = new ThumbnailItem();
                ThumbnailItem nightWhisperItem = new ThumbnailItem();
                ThumbnailItem starLitItem = new ThumbnailItem();
                ThumbnailItem customFilterItem = new ThumbnailItem();

                originalItem.image = thumbImage;
                blueMessItem.image = thumbImage;
                aweStruckVibeItem.image = thumbImage;
                lateSunsetItem.image = thumbImage;
                limeStutterItem.image = thumbImage;
                nightWhisperItem.image = thumbImage;
                starLitItem.image = thumbImage;
                customFilterItem.image = thumbImage;

                // The list is static, so clearing it stops previews from an earlier opening from
                // piling up in front of the new ones.
                ThumbnailsManager.clearThumbs();

                // This item has no filter. Tapping it takes the null-filter branch of the click
                // listener and leaves the preview unchanged.
                ThumbnailsManager.addThumb(originalItem); // added normal bitmap first

                starLitItem.filter = SampleFilters.getStarLitFilter();
                ThumbnailsManager.addThumb(starLitItem);

                blueMessItem.filter = SampleFilters.getBlueMessFilter();
                ThumbnailsManager.addThumb(blueMessItem);

                aweStruckVibeItem.filter = SampleFilters.getAweStruckVibeFilter();
                ThumbnailsManager.addThumb(aweStruckVibeItem);

                limeStutterItem.filter = SampleFilters.getLimeStutterFilter();
                ThumbnailsManager.addThumb(limeStutterItem);

                nightWhisperItem.filter = SampleFilters.getNightWhisperFilter();
                ThumbnailsManager.addThumb(nightWhisperItem);

                Filter filter = new Filter();
                // This filter has a single vignette sub-filter, which is given the context and the
                // value 100.
                filter.addSubFilter(new VignetteSubFilter(getContext(), 100));
                lateSunsetItem.filter = filter;
                ThumbnailsManager.addThumb(lateSunsetItem);

                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, 0f));
                customFilterItem.filter = filter;
                ThumbnailsManager.addThumb(customFilterItem);

                // The i-th entries of the three arrays form one overlay colour; for example, i=0
                // gives (.2, .2, .2) and i=3 gives (.8, .3, .4). The loop is bounded by
                // reds.length, so all three arrays must keep the same length. Together with the
                // other items, the strip holds 1+5+1+1+9+2 = 19 previews, in the order they were
                // added.
                float[] reds = new float[]{.2f, .3f, .4f, .8f, .8f, .5f, .6f, .7f, .1f};
                float[] greens = new float[]{.2f, .1f, .7f, .3f, .8f, .4f, .1f, .3f, .6f};
                float[] blues = new float[]{.2f, .8f, .1f, .4f, .8f, .9f, .3f, .7f, .4f};
                for (int i = 0; i < reds.length; i++) {
                    filter = new Filter();
                    ThumbnailItem colorFilterItem = new ThumbnailItem();
                    colorFilterItem.image = thumbImage;
                    filter.addSubFilter(new ColorOverlaySubFilter(100, reds[i], greens[i], blues[i]));
                    colorFilterItem.filter = filter;
                    ThumbnailsManager.addThumb(colorFilterItem);
                }

                filter = new Filter();
                // These are two saturation-only previews, one at .1 and one at .5.
                filter.addSubFilter(new SaturationSubFilter(.1f));
                ThumbnailItem saturationItem = new ThumbnailItem();
                saturationItem.image = thumbImage;
                saturationItem.filter = filter;
                ThumbnailsManager.addThumb(saturationItem);

                filter = new Filter();
                filter.addSubFilter(new SaturationSubFilter(.5f));
                saturationItem = new ThumbnailItem();
                saturationItem.image = thumbImage;
                saturationItem.filter = filter;
                ThumbnailsManager.addThumb(saturationItem);

                // The filtered preview list comes from ThumbnailsManager, built from the items in
                // the order they were added. The adapter then takes that list and the shared click
                // listener.
                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);
                ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs);
                adapter.setListener(filterItemOnClickListener);

                rvFilters.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The clicked view's tag must hold its ThumbnailItem.
     */
    private View.OnClickListener filterItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThumbnailItem item = (ThumbnailItem) view.getTag();

            if(item.filter == null) {
                showNoFilterToast();
                return;
            }

            try {
                // A mutable copy with the same config lets the filter write pixels without
                // touching photoToEdit, so each tap starts from the original rather than stacking
                // filters.
                Bitmap editedBitmap = item.filter.processFilter(photoToEdit.copy(photoToEdit.getConfig(), true));

                editedPhoto = editedBitmap;
                ivOriginalPhoto.setImageBitmap(editedBitmap);
            } catch (Exception e) {
                Toast.makeText(getContext(), "Failed to apply filter.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showNoFilterToast() {
        Toast.makeText(getContext(), "AA", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement ObjectParcel fails immediately with a
        // RuntimeException.
        if(context instanceof ObjectParcel) parcel = ((ObjectParcel) context);
        else throw new RuntimeException(context.toString() + " must implement Object Parcel");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the reference keeps the detached host from being held by this fragment.
        parcel = null;
    }

    /**
     * Unknown actions are ignored. A value of the wrong type throws ClassCastException, and
     * "setTitle" and "setBitmap" need the views bound in onViewCreated.
     */
    @Override public void parcel(@NonNull String action, @Nullable Object obj) {
        switch (action) {
            case "setTitle" : tvToolName.setText((String) obj); break;
            case "setBitmap": photoToEdit = (Bitmap) obj; ivOriginalPhoto.setImageBitmap(photoToEdit); break;
            case "setTool"  : toolbarItem = (ToolbarItem) obj; setupFilterList(); break;
        }
    }

}
