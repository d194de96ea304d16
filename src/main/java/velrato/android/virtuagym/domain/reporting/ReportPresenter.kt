package velrato.android.virtuagym.domain.reporting

import android.content.Context
import android.widget.Toast
import org.json.JSONObject
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.PathApiRequestPost
import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Reports content or a user that breaks the community rules to the platform's moderators and
 * tells the user the report was sent.
 */
class ReportPresenter @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var context: Context

    /** What is reported; [apiName] is the kind the platform files the report under. */
    enum class Type(val apiName: String) {
        MESSAGE("message"),
        UPDATE("social_update"),
        COMMENT("comment"),
        USER("user")
    }

    fun report(reportingType: Type, reportingId: Number) {
        val body = JSONObject()
            .put("type", reportingType.apiName)
            .put("id", reportingId.toLong())
        apiClient.execute(PathApiRequestPost(PATH, body))
            .applySchedulers()
            .subscribe(
                { Toast.makeText(context, R.string.report_sent, Toast.LENGTH_SHORT).show() },
                { Toast.makeText(context, R.string.report_failed, Toast.LENGTH_SHORT).show() }
            )
    }

    companion object {
        const val PATH = "report"
    }
}
