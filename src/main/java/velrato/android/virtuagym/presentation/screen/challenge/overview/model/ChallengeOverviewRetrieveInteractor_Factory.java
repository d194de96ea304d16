/*
 * Dagger factory whose get creates a ChallengeOverviewRetrieveInteractor with no constructor
 * arguments.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ChallengeOverviewRetrieveInteractor_Factory
  implements Factory
{
  @Override
  public Object get()
  {
    new ChallengeOverviewRetrieveInteractor();
    throw null;
  }
}
