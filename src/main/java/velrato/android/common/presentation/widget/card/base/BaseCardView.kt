package velrato.android.common.presentation.widget.card.base

import velrato.android.common.domain.branding.AccentColor
import javax.inject.Inject
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Card with a header (title and an optional action), a content view and an optional bottom action
 * row.
 *
 * Subclasses fill in hooks. Once inflated (or on the first attach), if no content view was set yet, the injection
 * hooks run, then the view hooks that build the content. On every attach the card is hidden when
 * any show check answers false; otherwise the load hooks run. Detaching runs the teardown hooks.
 * The header is tappable when the card is expandable or collapsible: a tap toggles the content.
 */
abstract class BaseCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {

    private val headerView: View
    private val titleView: TextView
    private val headerActionView: TextView
    private val contentHolder: FrameLayout
    private val bottomHolder: FrameLayout

    /** The brand's accent colour, for cards that colour a link or action with it. */
    @Inject
    lateinit var accentColor: AccentColor

    @set:JvmName("assignContentView")
    var contentView: View? = null
        set(value) {
            field = value
            contentHolder.removeAllViews()
            if (value != null) {
                contentHolder.addView(value)
            }
        }

    @set:JvmName("assignTitle")
    var title: String? = null
        set(value) {
            field = value
            titleView.text = value
            updateHeader()
        }

    var bottomActionCard: BottomActionCard? = null
        private set

    /** The bottom action row doubles as the card's log button. */
    val logCardButton: View?
        get() = bottomActionCard

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_base_card, this, true)
        headerView = findViewById(R.id.card_header)!!
        titleView = findViewById(R.id.card_title)!!
        headerActionView = findViewById(R.id.card_header_action)!!
        contentHolder = findViewById(R.id.card_content)!!
        bottomHolder = findViewById(R.id.card_bottom)!!
        radius = resources.getDimensionPixelSize(R.dimen.items_corner_radius).toFloat()
        cardElevation = resources.getDimensionPixelSize(R.dimen.card_elevation).toFloat()
        headerView.setOnClickListener {
            if (isExpandable() || isCollapsible()) {
                if (contentHolder.visibility == View.VISIBLE) contentHolder.visibility = View.GONE else contentHolder.visibility = View.VISIBLE
            }
        }
        updateHeader()
    }

    // region hooks

    open fun inject() {}
    open fun injectDependencies() {}
    open fun onInject() {}

    open fun initView() {}
    open fun initViews() {}
    open fun setupContentView() {}
    open fun setUpView() {}
    open fun onInitialize() {}

    open fun subscribe() {}
    open fun loadContent() {}
    open fun loadData() {}
    open fun onViewVisible() {}

    open fun onDestroyView() {}
    open fun onDetachedFromCard() {}

    open fun shouldShowCard(): Boolean = true
    open fun isCardEnabled(): Boolean = true
    open fun shouldBeShown(): Boolean = true
    open fun shouldRender(): Boolean = true
    open fun isVisible(): Boolean = true

    open fun hasHeader(): Boolean = true
    open fun getHasTitle(): Boolean = true
    open fun isExpandable(): Boolean = false
    open fun isCollapsible(): Boolean = false

    // endregion

    private var initialised = false

    /** A card from a layout is set up once inflated, so its screen can feed it before it is attached. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initialise()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initialise()
        if (isInEditMode) return
        refresh()
    }

    private fun initialise() {
        if (!initialised) {
            initialised = true
            if (contentView == null) {
                if (!isInEditMode) {
                    inject()
                    injectDependencies()
                    onInject()
                }
                initView()
                initViews()
                setupContentView()
                setUpView()
                onInitialize()
            }
        }
    }

    /** Checks again whether the card is shown and, if so, loads its content anew. */
    open fun refresh() {
        if (shouldShowCard() && isCardEnabled() && shouldBeShown() && shouldRender() && isVisible()) {
            visibility = View.VISIBLE
            subscribe()
            loadContent()
            loadData()
            onViewVisible()
        } else {
            visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDestroyView()
        onDetachedFromCard()
    }

    fun setContentView(view: View) {
        contentView = view
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setTitle(@StringRes titleResId: Int) {
        title = resources.getString(titleResId)
    }

    fun setHeaderAction(text: String, action: () -> Unit) {
        headerActionView.text = text
        headerActionView.setOnClickListener { action() }
        headerActionView.visibility = View.VISIBLE
        updateHeader()
    }

    fun setActionButton(text: String, action: () -> Unit) = setHeaderAction(text, action)

    fun setActionButton(@StringRes textResId: Int, action: () -> Unit) = setHeaderAction(resources.getString(textResId), action)

    fun setActionButton(@StringRes textResId: Int, listener: View.OnClickListener) =
        setHeaderAction(resources.getString(textResId)) { listener.onClick(headerActionView) }

    fun setTopRightButton(@StringRes textResId: Int, action: () -> Unit) = setActionButton(textResId, action)

    /** Adds the bottom action row once; later calls keep the existing one. */
    fun addBottomActionCard() {
        if (bottomActionCard == null) {
            val card = BottomActionCard(context)
            bottomHolder.addView(card)
            bottomActionCard = card
        }
    }

    fun setGone(view: View) {
        view.visibility = View.GONE
    }

    fun setVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun updateHeader() {
        val showHeader = hasHeaderSafe() && (!title.isNullOrEmpty() || headerActionView.visibility == View.VISIBLE)
        if (showHeader) headerView.visibility = View.VISIBLE else headerView.visibility = View.GONE
    }

    // Subclass overrides may read state not yet set while this base class is being constructed.
    private fun hasHeaderSafe(): Boolean = runCatching { hasHeader() && getHasTitle() }.getOrDefault(true)

    /** Bottom row of the card: a label and a chevron, tappable as a whole. */
    class BottomActionCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : FrameLayout(context, attrs) {

        private val label: TextView

        init {
            LayoutInflater.from(context).inflate(R.layout.widget_card_bottom_action, this, true)
            label = findViewById(R.id.card_bottom_action_text)!!
        }

        fun setTextColor(color: Int) {
            label.setTextColor(color)
        }

        /** [gravity] places the label within the row, e.g. Gravity.CENTER. */
        fun setTextGravityAlignment(gravity: Int) {
            label.gravity = gravity
        }

        fun setText(@StringRes textResId: Int) {
            label.setText(textResId)
        }

        fun setText(text: String) {
            label.text = text
        }

        fun setCardClickListener(listener: () -> Unit) {
            setOnClickListener { listener() }
        }
    }
}
