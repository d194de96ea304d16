/*
 * Handles clicks on the coach registration basic-info screen, with the branch fixed by the integer
 * passed at construction: 0 selects male, 1 selects female, and any other value validates the
 * form. The gender branches store the choice on the fragment's presenter and then restyle the four
 * male and female icon and text views through the fragment's select and deselect methods. The
 * validation branch runs all four field checks through the presenter and shows an error for each
 * field that fails. Only when every field passes does it signal the next registration step. The
 * fragment's presenter and view are read at click time, not when the listener is built.
 */
package app.bradadex

import android.view.View
import velrato.android.common.data.Gender
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Click listener for the [RegisterCoachBasicInfoFragment].
 */
class RegisterCoachClickListener(private val origin: RegisterCoachBasicInfoFragment, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                origin.presenter.gender = Gender.MALE
                // requireView throws IllegalStateException when the fragment currently has no
                // view, so a click that arrives after the view is destroyed crashes here.
                val rootView = origin.requireView()
                origin.run {
                    // Selecting one gender always deselects both views of the other, so exactly
                    // one pair looks active after either click.
                    selectGenderView(rootView.findViewById(R.id.male_icon_active))
                    selectGenderView(rootView.findViewById(R.id.male_text_active))
                    deselectGenderView(rootView.findViewById(R.id.female_icon_active))
                    deselectGenderView(rootView.findViewById(R.id.female_text_active))
                }
            }
            1 -> {
                origin.presenter.gender = Gender.FEMALE
                val rootView = origin.requireView()
                origin.run {
                    deselectGenderView(rootView.findViewById(R.id.male_icon_active))
                    deselectGenderView(rootView.findViewById(R.id.male_text_active))
                    selectGenderView(rootView.findViewById(R.id.female_icon_active))
                    selectGenderView(rootView.findViewById(R.id.female_text_active))
                }
            }
            else -> {
                origin.presenter.run {
                    // Each field is checked with its own number (2, 2, 1, 7), and the first three
                    // numbers are passed on unchanged to the matching error method below.
                    val isFirstNameValid = validate(view.getFirstName(), 2)
                    val isLastNameValid = validate(view.lastName, 2)
                    val isEmailValid = validate(view.email, 1)
                    val isPasswordValid = validate(view.password, 7)

                    // All four checks run before any error is shown, so one click reports every
                    // invalid field instead of stopping at the first.
                    var fulfillsAllConditions = true

                    if (!isFirstNameValid || !isLastNameValid || !isEmailValid || !isPasswordValid) {

                        fulfillsAllConditions = false

                        if (!isFirstNameValid) {
                            view.showFirstNameError(2)
                        }
                        if (!isLastNameValid) {
                            view.showLastNameError(2)
                        }
                        if (!isEmailValid) {
                            view.showEmailError(1)
                        }
                        if (!isPasswordValid) {
                            // The password error takes no argument, unlike the other three.
                            view.showPasswordError()
                        }
                    }

                    if (fulfillsAllConditions) {
                        // fails early when the bus was never injected
                        registerNewCoachBus
                        // The signal goes through the static sRequestNextStep subject rather than
                        // the injected instance and carries no value, so subscribers must react to
                        // the event alone.
                        RegisterNewCoachBus.sRequestNextStep.onNext(null)
                    }
                }
            }
        }
    }
}
