/*
 * Feeds club list items into a RecyclerView. Every row uses the same layout, so each holder
 * created here is a PrideRelListItemViewHolder, and binding casts the holder and passes it the
 * item at that position. The items list is public and read directly, so changes to it appear only
 * after the adapter is notified.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PrideRelListAdapter extends RecyclerView.Adapter {

    public List<PrideRelListItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PrideRelListItemViewHolder viewHolder = (PrideRelListItemViewHolder) holder;
        // The position comes from the RecyclerView and must be below items.size(), otherwise get
        // throws.
        viewHolder.bind(items.get(position));
    }

    @Override
    public @NotNull RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewHolderView = inflater.inflate(R.layout.view_holder_club_list_item, parent, false);

        return new PrideRelListItemViewHolder(viewHolderView);
    }
}
