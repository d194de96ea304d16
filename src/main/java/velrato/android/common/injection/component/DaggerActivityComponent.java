/*
 * Builds and injects the object graphs for several activity screens. The Activity, Lifecycle,
 * Context and BillingClient.Builder come from the ActivityModule through cached providers, so all
 * consumers in one component share those four objects. Application-wide values such as contexts,
 * resource retriever, accent colour and units are read from the ApplicationComponent. Apart from
 * the ProModule navigator, other objects are built with new on every call, so consumers never
 * share a UserDetails, analytics interactor or repository. Instances come from Builder.build(),
 * which needs the ActivityModule and ApplicationComponent.
 */
package velrato.android.common.injection.component;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.BillingClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor;
import velrato.android.common.data.iab.IabInteractor;
import velrato.android.common.data.unit.DistanceUnit;
import velrato.android.common.data.unit.VelocityUnit;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.conversion.DistanceConverter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper;
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory;
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.domain.sync.worker.SyncWorkerManager;
import velrato.android.common.injection.module.ActivityModule;
import velrato.android.common.injection.module.ActivityModule_ProvideBillingClientBuilderFactory;
import velrato.android.common.injection.module.ActivityModule_ProvidesActivityFactory;
import velrato.android.common.injection.module.ActivityModule_ProvidesContextFactory;
import velrato.android.common.injection.module.ActivityModule_ProvidesLifecycleFactory;
import velrato.android.common.injection.module.ProModule;
import velrato.android.common.injection.module.ProModule_ProvideProNavigatorFactory;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.keyboard.SoftKeyboardController;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository;
import velrato.android.common.presentation.progress.detail.model.ProgressTrackerDetailInteractor;
import velrato.android.common.presentation.progress.detail.model.graph.ChartYAxisDurationFormatter;
import velrato.android.common.presentation.progress.detail.model.graph.DeltaValueFormatter;
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameFactory;
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector;
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector_MembersInjector;
import velrato.android.common.presentation.progress.detail.presenter.ProgressTrackerDetailPresenter;
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory;
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity;
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus;
import velrato.android.common.presentation.progress.selector.model.BodyMetricsInteractor;
import velrato.android.common.presentation.progress.selector.presenter.ProgressMetricsSelectorPresenter;
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter;
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity;
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity;
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor;
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor;
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter;
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity;
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter;
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity;
import velrato.android.common.presentation.widget.card.progress.presenter.BodyMetricDialogPresenter;
import velrato.android.common.presentation.widget.dialog.DialogFactory;
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Source of app-wide values. Each getter result used here passes through
   * Preconditions.checkNotNull, so a null throws NullPointerException with the quoted message
   * during injection.
   */
  public final ApplicationComponent applicationComponent;

  /**
   * Supplies the progress-detail navigator; build() puts a default ProModule here when none was
   * set.
   */
  public final ProModule proModule;

  public Provider<Activity> activityProvider;

  public Provider<Lifecycle> lifecycleProvider;

  public Provider<Context> contextProvider;

  /**
   * Shared by every IabInteractor this component builds, because of the DoubleCheck wrapper set in
   * the constructor.
   */
  public Provider<BillingClient.Builder> billingClientBuilderProvider;

  /**
   * Each ActivityModule factory is wrapped in DoubleCheck.provider. The module call is deferred to
   * the first get(), and that result is returned on every later get(). This makes the Activity,
   * Lifecycle, Context and billing builder single instances per component, while the other objects
   * below are rebuilt on each call.
   */
  @SuppressWarnings("unchecked")
  public DaggerActivityComponent(ActivityModule activityModule, ProModule proModule,
      ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    this.proModule = proModule;

    this.activityProvider =
        DoubleCheck.provider(new ActivityModule_ProvidesActivityFactory(activityModule));

    this.lifecycleProvider =
        DoubleCheck.provider(new ActivityModule_ProvidesLifecycleFactory(activityModule));

    this.contextProvider =
        DoubleCheck.provider(new ActivityModule_ProvidesContextFactory(activityModule));

    this.billingClientBuilderProvider =
        DoubleCheck.provider(
            new ActivityModule_ProvideBillingClientBuilderFactory(activityModule));
  }

  /**
   * New repository with its own BodyMetricDefinitionMapper on every call, so the unit converter,
   * detail interactor and metric factory each hold separate repositories.
   */
  public final BodyMetricDefinitionRepository provideBodyMetricDefinitionRepository() {
    BodyMetricDefinitionRepository repository = new BodyMetricDefinitionRepository();
    repository.mapper = new BodyMetricDefinitionMapper();
    return repository;
  }

  /**
   * Wires the web page screen. The presenter and the activity each receive their own
   * ExternalActionHandler, each with its own analytics interactor. The presenter's lifecycle is
   * the cached one from the ActivityModule.
   */
  @Override
  public void injectWebPageActivity(WebPageActivity webPageActivity) {
    WebPagePresenter presenter = new WebPagePresenter();
    presenter.lifecycle = lifecycleProvider.get();
    presenter.externalActionHandler = provideExternalActionHandler();
    presenter.analyticsInteractor = provideFirebaseAnalyticsInteractor();
    presenter.userDetails = provideUserDetails();
    webPageActivity.presenter = presenter;
    webPageActivity.externalActionHandler = provideExternalActionHandler();
    PermissionRequester requester = new PermissionRequester();
    // PermissionRequester holds the cached Activity, the same object a DialogFactory from this
    // component receives.
    requester.activity = activityProvider.get();
    webPageActivity.permissionRequester = requester;
    webPageActivity.keyboardHelper = new AdjustResizeKeyboardHelper();
  }

  /**
   * Dev settings only get a presenter with a new DevSettingsModel and UserDetails; no
   * activity-scoped provider is touched.
   */
  @Override
  public void injectDevSettingsActivity(DevSettingsActivity devSettingsActivity) {
    DevSettingsPresenter presenter = new DevSettingsPresenter();
    presenter.model = new DevSettingsModel();
    presenter.userDetails = provideUserDetails();
    devSettingsActivity.presenter = presenter;
  }

  /**
   * Requires both getContext() and getPrimaryColor() to be non-null, or NullPointerException. The
   * handler keeps the context and a freshly built analytics interactor.
   */
  public final ExternalActionHandler provideExternalActionHandler() {
    ExternalActionHandler handler = new ExternalActionHandler();
    handler.context = Preconditions.checkNotNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    Preconditions.checkNotNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method");
    handler.analyticsInteractor = provideFirebaseAnalyticsInteractor();
    return handler;
  }

  /**
   * Each call wraps a new unit-system converter, so two mappers never share a converter or its
   * UserDetails.
   */
  public final BodyMetricMapper provideBodyMetricMapper() {
    BodyMetricMapper mapper = new BodyMetricMapper();
    mapper.unitSystemConverter = provideBodyMetricUnitSystemConverter();
    return mapper;
  }

  /**
   * Built from new parts: a WeightConverter, a DistanceConverter with its own UserDetails, a new
   * definition repository and a second UserDetails for the converter itself. Both UserDetails sit
   * over the same context and resource retriever but are separate objects, so fields set on one
   * are not seen on the other.
   */
  public final BodyMetricUnitSystemConverter provideBodyMetricUnitSystemConverter() {
    BodyMetricUnitSystemConverter converter = new BodyMetricUnitSystemConverter();
    converter.weightConverter = new WeightConverter();
    DistanceConverter distanceConverter = new DistanceConverter();
    distanceConverter.userDetails = provideUserDetails();
    converter.distanceConverter = distanceConverter;
    converter.definitionRepository = provideBodyMetricDefinitionRepository();
    converter.userDetails = provideUserDetails();
    return converter;
  }

  /**
   * Its SyncWorkerManager takes the non-null getContext() value. The payment data mapper, user
   * details and analytics interactor are all fresh for each call.
   */
  public final BecomeProInteractor provideBecomeProInteractor() {
    BecomeProInteractor interactor = new BecomeProInteractor();
    interactor.iabPaymentDataMapper = new IABPaymentDataMapper();
    SyncWorkerManager manager = new SyncWorkerManager();
    manager.context = Preconditions.checkNotNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    interactor.syncWorkerManager = manager;
    interactor.userDetails = provideUserDetails();
    interactor.analyticsInteractor = provideFirebaseAnalyticsInteractor();
    return interactor;
  }

  /**
   * Built on getAppContext(), unlike UserDetails and ExternalActionHandler, which use
   * getContext(). It also builds the goal graph beneath it: a GoalRetrieveInteractor holding a
   * ClubGoalRepository whose ClubGoalMapper has its own UserDetails, plus its own ClubFeatures.
   * Most inject methods call this, so one injection can create several independent analytics
   * interactors; the progress detail injection calls it twice directly.
   */
  public final FirebaseAnalyticsInteractor provideFirebaseAnalyticsInteractor() {
    FirebaseAnalyticsInteractor interactor = new FirebaseAnalyticsInteractor(
        Preconditions.checkNotNull(applicationComponent.getAppContext(), "Cannot return null from a non-@Nullable component method"));
    interactor.userDetails = provideUserDetails();
    interactor.clubFeatures = provideClubFeatures();
    GoalRetrieveInteractor goalRetrieveInteractor = new GoalRetrieveInteractor();
    goalRetrieveInteractor.resourceRetriever = Preconditions.checkNotNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    ClubGoalRepository repository = new ClubGoalRepository();
    ClubGoalMapper mapper = new ClubGoalMapper();
    mapper.userDetails = provideUserDetails();
    repository.mapper = mapper;
    repository.userDetails = provideUserDetails();
    goalRetrieveInteractor.clubGoalRepository = repository;
    goalRetrieveInteractor.clubFeatures = provideClubFeatures();
    interactor.goalRetrieveInteractor = goalRetrieveInteractor;
    return interactor;
  }

  /**
   * The BodyMetricRepository and the interactor's own bodyMetricMapper field each get a separate
   * BodyMetricMapper, and the data mapper comes from provideBodyMetricDataMapper.
   */
  public final ProgressTrackerDetailInteractor provideProgressTrackerDetailInteractor() {
    ProgressTrackerDetailInteractor interactor = new ProgressTrackerDetailInteractor();
    interactor.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
    BodyMetricRepository repository = new BodyMetricRepository();
    repository.mapper = provideBodyMetricMapper();
    interactor.bodyMetricRepository = repository;
    interactor.dataMapper = provideBodyMetricDataMapper();
    interactor.bodyMetricMapper = provideBodyMetricMapper();
    interactor.userDetails = provideUserDetails();
    return interactor;
  }

  /**
   * A new UserDetails on every call, from the non-null context and resource retriever plus a new
   * WeightConverter. Nothing caches it, so each holder owns its instance.
   */
  public final UserDetails provideUserDetails() {
    UserDetails details = new UserDetails();
    details.context = Preconditions.checkNotNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    details.resourceRetriever = Preconditions.checkNotNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    details.weightConverter = new WeightConverter();
    return details;
  }

  /**
   * Throws NullPointerException when the application component returns no database.
   */
  public final BodyMetricDataMapper provideBodyMetricDataMapper() {
    BodyMetricDataMapper mapper = new BodyMetricDataMapper();
    Preconditions.checkNotNull(applicationComponent.getDatabase(), "Cannot return null from a non-@Nullable component method");
    provideBodyMetricMapper();
    provideUserDetails();
    return mapper;
  }

  /**
   * Wires the pricing screen. IabInteractor receives the cached BillingClient.Builder, so billing
   * setup in this component reuses one builder. The presenter and ProIabInteractor each hold a
   * separate BecomeProInteractor and UserDetails.
   */
  @Override
  public void injectProPricingActivity(ProPricingActivity proPricingActivity) {
    ProPricingPresenter presenter = new ProPricingPresenter();
    presenter.lifecycle = lifecycleProvider.get();
    presenter.userDetails = provideUserDetails();
    ProIabInteractor proIabInteractor = new ProIabInteractor();
    IabInteractor iabInteractor = new IabInteractor();
    iabInteractor.billingClientBuilder = billingClientBuilderProvider.get();
    proIabInteractor.iabInteractor = iabInteractor;
    proIabInteractor.userDetails = provideUserDetails();
    proIabInteractor.becomeProInteractor = provideBecomeProInteractor();
    presenter.proIabInteractor = proIabInteractor;
    presenter.becomeProInteractor = provideBecomeProInteractor();
    presenter.analyticsInteractor = provideFirebaseAnalyticsInteractor();
    proPricingActivity.presenter = presenter;
    proPricingActivity.dialogFactory = provideDialogFactory();
  }

  /**
   * Uses getAppContext(), so a null there fails here; the features carry their own UserDetails.
   */
  public final ClubFeatures provideClubFeatures() {
    ClubFeatures features = new ClubFeatures();
    features.context = Preconditions.checkNotNull(applicationComponent.getAppContext(), "Cannot return null from a non-@Nullable component method");
    features.userDetails = provideUserDetails();
    return features;
  }

  /**
   * A new factory holding the cached Activity and four application values: accent colour, resource
   * retriever, velocity unit and distance unit. A null from any of those getters throws before the
   * factory is returned.
   */
  public final DialogFactory provideDialogFactory() {
    DialogFactory factory = new DialogFactory();
    factory.activity = activityProvider.get();
    AccentColor color = Preconditions.checkNotNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method");
    factory.accentColor = color;
    ResourceRetriever retriever = Preconditions.checkNotNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    factory.resourceRetriever = retriever;
    VelocityUnit velocityUnit = Preconditions.checkNotNull(applicationComponent.getVelocityUnit(), "Cannot return null from a non-@Nullable component method");
    factory.velocityUnit = velocityUnit;
    DistanceUnit distanceUnit = Preconditions.checkNotNull(applicationComponent.getDistanceUnit(), "Cannot return null from a non-@Nullable component method");
    factory.distanceUnit = distanceUnit;
    return factory;
  }

  /**
   * The presenter gets the cached lifecycle, a BodyMetricsInteractor with a fresh definition
   * repository and an analytics interactor. The activity gets the soft keyboard controller, which
   * must be non-null.
   */
  @Override
  public void injectProgressMetricsSelectorActivity(
      ProgressMetricsSelectorActivity progressMetricsSelectorActivity) {
    ProgressMetricsSelectorPresenter presenter = new ProgressMetricsSelectorPresenter();
    presenter.lifecycle = lifecycleProvider.get();
    BodyMetricsInteractor interactor = new BodyMetricsInteractor();
    interactor.definitionRepository = provideBodyMetricDefinitionRepository();
    presenter.bodyMetricsInteractor = interactor;
    provideUserDetails();
    presenter.analyticsInteractor = provideFirebaseAnalyticsInteractor();
    progressMetricsSelectorActivity.presenter = presenter;
    provideDialogFactory();
    SoftKeyboardController controller = Preconditions.checkNotNull(applicationComponent.getSoftKeyboardController(), "Cannot return null from a non-@Nullable component method");
    progressMetricsSelectorActivity.keyboardController = controller;
  }

  /**
   * Deepest graph here. It is built in dependency order: formatters, time-frame selector, dialog
   * presenter, the presenter's remaining fields, the activity's accent colour, then the
   * BecomeProController. Most parts are new per use, so the presenter and its dialog presenter do
   * not share interactors, converters or UserDetails.
   */
  @Override
  public void injectProgressTrackerDetailActivity(
      ProgressTrackerDetailActivity progressTrackerDetailActivity) {
    ProgressTrackerDetailPresenter presenter = new ProgressTrackerDetailPresenter();
    presenter.detailInteractor = provideProgressTrackerDetailInteractor();
    // Chart axis labels and delta values each get their own DurationFormatter over the same
    // resource retriever.
    ChartYAxisDurationFormatter chartFormatter = new ChartYAxisDurationFormatter();
    DurationFormatter chartDurationFormatter = new DurationFormatter();
    chartDurationFormatter.resourceRetriever = Preconditions.checkNotNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    chartFormatter.durationFormatter = chartDurationFormatter;
    DeltaValueFormatter deltaFormatter = new DeltaValueFormatter();
    DurationFormatter deltaDurationFormatter = new DurationFormatter();
    deltaDurationFormatter.resourceRetriever = Preconditions.checkNotNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    deltaFormatter.durationFormatter = deltaDurationFormatter;
    deltaFormatter.unitSystemConverter = provideBodyMetricUnitSystemConverter();
    // The selector's BodyMetricRepository and mapper are separate from the ones inside the detail
    // interactor.
    TimeFrameSelector selector = new TimeFrameSelector();
    TimeFrameFactory timeFrameFactory = new TimeFrameFactory();
    Context context = contextProvider.get();
    timeFrameFactory.resourceRetriever = Preconditions.checkNotNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    selector.timeFrameFactory = timeFrameFactory;
    provideBodyMetricDataMapper();
    BodyMetricRepository repository = new BodyMetricRepository();
    repository.mapper = provideBodyMetricMapper();
    selector.bodyMetricRepository = repository;
    selector.userDetails = provideUserDetails();
    // Runs after the selector's factory, repository and user details are assigned.
    TimeFrameSelector_MembersInjector.injectTimeFrames(selector);
    presenter.timeFrameSelector = selector;
    presenter.userDetails = provideUserDetails();
    // The dialog factory uses the cached activity Context and its own unit converter, separate
    // from the delta formatter's.
    BodyMetricDialogPresenter dialogPresenter = new BodyMetricDialogPresenter();
    dialogPresenter.userDetails = provideUserDetails();
    BodyMetricDialogFactory dialogFactory = new BodyMetricDialogFactory();
    dialogFactory.context = contextProvider.get();
    Preconditions.checkNotNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method");
    provideBodyMetricDataMapper();
    dialogFactory.unitSystemConverter = provideBodyMetricUnitSystemConverter();
    dialogPresenter.bodyMetricDialogFactory = dialogFactory;
    dialogPresenter.bodyMetricDataMapper = provideBodyMetricDataMapper();
    dialogPresenter.bodyMetricUnitSystemConverter = provideBodyMetricUnitSystemConverter();
    BodyMetricFactory bodyMetricFactory = new BodyMetricFactory();
    bodyMetricFactory.unitSystemConverter = provideBodyMetricUnitSystemConverter();
    bodyMetricFactory.userDetails = provideUserDetails();
    bodyMetricFactory.definitionRepository = provideBodyMetricDefinitionRepository();
    dialogPresenter.bodyMetricFactory = bodyMetricFactory;
    dialogPresenter.analyticsInteractor = provideFirebaseAnalyticsInteractor();
    // A new bus for each injection; this component keeps no bus shared across screens.
    dialogPresenter.progressTrackerBus = new ProgressOverviewBus();
    // A second detail interactor, separate from presenter.detailInteractor, so field state set on
    // one is not visible on the other.
    dialogPresenter.detailInteractor = provideProgressTrackerDetailInteractor();
    presenter.bodyMetricDialogPresenter = dialogPresenter;
    presenter.analyticsInteractor = provideFirebaseAnalyticsInteractor();
    // In this method, the navigator is the only object supplied through ProModule.
    presenter.navigator = ProModule_ProvideProNavigatorFactory.proxyProvideProNavigator(proModule);
    progressTrackerDetailActivity.presenter = presenter;
    progressTrackerDetailActivity.accentColor = Preconditions.checkNotNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method");
    provideDialogFactory();
    provideBodyMetricUnitSystemConverter();
    // The controller gets its own DialogFactory, which holds the cached Activity.
    BecomeProController controller = new BecomeProController();
    Activity activity = activityProvider.get();
    controller.resourceRetriever = Preconditions.checkNotNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method");
    controller.dialogFactory = provideDialogFactory();
    controller.userDetails = provideUserDetails();
    progressTrackerDetailActivity.becomeProController = controller;
  }

  /**
   * The grant-access screen has no hand-built graph here; its members come from their own
   * @Inject constructors, this screen's modules and the application component.
   */
  @Override
  public void injectGrantAccessSettingsActivity(
      GrantAccessSettingsActivity grantAccessSettingsActivity) {
    // Wraps the cached Activity in a new ActivityModule instead of passing this component's
    // module; the ApplicationComponent and ProModule are passed on as they are.
    new MembersGraph(applicationComponent, new ActivityModule(activityProvider.get()), proModule)
        .injectMembers(grantAccessSettingsActivity);
  }

  /**
   * Collects the two required inputs and the optional ProModule; callers set the public fields
   * directly before build().
   */
  public static final class Builder {
    public ActivityModule activityModule;

    public ProModule proModule;

    public ApplicationComponent applicationComponent;

    public Builder() {
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when activityModule or
     * applicationComponent is unset. A missing ProModule is replaced by a default that is stored
     * on the builder, so a second build() reuses it.
     */
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      if (proModule == null) {
        this.proModule = new ProModule();
      }
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerActivityComponent(activityModule, proModule, applicationComponent);
    }
  }
}
