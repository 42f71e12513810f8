/*
 * Drives a screen that shows a child's development characteristics for one chosen area or sub-area
 * and age band, and lets the user speed up the child's score there. The caller stores the child
 * and the preselection with setChildDetails and setPreSelectedSubAreaArgs before start, which
 * replays that selection to observers, loads characteristics and checks permission. Selection
 * handlers update the shared selection fields and reload through loadCharacteristics. Results go
 * out through PublishSubjects, which deliver only to subscribers present when a value is emitted.
 */
package eu.soldebex.android.app.children.observation.bringSpeed

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildDevelopmentLinksHistoryModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

class BringUpSpeedViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val getChildLinksHistory: SingleUseCase<ChildDevelopmentLinksHistoryModel>,
    private val speedUpChildScore: SingleUseCase<BaseResult>,
    private val childDevelopmentPublisher: IChildDevelopmentStatusPublisher
) :
    BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Set only by setPreSelectedSubAreaArgs; offered as the full area list in HDLH mode.
     */
    private var eyoCategories: List<EYOCategory>? = null
    private var selectedSubArea: EYOSubcategory? = null
    private var selectedAgeBand: AgeBand? = null
    var selectedEyoCategory: EYOCategory? = null
    private var selectedChildId = ""
    private var selectedChildName = ""
    /**
     * Stays false until the callback passed to getCurrentInstitute assigns it in start.
     */
    var isHdlh = false

    val onCharacteristicsObservable: PublishSubject<ChildDevelopmentLinksHistoryModel> =
        PublishSubject.create()
    val onScoresSpeedUpObservable: PublishSubject<String> =
        PublishSubject.create()
    val onChildDetailsObservable: PublishSubject<String> =
        PublishSubject.create()
    val onMainCategoryDetailsObservable: PublishSubject<EYOCategory> =
        PublishSubject.create()
    val showSubAreaObservable: PublishSubject<List<EYOSubcategory>> =
        PublishSubject.create()
    val showAreaObservable: PublishSubject<List<EYOCategory>> =
        PublishSubject.create()
    val showSelectedSubAreaObservable: PublishSubject<EYOSubcategory> =
        PublishSubject.create()
    val showAgeBandObservable: PublishSubject<List<AgeBand>> =
        PublishSubject.create()
    val showSelectedAgeBandObservable: PublishSubject<AgeBand> =
        PublishSubject.create()
    val showBringSpeedConfirmationObservable: PublishSubject<String> =
        PublishSubject.create()
    val onSubmitActionEnabledObservable: PublishSubject<Boolean> =
        PublishSubject.create()

    override fun start(args: Map<String, Any>) {
        getCurrentInstitute {
            // These curricula are all handled the HDLH way (area-level selection)
            val curriculumCode = it.curriculum?.code
            // A curriculum code of "ecec_system" sets the flag; a null curriculum or any unlisted
            // code leaves it false.
            isHdlh = curriculumCode == "hdlh_system" ||
                    curriculumCode == "ecec_system" ||
                    curriculumCode == "fpkg_system" ||
                    curriculumCode == "lpfo_system"
        }
        onChildDetailsObservable.onNext(selectedChildName)
        selectedEyoCategory?.let { onMainCategoryDetailsObservable.onNext(it) }
        selectedSubArea?.let { showSelectedSubAreaObservable.onNext(it) }
        selectedAgeBand?.let { showSelectedAgeBandObservable.onNext(it) }
        // Falls back from sub-area id to category id to empty. For example, with no sub-area and a
        // category with id "c1", characteristics load for "c1" and an empty age band id.
        val subSectionId = selectedSubArea?.id ?: selectedEyoCategory?.id ?: ""
        val ageBandId = selectedAgeBand?.id ?: ""
        loadCharacteristics(subSectionId, ageBandId)
        checkBringUpToSpeedPermission()
    }

    fun onSubAreaClicked() {
        // HDLH mode offers every area, including the current one. Otherwise it offers the current
        // category's other sub-areas, and only once a sub-area is selected.
        if (isHdlh) {
            showAreaObservable.onNext(eyoCategories ?: emptyList())
        } else {
            if (selectedSubArea != null)
                showSubAreaObservable.onNext(
                    selectedEyoCategory?.subCategories?.filter { it != selectedSubArea }
                        ?: emptyList()
                )
        }
    }

    fun onAgeBandClicked() {
        // Offers only the selected sub-area's other bands, and nothing until a band is selected.
        if (selectedAgeBand != null) {
            showAgeBandObservable.onNext(
                selectedSubArea?.ageBands?.filter { it != selectedAgeBand }
                    ?: emptyList()
            )
        }
    }

    fun onSubAreaSelected(subArea: EYOSubcategory) {
        // Picking the current sub-area again is ignored, so no reload is made.
        if (subArea != selectedSubArea) {
            this.selectedSubArea = subArea
            // Switching sub-area resets the age band to the new sub-area's first band. It is
            // left unset if the sub-area has no age bands.
            selectedAgeBand = subArea.ageBands?.firstOrNull()
            selectedAgeBand?.let { showSelectedAgeBandObservable.onNext(it) }
            val subSectionId = selectedSubArea?.id ?: selectedEyoCategory?.id ?: ""
            val ageBandId = selectedAgeBand?.id ?: ""
            loadCharacteristics(subSectionId, ageBandId)
        }
    }

    fun onAreaSelected(area: EYOCategory) {
        if (area != selectedEyoCategory) {
            this.selectedEyoCategory = area
            // The area's characteristics load with an empty age band id.
            loadCharacteristics(area.id ?: "", "")
            onMainCategoryDetailsObservable.onNext(selectedEyoCategory ?: EYOCategory())
        }
    }

    fun onAgeBandSelected(ageBand: AgeBand) {
        if (selectedAgeBand != ageBand) {
            this.selectedAgeBand = ageBand
            val subSectionId = selectedSubArea?.id ?: selectedEyoCategory?.id ?: ""
            val ageBandId = selectedAgeBand?.id ?: ""
            loadCharacteristics(subSectionId, ageBandId)
        }
    }

    fun setChildDetails(childId: String, childName: String) {
        selectedChildId = childId
        selectedChildName = childName
    }

    fun setPreSelectedSubAreaArgs(
        eyoCategory: EYOCategory,
        eyoCategories: List<EYOCategory>?,
        selectedEyoCategoryId: String,
        selectedAgeBandId: String
    ) {
        this.selectedEyoCategory = eyoCategory
        this.eyoCategories = eyoCategories

        // The id passed as selectedEyoCategoryId is matched against the sub-category ids. With no
        // match, both the sub-area and the age band stay null, and start then loads by the
        // category id.
        selectedSubArea =
            eyoCategory.subCategories?.firstOrNull { it.id == selectedEyoCategoryId }

        selectedAgeBand = selectedSubArea
            ?.ageBands
            ?.firstOrNull {
                it.id == selectedAgeBandId
            }
    }

    /**
     * The loading indicator is shown here and hidden on both success and failure. Each call starts
     * a new request.
     */
    fun loadCharacteristics(subSectionId: String, ageBandId: String) {
        setLoadingVisible(true)
        subscribeSingle(
            getChildLinksHistory.getSingle(
                Params(
                    "age_child_id" to selectedChildId,
                    "sub_section_id" to subSectionId,
                    "age_band_id" to ageBandId
                )
            ),
            {
                setLoadingVisible(false)
                onCharacteristicsObservable.onNext(it)
            },
            {
                setLoadingVisible(false)
                // Failures are reported with code 0.
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    fun onSpeedUpClicked() {
        // The wording is chosen by whether an age band is set, not by isHdlh. With a band, the
        // sub-area name fills {{EYFSSubareaTitle}}; without one, the category name fills
        // {{HDLHAreaTitle}}.
        val message = if (isNotNull(selectedAgeBand)) {
            getString(R.string.bring_up_confirmation_body).replacePlaceHolderWithText(
                "{{EYFSSubareaTitle}}",
                selectedSubArea?.name ?: ""
            )
        } else {
            getString(R.string.hdlh_confirmation_body).replacePlaceHolderWithText(
                "{{HDLHAreaTitle}}",
                selectedEyoCategory?.name ?: ""
            )
        }
        showBringSpeedConfirmationObservable.onNext(message)
    }

    fun speedUpChildScore() {
        setLoadingVisible(true)
        // Follows the same rule as the message: the sub-area id when an age band is set, otherwise
        // the category id, and empty if that is null. For example, with age band "b2" in sub-area
        // "s1" the id is "s1"; with no band in category "c1" it is "c1".
        val subSectionId =
            (if (isNotNull(selectedAgeBand)) selectedSubArea?.id else selectedEyoCategory?.id).orEmpty()
        subscribeSingle(
            speedUpChildScore.getSingle(
                Params(
                    "age_child_id" to selectedChildId,
                    "sub_section_id" to subSectionId,
                    "age_band_id" to selectedAgeBand?.id
                )
            ),
            {
                setLoadingVisible(false)
                onScoresSpeedUpObservable.onNext(it.message)
                // The status publisher is notified before the reload, and the reload reuses the
                // same sub-section id that was submitted.
                childDevelopmentPublisher.notifyBringSpeed()
                val ageBandId = selectedAgeBand?.id ?: ""
                loadCharacteristics(subSectionId, ageBandId)
            },
            {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    private fun checkBringUpToSpeedPermission() {
        isPermissionsGranted(
            listOf("bring_up_to_speed"),
            {
                val permission =
                    it["bring_up_to_speed"] ?: false
                onSubmitActionEnabledObservable.onNext(permission)
            }
        )
    }
}
