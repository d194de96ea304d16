/*
 * Android Application base that holds process-wide static state. onCreate stores the instance and
 * opens the private preferences as a VelratoPrefs, and the static helpers read these, so they only
 * work after onCreate has run. It builds autologin links from the stored credentials and club
 * domain, resolves the club gradient colour, and keeps per-tag last-sync times in a separate
 * preferences file, shifted by a device-to-server offset.
 */
package velrato.android.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import velrato.android.common.domain.prefs.VelratoPrefs;
import velrato.android.logging.Logger;
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public abstract class VelratoAppBase extends Application {

    /**
     * Prefix for primary-club keys such as domain and gradient_start; clearPrimaryClub hands it to
     * removeByPrefix.
     */
    private static final String PRIMARY_CLUB_KEY = "primary_club.";
    /**
     * Null until onCreate, so clearPrimaryClub, getAutologinUrl and getGradientStartColor throw
     * NullPointerException if called earlier.
     */
    public static VelratoPrefs prefs;

    public static VelratoAppBase instance;

    public final String prefsFileName;
    public final String prefsKey;

    public VelratoAppBase(String prefsFileName, String prefsKey) {
        this.prefsFileName = prefsFileName;
        this.prefsKey = prefsKey;
    }

    public String getAppSuffix() {
        return "";
    }

    public static void clearPrimaryClub() {
        prefs.removeByPrefix(PRIMARY_CLUB_KEY);
    }

    /**
     * Formats autologin_url with the login domain, an auth parameter and the encoded target. The
     * parameter is key=... for basic auth, access_token=... for VG OAuth, and empty for any other
     * auth type.
     */
    public static String getAutologinUrl(Context context, String url) {
        if (url == null) {
            url = "";
        }

        String authenticationKey = "";
        // Base64 of user:password without line breaks, URL-encoded because Base64 can contain +, /
        // and =; user a with password b gives YTpi, so key=YTpi.
        if (VelratoPrefs.AUTH_TYPE_BASIC.equals(prefs.getAuthType())) {
            authenticationKey = prefs.getUsername()+":"+prefs.getPassword();
            authenticationKey = URLEncoder.encode(Base64.encodeToString(authenticationKey.getBytes(), Base64.NO_WRAP));
            authenticationKey = "key=" + authenticationKey;
        } else if (VelratoPrefs.AUTH_VG_OAUTH.equals(prefs.getAuthType())) {
            boolean useTestApi = prefs.preferences.getBoolean("dev.usetest", false);
            VgOauthAccessTokenInteractor accessTokenInteractor = VgOauthAccessTokenInteractor.Companion.getInstance(context, useTestApi);
            authenticationKey = accessTokenInteractor.getAccessToken();
            authenticationKey = URLEncoder.encode(authenticationKey);
            authenticationKey = "access_token=" + authenticationKey;
        }

        // Links on the platform host are reduced to their path and query, so the login domain chosen below
        // decides the host. "in_app=1" is appended once, only if no in_app parameter is present
        // yet.
        if (url.contains("gymplatform.example")) {
            Uri uri = Uri.parse(url);
            boolean hasScheme = !TextUtils.isEmpty(uri.getScheme());
            boolean hasPath = uri.getPath() != null;
            // Only absolute links with a path are rewritten: https on the platform host with path
            // /classes and query day=2 becomes /classes?day=2&in_app=1.
            if (hasScheme && hasPath) {
                url = uri.getPath();
                String query = uri.getEncodedQuery();
                if (query != null) {
                    url = url + "?" + query;
                }
                if (!TextUtils.isEmpty(url) && !url.contains("in_app=")) {
                    url = Uri.parse(url).buildUpon().appendQueryParameter("in_app", "1").toString();
                }
            }
        }

        // The whole target becomes one query value, so /classes?day=2&in_app=1 turns into
        // %2Fclasses%3Fday%3D2%26in_app%3D1. Java always supports UTF-8, so the catch only leaves
        // the URL unencoded in theory.
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }

        String domain;
        if (prefs.contains(PRIMARY_CLUB_KEY + "domain")) {
            domain = prefs.getString(PRIMARY_CLUB_KEY + "domain");
        } else {
            domain = instance.getString(R.string.default_domain);
        }

        // Map portal domains to the login domain.
        if (domain.startsWith("portal.")) {
            // Only these two exact portal hosts are rewritten; any other domain starting with
            // portal. is returned unchanged.
            domain = domain.replace("portal.gymplatform.example", "partnerclub.gymplatform.example")
                    .replace("portal.partnerclub.example", "partnerclub.gymplatform.example");
        }

        return context.getString(R.string.autologin_url, domain, authenticationKey, url);
    }

    public static int getFirstDayOfWeek2() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    /**
     * A stored -1 means unset and falls back to the action bar colour. Otherwise the low 24 bits
     * are parsed as #RRGGBB, which forces full opacity: 0x00336699 becomes 0xFF336699.
     */
    public static int getGradientStartColor(Context context) {
        int primaryColor = prefs.getInt(PRIMARY_CLUB_KEY + "gradient_start", -1);
        if (isDefaultColor(primaryColor)) {
            primaryColor = context.getResources().getColor(R.color.bg_action_bar);
        } else {
            primaryColor = Color.parseColor(String.format("#%06X", 0xFFFFFF & primaryColor));
        }
        return primaryColor;
    }

    public static boolean isDefaultColor(int color) {
        return color == -1;
    }

    public long getLastSync(String tag) {
        return getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE).getLong(tag, 0);
    }

    public final SharedPreferences.Editor getLastSyncEditor() {
        return getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE).edit();
    }

    /**
     * Unlike removeLastSync, which drops exactly one key, this hands the tag to removeByPrefix on
     * the last-sync file.
     */
    public void clearLastSync(String tag) {
        SharedPreferences sharedPrefs = getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE);
        VelratoPrefs.Companion.removeByPrefix(sharedPrefs, tag);
    }

    public void removeLastSync(String tag) {
        getLastSyncEditor().remove(tag).commit();
    }

    /**
     * Non-zero times are shifted back by the offset in seconds: 1,000,000 ms with a 5 s offset is
     * stored as 995,000. Zero stays 0, matching getLastSync's default.
     */
    public void setLastSync(String tag, long value) {
        if (value != 0) {
            long offset = prefs.preferences.getLong("device_server_time_offset_seconds", 0);
            value -= offset * 1000;
        }
        getLastSyncEditor().putLong(tag, value).commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        prefs = new VelratoPrefs(getSharedPreferences(prefsFileName, Context.MODE_PRIVATE), prefsKey);
    }
}
