/*
 * Loads a client's injuries, chronic diseases, their extra notes and the emergency contact from
 * the medical info repository, and shows them in a MedicalInfoView. Each list query chains a
 * second query that takes the first matching extra-info row. The loaded rows stay in fields so
 * that sendData can update or delete existing rows rather than add duplicates. The edit screen
 * fills the selection lists and text fields before it calls sendData, and view must be assigned
 * before any method runs.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.model.medicalinfo.ChronicDisease
import velrato.android.coaching.domain.model.medicalinfo.Injury
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import query.MedicalInfoQueryFactory
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.internal.util.ScalarSynchronousSingle
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import javax.inject.Inject

open class MedicalInfoPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Loaded rows, or null when none is stored, passed to saveMedicalInfo as the existing row for
     * their type.
     */
    var injuryExtraInfo: MedicalInfo? = null
    var diseaseExtraInfo: MedicalInfo? = null

    var emergencyContact: MedicalInfo? = null
    /**
     * Besides saving, this row gives onEmergencyContactPhoneClicked its number.
     */
    var emergencyPhone: MedicalInfo? = null

    /**
     * When a list is null, sendData leaves the stored rows of that type untouched. An empty list
     * still runs deleteByType, with nothing to add.
     */
    var chronicDiseases: MutableList<ChronicDisease?>? = null
    var injuries: MutableList<Injury?>? = null

    /**
     * Edited texts. When a text is null or empty and a row exists, saveMedicalInfo deletes that
     * row.
     */
    var emergencyContactText: String? = null
    var emergencyPhoneText: String? = null
    var diseaseExtraText: String? = null
    var injuryExtraText: String? = null

    @Inject
    lateinit var model: MedicalInfoModel

    @Inject
    lateinit var medicalInfoFactory: MedicalInfoFactory

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var navigator: Navigator

    lateinit var view: MedicalInfoView
    /**
     * Only sendData adds to this, so onPause can unsubscribe a pending save.
     */
    var subscriptions = CompositeSubscription()

    /**
     * Loads the injuries, diseases and emergency contact info and shows them in the view.
     */
    fun loadMedicalInfo() {
        view.resetState()
        view.showLoading()

        // The result is cast unchecked to List<MedicalInfo>.
        val injuryAction = Action1<Any?> { info2 ->
            val injuries = info2 as List<MedicalInfo>
            view.clearInjuries()
            for (currentInjury in injuries) {
                try {
                    // Stored text is uppercased with Locale.ENGLISH so that the device locale
                    // cannot change letter case, and it is then matched to an Injury constant
                    // name. Text that matches no constant makes valueOf throw, so the raw text is
                    // shown instead.
                    view.addInjury(resourceRetriever.getString(Injury.valueOf(
                            currentInjury.infoData.uppercase(Locale.ENGLISH)).nameResId))
                } catch (e: Exception) {
                    view.addInjury(currentInjury.infoData)
                }

            }
            // This is computed before the extra-info query, so the view can use it along with the
            // note.
            val hasInjuries = injuries.isNotEmpty()
            // firstOrNull turns "no row" into null, which the view receives as a null note.
            model.medicalInfoRepository.find(
                MedicalInfoQueryFactory.createQuery(model.medicalInfoRepository, MedicalInfoType.INJURY_EXTRA_INFO, 1)
                ).map { medicalInfos -> medicalInfos.firstOrNull() }.observeOn(AndroidSchedulers.mainThread()).subscribe(Action1 { medicalInfo: MedicalInfo? ->
                    injuryExtraInfo = medicalInfo
                    view.setInjuryExtraInfo(injuryExtraInfo?.infoData, hasInjuries)
                },
                OnErrorLogException())
        }

        // Like the disease query, the results reach the view on the main thread.
        model.medicalInfoRepository.find(
                model.medicalInfoRepository.selectByType(MedicalInfoType.INJURY).build()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(injuryAction, OnErrorLogException())


        val diseaseAction = Action1<Any?> { info2 ->
            val diseases = info2 as List<MedicalInfo>
            view.clearDiseases()
            // This uses the same lookup as for injuries: a ChronicDisease constant's label, or the
            // raw text when no constant matches.
            for (currentDisease in diseases) {
                try {
                    view.addDisease(resourceRetriever.getString(ChronicDisease.valueOf(
                        currentDisease.infoData.uppercase(Locale.ENGLISH)).nameResId))
                } catch (e: Exception) {
                    view.addDisease(currentDisease.infoData)
                }

            }
            val hasDiseases = diseases.isNotEmpty()
            model.medicalInfoRepository.find(
                MedicalInfoQueryFactory.createQuery(model.medicalInfoRepository, MedicalInfoType.DISEASE_EXTRA_INFO, 1)
                ).map { medicalInfos -> medicalInfos.firstOrNull() }.observeOn(AndroidSchedulers.mainThread()).subscribe(Action1 { medicalInfo ->
                    diseaseExtraInfo = medicalInfo
                    view.setDiseaseExtraInfo(diseaseExtraInfo?.infoData, hasDiseases)
                },
                OnErrorLogException())
        }

             // Within loadMedicalInfo, only this query sets subscribeOn(Schedulers.newThread()).
             model.medicalInfoRepository
                .find(model.medicalInfoRepository.selectByType(MedicalInfoType.DISEASE).build())
                 .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(diseaseAction, OnErrorLogException())


        // The contact name is applied first. The phone query then decides between three outcomes:
        // it hides the block when neither row exists, shows an empty phone when only the name
        // exists, or shows the number.
        val emergencyAction = Action1<MedicalInfo?> { contactName ->
            emergencyContact = contactName
            if (emergencyContact != null) {
                view.setEmergencyContact(emergencyContact!!.infoData)
            } else {
                view.clearEmergencyContact()
            }
            model.medicalInfoRepository.find(
                MedicalInfoQueryFactory.createQuery(model.medicalInfoRepository, MedicalInfoType.EMERGENCY_PHONE_NUMBER, 1)
                ).map { medicalInfos -> medicalInfos.firstOrNull() }.observeOn(AndroidSchedulers.mainThread()).subscribe(Action1 { phoneNumber ->
                    emergencyPhone = phoneNumber
                    // This check reads the emergencyContact field that the outer action set just
                    // before this query was started.
                    if (emergencyContact == null && emergencyPhone == null) {
                        view.hideEmergencyInfo()
                    } else {
                        if (emergencyPhone != null) {
                            view.setEmergencyContactPhone(emergencyPhone!!.infoData)
                        } else {
                            view.showEmptyEmergencyPhone()
                        }
                    }
                },
                                                                       OnErrorLogException())
        }

        // The three lookups are started independently, so the order of their callbacks is not
        // fixed.
        model.medicalInfoRepository.find(
                MedicalInfoQueryFactory.createQuery(model.medicalInfoRepository, MedicalInfoType.EMERGENCY_CONTACT_NAME, 1)
        ).map { medicalInfos -> medicalInfos.firstOrNull() }.observeOn(AndroidSchedulers.mainThread()).subscribe(emergencyAction, OnErrorLogException())
    }


    /**
     * Saves the entered data to the Database accordingly whether it should update, save or delete the data.
     * @param type The medical info type to save the information to.
     * @param data The new data for this type
     * @param oldMedicalInfo The MedicalInfo that we already have for this type from the Database
     * @return A Single that will be executed when the data is saved to the database.
     */
    fun saveMedicalInfo(type: MedicalInfoType, data: String?, oldMedicalInfo: MedicalInfo?): Single<*> {
        // TextUtils.isEmpty treats both null and "" as empty. With text and an old row, the old
        // row is updated and saved. With text and no row, a new row is created for currentUserId.
        // With no text and an old row, that row is deleted.
        return if (!TextUtils.isEmpty(data)) {
            val info = oldMedicalInfo?.apply { updateInfoData(data) } ?:
                medicalInfoFactory.create(type, data, model.currentUserId())

            model.dataMapper.save(info)
        } else if (oldMedicalInfo != null) {
            model.dataMapper.delete(oldMedicalInfo)
        } else {
            // Nothing to store, so a single value of 0 lets the flatMap chain in sendData
            // continue.
            ScalarSynchronousSingle.create(0)
        }
    }

    /** The edit screen's start: the stored info fills its form. */
    fun initialize() {
        // onDataLoaded is called right after the queries start. Their results arrive later,
        // through observeOn(mainThread) callbacks.
        loadMedicalInfo()
        view.onDataLoaded()
    }

    fun onPause() {
        // clear, unlike unsubscribe, leaves the composite usable for later saves.
        subscriptions.clear()
    }

    /**
     * Stores the edit screen's form: a selection list the user changed replaces the stored rows of
     * its type, and each text is saved, updated or deleted; the screen closes when all is stored.
     */
    fun sendData() {
        val userId = model.currentUserId()
        // New rows store the enum constant's name. This is what the uppercase valueOf lookup in
        // loadMedicalInfo matches on.
        val injuryRows = injuries?.filterNotNull()?.map { medicalInfoFactory.create(MedicalInfoType.INJURY, it.name, userId) }
        val diseaseRows = chronicDiseases?.filterNotNull()?.map { medicalInfoFactory.create(MedicalInfoType.DISEASE, it.name, userId) }
        // The steps run strictly in order: replace injuries, replace diseases, then save the four
        // texts, each step waiting for the previous one. An error skips the remaining steps and
        // calls onSaveError. On success, onSaveSuccess runs and then the view's activity is
        // finished.
        subscriptions.add(
            (injuryRows?.let { model.deleteByType(MedicalInfoType.INJURY, it.toMutableList()) } ?: Single.just(0))
                .flatMap { diseaseRows?.let { model.deleteByType(MedicalInfoType.DISEASE, it.toMutableList()) } ?: Single.just(0) }
                .flatMap { saveMedicalInfo(MedicalInfoType.INJURY_EXTRA_INFO, injuryExtraText, injuryExtraInfo) }
                .flatMap { saveMedicalInfo(MedicalInfoType.DISEASE_EXTRA_INFO, diseaseExtraText, diseaseExtraInfo) }
                .flatMap { saveMedicalInfo(MedicalInfoType.EMERGENCY_CONTACT_NAME, emergencyContactText, emergencyContact) }
                .flatMap { saveMedicalInfo(MedicalInfoType.EMERGENCY_PHONE_NUMBER, emergencyPhoneText, emergencyPhone) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.onSaveSuccess(); FinishActivityAction(this).call(it) }, { view.onSaveError() })
        )
    }

    /** The card's edit action opens the edit screen. */
    fun onEditClicked() {
        // Opens the edit screen from the navigator's activity.
        navigator.activity.startActivity(Intent(navigator.activity, EditMedicalInfoActivity::class.java))
    }

    fun onEmergencyContactPhoneClicked() {
        // This does nothing when no phone row was loaded.
        emergencyPhone?.let { externalActionHandler.call(it.infoData) }
    }

    interface MedicalInfoView {
        fun setInjuryExtraInfo(injuryExtraInfo: String?, hasInjuries: Boolean)

        fun setDiseaseExtraInfo(diseaseExtraInfo: String?, hasDiseases: Boolean)

        fun setEmergencyContactPhone(phoneNumber: String)
        fun setEmergencyContact(name: String)

        /**
         * FinishActivityAction finishes this activity after a successful save.
         */
        val activity: Activity
        fun clearInjuries()
        fun showEmptyEmergencyPhone()

        fun addInjury(injury:String)
        fun addDisease(disease:String)
        fun clearEmergencyContact()
        fun clearDiseases()
        fun hideEmergencyInfo()
        fun resetState()

        fun showLoading()

        /**
         * These have empty defaults, so only views that react to them need to override them.
         */
        fun onDataLoaded() {}
        fun onSaveSuccess() {}
        fun onSaveError() {}
    }
}
