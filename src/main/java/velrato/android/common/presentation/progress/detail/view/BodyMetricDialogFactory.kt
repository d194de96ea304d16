package velrato.android.common.presentation.progress.detail.view

import android.content.Context
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import javax.inject.Inject

/** Builds the dialog a value of a body metric is entered in, labelled with the user's unit. */
class BodyMetricDialogFactory @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    /** Thrown for a definition that cannot be entered by hand: read-only ones. */
    class InvalidBodyMetricDefinition(definition: BodyMetricDefinition) :
        Exception("Body metric '${definition.key}' can not be entered by hand")

    @Throws(InvalidBodyMetricDefinition::class)
    fun create(definition: BodyMetricDefinition): ValueFloatDialog {
        if (definition.isReadOnly) {
            throw InvalidBodyMetricDefinition(definition)
        }
        return ValueFloatDialog(context, definition.name, unitSystemConverter.getDisplayUnit(definition.unit).orEmpty())
    }
}
