/*
 * Handles clicks on the basic-info screen by kind: 0 sets the presenter's gender to male and 1 to
 * female, each showing the selection with 200, and any other kind moves the presenter to the next
 * step.
 */
package coach.client.basicinfo

import android.view.View

import velrato.android.common.data.Gender
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment

class ClientBasicInfoClickListener(val fragment: ClientBasicInfoFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.getPresenter().gender = Gender.MALE
                fragment.showMaleSelected(200)
            }
            1 -> {
                fragment.getPresenter().gender = Gender.FEMALE
                fragment.showFemaleSelected(200)
            }
            else -> {
                fragment.getPresenter().onNextClicked()
            }
        }
    }
}
