package velrato.android.common.data.api.jsonModel

/** An answer of the API whose "result" is a list of json models. */
interface JsonModelList {
    val result: List<JsonModel>
}
