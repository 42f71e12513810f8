/*
 * Holds the state of the institution invoices filter screen: status and room selections, invoice
 * and invoice-period date ranges, and the sort options, and publishes changes through LiveData.
 * start() posts both date texts and builds the sort option list. The views pass their own status
 * and room lists into the selection methods, which change the isSelected flags on those objects in
 * place and then post a notification. onClearSelected resets selections and dates, and a later
 * call to getInvoiceDates or getInvoicePeriodDates shows empty texts.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.joda.time.LocalDate

class InstituteInvoicesFiltersViewModel(application: Application,
                                         sessionManager: ISessionManager,
                                         permissionsManager: IPermissionsManager,
                                         stringProvider: IStringProvider,
                                         private var dateFormatter: DateFormatter): BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The filter values the screen observes; the notify* fields are posted with postValue, so they
     * can be posted from any thread and observers get them on the main thread.
     */
    val childStatusesLiveData = MutableLiveData<List<ChildStatusView>>()
    val roomsLiveData = MutableLiveData<List<ClassView>>()
    val notifyChildStatusChanged = MutableLiveData<Boolean>()
    val notifyRoomsChanged = MutableLiveData<List<ClassView>>()
    val notifyInvoiceDates = MutableLiveData<String>()
    val notifyInvoicePeriodDates = MutableLiveData<String>()

    /**
     * The default range runs from three months before today up to today, both at the start of the
     * day in epoch milliseconds.
     */
    var invoiceStartDate: Long? = LocalDate().minusMonths(3).toDateTimeAtStartOfDay().millis
    var invoiceEndDate: Long? = LocalDate().toDateTimeAtStartOfDay().millis

    var invoicePeriodStartDate: Long? = null
    var invoicePeriodEndDate: Long? = null

    val orderOptionsList = mutableListOf<OrderByFieldModel>()
    var selectedOrderByOption: OrderByFieldModel? = null
    /**
     * Setting this also updates the sortingType of the selected option; options not selected keep
     * the value they were built with.
     */
    var isDescending: Boolean = true
        set(value) {
            field = value
            selectedOrderByOption?.let {
                it.sortingType = if(value) "desc" else "asc"
            }
        }

    /**
     * Builds the eight sort options, each unselected and sorted by the current isDescending, and
     * appends them to orderOptionsList with date first and amount last.
     */
    private fun loadOrderByList(){
        val orderBy = if (isDescending) "desc" else "asc"
        val childNameSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.child_name))
            .key("child_name")
            .sortingType(orderBy)
            .build()

        val payerNameSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.payer))
            .key("payer_name")
            .sortingType(orderBy)
            .build()

        val transRefSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.trans_ref))
            .key("reference_number")
            .sortingType(orderBy)
            .build()

        val dateSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.date))
            .key("date")
            .sortingType(orderBy)
            .build()

        val dueDateSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.due_date))
            .key("due_date")
            .sortingType(orderBy)
            .build()

        val statusSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.status))
            .key("status")
            .sortingType(orderBy)
            .build()

        val amountSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.amount))
            .key("amount")
            .sortingType(orderBy)
            .build()

        val invoicePeriodSorting = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.inv_period))
            .key("start_date")
            .sortingType(orderBy)
            .build()



        orderOptionsList.addAll(
            listOf(
                dateSorting,
                transRefSorting,
                childNameSorting,
                payerNameSorting,
                dueDateSorting,
                invoicePeriodSorting,
                statusSorting,
                amountSorting
            ))
    }

    /**
     * Posts "start - end" formatted by dateFormatter. A zero or negative value also gives an empty
     * text.
     */
    fun getInvoiceDates(){
        // A null start or end date, as after onClearSelected, gives an empty text.
        notifyInvoiceDates.postValue(if((invoiceStartDate ?: 0L) > 0 && (invoiceEndDate ?: 0L) > 0) {
            dateFormatter.formatDisplayDate(invoiceStartDate ?: now())
                .plus(" - ").plus(dateFormatter.formatDisplayDate(invoiceEndDate ?: now()))
        } else {""})
    }

    fun getInvoicePeriodDates(){
        // Period dates start as null; a null start or end date gives an empty text.
        notifyInvoicePeriodDates.postValue(if((invoicePeriodStartDate ?: 0L) > 0 && (invoicePeriodEndDate ?: 0L) > 0) {
            dateFormatter.formatDisplayDate(invoicePeriodStartDate ?: now())
                .plus(" - ").plus(dateFormatter.formatDisplayDate(invoicePeriodEndDate ?: now()))
        } else {""})
    }

    /**
     * Date texts are posted before the sort options are built.
     */
    override fun start(args: Map<String, Any>) {
        getInvoiceDates()
        getInvoicePeriodDates()
        loadOrderByList()
    }

    /**
     * Every changed entry gets the opposite of the tapped entry's previous state. For example,
     * tapping "all" while it is selected clears every status. Tapping an unselected single status
     * selects it. If all the other non-"all" statuses are then selected, "all" becomes selected
     * too.
     */
    fun onChildStatusSelected(childStatusesList: List<ChildStatusView>, childStatusView: ChildStatusView){
        val isSelected = childStatusView.isSelected
        if (childStatusView.code == "all"){
            childStatusesList.forEach { status ->
                status.isSelected = !isSelected
            }
        }else {
            // Every entry equal to childStatusView is toggled, not only the tapped instance.
            childStatusesList.filter {it == childStatusView}.forEach { status ->
                status.isSelected = !isSelected
            }
            checkIfAllStatusesSelected(childStatusesList)
        }
        notifyChildStatusChanged.postValue(true)
    }

    /**
     * Works like onChildStatusSelected, with the room whose id is "-1" as the "all" entry.
     */
    fun onRoomSelected(classViewList: List<ClassView>, classView: ClassView){
        val isSelected = classView.isSelected
        if (classView.id == "-1"){
            classViewList.forEach { status ->
                status.isSelected = !isSelected
            }
        }else {
            classViewList.filter { it == classView }.forEach { status ->
                status.isSelected = !isSelected
            }
            checkIfAllRoomsSelected(classViewList)
        }
        // Observers get only the selected real rooms, without the "-1" entry.
        notifyRoomsChanged.postValue(classViewList.filter { it.isSelected && it.id != "-1"})
    }

    // The room with id "-1" is the "all" entry; it is selected only when every other room is.
    private fun checkIfAllRoomsSelected(classesList: List<ClassView>){
        // first throws NoSuchElementException if the list has no "-1" entry, so callers must
        // include it.
        val breakFastAndCloseFilteredList = classesList.filter { it.id != "-1" }
        val isAllSelected = breakFastAndCloseFilteredList.all { it.isSelected }
        val allFilter = classesList.first { it.id == "-1" }
        allFilter.isSelected = isAllSelected
    }

    /**
     * The status with code "all" is selected only when every other status is; the list must
     * contain it, or first throws.
     */
    private fun checkIfAllStatusesSelected(childStatusesList: List<ChildStatusView>){
        val breakFastAndCloseFilteredList = childStatusesList.filter { it.code != "all" }
        val isAllSelected = breakFastAndCloseFilteredList.all { it.isSelected }
        val allFilter = childStatusesList.first { it.code == "all" }
        allFilter.isSelected = isAllSelected
    }

    /**
     * Returns the selected rooms, with the "-1" "all" entry left out.
     */
    fun getSelectedRooms(rooms: List<ClassView>): List<ClassView>{
        return rooms.filter { it.id != "-1" && it.isSelected }
    }
    /**
     * Clears every status and room, including the "all" entries, and sets all four dates to null.
     * Notifying with an empty list matches the now empty room selection.
     */
    fun onClearSelected(childStatusesList: List<ChildStatusView>, rooms: List<ClassView>){
        childStatusesList.forEach {
            it.isSelected = false
        }
        rooms.forEach {
            it.isSelected = false
        }
        invoiceStartDate = null
        invoiceEndDate = null
        invoicePeriodStartDate = null
        invoicePeriodEndDate = null
        notifyChildStatusChanged.postValue(true)
        notifyRoomsChanged.postValue(listOf())
    }

    /**
     * Creates InstituteInvoicesFiltersViewModel from the stored dependencies for any requested
     * class it is assignable to, and throws IllegalArgumentException for any other class.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private var dateFormatter: DateFormatter) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(InstituteInvoicesFiltersViewModel::class.java)) {
                InstituteInvoicesFiltersViewModel(application, sessionManager, permissionsManager, stringProvider, dateFormatter) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
