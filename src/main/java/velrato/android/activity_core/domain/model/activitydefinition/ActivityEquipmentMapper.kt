package velrato.android.activity_core.domain.model.activitydefinition

import javax.inject.Inject

/**
 * Turns the comma separated equipment keys of a definition into named equipment items.
 */
class ActivityEquipmentMapper @Inject constructor() {

    data class Equipment(val key: String, val name: String, val groupId: Int?)

    /**
     * Keys and group ids are both comma separated and paired by position; blank and repeated keys
     * are left out. For example "dumbbell,flat_bench" with "3,7" gives Dumbbell (3) and
     * Flat bench (7).
     */
    fun mapEquipment(equipment: String, equipmentGroupIds: String): List<Equipment> {
        val groupIds = equipmentGroupIds.split(",").map { it.trim().toIntOrNull() }
        return equipment.split(",")
            .map { it.trim() }
            .mapIndexed { index, key -> Pair(key, groupIds.getOrNull(index)) }
            .filter { it.first.isNotEmpty() }
            .distinctBy { it.first }
            .map { (key, groupId) -> Equipment(key, toName(key), groupId) }
    }

    private fun toName(key: String): String =
        key.replace('_', ' ').replaceFirstChar { it.uppercaseChar() }
}
