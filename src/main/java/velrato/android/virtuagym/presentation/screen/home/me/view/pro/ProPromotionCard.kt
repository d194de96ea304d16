/*
 * Card on the Me tab that advertises Pro features. It fills the BaseCardView hooks: inject
 * supplies its dependencies, and initView sets the content, title and action button. shouldBeShown
 * decides visibility from userDetails and clubFeatures.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.pro

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Invites members who are not Pro to see what Pro offers; Pro members and non-fitness clubs do not
 * see it.
 */
class ProPromotionCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs) {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var navigator: Navigator

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_pro_promotion_card, null))
        setTitle(R.string.pro_promotion_title)
        // The action button and a tap anywhere on the card both open the Pro features screen with
        // a null argument.
        setActionButton(R.string.pro_promotion_action) { navigator.openProFeatures(null) }
        setOnClickListener { navigator.openProFeatures(null) }
    }

    /**
     * Returns false until injection has set userDetails, so the card stays hidden before it can
     * ask whether the user is Pro.
     */
    override fun shouldBeShown(): Boolean =
        this::userDetails.isInitialized && !userDetails.isPro() && !clubFeatures.isNonFitness
}
