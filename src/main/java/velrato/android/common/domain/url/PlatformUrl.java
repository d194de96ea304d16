package velrato.android.common.domain.url;

import android.content.Context;
import android.text.TextUtils;

import velrato.android.common.VelratoAppBase;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import javax.inject.Inject;

/**
 * The platform's base address (scheme and host, no trailing slash). The dev setting "dev.usetest"
 * switches to the test server; "dev.test_server_id" picks its port when set.
 */
public class PlatformUrl {

    private final Context context;

    @Inject
    public PlatformUrl(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        if (VelratoAppBase.prefs != null && VelratoAppBase.prefs.getBoolean("dev.usetest", false)) {
            String serverId = VelratoAppBase.prefs.getString("dev.test_server_id", "");
            if (TextUtils.isEmpty(serverId)) {
                serverId = context.getString(R.string.default_test_server_id);
            }
            return context.getString(R.string.test_domain_api, serverId);
        }
        return context.getString(R.string.default_domain_api);
    }
}
