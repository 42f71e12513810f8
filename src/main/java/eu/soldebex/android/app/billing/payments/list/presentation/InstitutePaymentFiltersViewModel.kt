/*
 * Keeps the state of a filter screen for institution payments. Date ranges live in `filterModel`
 * and are posted as display strings. Checkbox lists come from the caller, and each handler flips
 * their `isSelected` flags in place and then posts a LiveData signal so observers redraw. Each
 * list has a sentinel entry: `"all"`, or id `"-1"` for rooms. After a single toggle, that sentinel
 * is set to whether every other entry is selected. `start` posts both date strings once, and
 * `onClearSelected` resets the lists and dates without re-posting those strings.
 */
package eu.soldebex.android.app.billing.payments.list.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentStatusModelView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.InstitutionPaymentFilterModel
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.android.app.entities.PaymentMethodView
import eu.soldebex.android.app.entities.PaymentTypesView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InstitutePaymentFiltersViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private var dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    /**
     * These signals carry only `true`; they tell observers to re-read the lists they handed in,
     * which this class has already mutated.
     */
    val notifyChildStatusChanged = MutableLiveData<Boolean>()
    val notifyPaymentMethodChanged = MutableLiveData<Boolean>()
    val notifyPaymentTypeChanged = MutableLiveData<Boolean>()
    val notifyPaymentStatusChanged = MutableLiveData<Boolean>()
    val notifyRoomsChanged = MutableLiveData<List<ClassView>>()
    /**
     * Fed by `getPaymentDates`, while `notifyInvoicePeriodDates` is fed by `getCreationDates`.
     */
    val notifyInvoiceDates = MutableLiveData<String>()
    val notifyInvoicePeriodDates = MutableLiveData<String>()

    /**
     * Public and mutable, so callers can set dates and order options directly before asking for
     * the formatted strings.
     */
    var filterModel = InstitutionPaymentFilterModel()

    fun getPaymentDates() {
        // A range is shown only when both ends are set; with one end missing the posted value is
        // an empty string.
        val dates = if (filterModel.paymentStartDate != null && filterModel.paymentEndDate != null) {
            "${dateFormatter.formatDisplayDate(
                filterModel.paymentStartDate ?: now()
            )} - ${dateFormatter.formatDisplayDate(
                filterModel.paymentEndDate ?: now()
            )}"
        } else {
            ""
        }
        // `postValue` can be called from any thread; observers get the value later on the main
        // thread, and only the latest of several quick posts.
        notifyInvoiceDates.postValue(dates)
    }

    fun getCreationDates() {
        val dates =
            if (filterModel.creationStartDate != null && filterModel.creationEndDate != null) {
                "${dateFormatter.formatDisplayDate(
                    filterModel.creationStartDate ?: now()
                )} - ${dateFormatter.formatDisplayDate(
                    filterModel.creationEndDate ?: now()
                )}"
            } else {
                ""
            }
        notifyInvoicePeriodDates.postValue(dates)
    }

    /**
     * `args` is not read; this just publishes the current date ranges so the views start in sync
     * with `filterModel`.
     */
    override fun start(args: Map<String, Any>) {
        getPaymentDates()
        getCreationDates()
    }

    fun onChildStatusSelected(
        childStatusesList: List<ChildStatusView>,
        childStatusView: ChildStatusView
    ) {
        // The prior state is captured first, so every affected entry becomes its inverse; tapping
        // a selected "all" deselects all entries, including "all" itself.
        val isChecked = childStatusView.isSelected
        if (childStatusView.code == "all") {
            childStatusesList.forEach {
                it.isSelected = !isChecked
            }
        } else {
            // Matches by `==`, so every entry equal to the tapped one flips, not only that
            // instance.
            childStatusesList.filter { it == childStatusView }
                .forEach { it.isSelected = !isChecked }
            // After a single toggle the sentinel is re-derived; e.g. selecting the last unselected
            // status turns "all" on as well.
            checkIfAllStatusesSelected(childStatusesList)
        }

        notifyChildStatusChanged.postValue(true)
    }

    fun onRoomSelected(classViewList: List<ClassView>, classView: ClassView) {
        val isChecked = classView.isSelected
        // Rooms mark their "all" sentinel with id `"-1"` instead of a code string.
        if (classView.id == "-1") {
            classViewList.forEach { it.isSelected = !isChecked }
        } else {
            classViewList.filter { it == classView }.forEach { it.isSelected = !isChecked }
            checkIfAllRoomsSelected(classViewList)
        }
        // Unlike the other handlers, this posts the selected real rooms themselves, with the
        // sentinel left out, the same set `getSelectedRooms` returns.
        notifyRoomsChanged.postValue(classViewList.filter { it.isSelected && it.id != "-1" })
    }

    fun onPaymentMethodSelected(
        paymentMethods: List<PaymentMethodView>,
        paymentMethod: PaymentMethodView
    ) {
        val isChecked = paymentMethod.isSelected
        if (paymentMethod.key == "all") {
            paymentMethods.forEach { it.isSelected = !isChecked }
        } else {
            paymentMethods.filter { it == paymentMethod }.forEach { it.isSelected = !isChecked }
            checkIfAllMethodsSelected(paymentMethods)
        }
        notifyPaymentMethodChanged.postValue(true)
    }

    fun onPaymentStatusSelected(
        paymentStatuses: List<InstitutionPaymentStatusModelView>,
        paymentStatus: InstitutionPaymentStatusModelView
    ) {
        val isChecked = paymentStatus.isSelected
        if (paymentStatus.id == "all") {
            paymentStatuses.forEach { it.isSelected = !isChecked }
        } else {
            paymentStatuses.filter { it == paymentStatus }.forEach { it.isSelected = !isChecked }
            checkIfAllPaymentStatusesSelected(paymentStatuses)
        }
        notifyPaymentStatusChanged.postValue(true)
    }

    fun onPaymentTypeSelected(
        paymentTypes: List<PaymentTypesView>,
        paymentType: PaymentTypesView
    ) {
        val isChecked = paymentType.isSelected
        if (paymentType.type == "all") {
            paymentTypes.forEach { it.isSelected = !isChecked }
        } else {
            paymentTypes.filter { it == paymentType }.forEach { it.isSelected = !isChecked }
            checkIfAllTypesSelected(paymentTypes)
        }
        notifyPaymentTypeChanged.postValue(true)
    }

    // The "all" entry is selected exactly when every other entry is selected.
    private fun checkIfAllTypesSelected(paymentTypes: List<PaymentTypesView>) {
        // `first` throws `NoSuchElementException` if the list has no "all" entry. If "all" is the
        // only entry, `all` over the empty rest is true, so it gets selected. With three real
        // types and two selected, the result is false.
        paymentTypes.first { it.type == "all" }.isSelected =
            paymentTypes.filter { it.type != "all" }.all {
                it.isSelected
            }
    }

    private fun checkIfAllMethodsSelected(methods: List<PaymentMethodView>) {
        methods.first { it.key == "all" }.isSelected = methods.filter { it.key != "all" }.all {
            it.isSelected
        }
    }

    private fun checkIfAllPaymentStatusesSelected(paymentStatus: List<InstitutionPaymentStatusModelView>) {
        paymentStatus.first { it.id == "all" }.isSelected =
            paymentStatus.filter { it.id != "all" }.all {
                it.isSelected
            }
    }

    /**
     * Same rule as the other checks, with `"-1"` as the sentinel id for both the lookup and the
     * exclusion.
     */
    private fun checkIfAllRoomsSelected(classesList: List<ClassView>) {
        classesList.first { it.id == "-1" }.isSelected =
            classesList.filter { it.id != "-1" }.all {
                it.isSelected
            }
    }

    private fun checkIfAllStatusesSelected(childStatusesList: List<ChildStatusView>) {
        childStatusesList.first { it.code == "all" }.isSelected =
            childStatusesList.filter { it.code != "all" }.all {
                it.isSelected
            }
    }

    /**
     * Returns the checked rooms with the sentinel excluded; the list is not modified.
     */
    fun getSelectedRooms(rooms: List<ClassView>) =
        rooms.filter { it.id != "-1" && it.isSelected }

    /**
     * Payment statuses are not reset here, and `notifyPaymentStatusChanged` is not posted. The
     * cleared dates reach the views only after `getPaymentDates` and `getCreationDates` are
     * called.
     */
    fun onClearSelected(
        childStatusesList: List<ChildStatusView>,
        rooms: List<ClassView>,
        paymentMethods: List<PaymentMethodView>,
        paymentTypes: List<PaymentTypesView>
    ) {
        childStatusesList.forEach { it.isSelected = false }
        rooms.forEach { it.isSelected = false }
        paymentMethods.forEach { it.isSelected = false }
        paymentTypes.forEach { it.isSelected = false }
        filterModel.apply {
            paymentStartDate = null
            paymentEndDate = null
            creationStartDate = null
            creationEndDate = null
        }
        notifyChildStatusChanged.postValue(true)
        notifyPaymentMethodChanged.postValue(true)
        notifyPaymentTypeChanged.postValue(true)
        // An empty list is posted because every room has just been deselected.
        notifyRoomsChanged.postValue(emptyList())
    }

    /**
     * If no order option is set, the safe call makes this do nothing, so the direction is not
     * stored.
     */
    fun setSortingType(isDescending: Boolean) {
        filterModel.selectedOrderOption?.sortingType =
            if (isDescending) "desc" else "asc"
    }

    /**
     * Copies only `key` and `name` into the existing option, so the chosen ascending or descending
     * direction is kept when the field changes.
     */
    fun onSortingTypeSelected(orderByFieldModel: OrderByFieldModel) {
        filterModel.selectedOrderOption?.key = orderByFieldModel.key
        filterModel.selectedOrderOption?.name = orderByFieldModel.name
    }

    /**
     * False both for `"asc"` and when no order option exists.
     */
    fun isDescending(): Boolean = filterModel.selectedOrderOption?.sortingType == "desc"

    /**
     * Passes the screen's dependencies into the view model, since the default provider cannot
     * build one with constructor arguments.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private var dateFormatter: DateFormatter
    ) :
        ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // `isAssignableFrom` also accepts a requested supertype of this class; any unrelated
            // class ends in the exception below.
            if (modelClass.isAssignableFrom(InstitutePaymentFiltersViewModel::class.java)) {
                return InstitutePaymentFiltersViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    dateFormatter
                ) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
