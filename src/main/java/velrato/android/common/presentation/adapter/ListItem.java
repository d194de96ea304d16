package velrato.android.common.presentation.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link MultiViewTypeAdapter}. The view type picks the delegate that draws the row.
 * Items give their identity through getItemId or getId; an item that gives neither has
 * RecyclerView.NO_ID.
 */
public interface ListItem {

    int getViewType();

    default long getItemId() {
        return getId();
    }

    default long getId() {
        return RecyclerView.NO_ID;
    }
}
