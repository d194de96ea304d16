/*
 * Callback that shows the club's name as the event location, and does nothing at all when the club
 * is null.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.domain.model.club.Club

class LoadClubNameAsLocationSubscription2(val presenter: ScheduleEventDetailPresenter) : (Club?) -> Unit {
                override fun invoke(club: Club?) {
                    club?.let {
                        presenter.view.showLocation(it.name)
                    }
                }
            }
