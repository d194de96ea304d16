/*
 * Holds a v1 club answer's result list, empty until set.
 */
package velrato.android.common.domain.api.club.response

import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel

class ClubV1ApiResponse {
    var result: List<ClubV1JsonModel> = emptyList()
}
