/*
 * Opens the search dialog when the floating action button is tapped and passes along the selected
 * service positions. The positions go into the dialog's arguments under the
 * "selected_service_positions" key, so the dialog can read them back from its arguments.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.fab;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchDialog;

import java.util.ArrayList;

public class PrideRelFabClickListener implements View.OnClickListener {

    /**
     * Held by reference exactly as given to the constructor, so the dialog receives whatever the
     * list holds at click time.
     */
    public ArrayList<String> selectedServicePositions;

    public PrideRelFabClickListener(ArrayList<String> selectedServicePositions) {

        this.selectedServicePositions = selectedServicePositions;
    }

    @Override
    public void onClick(View view) {

        // The cast requires the button to sit directly in a FragmentActivity context; any other
        // context type makes it throw ClassCastException.
        FragmentActivity activity = (FragmentActivity) view.getContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selected_service_positions", selectedServicePositions);
        PrideRelSearchDialog dialog = new PrideRelSearchDialog();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "PrideRelSearchDialog");
    }
}
