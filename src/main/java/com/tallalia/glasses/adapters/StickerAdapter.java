/*
 * Shows stickers from image files on disk in a RecyclerView. Each bind loads the file with
 * Picasso, resized to 100x100, with a loading placeholder until it is ready. A single listener
 * handles taps and finds the tapped Sticker in the row's tag. setListener has to come before rows
 * are created, because holders take the listener when they are built.
 */
package com.tallalia.glasses.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.R;
import com.tallalia.glasses.models.Sticker;
import com.tallalia.glasses.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    private List<Sticker> stickerList;
    private View.OnClickListener listener;

    public StickerAdapter(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerHolder(Utilities.Companion.inflate(parent, R.layout.layout_row_sticker));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        holder.bind(stickerList.get(position));
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        private ImageView ivSticker;

        StickerHolder(@NonNull View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
            // The whole row is clickable. The listener is captured here, once per holder.
            itemView.setOnClickListener(listener);
        }

        void bind(Sticker sticker) {
            // The tag is set before the image loads, so a tap during loading still finds the right
            // sticker.
            itemView.setTag(sticker);
            // The file path comes from the Sticker. Resizing to 100x100 keeps the decoded bitmaps
            // small for list rows.
            Picasso.get().load(new File(sticker.getStickerPath())).placeholder(R.drawable.progress_bar_loading).resize(100, 100).into(ivSticker);
        }
    }

}
