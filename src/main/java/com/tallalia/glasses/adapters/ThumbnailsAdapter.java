/*
 * Shows ThumbnailItem bitmaps in a RecyclerView and sends row taps to a single listener. Each
 * row's tag holds its ThumbnailItem, so the listener can read which thumbnail was chosen. Holders
 * take the listener when they are built, so setListener must come first. The adapter logs
 * verbosely when it is created, when a holder is created and when a row is bound.
 */
package com.tallalia.glasses.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.R;
import com.tallalia.glasses.models.ThumbnailItem;

import java.util.List;

/**
 * This class implements an adapter for {@link ThumbnailItem} objects to display
 * them within the RecyclerView.
 */

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder> {

    /**
     * The list passed to the constructor, held as is. Positions index straight into it.
     */
    private List<ThumbnailItem> dataSet;
    private static final String TAG = "THUMBNAILS_ADAPTER";
    private View.OnClickListener listener;

    // Constructor for the thumbnails adapter
    public ThumbnailsAdapter(List<ThumbnailItem> data) {
        // Calls data.size(), so a null list fails here, when the adapter is constructed.
        Log.v(TAG, "Thumbnails Adapter has " + data.size() + " items");
        dataSet = data;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public ThumbnailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v(TAG, "On Create View Holder Called");
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_row_thumbnail_item, parent, false);
        return new ThumbnailsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailsViewHolder holder, int position) {
        holder.bind(dataSet.get(position));
        Log.v(TAG, "On Bind View Called");
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    // ViewHolder For the thumbnails Adapter
    class ThumbnailsViewHolder extends RecyclerView.ViewHolder {

        /**
         * The ThumbnailItem's bitmap is set on this view directly, with no loading step.
         */
        ImageView thumbnail; // Holds image for the filters

        ThumbnailsViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // The row root is the click target. The listener is read once, here.
            itemView.setOnClickListener(listener);
        }


        void bind(ThumbnailItem thumbnailItem) {
            thumbnail.setImageBitmap(thumbnailItem.image);
            // FIT_START scales the bitmap to fit while keeping its aspect ratio, and pins it to
            // the top-left of the view.
            thumbnail.setScaleType(ImageView.ScaleType.FIT_START);
            // The tag lets the shared click listener get the ThumbnailItem back from the clicked
            // view.
            itemView.setTag(thumbnailItem);
        }
    }

}
