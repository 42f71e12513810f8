/*
 * Loads status filters through a single-use case, puts a synthetic "all" entry at the front and
 * runs multi-select toggling over that list. Each change flips isSelected flags in place on the
 * shared statusFilterList, then publishData re-emits three derived values: a comma-separated ID
 * string, a display label and the list itself. loadStatusFilter has to succeed before any
 * selection is handled, because handleSelection finds the "all" item with first, which throws on a
 * list without it. Load failures are emitted on errorPublish, not thrown.
 */
package eu.soldebex.android.app.classes.details.comments.filter

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.params.LoadStatusFilterParams
import com.soldebex.domain.entities.StatusesFilterModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

/**
 * ViewModel implementation for the statuses filter widget.
 */
class StatusesFilterWidgetViewModel(application: Application,
                              sessionManager: ISessionManager,
                              permissionsManager: IPermissionsManager,
                              stringProvider: IStringProvider,
                              private val loadStatusFilterUseCase: BaseSingleUseCase<List<StatusesFilterModel>, LoadStatusFilterParams>) :
    BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    var statusFilterPublish: PublishSubject<List<StatusesFilterModel>> = PublishSubject.create()
    var selectedStatusesIDsPublish: PublishSubject<String> = PublishSubject.create()
    var selectedStatusesNamesPublish: PublishSubject<String> = PublishSubject.create()
    val onResetClicked: PublishSubject<Boolean> = PublishSubject.create()
    val errorPublish: PublishSubject<PresentationError> = PublishSubject.create()

    /**
     * Holds the loaded statuses without the "all" entry; getSelectedIdsString falls back to their
     * codes when no real status is selected.
     */
    private var originalStatusFilterList = listOf<StatusesFilterModel>()
    /**
     * The working list, with "all" at index 0; its items are mutated in place by selection
     * handling and publishing.
     */
    private var statusFilterList = listOf<StatusesFilterModel>()
    /**
     * Sent as the type in LoadStatusFilterParams, so set it before calling loadStatusFilter to
     * load a different kind.
     */
    var filtersType = LoadStatusFilterParams.Type.CHILDREN.value

    override fun start(args: Map<String, Any>) {

    }

    fun loadStatusFilter() {
        val params = LoadStatusFilterParams(1, filtersType)
        val single = loadStatusFilterUseCase.getSingle(params)

        setLoadingVisible(true)
        // On success the original list is stored before selectAllByDefault publishes, so the
        // empty-selection fallback is ready on the first emission.
        subscribeSingle(single,
                onSuccess = {
                    setLoadingVisible(false)
                    originalStatusFilterList = it
                    statusFilterList = appendAllItem(it)
                    selectAllByDefault(statusFilterList)
                },
                onError = {
                    setLoadingVisible(false)
                    errorPublish.onNext(PresentationError(getErrorMessage(it), 0))
                })
    }

    /**
     * Returns a new list with the "all" item first, marked by SELECT_ALL_CODE and type -1; the
     * input list is not changed.
     */
    private fun appendAllItem(filtersList: List<StatusesFilterModel>): List<StatusesFilterModel> {
        val model = StatusesFilterModel.Builder()
                .filterName(getString(R.string.all))
                .type(-1)
                .filterCode(SELECT_ALL_CODE)
                .build()
        val list = mutableListOf<StatusesFilterModel>()
        list.add(model)
        list.addAll(filtersList)
        return list
    }

    private fun selectAllByDefault(filtersList: List<StatusesFilterModel>) {
        for(item in filtersList) {
            item.isSelected = true
        }
        publishData(filtersList)
    }

    fun onStatusFilterItemsSelected(statusesFilterModel: StatusesFilterModel) {
        // Emits true on every user selection, before the toggle is applied.
        onResetClicked.onNext(true)
        handleSelection(statusesFilterModel)
    }

    private fun handleSelection(statusesFilterModel: StatusesFilterModel) {
        // The clicked item is toggled first, and the other flags are then brought in line with its
        // new state.
        statusesFilterModel.isSelected = statusesFilterModel.isSelected.not()

        when {
            statusesFilterModel.filterCode != SELECT_ALL_CODE -> {
                val selectedItemsCount = statusFilterList.filter { it.isSelected && it.filterCode != SELECT_ALL_CODE }.size
                val itemAll = statusFilterList.first { it.filterCode == SELECT_ALL_CODE }
                // With 3 real statuses the list size is 4; if all 3 are now selected, 4 - 1 == 3
                // and "all" becomes checked, while unchecking one gives 2 and "all" is cleared.
                itemAll.isSelected = (statusFilterList.size - 1 == selectedItemsCount)
            }
            else -> for (item in statusFilterList){
                // Choosing "all" copies its new state to every item, so unchecking it clears the
                // whole list.
                item.isSelected = statusesFilterModel.isSelected
            }
        }

        publishData(statusFilterList)
    }

    private fun getSelectedIds(filtersList: List<StatusesFilterModel>)
            = filtersList.filter { it.isSelected && it.filterCode != SELECT_ALL_CODE }.map { it.filterCode }

    private fun getSelectedIdsString(filtersList: List<StatusesFilterModel>): String {
        //Falls back to all original statuses when nothing is selected
        val selectedIds = getSelectedIds(filtersList).takeIf { it.isNotEmpty() } ?: originalStatusFilterList.map { it.filterCode }
        return toWithoutSpaceCommaSeparated(selectedIds)
    }

    private fun getSelectedNames(filtersList: List<StatusesFilterModel>)
            = filtersList.filter { it.isSelected }.map { it.filterName }

    private fun getSelectedNamesString(filtersList: List<StatusesFilterModel>): String {
        // Label precedence: a selected "all" gives its own name, no selection gives the generic
        // status string, and otherwise the selected names are joined, e.g. two checked statuses
        // give their two names.
        val isNoneSelected = filtersList.none { it.isSelected }
        val allItem = filtersList.firstOrNull { it.filterCode == SELECT_ALL_CODE }
        return when {
            allItem?.isSelected == true -> allItem.filterName
            isNoneSelected -> getString(R.string.status)
            else -> toCommaSeparated(getSelectedNames(filtersList))
        }
    }

    private fun publishData(filtersList: List<StatusesFilterModel>) {
        // IDs and the label are computed from the flags before publishListItems rewrites them.
        publishIds(filtersList)
        publishNames(filtersList)
        publishListItems(filtersList)
    }

    private fun publishIds(filtersList: List<StatusesFilterModel>) {
        selectedStatusesIDsPublish.onNext(getSelectedIdsString(filtersList))
    }

    private fun publishNames(filtersList: List<StatusesFilterModel>) {
        selectedStatusesNamesPublish.onNext(getSelectedNamesString(filtersList))
    }

    private fun publishListItems(filtersList: List<StatusesFilterModel>) {
        val allItem = filtersList.firstOrNull { it.filterCode == SELECT_ALL_CODE }
        val isAllItemSelected = allItem?.isSelected ?: false

        // When "all" is selected, only that item is shown as checked
        if(isAllItemSelected) {
            // The rewrite stays in the shared list, so while "all" is checked every real status is
            // stored as unchecked, and the next count in handleSelection starts from that state.
            for(filter in filtersList) {
                filter.isSelected = filter.filterCode == SELECT_ALL_CODE
            }
        }

        // Emits the same list instance that later selections keep mutating.
        statusFilterPublish.onNext(filtersList)
    }

    /**
     * Factory for StatusesFilterWidgetViewModel.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadStatusFilterUseCase: BaseSingleUseCase<List<StatusesFilterModel>, LoadStatusFilterParams>) :
            ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this view model class can be built; any other requested class reaches the
            // IllegalArgumentException.
            if (modelClass.isAssignableFrom(StatusesFilterWidgetViewModel::class.java)) {
                return StatusesFilterWidgetViewModel(application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadStatusFilterUseCase) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {
        /**
         * Sentinel code that marks the synthetic "all" item; every lookup of that item and every
         * exclusion of it from IDs matches on this value.
         */
        private const val SELECT_ALL_CODE = "select_all"
    }

}
