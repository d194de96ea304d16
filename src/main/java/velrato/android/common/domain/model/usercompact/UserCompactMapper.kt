/*
 * Turns user-compact JSON models into UserCompact objects, one at a time or as a list, by casting
 * each input to UserCompactJsonModel and copying userId, avatar, fullName and email in that order.
 */
package velrato.android.common.domain.model.usercompact

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel
import javax.inject.Inject

class UserCompactMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper {

    override fun fromJsonModels(jsonModels: List<JsonModel?>): List<Any?> {
        val list = ArrayList<UserCompact>(jsonModels.size)
        for (jsonModel in jsonModels) {
            // A null element or one of another JSON model type makes the cast throw, so one bad
            // entry fails the whole list.
            val userCompact = fromJsonModel(jsonModel as UserCompactJsonModel) as UserCompact
            list.add(userCompact)
        }
        return list
    }

    override fun fromJsonModel(jsonModel: JsonModel): Any? {
        with(jsonModel as UserCompactJsonModel) {
            return UserCompact(userId, avatar, fullName, email)
        }
    }
}
