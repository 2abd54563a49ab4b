/*
 * Builds the rows of the popup as two parallel lists, labels and actions, which the constructor
 * fills from the item's type and onHome. A row's index is the key into both lists. Binding takes
 * the text from labels and the colour from destructiveRow. A click runs the action at the holder's
 * current position.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The action rows of an item's quick-action popup, chosen by the item's type and by whether the
 * item was long-pressed on the home screen (desktop or dock) or in an app list. Each row calls
 * its listener method.
 */
public class PopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * Same index as actions: entry i of each list belongs to row i, and add() appends to both so
     * they stay in step.
     */
    private final List<Integer> labels = new ArrayList<>();
    private final List<Runnable> actions = new ArrayList<>();
    /** The row of the remove or uninstall action, drawn in red; -1 when there is none. */
    private int destructiveRow = -1;

    public PopupAdapter(Activity activity, Item item, PopupActionListener listener, boolean onHome) {
        this.activity = activity;
        // There is no default branch, so a type not listed here leaves both lists empty and the
        // popup with zero rows.
        switch (item.getType()) {
            case APP:
                if (onHome) {
                    add(R.string.popup_edit, listener::onEdit);
                    add(R.string.popup_app_info, listener::onAppInfo);
                    add(R.string.popup_share, listener::onShare);
                    add(R.string.popup_edit_home, listener::onEditHome);
                    // Both the remove label on home and the uninstall label in app lists run
                    // onUninstall; the listener tells them apart.
                    addDestructive(R.string.popup_remove_app, listener::onUninstall);
                } else {
                    add(R.string.popup_add_to_home, listener::onAddToHome);
                    add(R.string.popup_app_info, listener::onAppInfo);
                    add(R.string.popup_share, listener::onShare);
                    add(R.string.popup_hide_app, listener::onHideApp);
                    addDestructive(R.string.popup_uninstall, listener::onUninstall);
                }
                break;
            case SHORTCUT:
                add(R.string.popup_edit, listener::onEdit);
                add(R.string.popup_app_info, listener::onAppInfo);
                add(R.string.popup_share, listener::onShare);
                if (onHome) add(R.string.popup_edit_home, listener::onEditHome);
                addDestructive(R.string.popup_remove_shortcut, listener::onUninstall);
                break;
            case GROUP:
                add(R.string.popup_rename, listener::onEdit);
                if (onHome) add(R.string.popup_edit_home, listener::onEditHome);
                // Folders get no destructive row, so destructiveRow stays -1 and no row is drawn
                // red.
                add(R.string.popup_close, listener::onClose);
                break;
            case WIDGET:
                add(R.string.popup_edit_widget, listener::onEditWidget);
                if (onHome) add(R.string.popup_edit_home, listener::onEditHome);
                addDestructive(R.string.popup_remove_widget, listener::onUninstall);
                break;
        }
    }

    private void add(int label, Runnable action) {
        labels.add(label);
        actions.add(action);
    }

    private void addDestructive(int label, Runnable action) {
        // The list size before the add is the index the new row takes. For an app on home, four
        // rows come first, so destructiveRow is 4 (the fifth row).
        destructiveRow = labels.size();
        add(label, action);
    }

    /** The number of rows, which sets the popup's height. */
    public int getActionCount() {
        return getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.popup_window_app_item_row, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            // The position is read at click time, so it follows the holder's current binding;
            // NO_POSITION means the holder is not bound and the click is ignored.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) actions.get(position).run();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(labels.get(position));
        // The colour is set on every bind because holders are recycled, so a reused red row gets
        // the normal colour back.
        tv.setTextColor(ContextCompat.getColor(activity, position == destructiveRow ? R.color.popup_text_destructive : R.color.popup_text));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
