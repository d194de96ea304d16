/*
 * Holds the flags that decide how the activity screens behave in one flow. A nested Builder
 * collects them, and each property copies its builder field once, at construction. Only
 * selectedDate and selectedUserWeights can change after build(). Several members are aliases of
 * others: userWeights, selectedDay, selectUsers and the builder's date setters. shouldSelectUsers
 * reads a boolean resource through the application component on every read, so that component must
 * be ready before the flag is read.
 */
package velrato.android.activity_core.domain.model.activityeditabledata

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.io.Serializable

/**
 * How the activity browser, detail and player screens behave for one flow (logging for a day,
 * planning, read-only viewing, a training session). Passed between screens as an extra.
 */
class ActivityFlowConfig private constructor(builder: Builder) : Serializable {

    /**
     * Mutable after build, and selectedDay reads this same field, so screens can move the date
     * without building a new config.
     */
    var selectedDate: Timestamp? = builder.selectedDate
    val openTimelogAfter: Boolean = builder.openTimelogAfter
    val openedFromExplore: Boolean = builder.openedFromExplore
    val showAll: Boolean = builder.showAll
    val memberIsHost: Boolean = builder.memberIsHost
    val activityCreationAllowed: Boolean = builder.activityCreationAllowed
    val isConfigEditable: Boolean = builder.isConfigEditable
    val isNameEditable: Boolean = builder.isNameEditable
    val isReadOnly: Boolean = builder.isReadOnly
    val showSaveButton: Boolean = builder.showSaveButton
    val showPlanButton: Boolean = builder.showPlanButton
    val isPlanningFlow: Boolean = builder.isPlanningFlow
    val isMinimalMode: Boolean = builder.isMinimalMode
    val isTitleEnabled: Boolean = builder.isTitleEnabled
    val isDescriptionEnabled: Boolean = builder.isDescriptionEnabled
    val instructionsVisible: Boolean = builder.instructionsVisible
    val hideHistory: Boolean = builder.hideHistory
    val useHeartRateTexts: Boolean = builder.useHeartRateTexts
    val useGoTexts: Boolean = builder.useGoTexts
    val inputDisplayType: Int = builder.inputDisplayType
    val extraFieldsDuration: Int = builder.extraFieldsDuration
    val playlistPosition: Int = builder.playlistPosition
    val sessionGuid: String? = builder.sessionGuid
    val massAssignTargets: List<Long> = builder.massAssignTargets
    /**
     * Mutable; assigning userWeights writes here too, so both names always give the same list.
     */
    var selectedUserWeights: List<UserWeight> = builder.selectedUserWeights

    /**
     * Pure alias with no storage of its own; reading or writing it touches selectedUserWeights.
     */
    var userWeights: List<UserWeight>
        get() = selectedUserWeights
        set(value) {
            selectedUserWeights = value
        }

    /**
     * Read-only view of selectedDate, so a later change to selectedDate shows here as well.
     */
    val selectedDay: Timestamp?
        get() = selectedDate

    /** The edit button is shown unless the flow is read-only. */
    val shouldShowEditButton: Boolean
        get() = !isReadOnly

    /**
     * A coach (the coaching build) chooses the clients a member-hosted flow logs for; a member
     * logs for themself, so the add flows end at once.
     */
    val shouldSelectUsers: Boolean
        get() = memberIsHost && CommonInjector.getApplicationComponent().context.resources.getBoolean(R.bool.has_coaching_features)

    /**
     * Evaluated again on each read, so it follows changes to the coaching resource instead of
     * caching a value.
     */
    val selectUsers: Boolean
        get() = shouldSelectUsers

    /**
     * Each setter returns the builder for chaining, and the fields are public vars, so callers can
     * also set them directly. build() copies the values that are current at that moment, so
     * changing the builder afterwards leaves configs already built unchanged.
     */
    class Builder {
        var selectedDate: Timestamp? = null
        var openTimelogAfter = false
        var openedFromExplore = false
        var showAll = false
        var memberIsHost = false
        var activityCreationAllowed = false
        var isConfigEditable = false
        var isNameEditable = false
        var isReadOnly = false
        var showSaveButton = false
        var showPlanButton = false
        var isPlanningFlow = false
        var isMinimalMode = false
        /**
         * Unlike the other flags, title, description and instructions default to true, so a flow
         * has to turn them off explicitly.
         */
        var isTitleEnabled = true
        var isDescriptionEnabled = true
        var instructionsVisible = true
        var hideHistory = false
        var useHeartRateTexts = false
        var useGoTexts = false
        var inputDisplayType = 0
        var extraFieldsDuration = 0
        var playlistPosition = 0
        var sessionGuid: String? = null
        var massAssignTargets: List<Long> = emptyList()
        var selectedUserWeights: List<UserWeight> = emptyList()

        /**
         * Every date-like setter delegates here, so they all overwrite one field and the last call
         * wins. For example, startTime(a).setSelectedDay(b) leaves selectedDate as b.
         */
        fun date(date: Timestamp?) = apply { selectedDate = date }

        fun setSelectedDay(day: Timestamp?) = date(day)

        fun startTime(time: Timestamp?) = date(time)

        fun withTimestamp(time: Timestamp?) = date(time)

        fun setTimestampForChosenActivity(time: Timestamp?) = date(time)

        fun shouldOpenTimelogAfter(open: Boolean) = apply { openTimelogAfter = open }

        fun setMemberIsHost(isHost: Boolean) = apply { memberIsHost = isHost }

        fun setActivityCreationAllowed(allowed: Boolean) = apply { activityCreationAllowed = allowed }

        fun setIsReadOnly(readOnly: Boolean) = apply { isReadOnly = readOnly }

        fun build() = ActivityFlowConfig(this)
    }
}
