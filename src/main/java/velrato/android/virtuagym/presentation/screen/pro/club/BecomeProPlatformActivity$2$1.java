/*
 * Handles the OK button of the payment result dialog: it dismisses the dialog and then opens home
 * through the activity's navigator.
 */
package velrato.android.virtuagym.presentation.screen.pro.club;

import android.app.Dialog;

import velrato.android.common.presentation.widget.dialog.base.OkDialog;

public class BecomeProPlatformActivity$2$1 implements OkDialog.OkClickedListener {
    public final BecomeProPlatformActivity$2 webViewClient;

    public BecomeProPlatformActivity$2$1(BecomeProPlatformActivity$2 webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void onOkClicked(Dialog dialog) {
        dialog.dismiss();
        this.webViewClient.activity.navigator.openHome();
    }
}
