package velrato.android.virtuagym.presentation.widget.ralreria

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.usersettings.requestbody.UserSettingsRequestBody
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.extensions.applySchedulers
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Picks the coach who shows the exercises: the male or the female avatar. The pick is stored as
 * the "avatar_type" user setting, locally at once and then on the server, and the listener is told.
 */
class MyCoachSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onCoachSelected()
    }

    @Inject lateinit var userSettingsRequester: UserSettingsRequester

    private var listener: Listener? = null

    /** Whether a coach's voice sample is playing; the sample player clears it when done. */
    var isPlaying = false

    private val maleOption: View
    private val femaleOption: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_coach_selector, this, true)
        orientation = HORIZONTAL
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
        }
        maleOption = findViewById(R.id.coach_male)
        femaleOption = findViewById(R.id.coach_female)
        maleOption.setOnClickListener { select(AvatarType.MALE) }
        femaleOption.setOnClickListener { select(AvatarType.FEMALE) }
        refresh()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Shows the stored pick again, for when it may have changed elsewhere. */
    fun refresh() {
        val stored = VelratoAppBase.prefs.getInt(KEY_AVATAR_TYPE, -1)
        maleOption.isSelected = stored == AvatarType.MALE.id
        femaleOption.isSelected = stored == AvatarType.FEMALE.id
        maleOption.alpha = if (stored == -1 || maleOption.isSelected) 1f else UNSELECTED_ALPHA
        femaleOption.alpha = if (stored == -1 || femaleOption.isSelected) 1f else UNSELECTED_ALPHA
    }

    private fun select(avatarType: AvatarType) {
        VelratoAppBase.prefs.putInt(KEY_AVATAR_TYPE, avatarType.id)
        refresh()
        listener?.onCoachSelected()
        val settings = UserSettings(mapOf(UserSettings.UserSettingsOption.AVATAR_TYPE to avatarType.id))
        userSettingsRequester.putUserSettings(UserSettingsRequestBody(settings))
            .applySchedulers()
            .subscribe({}, { Logger.logException(it) })
    }

    companion object {
        private const val KEY_AVATAR_TYPE = "usersettings.avatar_type"
        private const val UNSELECTED_ALPHA = 0.4f
    }
}
