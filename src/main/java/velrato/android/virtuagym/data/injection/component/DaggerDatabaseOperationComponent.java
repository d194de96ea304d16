/*
 * Supplies the database-operation objects from a parent ApplicationComponent. The Builder checks
 * that the parent was set and wraps it. Each call to getRecentSearchMapper then builds a new
 * RecentSearchMapper whose UserDetails gets the parent's context and resource retriever and a
 * fresh WeightConverter. Nothing is cached, so two calls give two separate mapper and UserDetails
 * instances.
 */
package velrato.android.virtuagym.data.injection.component;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper;

import java.util.Objects;

@DaggerGenerated
public final class DaggerDatabaseOperationComponent
  implements DatabaseOperationComponent
{
  public final ApplicationComponent applicationComponent;
  
  public DaggerDatabaseOperationComponent(ApplicationComponent paramApplicationComponent)
  {
    applicationComponent = paramApplicationComponent;
  }
  
  public static Builder builder()
  {
    return new Builder();
  }
  
  public final RecentSearchMapper getRecentSearchMapper()
  {
    RecentSearchMapper localRecentSearchMapper = new RecentSearchMapper();
    UserDetails localUserDetails = new UserDetails();
    // requireNonNull turns a null from the parent into an immediate NullPointerException carrying
    // this message, so no mapper is ever built with a null context; the resource retriever below
    // is checked the same way.
    Context localContext = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    localUserDetails.context = localContext;
    ResourceRetriever localResourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    localUserDetails.resourceRetriever = localResourceRetriever;
    localUserDetails.weightConverter = new WeightConverter();
    localRecentSearchMapper.userDetails = localUserDetails;
    return localRecentSearchMapper;
  }
  
  public static final class Builder
  {
    public ApplicationComponent applicationComponent;
    
    public DatabaseOperationComponent build()
    {
      // Fails at build time if applicationComponent was never assigned, instead of at the first
      // getter call.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerDatabaseOperationComponent(applicationComponent);
    }
  }
}
