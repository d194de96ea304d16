/*
 * Builds the collaborators of the two database operations by hand, taking the context and resource
 * retriever from the ApplicationComponent passed at construction. Nothing is cached: each create
 * or inject call makes new objects, so the UserDetails given to InsertUser and the one held by its
 * interactor's repository are separate instances. Instances come from the Builder, which insists
 * that commonComponent is set before build.
 */
package velrato.android.common.injection.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper;
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor;
import velrato.android.common.domain.db.clubmember.ClubMemberRepository;
import velrato.android.common.domain.db.navigationitem.operation.InsertNavigationItems;
import velrato.android.common.domain.db.user.UserDataMapper;
import velrato.android.common.domain.db.user.operation.InsertUser;
import velrato.android.common.domain.model.club.member.ClubMemberMapper;
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper;

@DaggerGenerated
public final class DaggerDatabaseComponent implements DatabaseComponent {
  public final ApplicationComponent commonComponent;

  /**
   * Accepts null without a check; only the Builder path rejects a missing or null component.
   */
  public DaggerDatabaseComponent(ApplicationComponent commonComponent) {
    this.commonComponent = commonComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Context and resource retriever come from the parent component on every call, while the
   * WeightConverter is always newly made.
   */
  public final UserDetails createUserDetails() {
    UserDetails details = new UserDetails();
    details.context = commonComponent.getContext();
    details.resourceRetriever = commonComponent.getResourceRetriever();
    details.weightConverter = new WeightConverter();
    return details;
  }

  /**
   * The repository gets its own call to createUserDetails, so it never shares that object with the
   * caller's UserDetails.
   */
  public final ClubMemberInteractor createClubMemberInteractor() {
    ClubMemberInteractor interactor = new ClubMemberInteractor();
    interactor.clubMemberDataMapper = new ClubMemberDataMapper();
    ClubMemberRepository repository = new ClubMemberRepository();
    repository.userDetails = createUserDetails();
    repository.mapper = new ClubMemberMapper();
    interactor.clubMemberRepository = repository;
    return interactor;
  }

  @Override
  public void inject(InsertUser insertUser) {
    // Three fields are set and none depends on another, so their order does not matter.
    insertUser.userDetails = createUserDetails();
    insertUser.clubMemberInteractor = createClubMemberInteractor();
    insertUser.userDataMapper = new UserDataMapper();
  }

  @Override
  public void inject(InsertNavigationItems insertNavigationItems) {
    insertNavigationItems.mapper = new NavigationItemMapper();
  }

  public static final class Builder {
    public ApplicationComponent commonComponent;

    public Builder commonComponent(ApplicationComponent commonComponent) {
      // Fails at once on null, before build is reached.
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public DatabaseComponent build() {
      // Throws if commonComponent was never set, so a built component always holds a parent.
      Preconditions.checkBuilderRequirement(commonComponent, ApplicationComponent.class);
      return new DaggerDatabaseComponent(commonComponent);
    }
  }
}
