/*
 * Handles values from Rx streams for the challenge overview presenter, with the constructor's
 * branch choosing the handler. Branches 0 and 2 merge into or replace the presenter's shared
 * challengeItems list and redisplay it. Branch 1 and any other branch show the empty state.
 */
package x6

import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter
import rx.functions.Action1

class ChallengeOverviewCallback(val presenter: ChallengeOverviewPresenter, val branch: Int) : Action1<Any> {
    override fun call(o: Any?) {
        if (branch == 0) {
            // Appends the loaded items that are not joined and not shown yet
            (o as List<ChallengeItem>).let {
                with(presenter) {
                    view.hideLoader()
                    if (!it.isEmpty()) {
                        // The contains check uses ChallengeItem equality to skip items already
                        // listed. The full list is still shown when the load is empty.
                        val newList = it.filter { !it.challenge.isJoined && !challengeItems.contains(it) }
                        challengeItems.addAll(newList)
                    }
                    showItems(challengeItems)
                }
            }
        }
        else if (branch == 1)
            (o as Throwable?).let {
                presenter.view.showEmptyState()
            }
        else if (branch == 2)
            // Flattens the loaded lists and keeps one item per challenge id
            (o as List<List<ChallengeItem>>)
                    .let {
                        // distinctBy keeps the first item per id in flattened order, so
                        // [[a1,b2],[a3]] becomes [a1,b2].
                        presenter.challengeItems = it.flatten().distinctBy { it.challenge.id }.toMutableList()
                        presenter.showItems(presenter.challengeItems)
                    }
        else
            (o as Throwable?).let {
                presenter.view.showEmptyState()
            }
    }
}
