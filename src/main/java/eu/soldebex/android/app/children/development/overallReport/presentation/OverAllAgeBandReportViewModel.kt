/*
 * Holds the state of a child's overall age band report, narrowed to one area and one sub-area.
 * setPreSelectedArgs fixes the child, the area and the first sub-area, and start loads the whole
 * report through the use case. On success the report is kept in overAllHistory and the chosen
 * sub-area's history rows are posted. The dropdown lists the area's other sub-areas, and picking
 * one reloads the report before its rows are posted.
 */
package eu.soldebex.android.app.children.development.overallReport.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.OverAllAgeBandReportCategoryModel
import com.soldebex.domain.entities.OverAllAgeBandReportHistoryModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class OverAllAgeBandReportViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private var loadOverAllAgeBandUseCase: SingleUseCase<List<OverAllAgeBandReportCategoryModel>>
) :
    BaseViewModel(
        application, sessionManager, permissionsManager, stringProvider
    ) {

    val historyLiveData = MutableLiveData<List<OverAllAgeBandReportHistoryModel>>()
    val onSubAreasListUpdated = MutableLiveData<List<EYOSubcategory>>()
    val onSelectedSubAreasValue = MutableLiveData<String>()

    private var childId = ""
    private var selectedSubAreaId = ""
    private var selectedAreaId = ""
    /**
     * Last full report returned by the use case, covering all areas. It is replaced on every
     * successful load and searched by notifyWithSelectedSubArea(subAreaId).
     */
    private var overAllHistory = listOf<OverAllAgeBandReportCategoryModel>()
    var selectedEyoCategory = EYOCategory()

    override fun start(args: Map<String, Any>) {
        loadChildOverAllHistory()
    }

    /**
     * Call this before start, because childId feeds the request and selectedAreaId feeds the area
     * lookup. A sub-area id that matches nothing posts a null name, and an empty id falls back to
     * the first sub-area.
     */
    fun setPreSelectedArgs(childId: String, eyoCategory: EYOCategory, selectedSubAreaId: String) {
        this.childId = childId
        selectedEyoCategory = eyoCategory
        selectedAreaId = selectedEyoCategory.id
        this.selectedSubAreaId = selectedSubAreaId

        var selectedSubArea =
            selectedEyoCategory.subCategories.find { it.id == selectedSubAreaId }

        if (selectedSubAreaId.isEmpty()) {
            // first() throws NoSuchElementException when the category has no sub-categories.
            selectedSubArea = selectedEyoCategory.subCategories.first()
            this.selectedSubAreaId = selectedSubArea.id
        }

        onSelectedSubAreasValue.postValue(selectedSubArea?.name)
    }

    fun onSubAreasDropDownClicked() {
        notifyWithSelectedSubArea()
    }

    /**
     * Each change refetches the child's full report instead of filtering overAllHistory, then
     * posts the new sub-area's rows.
     */
    fun setSelectedSubAreaId(selectedSubAreaId: String) {
        this.selectedSubAreaId = selectedSubAreaId
        loadChildOverAllHistory()
    }

    private fun notifyWithSelectedSubArea() {
        // Posts every sub-area except the selected one. For example, sub-areas A, B and C with B
        // selected give A and C.
        onSubAreasListUpdated.postValue(selectedEyoCategory.subCategories.filter {
            it.id != selectedSubAreaId
        })
    }

    fun loadChildOverAllHistory() {
        setLoadingVisible(true)
        subscribeSingle(
            loadOverAllAgeBandUseCase.getSingle(
                Params(
                    "child_id" to
                            childId
                )
            ), {
                setLoadingVisible(false)
                overAllHistory = it
                // Reads selectedSubAreaId when the result arrives, so a setSelectedSubAreaId call
                // made while the request is in flight changes which rows are posted.
                notifyWithSelectedSubArea(selectedSubAreaId)
            }, {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    fun notifyWithSelectedSubArea(subAreaId: String) {
        // Two-level lookup: first the area by selectedAreaId, then the sub-area by the given id.
        // If either is missing, null is posted to historyLiveData.
        val selectedAreaOverAll = overAllHistory.find {it.id == selectedAreaId}

        val history = selectedAreaOverAll?.subCategories?.find {
            it.id == subAreaId }

        historyLiveData.postValue(history?.history)
    }
}
