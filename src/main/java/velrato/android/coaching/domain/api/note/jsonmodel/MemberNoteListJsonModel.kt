package velrato.android.coaching.domain.api.note.jsonmodel

import com.google.gson.annotations.SerializedName

class MemberNoteListJsonModel(@SerializedName("result") val result: List<MemberNoteJsonModel> = emptyList())
