/*
 * One click listener class serves three buttons of a CustomDialogFragment, chosen by a mode fixed
 * at construction.
 */
package app.ui;

import android.view.View;

import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Mode 0 maps to the first button handler and 1 to the second; any other value maps to the
     * third.
     */
    public final int mode;
    public final CustomDialogFragment dialogFragment;
    /**
     * Passed to the static button handler together with the fragment and the clicked view.
     */
    public final Function0 action;

    public DialogClickListener(CustomDialogFragment dialogFragment, Function0 action, int mode) {
        this.mode = mode;
        this.dialogFragment = dialogFragment;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Each branch returns right after its handler, so only one handler runs per click.
        switch (this.mode) {
            case 0:
                CustomDialogFragment.onFirstButtonClick(this.dialogFragment, this.action, view);
                return;
            case 1:
                CustomDialogFragment.onSecondButtonClick(this.dialogFragment, this.action, view);
                return;
            // Values such as 2 or -1 all land here.
            default:
                CustomDialogFragment.onThirdButtonClick(this.dialogFragment, this.action, view);
                return;
        }
    }
}
