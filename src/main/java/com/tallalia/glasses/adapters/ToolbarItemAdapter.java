/*
 * Shows ToolbarItem entries, each as an icon and a title, in a RecyclerView. Rows are inflated
 * through Utilities.Companion.inflate. Every row shares one click listener and carries its
 * ToolbarItem as a tag, so the listener can tell which entry was tapped. setListener must be
 * called before rows are created, because holders take the listener in their constructor.
 */
package com.tallalia.glasses.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.R;
import com.tallalia.glasses.models.ToolbarItem;
import com.tallalia.glasses.utilities.Utilities;

import java.util.List;

public class ToolbarItemAdapter extends RecyclerView.Adapter<ToolbarItemAdapter.ToolbarItemHolder> {

    private List<ToolbarItem> toolbarItems;
    private View.OnClickListener listener;

    public ToolbarItemAdapter(List<ToolbarItem> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    @NonNull
    @Override
    public ToolbarItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row views come from Utilities.Companion.inflate, using the toolbar item layout.
        return new ToolbarItemHolder(Utilities.Companion.inflate(parent, R.layout.layout_row_toolbar_item));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolbarItemHolder holder, int position) {
        holder.bind(toolbarItems.get(position));
    }

    @Override
    public int getItemCount() {
        return toolbarItems.size();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    class ToolbarItemHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;

        ToolbarItemHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            // Holders created before setListener keep whatever listener was current then.
            itemView.setOnClickListener(listener);
        }

        private void bind(ToolbarItem toolbarItem) {
            // icon is used as a drawable resource id.
            ivIcon.setImageResource(toolbarItem.icon);
            tvTitle.setText(toolbarItem.title);
            // Re-tagged on each bind, so a recycled row reports its current item.
            itemView.setTag(toolbarItem);
        }
    }

}
