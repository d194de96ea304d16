/*
 * Decides how to open the food tracker app. Logged-in users without pro get a become-pro message
 * whose selection opens the pro features screen. Everyone else sees a launch prompt on the first
 * call, and on later calls the app opens directly. The dialog's button label depends on whether
 * the app is installed, and its OK action opens the app.
 */
package velrato.android.virtuagym.presentation.navigation;

import android.app.Activity;
import android.app.Dialog;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.widget.dialog.base.OkDialog;
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController;
import velrato.android.virtuagym.presentation.widget.dialog.food.OpenFoodAppDialog;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class FoodAppNavigator
{
  @Inject
  public Activity activity;
  @Inject
  public BecomeProController becomeProController;
  @Inject
  public ExternalActionHandler externalActionHandler;
  @Inject
  public Navigator navigator;
  @Inject
  public ResourceRetriever resourceRetriever;
  
  @Inject
  public FoodAppNavigator() {}
  
  public void launchFoodAppPrompt()
  {
    // Logged-out users skip this check and go on to the prompt or the direct launch.
    if ((VelratoAppBase.prefs.isLoggedIn()) && (!VelratoAppBase.prefs.isProUser()))
    {
      BecomeProController.Listener localListener = new BecomeProController.Listener()
      {
        @Override
        public void onBecomeProSelected(@NotNull BecomeProController.BecomeProMessageType paramAnonymousBecomeProMessageType)
        {
          // The message type's translation is passed along as the argument for the pro features
          // screen.
          navigator.openProFeatures(paramAnonymousBecomeProMessageType.getTranslation());
        }
      };
      becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.FOOD_APP_USAGE, localListener);
      return;
    }
    // The install check only picks the dialog's button label; the code below calls openApp for
    // both installed and missing apps.
    boolean bool = externalActionHandler.isAppInstalled(activity, "velrato.virtuagym.foodtracker");
    // The prompt dialog is only shown the first time; afterwards the app is opened directly.
    if (!VelratoAppBase.prefs.getBoolean("usersettings.prompted_nutritionapp_launch", false))
    {
      // The flag is saved before the dialog is shown, so closing the dialog without pressing OK
      // still counts as having been prompted.
      VelratoAppBase.prefs.putBoolean("usersettings.prompted_nutritionapp_launch", true);
      Object localObject = resourceRetriever.getString(R.string.dialog_nutritionapp_prompt_launch);
      // If the app is installed, the button reads the launch string; otherwise it reads the
      // install string.
      int i = bool ? R.string.dialog_button_nutritionapp_launch : R.string.dialog_button_nutritionapp_install;
      localObject = new OpenFoodAppDialog(activity, (String)localObject, i);
      ((OpenFoodAppDialog)localObject).okClickedListener = new OkDialog.OkClickedListener()
      {
        @Override
        public void onOkClicked(Dialog paramAnonymousDialog)
        {
          externalActionHandler.openApp("velrato.virtuagym.foodtracker");
        }
      };
      ((OpenFoodAppDialog)localObject).show();
      return;
    }
    externalActionHandler.openApp("velrato.virtuagym.foodtracker");
  }
}
