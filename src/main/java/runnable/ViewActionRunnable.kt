/*
 * Posted to run a view action later, with action picking what happens and value carrying its int
 * argument. Action 1 moves input focus to the strength set row at child index value. Action 2
 * passes value to the keyboard listener as the new keyboard height. Any other action relabels the
 * heart rate toggle on the watch settings screen and shows value as the heart rate.
 */
package runnable

import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.view.ZallaFenWatchSettingsActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One runnable type for several posted view actions; the public constructors fix action to 0
 * through 3 and value carries the int argument. Action 0 was ExoPlayer's own audio session lambda,
 * which the served ExoPlayer no longer has; it has no constructor here.
 */
class ViewActionRunnable private constructor(@JvmField val action: Int, @JvmField val target: Any, @JvmField val value: Int) : Runnable
{
    override fun run()
    {
        when(action)
        {
            1 -> {
                val editor = target as ActivityEditorStrengthView;
                // getChildAt returns null for an index out of range, and the safe cast turns any
                // other child type into null too, so either case skips the focus request.
                val view = (editor.getChildAt(value)
                            as? StrengthSetRowView)
                view?.requestInputFocus()
            }
            2 -> {
                val helper = target as AdjustResizeKeyboardScrollViewHelper;
                // With no keyboard listener set, this step does nothing.
                helper.keyboardChangeListener?.onKeyboardHeightChanged(value)
            }
            else -> {
                // Every action other than 1 and 2 lands here. Both views must exist in the layout,
                // or the calls on them fail.
                val activity = target as ZallaFenWatchSettingsActivity;
                (activity.findViewById<BrandAwareRoundedButton>(R.id.toggle_heart_rate)
                        ).setText("Use fake values");
                activity.findViewById<HeartRateBoxView>(R.id.hr_box)
                        .setHeartRate(value)
            }
        }
    }

    constructor(editor : ActivityEditorStrengthView, c : Int) : this(1, editor, c);
    constructor(helper : AdjustResizeKeyboardScrollViewHelper, c : Int) : this(2, helper, c);
    constructor(activity : ZallaFenWatchSettingsActivity, c : Int) : this(3, activity, c);
}
