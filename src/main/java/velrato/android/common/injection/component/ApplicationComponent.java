/*
 * Lists the getters through which the shared graph hands out platform services, units, brand
 * colours and requesters, plus one members-injection method for a sync worker;
 * CommonInjector.getApplicationComponent returns this type. Getters take no arguments, so callers
 * pull each dependency directly rather than having it injected.
 */
package velrato.android.common.injection.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import okhttp3.OkHttpClient;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.session.SessionHandler;
import velrato.android.common.data.unit.DistanceUnit;
import velrato.android.common.data.unit.VelocityUnit;
import velrato.android.common.data.unit.WeightUnit;
import velrato.android.common.domain.api.access.requester.IAccessRequester;
import velrato.android.common.domain.api.club.requester.IClubRequester;
import velrato.android.common.domain.api.user.requester.IUserRequester;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.branding.PrimaryColor;
import velrato.android.common.domain.branding.PrimaryDarkColor;
import velrato.android.common.domain.cleaner.Cleaner;
import velrato.android.common.domain.conversion.DimensionConverter;
import velrato.android.common.domain.encryption.CryptLib;
import velrato.android.common.domain.prefs.IClubPrefsDataMapper;
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker;
import velrato.android.common.domain.unitsystem.LengthUnitSystem;
import velrato.android.common.domain.unitsystem.WeightUnitSystem;
import velrato.android.common.domain.url.PlatformUrl;
import velrato.android.common.presentation.keyboard.SoftKeyboardController;
import velrato.android.common.presentation.resource.ResourceRetriever;

/**
 * The application-wide graph that every app, activity, fragment and view component reads its
 * platform objects, units, brand colours and shared requesters from.
 */
public interface ApplicationComponent {
  /**
   * In DaggerApplicationComponent this is the application module's context, and the context-based
   * getters below read it.
   */
  Context getContext();

  /**
   * In DaggerApplicationComponent, the application context of getContext(); the two differ only
   * when the module's context is not the application itself.
   */
  Context getAppContext();

  SQLiteDatabase getDatabase();

  OkHttpClient getOkHttpClient();

  Cleaner getCleaner();

  SessionHandler getSessionHandler();

  AppPackage getAppPackage();

  ConnectivityManager getConnectivityManager();

  WifiManager getWifiManager();

  NotificationManager getNotificationManager();

  PackageManager getPackageManager();

  AssetManager getAssetManager();

  AccentColor getAccentColor();

  PrimaryColor getPrimaryColor();

  PrimaryDarkColor getPrimaryDarkColor();

  ResourceRetriever getResourceRetriever();

  SoftKeyboardController getSoftKeyboardController();

  PlatformUrl getPlatformUrl();

  DimensionConverter getDimensionConverter();

  CryptLib getCryptLib();

  IClubPrefsDataMapper getClubPrefsDataMapper();

  /**
   * getWeightUnit follows from it in DaggerApplicationComponent, e.g. IMPERIAL gives LBS and
   * METRIC gives KG.
   */
  WeightUnitSystem getWeightUnitSystem();

  /**
   * getDistanceUnit is read from this in the same way.
   */
  LengthUnitSystem getLengthUnitSystem();

  WeightUnit getWeightUnit();

  DistanceUnit getDistanceUnit();

  VelocityUnit getVelocityUnit();

  /**
   * Each requester getter in DaggerApplicationComponent returns a newly assembled object, so
   * repeated calls share no client or mapper.
   */
  IClubRequester getClubRequester();

  IAccessRequester getAccessRequester();

  IUserRequester getUserRequester();

  /**
   * Sets the worker's injected members on the instance given; it returns nothing.
   */
  void injectIABPaymentSyncWorker(IABPaymentSyncWorker worker);
}
