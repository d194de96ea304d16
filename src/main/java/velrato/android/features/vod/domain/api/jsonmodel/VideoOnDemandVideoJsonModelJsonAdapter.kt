/*
 * Converts between JSON objects and VideoOnDemandVideoJsonModel using Moshi. The constructor gets
 * one delegate adapter per field type from the Moshi instance. fromJson matches each key against
 * options by position, reads its value with the matching delegate into a local, and then builds
 * the model. Description is the only parameter with a default, so mask0 records whether it
 * appeared: if it did, the primary constructor is called; if not, the synthetic defaults
 * constructor is looked up once, cached and invoked reflectively. toJson writes every property in
 * declaration order with the same delegates.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoOnDemandVideoJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<VideoOnDemandVideoJsonModel>() {
    /**
     * Matching against JSON keys is exact, including case. selectName returns a position in this
     * list, so the numbered branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "Name", "Duration", "Difficulty", "Calories", "Description", "Images", "Focus", "Category", "Equipment", "Instructors")

    /**
     * This one adapter reads and writes ID, Duration and Calories.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ID")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Name")

    private val difficultyJsonModelAdapter: JsonAdapter<DifficultyJsonModel> = moshi.adapter(DifficultyJsonModel::class.java, emptySet(), "Difficulty")

    /**
     * It has the same String type as stringAdapter but is typed nullable, so a JSON null for
     * Description is stored rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "Description")

    private val imagesJsonModelAdapter: JsonAdapter<ImagesJsonModel> = moshi.adapter(ImagesJsonModel::class.java, emptySet(), "Images")

    /**
     * Each list adapter is built from a parameterized List<T> type, so Moshi supplies its
     * collection adapter backed by the element adapter for T.
     */
    private val immutableListOfFocusJsonModelAdapter: JsonAdapter<List<FocusJsonModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, FocusJsonModel::class.java), emptySet(), "Focus")

    private val immutableListOfCategoryJsonModelAdapter: JsonAdapter<List<CategoryJsonModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, CategoryJsonModel::class.java), emptySet(), "Category")

    private val immutableListOfEquipmentJsonModelAdapter: JsonAdapter<List<EquipmentJsonModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, EquipmentJsonModel::class.java), emptySet(), "Equipment")

    private val immutableListOfInstructorJsonModelAdapter: JsonAdapter<List<InstructorJsonModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, InstructorJsonModel::class.java), emptySet(), "Instructors")
    @Volatile
    private var constructorRef: Constructor<VideoOnDemandVideoJsonModel>? = null

    override fun fromJson(reader: JsonReader): VideoOnDemandVideoJsonModel {
        // Every field starts as null, so after the loop a null means the key never appeared, and
        // it is then reported as a missing property.
        var ID: Int? = null
        var Name: String? = null
        var Duration: Int? = null
        var Difficulty: DifficultyJsonModel? = null
        var Calories: Int? = null
        var Description: String? = null
        // This bit mask is passed to the synthetic constructor, where a set bit means "use this
        // parameter's default". It starts with all bits set; bit 5 (0x20) belongs to Description,
        // the sixth parameter.
        var mask0 = -1
        var Images: ImagesJsonModel? = null
        var Focus: List<FocusJsonModel>? = null
        var Category: List<CategoryJsonModel>? = null
        var Equipment: List<EquipmentJsonModel>? = null
        var Instructors: List<InstructorJsonModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the options index of the current key, or -1 for an unlisted key. If
            // a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key, so
                    // unknown fields are ignored instead of failing the parse.
                    reader.skipValue()
                }

                // A required field given as JSON null fails at once with an error naming the
                // field, before any later keys are read.
                0 -> ID = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ID", "ID", reader)

                1 -> Name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Name", "Name", reader)

                2 -> Duration = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Duration", "Duration", reader)

                3 -> Difficulty = difficultyJsonModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Difficulty", "Difficulty", reader)

                4 -> Calories = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Calories", "Calories", reader)

                5 -> {
                    Description = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 5 marks Description as supplied even when its value is JSON
                    // null, so that null is kept rather than replaced by the default. Example: -1
                    // and 0x20.inv() gives -33.
                    mask0 = mask0 and (0x20.inv())
                }

                6 -> Images = imagesJsonModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Images", "Images", reader)

                7 -> Focus = immutableListOfFocusJsonModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Focus", "Focus", reader)

                8 -> Category = immutableListOfCategoryJsonModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Category", "Category", reader)

                9 -> Equipment = immutableListOfEquipmentJsonModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Equipment", "Equipment", reader)

                10 -> Instructors = immutableListOfInstructorJsonModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Instructors", "Instructors", reader)
            }
        }
        // The object is fully consumed before any missing-field check, so a missing required field
        // is reported only after all keys are read.
        reader.endObject()
        // A mask of -33 means the one defaulted bit was cleared, so every argument is known and
        // the normal constructor can be used. Any other value means Description was absent.
        if (mask0 == -33) {
            // All parameters with defaults are set, invoke the constructor directly
            return VideoOnDemandVideoJsonModel(
                ID = ID ?: throw Util.missingProperty("ID", "ID", reader),
                Name = Name ?: throw Util.missingProperty("Name", "Name", reader),
                Duration = Duration ?: throw Util.missingProperty("Duration", "Duration", reader),
                Difficulty = Difficulty ?: throw Util.missingProperty("Difficulty", "Difficulty", reader),
                Calories = Calories ?: throw Util.missingProperty("Calories", "Calories", reader),
                Description = Description,
                Images = Images ?: throw Util.missingProperty("Images", "Images", reader),
                Focus = Focus ?: throw Util.missingProperty("Focus", "Focus", reader),
                Category = Category ?: throw Util.missingProperty("Category", "Category", reader),
                Equipment = Equipment ?: throw Util.missingProperty("Equipment", "Equipment", reader),
                Instructors = Instructors ?: throw Util.missingProperty("Instructors", "Instructors", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            // The lookup happens at most once per adapter instance, apart from races, and later
            // parses reuse the result.
            if (localConstructor == null) {
                // The synthetic signature is the eleven declared parameters followed by an int
                // mask and Moshi's marker type for Kotlin's defaults constructor. The Int
                // parameters must be given as primitive types, or no constructor matches.
                localConstructor = VideoOnDemandVideoJsonModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, DifficultyJsonModel::class.java, Int::class.javaPrimitiveType, String::class.java, ImagesJsonModel::class.java, List::class.java, List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Required fields are still checked here. Description is passed as null, and because
            // bit 5 is still set in mask0, the constructor substitutes the empty-string default.
            // The final null fills the marker parameter.
            return localConstructor.newInstance(
                ID ?: throw Util.missingProperty("ID", "ID", reader),
                Name ?: throw Util.missingProperty("Name", "Name", reader),
                Duration ?: throw Util.missingProperty("Duration", "Duration", reader),
                Difficulty ?: throw Util.missingProperty("Difficulty", "Difficulty", reader),
                Calories ?: throw Util.missingProperty("Calories", "Calories", reader),
                Description,
                Images ?: throw Util.missingProperty("Images", "Images", reader),
                Focus ?: throw Util.missingProperty("Focus", "Focus", reader),
                Category ?: throw Util.missingProperty("Category", "Category", reader),
                Equipment ?: throw Util.missingProperty("Equipment", "Equipment", reader),
                Instructors ?: throw Util.missingProperty("Instructors", "Instructors", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: VideoOnDemandVideoJsonModel?) {
        // The adapter does not accept null itself; a caller that wants to write null must wrap it
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under the same names as options, so JSON produced by toJson can be read
        // back by fromJson.
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value.ID)
        writer.name("Name")
        stringAdapter.toJson(writer, value.Name)
        writer.name("Duration")
        intAdapter.toJson(writer, value.Duration)
        writer.name("Difficulty")
        difficultyJsonModelAdapter.toJson(writer, value.Difficulty)
        writer.name("Calories")
        intAdapter.toJson(writer, value.Calories)
        writer.name("Description")
        // A null Description goes through the nullable adapter, so the writer's serializeNulls
        // setting decides whether the key appears at all.
        nullableStringAdapter.toJson(writer, value.Description)
        writer.name("Images")
        imagesJsonModelAdapter.toJson(writer, value.Images)
        writer.name("Focus")
        immutableListOfFocusJsonModelAdapter.toJson(writer, value.Focus)
        writer.name("Category")
        immutableListOfCategoryJsonModelAdapter.toJson(writer, value.Category)
        writer.name("Equipment")
        immutableListOfEquipmentJsonModelAdapter.toJson(writer, value.Equipment)
        writer.name("Instructors")
        immutableListOfInstructorJsonModelAdapter.toJson(writer, value.Instructors)
        writer.endObject()
    }

    /**
     * This string identifies the adapter when it is printed, for example in logs or while
     * debugging.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(VideoOnDemandVideoJsonModel)"
    }
}
