/*
 * Shows category items in a RecyclerView, inflating one row per item with a name label and a
 * folder view that is handed the whole item. getItems returns the live backing list, so callers
 * change rows by editing that list and notifying the adapter themselves.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import category.CategoryItem;

public class ALCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CategoryItem> items;
    private Context context;
    private CategoryFolder.CategoryFolderListener listener;

    public ALCategoryAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    public ArrayList<CategoryItem> getItems() {
        return items;
    }

    /**
     * Only holders built after this call receive the listener, because each holder copies it once
     * in its constructor, so set it before the list first creates rows.
     */
    public void setCategoryFolderListener(CategoryFolder.CategoryFolderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_app_library_item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        ViewHolder viewHolder = (ViewHolder) holder0;
        CategoryItem item = items.get(position);
        viewHolder.tvName.setText(item.getName());
        viewHolder.categoryFolder.setCategoryItem(item);
    }

    /**
     * Not static, so the constructor can read the adapter's listener field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.categoryFolder)
        CategoryFolder categoryFolder;
        @BindView(R.id.tvName)
        TextViewExt tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Copies whichever listener is set at creation time; a recycled holder keeps it even
            // if setCategoryFolderListener is called again later.
            categoryFolder.setCategoryFolderListener(listener);
        }
    }
}
