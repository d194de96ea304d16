/*
 * Hosts one fragment from createFragment. onCreate sets the layout, makes the layout's toolbar the
 * support action bar with up navigation, and applies the white status bar style unless
 * translucentStatusBar is set. It then replaces the content container with the fragment.
 */
package velrato.android.virtuagym.presentation.base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import velrato.android.common.presentation.base.BaseActivity;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

@Deprecated
public abstract class FragmentWrapperActivity
  extends BaseFragmentActivity
{
  public abstract Fragment createFragment();
  
  /**
   * Subclasses that override this must still supply a view with id R.id.toolbar, because
   * setupToolbar casts that lookup to Toolbar.
   */
  public int getLayoutId()
  {
    return R.layout.activity_fragment_wrapper;
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The saved state is not passed to the base onCreate, and a new fragment is committed on every
    // creation.
    super.onCreate(null);
    setContentView(getLayoutId());
    setupToolbar();
    if (!translucentStatusBar) {
      setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV);
    }
    FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
    // replace swaps out any fragment already in that container, so the activity holds only the
    // newly created one.
    localFragmentTransaction.replace(16908290, createFragment());
    localFragmentTransaction.commit();
  }
  
  public void setupToolbar()
  {
    toolbar = ((Toolbar)findViewById(R.id.toolbar));
    setSupportActionBar(toolbar);
    ActionBar localActionBar = getSupportActionBar();
    localActionBar.setDisplayHomeAsUpEnabled(true);
    localActionBar.setDisplayShowHomeEnabled(true);
    localActionBar.setHomeButtonEnabled(true);
  }
}
