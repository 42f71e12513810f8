/*
 * Loads the status filters through the injected use case, puts a synthetic "select all" row in
 * front of them, marks each row whose code is in selectedFilters and posts the list to
 * filtersLiveData. After that the UI sends each tap to onItemSelected. It flips the row, keeps the
 * "select all" row in step with the others, asks for a redraw through notifyDataChangedLiveData
 * and updates saveBtnEnableLiveData. onSaveClicked publishes the codes of the selected real
 * filters. The selection lives on the model objects themselves, so the caller must pass the same
 * list instances that were posted.
 */
package eu.soldebex.android.app.children.activities

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.IChildActivitiesPublisher
import com.soldebex.domain.entities.StatusesFilterModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class StatusesFiltersViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadStatusesFilters: BaseSingleUseCase<List<StatusesFilterModel>, Params>,
    private val activitiesPublisher: IChildActivitiesPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * Marks the synthetic row so that the selection checks, the save check and the published
         * result can skip it.
         */
        private const val SELECT_ALL_CODE = "select_all"
    }

    val filtersLiveData = MutableLiveData<List<StatusesFilterModel>>()
    val notifyDataChangedLiveData = MutableLiveData<Boolean>()
    val saveBtnEnableLiveData = MutableLiveData<Boolean>()

    /**
     * Only onLoadSuccess reads this, so it must be set before start to preselect rows.
     */
    var selectedFilters: List<String> = listOf()

    override fun start(args: Map<String, Any>) {
        loadStatusesFilter()
    }

    private fun loadStatusesFilter() {
        // Load failures go to notifyErrorObserver with the resolved message and code 0.
        subscribeSingle(loadStatusesFilters.getSingle(), this::onLoadSuccess, { error ->
            notifyErrorObserver(getErrorMessage(error), 0)
        })
    }

    private fun onLoadSuccess(filtersList: List<StatusesFilterModel>) {

        val list = ArrayList<StatusesFilterModel>()

        // Prepend a "select all" entry to the loaded filters
        val filterModel = StatusesFilterModel.Builder()
            .filterName(stringProvider.getString(R.string.select_all))
            .type(-1)
            .filterCode(SELECT_ALL_CODE)
            .build()

        // The "select all" row sits at index 0, ahead of every loaded filter.
        list.add(filterModel)

        list.addAll(filtersList)

        // map is used only for its side effect, which sets isSelected on every row, including each
        // loaded model. The "select all" row comes up selected only if selectedFilters holds its
        // code.
        list.map {
            it.isSelected = it.filterCode in selectedFilters
        }

        filtersLiveData.postValue(list)
    }

    fun onItemSelected(statusesFilterModel: StatusesFilterModel, allFilters: List<StatusesFilterModel>) {

        // The toggle happens first, so both branches below work from the new state.
        statusesFilterModel.isSelected = !statusesFilterModel.isSelected

        if (statusesFilterModel.filterCode == SELECT_ALL_CODE) {
            // allFilters includes the "select all" row itself, so every row, that one too, takes
            // its new value.
            allFilters.map {
                it.isSelected = statusesFilterModel.isSelected
            }

            notifyDataChangedLiveData.postValue(true)
        } else {
            checkIfAllSelectedOrNot(allFilters)
        }

        checkToEnableSaveBtn(allFilters)
    }

    private fun checkIfAllSelectedOrNot(allFilters: List<StatusesFilterModel>) {
        val otherThanSelectAllItems = allFilters.filter { it.isSelected && it.filterCode != SELECT_ALL_CODE }

        val selectAllModel = allFilters.first { it.filterCode == SELECT_ALL_CODE }
        // With 1 synthetic and 4 real rows, 4 selected real rows gives 4 == 5 - 1, so "select all"
        // becomes checked. Any fewer unchecks it. first requires exactly such a row in allFilters.
        selectAllModel.isSelected = otherThanSelectAllItems.size == (allFilters.size - 1)

        notifyDataChangedLiveData.postValue(true)
    }

    private fun checkToEnableSaveBtn(allFilters: List<StatusesFilterModel>) {
        // The "select all" row alone never enables saving. At least one real filter must be
        // selected.
        val filter = allFilters.any { it.isSelected && it.filterCode != SELECT_ALL_CODE }
        saveBtnEnableLiveData.postValue(filter)
    }

    fun onSaveClicked(allFilters: List<StatusesFilterModel>) {
        // Codes keep the order of allFilters.
        val list = allFilters.filter { it.isSelected && it.filterCode != SELECT_ALL_CODE }.map { it.filterCode }

        activitiesPublisher.notifyToFilterStatuses(list)
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadStatusesFilters: BaseSingleUseCase<List<StatusesFilterModel>, Params>,
        private val activitiesPublisher: IChildActivitiesPublisher
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this view model class, or a supertype of it, is accepted. Any other class
            // throws.
            if (modelClass.isAssignableFrom(StatusesFiltersViewModel::class.java)) {
                return StatusesFiltersViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    loadStatusesFilters, activitiesPublisher
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
