/*
 * Shows sticker collections as image cards in a RecyclerView. Each card displays the collection's
 * background drawable, or a stock Android icon when the collection has none. The StickerCollection
 * is stored as the card's tag, so one shared click listener can tell which collection was picked.
 * setListener has to be called before rows are created.
 */
package com.tallalia.glasses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.R;
import com.tallalia.glasses.models.StickerCollection;

import java.util.List;

public class StickerCollectionAdapter extends RecyclerView.Adapter<StickerCollectionAdapter.StickerCollectionHolder> {

    /**
     * Held as passed in. Its size and order drive getItemCount and binding.
     */
    private List<StickerCollection> stickerCollections;
    private View.OnClickListener listener;

    public StickerCollectionAdapter(List<StickerCollection> stickerCollections) {
        this.stickerCollections = stickerCollections;
    }

    @NonNull
    @Override
    public StickerCollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerCollectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_sticker_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerCollectionHolder holder, int position) {
        holder.bind(stickerCollections.get(position));
    }

    @Override
    public int getItemCount() {
        return stickerCollections.size();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    class StickerCollectionHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;

        StickerCollectionHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cvStickerCollection);
            imageView = itemView.findViewById(R.id.ivStickerCollection);
            // Clicks are taken on the card, not on the row root. The listener is fixed when the
            // holder is built.
            cardView.setOnClickListener(listener);
        }

        void bind(StickerCollection collection) {
            // A resBackground of 0 means no image was given. For example, 0 shows
            // ic_android_black_24dp, and any other value is used as the drawable id.
            imageView.setImageResource(collection.resBackground == 0 ? R.drawable.ic_android_black_24dp : collection.resBackground);
            // Re-tagged on each bind, so recycled cards point at their current collection.
            cardView.setTag(collection);
        }
    }

}
