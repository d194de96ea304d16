/*
 * Handles two buttons on the client detail screen by action code: 0 opens the member editor and
 * any other value opens a message to the client. Each first checks a precondition, then network
 * connectivity, showing the no-network message when offline; if the precondition fails the click
 * does nothing.
 */
package briroto.callbacks

import android.view.View
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.BriroToActivity

class BriroToClickListener(private val activity: BriroToActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val presenter = activity.presenter
                if (presenter.memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER)) {
                    if (presenter.networkDetector.isConnected())
                        presenter.view.openMemberEditor()
                    else
                        presenter.view.showNoNetworkConnection()
                }
            }
            else -> {
                val presenter = activity.presenter
                // With memberId 0 the click is ignored.
                if (presenter.client.memberId != 0) {
                    if (presenter.networkDetector.isConnected())
                        presenter.navigator.openSendMessage(presenter.client.memberId)
                    else
                        presenter.view.showNoNetworkConnection()
                }
            }
        }
    }
}
