/*
 * Base activity that injects its SessionHandler on creation and turns the toolbar's home item into
 * back navigation. It forwards permission results to the shared PermissionBus and, on every
 * resume, styles the action bar unless translucentStatusBar is set. When that flag is false,
 * subclasses must have assigned toolbar and a support action bar before onResume, because both are
 * dereferenced there.
 */
package velrato.android.virtuagym.presentation.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.session.SessionHandler;
import velrato.android.common.presentation.base.BaseActivity;
import velrato.android.common.presentation.permission.PermissionBus;
import velrato.android.common.presentation.permission.PermissionResult;
import velrato.android.virtuagym.Virtuagym;
import velrato.android.virtuagym.data.injection.Injector;
import velrato.android.virtuagym.domain.db.FitnessDatabase;

import javax.inject.Inject;

@Deprecated
public abstract class BaseFragmentActivity
  extends BaseActivity
{
  @Inject
  public SessionHandler sessionHandler;
  public Toolbar toolbar;
  public boolean translucentStatusBar = false;
  
  @Override
  public void onCreate(@Nullable Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Injection runs after super.onCreate, so sessionHandler is still null during the base class's
    // own onCreate.
    Injector.Companion.getActivityComponent(this).inject(this);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // A menu item with this framework id is consumed as back navigation by returning true; every
    // other item goes to the superclass.
    if (paramMenuItem.getItemId() == 16908332)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  @Override
  public void onRequestPermissionsResult(int paramInt, @NonNull String[] paramArrayOfString, @NonNull int[] paramArrayOfInt)
  {
    // The base class handles the result first; the same permissions and grant arrays are then
    // wrapped and emitted on the bus's result subject for listeners outside this activity.
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    PermissionResult localPermissionResult = new PermissionResult(paramArrayOfString, paramArrayOfInt);
    PermissionBus.Companion.getInstance();
    PermissionBus.instance.resultSubject.onNext(localPermissionResult);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (!translucentStatusBar)
    {
      ActionBar localActionBar = getSupportActionBar();
      FitnessDatabase fitnessDatabase = Virtuagym.Companion.getDatabase();
      // The action bar background is a solid color taken from the app's gradient start color, and
      // it is reapplied on each resume.
      localActionBar.setBackgroundDrawable(new ColorDrawable(VelratoAppBase.getGradientStartColor(this)));
      localActionBar.setDisplayShowTitleEnabled(false);
      localActionBar.setDisplayShowTitleEnabled(true);
      // The top padding equals the status bar height, which pushes the toolbar's contents below
      // the status bar area.
      toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
    }
  }
}
