/*
 * Shows a client's medical details on a card: chronic diseases and injuries as chips in two
 * flexbox holders, a free-text description for each, and an emergency contact with a tappable
 * phone number. The card is the presenter's view. inject() fills the presenter field. initView()
 * inflates the content, routes the edit button and phone taps to the presenter, and then registers
 * the card as presenter.view. From then on the presenter drives every change through the clear,
 * add, set and hide methods, which look their views up by id on each call. initView reads the
 * presenter, so injection has to come first or the lateinit read throws.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout

import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.addChip
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

class MedicalCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), MedicalInfoPresenter.MedicalInfoView {

    companion object {
        const val INITIAL_FLAGS = 0
    }

    /**
     * Set by inject(); reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: MedicalInfoPresenter

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initView() {
        title = resources.getString(R.string.card_medical_title)
        // Inflated with no parent and handed to the card as its content; the id lookups below
        // search this card, so they find these views only once that content is in its hierarchy.
        val view = View.inflate(context, R.layout.widget_medical_card, null)
        contentView = view
        setActionButton(resources.getString(R.string.menu_edit)) { presenter.onEditClicked() }
        findViewById<TextView>(R.id.emergency_contact_phone).setOnClickListener { presenter.onEmergencyContactPhoneClicked() }

        presenter.view = this
    }

    /**
     * Empties the holder and hides it; addDisease shows it again, so the holder is visible only
     * while it has chips added since the last clear.
     */
    override fun clearDiseases() {
        findViewById<FlexboxLayout>(R.id.chronic_disease_holder).removeAllViews()
        setGone(findViewById<FlexboxLayout>(R.id.chronic_disease_holder))
    }

    /**
     * Sets the error colour and the placeholder text; setEmergencyContactPhone switches the colour
     * back to the accent, so whichever of the two runs last decides the look.
     */
    override fun showEmptyEmergencyPhone() {
        findViewById<TextView>(R.id.emergency_contact_phone).setTextColor(ContextCompat.getColor(context, R.color.error))
        findViewById<TextView>(R.id.emergency_contact_phone).text = resources.getString(R.string.card_medical_no_emergency_phone)
    }

    override fun addDisease(chronicDiseases: String) {
        findViewById<FlexboxLayout>(R.id.chronic_disease_holder).addChip(chronicDiseases)
        setVisible(findViewById<FlexboxLayout>(R.id.chronic_disease_holder))
    }

    /**
     * Three cases: "Asthma" is shown in normal style; null or "" hides the view for a member
     * coach; otherwise an italic placeholder is shown. The style is applied over the view's
     * current typeface, so its font family is kept.
     */
    override fun setDiseaseExtraInfo(chronicDiseasesDescription: String?, isMemberCoach: Boolean) {
        if (!chronicDiseasesDescription.isNullOrEmpty()) {
            findViewById<TextView>(R.id.chronic_disease_description).setTypeface(findViewById<TextView>(R.id.chronic_disease_description).typeface, Typeface.NORMAL)
            findViewById<TextView>(R.id.chronic_disease_description).text = chronicDiseasesDescription
            setVisible(findViewById<TextView>(R.id.chronic_disease_description))
        } else {
            if (isMemberCoach) {
                setGone(findViewById<TextView>(R.id.chronic_disease_description))
            } else {
                val message = resources.getString(R.string.card_medical_no_chronic_diseases)
                findViewById<TextView>(R.id.chronic_disease_description).setTypeface(findViewById<TextView>(R.id.chronic_disease_description).typeface, Typeface.ITALIC)
                findViewById<TextView>(R.id.chronic_disease_description).text = message
                setVisible(findViewById<TextView>(R.id.chronic_disease_description))
            }
        }
    }

    override fun clearEmergencyContact() {
        // Only the name is reset to a dash; visibility and the phone text stay as they were.
        findViewById<TextView>(R.id.emergency_contact_name).text = "-"
    }

    /**
     * Same three cases as setDiseaseExtraInfo, but setTypeface(null, style) takes the default
     * typeface in that style instead of keeping the view's current family.
     */
    override fun setInjuryExtraInfo(injuriesDescription: String?, isMemberCoach: Boolean) {
        if (!injuriesDescription.isNullOrEmpty()) {
            findViewById<TextView>(R.id.injuries_description).setTypeface(null, Typeface.NORMAL)
            findViewById<TextView>(R.id.injuries_description).text = injuriesDescription
            setVisible(findViewById<TextView>(R.id.injuries_description))
        } else {
            if (isMemberCoach) {
                setGone(findViewById<TextView>(R.id.injuries_description))
            } else {
                val message = resources.getString(R.string.card_medical_no_injuries)
                findViewById<TextView>(R.id.injuries_description).setTypeface(null, Typeface.ITALIC)
                findViewById<TextView>(R.id.injuries_description).text = message
                setVisible(findViewById<TextView>(R.id.injuries_description))
            }
        }
    }

    override fun addInjury(injuries: String) {
        // The divider is fetched and set again on every add, before the chip goes in.
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.chip_divider)
        findViewById<FlexboxLayout>(R.id.injuries_holder).dividerDrawableHorizontal = dividerDrawable
        findViewById<FlexboxLayout>(R.id.injuries_holder).addChip(injuries)
        setVisible(findViewById<FlexboxLayout>(R.id.injuries_holder))
    }

    /**
     * Runs whenever any child view leaves this card, and drops every subscription in the
     * presenter's composite.
     */
    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        presenter.subscriptions.clear()
    }

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    /**
     * Any read throws, so presenter code that asks this view for its activity fails with this
     * card.
     */
    override val activity: Activity
        get() = throw UnsupportedOperationException("MedicalCard has no activity")

    fun canEdit(): Boolean {
        return true
    }

    override fun setEmergencyContact(emergencyContact: String) {
        findViewById<TextView>(R.id.emergency_contact_name).text = emergencyContact
        setVisible(findViewById<TextView>(R.id.emergency_contact_name))
        setVisible(findViewById<TextView>(R.id.emergency_contact_phone))
        setGone(findViewById<TextView>(R.id.no_emergency_contact_message))
    }

    override fun setEmergencyContactPhone(emergencyContactPhone: String) {
        // The accent colour undoes the error colour from showEmptyEmergencyPhone; the underline
        // spans the whole number, e.g. 0 to 11 for an 11-digit number, with no span flags.
        findViewById<TextView>(R.id.emergency_contact_phone).setTextColor(accentColor.getColor())
        val contact = SpannableString(emergencyContactPhone)
        contact.setSpan(UnderlineSpan(), 0, contact.length, 0)
        findViewById<TextView>(R.id.emergency_contact_phone).text = contact
    }

    override fun clearInjuries() {
        findViewById<FlexboxLayout>(R.id.injuries_holder).removeAllViews()
        setGone(findViewById<FlexboxLayout>(R.id.injuries_holder))
    }

    override fun hideEmergencyInfo() {
        setGone(findViewById<TextView>(R.id.emergency_contact_name))
        setGone(findViewById<TextView>(R.id.emergency_contact_phone))
        findViewById<TextView>(R.id.no_emergency_contact_message).text = resources.getString(R.string.card_medical_no_emergency_contact)
        setVisible(findViewById<TextView>(R.id.no_emergency_contact_message))
    }

    /**
     * Clears only the chip holders; the description texts and the emergency contact keep what was
     * last set.
     */
    override fun resetState() {
        clearInjuries()
        clearDiseases()
    }

    /** The card keeps its last content while the presenter reloads it. */
    override fun showLoading() {}
}
