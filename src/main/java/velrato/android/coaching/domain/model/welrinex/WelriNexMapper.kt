package velrato.android.coaching.domain.model.welrinex

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import javax.inject.Inject

/**
 * Turns a profile read from JSON into one the screens can use. Gson leaves fields the JSON lacks
 * null even where the type says otherwise, so missing names become empty, missing lists become
 * empty lists and unknown skill names (read as null) are dropped.
 */
class WelriNexMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper {

    override fun fromJsonModels(jsonModels: List<JsonModel>): List<WelriNex> = jsonModels.map { fromJsonModel(it) }

    @Suppress("USELESS_ELVIS")
    override fun fromJsonModel(jsonModel: JsonModel): WelriNex {
        val profile = jsonModel as WelriNex
        profile.firstName = profile.firstName ?: ""
        profile.lastName = profile.lastName ?: ""
        profile.jobTitle = profile.jobTitle ?: ""
        val skills: List<CoachSkill?> = profile.skills ?: emptyList()
        val products: List<WelriNexProduct?> = profile.products ?: emptyList()
        profile.skills = ArrayList(skills.filterNotNull())
        profile.products = ArrayList(products.filterNotNull())
        return profile
    }
}
