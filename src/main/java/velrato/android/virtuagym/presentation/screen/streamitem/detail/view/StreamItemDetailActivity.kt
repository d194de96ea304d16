/*
 * Shows one stream item with its comments and lets the user refresh, post, like and unlike
 * comments, acting as the passive view for StreamItemDetailPresenter. onCreate wires the list, the
 * pull-to-refresh and the send button to presenter calls, and the presenter updates the screen
 * through the View methods. The item's type, id and JSON arrive as intent extras. A finish request
 * is handed to the presenter, and finishWithResult is what ends the activity and returns the item.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.view

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollElevation
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailCommentItem
import velrato.android.virtuagym.presentation.screen.streamitem.detail.presenter.StreamItemDetailPresenter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_stream_item_detail.*
import javax.inject.Inject

class StreamItemDetailActivity :
    BaseActivity(),
    StreamItemDetailPresenter.View {

    /**
     * Built in onCreate around a listener that forwards comment like and unlike taps to the
     * presenter.
     */
    lateinit var adapter: StreamItemDetailAdapter

    @Inject
    lateinit var presenter: StreamItemDetailPresenter
    @Inject
    lateinit var softKeyboardController: SoftKeyboardController
    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper
    @Inject
    lateinit var accentColor: AccentColor

    @SuppressWarnings("CheckResult")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView((R.layout.activity_stream_item_detail))

        // Injection must run before any @Inject field is read, and keyboardHelper is the first one
        // used.
        Injector.getActivityComponent(this).inject(this)
        keyboardHelper.watchDialogs(this)

        setSupportActionBar(toolbar)
        // setSupportActionBar on the previous line installs the toolbar, so the action bar is
        // non-null here.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        displayBackArrow(toolbar)

        toolbar.applyStatusBarPadding()
        list.attachScrollElevation(toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        swipe_refresh.setOnRefreshListener({ presenter.refreshFirstItem() })
        list.layoutManager = LinearLayoutManager(this)
        // toInt() truncates the pixel dimension, so fractional spacing is dropped.
        list.addItemDecoration(VerticalSpaceItemDecoration(resources.getDimension(R.dimen.community_comment_item_spacing).toInt()))

        val likeUnlikeListener = object : StreamItemDetailAdapter.Listener {
            override fun onLikeClicked(item: StreamItemDetailCommentItem) {
                presenter.commentLikeClicked(item)
            }

            override fun onUnlikeClicked(item: StreamItemDetailCommentItem) {
                presenter.commentUnlikeClicked(item)
            }
        }

        adapter = StreamItemDetailAdapter(likeUnlikeListener)
        list.adapter = adapter
        send_comment_button.setOnClickListener { presenter.sendComment() }

        // The view is assigned before loadItemDetails so the presenter has a screen to report the
        // loaded details to.
        presenter.view = this
        presenter.loadItemDetails()
    }

    override fun onResume() {
        super.onResume()

        // The presenter is attached only while the activity is in the foreground, between onResume
        // and onPause.
        presenter.attachView()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    /**
     * super.finish() is not called here, so a finish request only reaches the presenter; the
     * activity closes when finishWithResult runs.
     */
    override fun finish() {
        presenter.onFinish()
    }

    override fun showSendCommentContainer() {
        send_comment_container.setVisible()
    }

    override fun hideSendCommentContainer() {
        send_comment_container.setGone()
    }

    override fun hideKeyboard() {
        softKeyboardController.hideKeyboard(send_comment_text.windowToken)
    }

    /**
     * Reuses the launching intent as the result, so the original extras travel back along with
     * EXTRA_STREAM_ITEM; a null item stores a null extra.
     */
    override fun finishWithResult(item: StreamItem?) {
        // The item goes back as Gson JSON, the same form the screen was opened with.
        intent.putExtra(EXTRA_STREAM_ITEM, item?.let { Gson().toJson(it) })
        // The result is always RESULT_OK, whether or not an item is passed.
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * The type extra must be present and be a StreamItem.Type, otherwise the cast throws.
     */
    override fun getStreamItemType() = intent.getSerializableExtra(EXTRA_ENTITY_TYPE) as StreamItem.Type
    override fun getStreamItem(): StreamItem? {
        val json = intent.getStringExtra(EXTRA_ENTITY_JSON)
        // A missing or empty JSON extra gives null instead of calling Gson.
        return if (!TextUtils.isEmpty(json)) Gson().fromJson(json, StreamItem::class.java)
        else null
    }

    /**
     * When EXTRA_ENTITY_ID is absent, the id defaults to 0; callers put it as an Int or a Long.
     */
    override fun getItemId(): Int = (intent.extras?.get(EXTRA_ENTITY_ID) as? Number)?.toInt() ?: 0

    override fun showItems(listItems: List<ListItem>) {
        adapter.replaceWith(listItems)
    }

    /**
     * Stops the swipe-refresh spinner, which is the same effect as hideRefreshIndicator.
     */
    override fun hideLoading() {
        swipe_refresh.isRefreshing = false
    }

    override fun hideRefreshIndicator() {
        swipe_refresh.isRefreshing = false
    }

    override fun scrollToBottom() {
        list.scrollToPosition(adapter.itemCount - 1)
    }

    override fun showActionRequiresNetworkError() {
        Toast.makeText(this, R.string.error_action_requires_network, Toast.LENGTH_SHORT).show()
    }

    override fun getCommentText() = send_comment_text.text.toString()

    override fun clearCommentText() {
        send_comment_text.setText("")
    }

    override fun disableSendButton() {
        // Turning off clickability alone leaves the icon looking active, so the tint below marks
        // the disabled state.
        send_comment_button.isClickable = false

        // The disabled tint is the accent colour passed through withAlpha with 75, while
        // enableSendButton uses the plain accent colour, so the two states differ only in that
        // alpha.
        val colorFilter = ColorConverter.Companion.withAlpha(accentColor.getColor(), 75)
        (send_comment_button as ImageView).setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP)
    }

    override fun enableSendButton() {
        send_comment_button.isClickable = true
        (send_comment_button as ImageView).setColorFilter(accentColor.getColor(), PorterDuff.Mode.SRC_ATOP)
    }

    override fun showCommentSendError() {
        val errorMessage = getString(R.string.social_error_cant_comment)
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Intent extra keys: the first three are read when the screen opens, and EXTRA_STREAM_ITEM
     * carries the item back in the result.
     */
    companion object {
        const val EXTRA_ENTITY_ID = "extra_entity_id"
        const val EXTRA_ENTITY_TYPE = "extra_entity_type"
        const val EXTRA_ENTITY_JSON = "extra_entity_json"
        const val EXTRA_STREAM_ITEM = "extra_stream_item"
    }
}
