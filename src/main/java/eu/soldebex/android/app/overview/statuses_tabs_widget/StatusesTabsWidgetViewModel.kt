/*
 * Loads status lists for an institute, a class or a group through three single-shot use cases and
 * posts each result to its own SingleLiveEvent. Every result passes through prepareList, which
 * maps each Status to a StatusTab, puts the overview tab in front and marks the selected tab.
 * buildOverviewItem must run before a load for the overview tab to show in that list. The two
 * selection fields are read only when a list is prepared, so a selection change affects lists
 * loaded after it. The nested Factory builds the view model from the same dependencies.
 */
package eu.soldebex.android.app.overview.statuses_tabs_widget

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.classes.LoadClassStatusesParams
import com.soldebex.domain.entities.Status
import com.soldebex.domain.groups.LoadGroupStatusesParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class StatusesTabsWidgetViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstituteStatusesUseCase: BaseSingleUseCase<List<Status>, Params>,
    private val loadClassStatusesUseCase: BaseSingleUseCase<List<Status>, LoadClassStatusesParams>,
    private val loadGroupStatuesUseCase: BaseSingleUseCase<List<Status>, LoadGroupStatusesParams>,
    private val statusTabMapper: UniModelMapper<Status, StatusTab>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Stays null until buildOverviewItem runs; while null, no overview tab is added and it gives
     * no fallback type for marking.
     */
    private var overviewItem: StatusTab? = null
    /**
     * Set by the two selection methods; when it is null, setSelectedItem falls back to the
     * overview tab's type.
     */
    private var selectedItem: StatusTab? = null

    val instituteStatusesLiveData = SingleLiveEvent<List<StatusTab>>()
    val classStatusesLiveData = SingleLiveEvent<List<StatusTab>>()
    val groupStatusesLiveData = SingleLiveEvent<List<StatusTab>>()

    override fun start(args: Map<String, Any>) {
    }

    /**
     * type and viewType both take the OVERVIEW value, so setSelectedItem can match the overview
     * tab by type like any status tab.
     */
    fun buildOverviewItem(totalChildren: Int, totalStaff: Int) {
        overviewItem = StatusTab(
            type = StatusTab.ViewType.OVERVIEW.value,
            viewType = StatusTab.ViewType.OVERVIEW.value,
            totalChildren = totalChildren,
            totalStaff = totalStaff
        )
    }

    /**
     * If the overview tab has not been built yet, this leaves selectedItem null.
     */
    fun onOverviewItemSelected() {
        selectedItem = overviewItem
    }

    fun onStatusItemSelected(item: StatusTab) {
        selectedItem = item
    }

    private fun mapList(list: List<Status>): List<StatusTab> {
        return list.mapFromWith(statusTabMapper)
    }

    /**
     * Builds a new list and leaves the input unchanged: mapped [A, B] with overview O gives [O, A,
     * B], and without an overview gives [A, B].
     */
    private fun addOverviewItem(list: List<StatusTab>): List<StatusTab> {
        val mappedList = mutableListOf<StatusTab>()
        overviewItem?.let { mappedList.add(it) }
        mappedList.addAll(list)
        return mappedList
    }

    /**
     * Marks the tabs in place by type, so every tab sharing the selected type is marked; with no
     * selection and an overview built, only the overview tab ends up selected.
     */
    private fun setSelectedItem(list: List<StatusTab>): List<StatusTab> {
        list.forEach { statusTab ->
            statusTab.isSelected = statusTab.type == (selectedItem?.type ?: overviewItem?.type)
        }
        return list
    }

    /**
     * The overview tab is added before marking so that it can also be marked as selected.
     */
    private fun prepareList(list: List<Status>): List<StatusTab> {
        return setSelectedItem(addOverviewItem(mapList(list)))
    }

    /**
     * The loading indicator is shown before subscribing, and both callbacks hide it again, so it
     * is cleared on success and on error.
     */
    fun loadInstituteStatuses() {
        val single = loadInstituteStatusesUseCase.getSingle()
        setLoadingVisible(true)
        subscribeSingle(single,
            onSuccess = { list ->
                setLoadingVisible(false)
                instituteStatusesLiveData.postValue(prepareList(list))
            },
            onError = { error ->
                setLoadingVisible(false)
                notifyError(getErrorMessage(error), 0)
            }
        )
    }

    /**
     * Same flow as the institute load, with the class id wrapped in params and the result posted
     * to the class event.
     */
    fun loadClassStatuses(classId: String) {
        val params = LoadClassStatusesParams(classId)
        val single = loadClassStatusesUseCase.getSingle(params)
        setLoadingVisible(true)
        subscribeSingle(single,
            onSuccess = { list ->
                setLoadingVisible(false)
                classStatusesLiveData.postValue(prepareList(list))
            },
            onError = { error ->
                setLoadingVisible(false)
                notifyError(getErrorMessage(error), 0)
            }
        )
    }

    /**
     * Same flow again for a group id, posting to the group event.
     */
    fun loadGroupStatuses(groupId: String) {
        val params = LoadGroupStatusesParams(groupId)
        val single = loadGroupStatuesUseCase.getSingle(params)
        setLoadingVisible(true)
        subscribeSingle(single,
            onSuccess = { list ->
                setLoadingVisible(false)
                groupStatusesLiveData.postValue(prepareList(list))
            },
            onError = { error ->
                setLoadingVisible(false)
                notifyError(getErrorMessage(error), 0)
            }
        )
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInstituteStatusesUseCase: BaseSingleUseCase<List<Status>, Params>,
        private val loadClassStatusesUseCase: BaseSingleUseCase<List<Status>, LoadClassStatusesParams>,
        private val loadGroupStatuesUseCase: BaseSingleUseCase<List<Status>, LoadGroupStatusesParams>,
        private val statusTabMapper: UniModelMapper<Status, StatusTab>
    ) : ViewModelProvider.Factory {

        /**
         * Any class that the view model can be assigned to gets a new instance built from the
         * stored dependencies; the cast to T is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StatusesTabsWidgetViewModel::class.java)) {
                return StatusesTabsWidgetViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionsManager = permissionsManager,
                    stringProvider = stringProvider,
                    loadInstituteStatusesUseCase = loadInstituteStatusesUseCase,
                    loadClassStatusesUseCase = loadClassStatusesUseCase,
                    loadGroupStatuesUseCase = loadGroupStatuesUseCase,
                    statusTabMapper = statusTabMapper
                ) as T
            }
            // Reached for any other requested class.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

}
