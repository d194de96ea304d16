/*
 * When the dev settings hold a user id, rewrites each request's URL to carry that id; with no id
 * the request passes through untouched.
 */
package velrato.android.common.data.api

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import javax.inject.Inject

/**
 * The dev setting "act as user" for Retrofit calls: adds act_as_user=<id> and drops act_as_club,
 * the same rule ApiRequest.buildUrl applies.
 */
class ActAsOtherAccountProvider @Inject constructor() : Interceptor {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var devSettingsModel: DevSettingsModel

    override fun intercept(chain: Interceptor.Chain): Response {
        // A null id means the setting is off.
        val userId = devSettingsModel.actAsUserId ?: return chain.proceed(chain.request())
        // act_as_club is removed before act_as_user is added, so a URL "...?act_as_club=3" becomes
        // "...?act_as_user=42".
        val url = chain.request().url.newBuilder()
            .removeAllQueryParameters("act_as_club")
            .addQueryParameter("act_as_user", userId.toString())
            .build()
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
