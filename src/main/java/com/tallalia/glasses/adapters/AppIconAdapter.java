/*
 * Shows AppIcon items as cards in a RecyclerView and passes taps to one shared click listener.
 * Each card carries its AppIcon as a tag, so the listener can read the tapped item from the view.
 * The listener is read when a holder is built, so setListener must be called before rows are
 * created.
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
import com.tallalia.glasses.models.AppIcon;

import java.util.List;

public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.AppIconHolder> {

    /**
     * Held by reference. Changes to the list only appear after the adapter is notified.
     */
    private List<AppIcon> appIcons;
    private View.OnClickListener listener;

    public AppIconAdapter(List<AppIcon> appIcons) {
        this.appIcons = appIcons;
    }

    @NonNull
    @Override
    public AppIconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppIconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppIconHolder holder, int position) {
        holder.bind(appIcons.get(position));
    }

    @Override
    public int getItemCount() {
        return appIcons.size();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    class AppIconHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;

        AppIconHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cvAppIcon);
            imageView = itemView.findViewById(R.id.ivAppIcon);
            // Uses the listener current at creation time. A later setListener call does not reach
            // holders that already exist.
            cardView.setOnClickListener(listener);
        }

        void bind(AppIcon icon) {
            imageView.setImageResource(icon.icon);
            // Set again on every bind, so a recycled card always reports the item it now shows.
            cardView.setTag(icon);
        }
    }

}
