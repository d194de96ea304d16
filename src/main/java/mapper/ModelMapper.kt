package mapper

import android.database.Cursor
import rx.functions.Func1
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.likers.stream.presenter.StreamItemLikersPresenter
import velrato.android.virtuagym.presentation.screen.likers.user.presenter.UserLikersPresenter

/**
 * One Func1 that maps a loaded model by kind, with the mapper of the target it was made for; kind
 * is fixed by the public constructor used, so kind and target's type always agree. The result type
 * is the one the caller's chain expects.
 */
class ModelMapper<R> private constructor(@JvmField val kind: Int, @JvmField val target: Any) : Func1<Any?, R> {

    @Suppress("UNCHECKED_CAST")
    override fun call(arg: Any?): R {
        when (kind) {
            0 -> {
                val b = target as UserLikersPresenter
                return b.userListItemMapper.fromUsers(arg as List<UserCompact>) as R
            }
            1 -> {
                val b = target as StreamItemLikersPresenter
                return b.userListItemMapper.fromUsers(arg as List<UserCompact>) as R
            }
            // The first and last day that hold activities, read from the date range query.
            2 -> {
                val b = target as DiaryActivityItemRepository
                return b.mapDateRange(arg as Cursor) as R
            }
            else -> throw IllegalStateException("Unknown kind $kind")
        }
    }

    constructor(b1: UserLikersPresenter) : this(0, b1)

    constructor(b1: StreamItemLikersPresenter) : this(1, b1)

    constructor(b1: DiaryActivityItemRepository) : this(2, b1)
}
