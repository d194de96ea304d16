/*
 * Shows one club banner inside a banner pager. newInstance stores the ClubBannerItem in the
 * fragment arguments. onCreate injects dependencies and hands that item and the fragment itself to
 * the presenter. onViewCreated then loads the image, sets or hides the title and makes the whole
 * banner clickable. The presenter reaches back through the View methods, and openLink sends a link
 * through the presenter's deeplinkHandler.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import clicklistener.DispatchingClickListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.ClubBannerItemPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** One banner of the club's home screen: its image, its title when it has one, and its link. */
class ClubBannerItemFragment : Fragment(), ClubBannerItemPresenter.View {

    @Inject lateinit var presenter: ClubBannerItemPresenter
    @Inject lateinit var imageLoader: ImageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because the next lines write to the presenter, which stays
        // uninitialised until then.
        Injector.getFragmentComponent(this).inject(this)
        // Throws if the fragment was built without newInstance: requireArguments needs arguments,
        // and the cast rejects a null value.
        presenter.item = requireArguments().getSerializable(ARG_ITEM) as ClubBannerItem
        presenter.view = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_club_banner_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item = presenter.item
        imageLoader.loadImage(item.imageUrl).centerCrop().intoView(view.findViewById<ImageView>(R.id.banner_image))
        // An empty title collapses the title view; any other title is written and then shown by
        // setTitle.
        if (item.title.isEmpty()) hideTitle() else setTitle(item.title)
        view.setOnClickListener(DispatchingClickListener(this))
    }

    /**
     * Each of these view methods does nothing when the fragment has no view, before creation or
     * after destruction.
     */
    override fun hideTitle() {
        view?.findViewById<View>(R.id.banner_title)?.setGone()
    }

    override fun showTitle() {
        view?.findViewById<View>(R.id.banner_title)?.setVisible()
    }

    override fun setTitle(title: String) {
        view?.findViewById<TextView>(R.id.banner_title)?.text = title
        showTitle()
    }

    override fun openLink(link: String) {
        presenter.deeplinkHandler.handleDeepLink(Uri.parse(link))
    }

    override fun hideBanner() {
        view?.setGone()
    }

    override fun showBanner() {
        view?.setVisible()
    }

    companion object {
        private const val ARG_ITEM = "arg_item"

        /**
         * Passing the item in arguments rather than a constructor lets the fragment manager
         * recreate the fragment with the same item.
         */
        fun newInstance(item: ClubBannerItem) = ClubBannerItemFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_ITEM, item) }
        }
    }
}
