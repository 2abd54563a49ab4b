package adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.Item;

/**
 * SKELETON (contract only): the action rows of an item's quick-action popup. The popup part
 * replaces this body.
 */
public class PopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PopupAdapter(Activity activity, Item item, PopupActionListener listener, boolean onHome) {
    }

    public int getActionCount() {
        return getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
