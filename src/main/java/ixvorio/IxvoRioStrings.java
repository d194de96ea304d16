/*
 * Looks up a string resource through the interactor's context; an unknown id throws
 * Resources.NotFoundException.
 */
package ixvorio;

import velrato.android.virtuagym.presentation.screen.coach.home.view.IxvoRioScreenTabsInteractor;

public final class IxvoRioStrings {

    public static String resolveString(IxvoRioScreenTabsInteractor interactor, int resId) {
  
        return interactor.getContext().getResources().getString(resId);
       
    }
}
