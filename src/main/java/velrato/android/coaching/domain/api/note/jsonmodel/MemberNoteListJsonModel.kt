/*
 * Gson list wrapper for member notes; an absent result field leaves an empty list.
 */
package velrato.android.coaching.domain.api.note.jsonmodel

import com.google.gson.annotations.SerializedName
import velrato.android.common.data.api.jsonModel.JsonModelList

class MemberNoteListJsonModel(@SerializedName("result") override val result: List<MemberNoteJsonModel> = emptyList()) : JsonModelList
