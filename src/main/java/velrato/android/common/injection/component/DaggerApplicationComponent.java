/*
 * Implements ApplicationComponent by hand: each getter either delegates to one of four modules
 * fixed at construction, derives its value from another getter, or calls a constructor, and the
 * requesters are assembled from the public create helpers, which set fields on objects they have
 * just made. Every context-based getter goes through getContext or getAppContext. Obtain an
 * instance from builder(), supply the modules, then call build(); only httpModule may be left out.
 */
package velrato.android.common.injection.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.api.ApiClient;
import velrato.android.common.data.api.errorhandling.ApiErrorHandler;
import velrato.android.common.data.session.SessionHandler;
import velrato.android.common.data.unit.DistanceUnit;
import velrato.android.common.data.unit.VelocityUnit;
import velrato.android.common.data.unit.WeightUnit;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.access.AccessRequester;
import velrato.android.common.domain.api.access.requester.IAccessRequester;
import velrato.android.common.domain.api.club.requester.ClubRequester;
import velrato.android.common.domain.api.club.requester.IClubRequester;
import velrato.android.common.domain.api.user.requester.IUserRequester;
import velrato.android.common.domain.api.user.requester.UserRequester;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.branding.PrimaryColor;
import velrato.android.common.domain.branding.PrimaryDarkColor;
import velrato.android.common.domain.cleaner.Cleaner;
import velrato.android.common.domain.conversion.DimensionConverter;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.encryption.CryptLib;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.domain.prefs.ClubPrefsDataMapper;
import velrato.android.common.domain.prefs.IClubPrefsDataMapper;
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker;
import velrato.android.common.domain.unitsystem.LengthUnitSystem;
import velrato.android.common.domain.unitsystem.WeightUnitSystem;
import velrato.android.common.domain.url.PlatformUrl;
import velrato.android.common.injection.module.ApplicationModule;
import velrato.android.common.injection.module.BrandingModule;
import velrato.android.common.injection.module.DatabaseModule;
import velrato.android.common.injection.module.HttpModule;
import velrato.android.common.presentation.keyboard.SoftKeyboardController;
import velrato.android.common.presentation.resource.ResourceRetriever;

/**
 * The shared application graph. Platform objects, colours, the database and the HTTP client come
 * from the modules; everything else is built anew on each call, like the app components do.
 */
@DaggerGenerated
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Supplies the context, cleaner, session handler, app package, both unit systems and the
   * velocity unit.
   */
  public final ApplicationModule applicationModule;

  /**
   * Supplies the accent, primary and primary dark colours.
   */
  public final BrandingModule brandingModule;

  /**
   * Only getDatabase reads this module.
   */
  public final DatabaseModule databaseModule;

  /**
   * Either set on the builder or a default new HttpModule(); only getOkHttpClient reads it.
   */
  public final HttpModule httpModule;

  /**
   * Takes the modules as given; the null checks and the HttpModule default live in Builder, so
   * build() is the path that guarantees all four are set.
   */
  public DaggerApplicationComponent(ApplicationModule applicationModule,
      BrandingModule brandingModule, DatabaseModule databaseModule, HttpModule httpModule) {
    this.applicationModule = applicationModule;
    this.brandingModule = brandingModule;
    this.databaseModule = databaseModule;
    this.httpModule = httpModule;
  }

  /**
   * Each call returns a new, empty builder.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The context-based helpers and services below all go through this, so it decides which Context
   * they wrap.
   */
  @Override
  public Context getContext() {
    return applicationModule.getContext();
  }

  /**
   * Calls getApplicationContext on every request; the result differs from getContext() only when
   * the module's context is not the application.
   */
  @Override
  public Context getAppContext() {
    return applicationModule.getContext().getApplicationContext();
  }

  @Override
  public SQLiteDatabase getDatabase() {
    return databaseModule.getDatabase();
  }

  @Override
  public OkHttpClient getOkHttpClient() {
    return httpModule.getOkHttpClient();
  }

  @Override
  public Cleaner getCleaner() {
    return applicationModule.getCleaner();
  }

  @Override
  public SessionHandler getSessionHandler() {
    return applicationModule.getSessionHandler();
  }

  @Override
  public AppPackage getAppPackage() {
    return applicationModule.getAppPackage();
  }

  /**
   * Connectivity and notification services come from getContext(), while Wi-Fi is looked up on the
   * application context via getAppContext().
   */
  @Override
  public ConnectivityManager getConnectivityManager() {
    return (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  @Override
  public WifiManager getWifiManager() {
    return (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
  }

  @Override
  public NotificationManager getNotificationManager() {
    return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Override
  public PackageManager getPackageManager() {
    return getContext().getPackageManager();
  }

  @Override
  public AssetManager getAssetManager() {
    return getContext().getAssets();
  }

  @Override
  public AccentColor getAccentColor() {
    return brandingModule.getAccentColor();
  }

  @Override
  public PrimaryColor getPrimaryColor() {
    return brandingModule.getPrimaryColor();
  }

  @Override
  public PrimaryDarkColor getPrimaryDarkColor() {
    return brandingModule.getPrimaryDarkColor();
  }

  @Override
  public ResourceRetriever getResourceRetriever() {
    return new ResourceRetriever(getContext());
  }

  @Override
  public SoftKeyboardController getSoftKeyboardController() {
    return new SoftKeyboardController(getContext());
  }

  @Override
  public PlatformUrl getPlatformUrl() {
    return new PlatformUrl(getContext());
  }

  @Override
  public DimensionConverter getDimensionConverter() {
    return new DimensionConverter(getContext());
  }

  /**
   * CryptLib and ClubPrefsDataMapper take no arguments here, unlike the context-backed helpers
   * above.
   */
  @Override
  public CryptLib getCryptLib() {
    return new CryptLib();
  }

  @Override
  public IClubPrefsDataMapper getClubPrefsDataMapper() {
    return new ClubPrefsDataMapper();
  }

  /**
   * Both unit systems come from the module; the single-unit getters below derive from them.
   */
  @Override
  public WeightUnitSystem getWeightUnitSystem() {
    return applicationModule.getWeightUnitSystem();
  }

  @Override
  public LengthUnitSystem getLengthUnitSystem() {
    return applicationModule.getLengthUnitSystem();
  }

  /**
   * Follows the system, e.g. a module returning IMPERIAL yields LBS, and METRIC yields KG.
   */
  @Override
  public WeightUnit getWeightUnit() {
    return getWeightUnitSystem().getWeightUnit();
  }

  @Override
  public DistanceUnit getDistanceUnit() {
    return getLengthUnitSystem().getDistanceUnit();
  }

  /**
   * Unlike weight and distance, the velocity unit comes straight from the module, not from a unit
   * system.
   */
  @Override
  public VelocityUnit getVelocityUnit() {
    return applicationModule.getVelocityUnit();
  }

  /**
   * Fields are set directly on a new object, each call with its own ResourceRetriever and
   * WeightConverter; callers get no shared UserDetails.
   */
  public final UserDetails createUserDetails() {
    UserDetails details = new UserDetails();
    details.context = getContext();
    details.resourceRetriever = getResourceRetriever();
    details.weightConverter = new WeightConverter();
    return details;
  }

  /**
   * Every ApiClient gets a new ApiErrorHandler and ResourceRetriever, so no two clients share
   * either object.
   */
  public final ApiClient createApiClient() {
    ApiClient client = new ApiClient();
    client.resourceRetriever = getResourceRetriever();
    client.apiErrorHandler = new ApiErrorHandler();
    return client;
  }

  /**
   * Carries its own UserDetails from createUserDetails.
   */
  public final UserMapper createUserMapper() {
    UserMapper mapper = new UserMapper();
    mapper.userDetails = createUserDetails();
    return mapper;
  }

  /**
   * Both sub-mappers are built with no arguments for each ClubMapper.
   */
  public final ClubMapper createClubMapper() {
    ClubMapper mapper = new ClubMapper();
    mapper.clubFeatureMapper = new ClubFeatureMapper();
    mapper.clubSubscribedContentMapper = new ClubSubscribedContentMapper();
    return mapper;
  }

  /**
   * Assembles a new ApiClient, ClubMapper and UserDetails per call; the UserDetails here is
   * separate from any inside a UserMapper.
   */
  @Override
  public IClubRequester getClubRequester() {
    ClubRequester requester = new ClubRequester();
    requester.apiClient = createApiClient();
    requester.clubMapper = createClubMapper();
    requester.userDetails = createUserDetails();
    return requester;
  }

  @Override
  public IAccessRequester getAccessRequester() {
    // The ApiClient goes into the field named apiService; user data is mapped by a UserMapper
    // carrying its own UserDetails.
    AccessRequester requester = new AccessRequester();
    requester.apiService = createApiClient();
    requester.userMapper = createUserMapper();
    return requester;
  }

  @Override
  public IUserRequester getUserRequester() {
    // Wired like getAccessRequester, with the ApiClient in the field apiClient.
    UserRequester requester = new UserRequester();
    requester.apiClient = createApiClient();
    requester.userMapper = createUserMapper();
    return requester;
  }

  /**
   * The shared graph has no hand-built sync tasks; the worker's members are built from their
   * own @Inject constructors and this component's getters.
   */
  @Override
  public void injectIABPaymentSyncWorker(IABPaymentSyncWorker worker) {
    new MembersGraph(this).injectMembers(worker);
  }

  public static final class Builder {
    /**
     * Null until the matching setter runs; build() checks them.
     */
    public ApplicationModule applicationModule;

    public BrandingModule brandingModule;

    public DatabaseModule databaseModule;

    public HttpModule httpModule;

    /**
     * Each setter rejects null at once through checkNotNull and returns the builder for chaining;
     * a later call replaces the earlier module.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder brandingModule(BrandingModule brandingModule) {
      this.brandingModule = Preconditions.checkNotNull(brandingModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder httpModule(HttpModule httpModule) {
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }

    public ApplicationComponent build() {
      // A missing application, branding or database module makes build() throw
      // IllegalStateException naming that class.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      Preconditions.checkBuilderRequirement(brandingModule, BrandingModule.class);
      Preconditions.checkBuilderRequirement(databaseModule, DatabaseModule.class);
      // Only the HTTP module has a default, so a caller may skip httpModule().
      if (httpModule == null) {
        httpModule = new HttpModule();
      }
      // build() also stores the default in the builder's httpModule field, so a second build
      // reuses that same module.
      return new DaggerApplicationComponent(applicationModule, brandingModule, databaseModule, httpModule);
    }
  }
}
