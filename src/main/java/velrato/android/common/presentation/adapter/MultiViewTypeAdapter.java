/*
 * Keeps the rows in one owned list and routes RecyclerView's calls by view type. getItemViewType
 * reads the item's type, create and bind look that type up in the delegate array, and an
 * unregistered type throws IllegalStateException. By default the array is filled once, on first
 * use, from createDelegateAdapters.
 */
package velrato.android.common.presentation.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of {@link ListItem}s, handing each row to the delegate registered under the item's
 * view type. Subclasses either fill the delegates once in createDelegateAdapters or return their
 * own array from getDelegateAdapters, which is read on every create and bind.
 */
public abstract class MultiViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ListItem> items = new ArrayList<>();

    private SparseArray<ViewTypeDelegateAdapter> delegateAdapters;

    @NonNull
    public SparseArray<ViewTypeDelegateAdapter> createDelegateAdapters() {
        return new SparseArray<>();
    }

    @NonNull
    public SparseArray<ViewTypeDelegateAdapter> getDelegateAdapters() {
        // Filled lazily, so a subclass's createDelegateAdapters runs on first use, after its own
        // fields are set, and not while this class is being constructed.
        if (delegateAdapters == null) {
            delegateAdapters = createDelegateAdapters();
        }
        return delegateAdapters;
    }

    @NonNull
    public List<ListItem> getItems() {
        return items;
    }

    public void setItems(@NonNull List<? extends ListItem> newItems) {
        // The entries are copied into the owned list, so later changes to the caller's list are
        // not seen. No diff is made, so every row is redrawn.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void replaceWith(@NonNull List<? extends ListItem> newItems) {
        setItems(newItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        // Only used when stable ids are enabled; items that give no id report RecyclerView.NO_ID.
        return items.get(position).getItemId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegateFor(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // The delegate is chosen by the item's own type, the same key getItemViewType gave for
        // this position.
        delegateFor(item.getViewType()).onBindViewHolder(holder, item);
    }

    private ViewTypeDelegateAdapter delegateFor(int viewType) {
        ViewTypeDelegateAdapter delegate = getDelegateAdapters().get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No delegate adapter for view type " + viewType);
        }
        return delegate;
    }
}
