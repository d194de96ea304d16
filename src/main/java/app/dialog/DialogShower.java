/*
 * Creates a message dialog from the factory with a title and message, then shows it at once.
 */
package app.dialog;

import velrato.android.common.presentation.widget.dialog.DialogFactory;

public final class DialogShower {
    public static void showDialog(int title, DialogFactory factory, int message) {
        // Arguments go to createMessageDialog in title then message order, which differs from this
        // method's parameter order.
        factory.createMessageDialog(title, message).show();
    }
}
