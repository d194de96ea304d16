/*
 * Chooses a JSON library for each declared type, by the same test in both directions. A raw class
 * annotated with @JsonClass uses an adapter from the shared Moshi instance. Every other type,
 * including parameterized ones, goes through the shared Gson. Request bodies are sent as UTF-8
 * application/json.
 */
package velrato.android.common.data.api

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.google.gson.Gson
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * JSON for Retrofit calls. Classes marked for Moshi (@JsonClass) go through their Moshi adapter;
 * all others through Gson.
 */
class JsonConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        if (usesMoshi(type)) {
            val adapter = moshi.adapter<Any>(type)
            // Moshi parses the whole body text at once; use closes the body even when parsing
            // throws.
            return Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.string()) } }
        }
        // Gson reads the body as a character stream instead of building one string first.
        return Converter<ResponseBody, Any> { body -> body.use { gson.fromJson<Any>(it.charStream(), type) } }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        if (usesMoshi(type)) {
            val adapter = moshi.adapter<Any>(type)
            return Converter<Any, RequestBody> { value -> adapter.toJson(value).toRequestBody(JSON) }
        }
        return Converter<Any, RequestBody> { value -> gson.toJson(value, type).toRequestBody(JSON) }
    }

    private fun usesMoshi(type: Type): Boolean =
        type is Class<*> && type.isAnnotationPresent(JsonClass::class.java)

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        // KotlinJsonAdapterFactory lets Moshi build adapters by reflection for Kotlin classes.
        private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        val gson: Gson = Gson()

        // The constructor is private, so create is the only way to get a factory.
        fun create(): JsonConverterFactory = JsonConverterFactory()
    }
}
