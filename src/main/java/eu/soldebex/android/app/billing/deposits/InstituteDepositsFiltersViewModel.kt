/*
 * Keeps the state of the institute deposit filter screen: status and room selections, a date range
 * and an order option in filterModel. The selection methods receive the screen's own lists, flip
 * isSelected on those objects in place, then post to LiveData so observers redraw. In each list
 * one entry acts as a select-all toggle, code "all" for statuses and id "-1" for rooms, and is
 * kept in step with the rest. Factory builds the view model with its dependencies.
 */
package eu.soldebex.android.app.billing.deposits

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.DepositStatusView
import eu.soldebex.android.app.entities.InstitutionDepositFilterModel
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InstituteDepositsFiltersViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private var dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val notifyDepositStatusChanged = MutableLiveData<Boolean>()
    val notifyRoomsChanged = MutableLiveData<List<ClassView>>()
    val notifyDepositDates = MutableLiveData<String>()

    /**
     * Shared state that the date, clearing and sorting methods read and write.
     */
    var filterModel = InstitutionDepositFilterModel()

    fun getDepositDates() {
        // Text is "start - end" only when both dates are set; if either is missing, an empty text
        // is posted, so a half-set range shows nothing.
        val text =
            if (filterModel.depositStartDate != null && filterModel.depositEndDate != null) {
                val startDate =
                    dateFormatter.formatDisplayDate(filterModel.depositStartDate ?: now())
                val endDate =
                    dateFormatter.formatDisplayDate(filterModel.depositEndDate ?: now())

                "$startDate - $endDate"
            } else {
                ""
            }

        notifyDepositDates.postValue(text)
    }

    override fun start(args: Map<String, Any>) {
        getDepositDates()
    }

    fun onDepositStatusSelected(
        depositStatusList: List<DepositStatusView>,
        depositStatusView: DepositStatusView
    ) {
        // The state is read before toggling: tapping an unselected "all" selects every status,
        // itself included, while tapping a selected one clears them all.
        val isSelected = depositStatusView.isSelected
        if (depositStatusView.code == "all") {
            depositStatusList.forEach {
                it.isSelected = !isSelected
            }
        } else {
            // Flips each entry equal to the tapped one to the opposite of its state before the
            // tap.
            depositStatusList.filter { it == depositStatusView }
                .forEach {
                    it.isSelected = !isSelected
                }
            // Re-derives "all" from the others, e.g. deselecting one of three statuses turns "all"
            // off.
            checkIfAllStatusesSelected(depositStatusList)
        }

        notifyDepositStatusChanged.postValue(true)
    }

    fun onRoomSelected(classViewList: List<ClassView>, classView: ClassView) {
        val isSelected = classView.isSelected

        if (classView.id == "-1") {
            classViewList.forEach {
                it.isSelected = !isSelected
            }
        } else {
            classViewList.filter { it == classView }
                .forEach {
                    it.isSelected = !isSelected
                }

            checkIfAllRoomsSelected(classViewList)
        }

        // Observers get only selected real rooms, never the "-1" row; e.g. with "-1" and three
        // rooms selected, three rooms are posted.
        notifyRoomsChanged.postValue(classViewList.filter { it.isSelected && it.id != "-1" })
    }

    /**
     * Sets the "-1" row true exactly when every other room is selected. first throws if there is
     * no "-1" row, so callers must include it.
     */
    private fun checkIfAllRoomsSelected(classesList: List<ClassView>) {
        val isAllSelected =
            classesList.filter { it.id != "-1" }.all { it.isSelected }

        classesList.first { it.id == "-1" }.isSelected =
            isAllSelected
    }

    /**
     * Same rule for statuses with the "all" entry, which must be present.
     */
    private fun checkIfAllStatusesSelected(depositStatusesList: List<DepositStatusView>) {
        val isAllSelected =
            depositStatusesList.filter { it.code != "all" }.all { it.isSelected }

        depositStatusesList.first { it.code == "all" }.isSelected =
            isAllSelected
    }

    fun getSelectedRooms(rooms: List<ClassView>): List<ClassView> =
        rooms.filter { it.id != "-1" && it.isSelected }


    /**
     * Clears selections and dates but keeps the order option; the date text is not re-posted until
     * getDepositDates runs again.
     */
    fun onClearSelected(
        depositStatusesList: List<DepositStatusView>,
        rooms: List<ClassView>
    ) {

        depositStatusesList.forEach { it.isSelected = false }
        rooms.forEach { it.isSelected = false }
        filterModel.depositStartDate = null
        filterModel.depositEndDate = null
        notifyDepositStatusChanged.postValue(true)
        notifyRoomsChanged.postValue(emptyList())
    }

    /**
     * No effect while no order option is set.
     */
    fun setSortingType(isDescending: Boolean) {
        filterModel.selectedOrderOption?.sortingType =
            if (isDescending) "desc" else "asc"
    }

    fun onSortingTypeSelected(orderByFieldModel: OrderByFieldModel) {
        filterModel.selectedOrderOption?.key = orderByFieldModel.key
        filterModel.selectedOrderOption?.name = orderByFieldModel.name
    }

    /**
     * No option, or any value other than "desc", counts as ascending.
     */
    fun isDescending(): Boolean =
        filterModel.selectedOrderOption?.sortingType == "desc"

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private var dateFormatter: DateFormatter
    ) : ViewModelProvider.Factory {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            // The unchecked cast below holds only because this check passed.
            if (!modelClass.isAssignableFrom(
                    InstituteDepositsFiltersViewModel::class.java
                )
            ) {
                throw IllegalArgumentException("Unknown view model class")
            }
            return InstituteDepositsFiltersViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                dateFormatter
            ) as T
        }

    }
}
