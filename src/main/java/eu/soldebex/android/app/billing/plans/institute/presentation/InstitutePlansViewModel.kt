/*
 * Holds the state and loading logic for a screen that lists an institute's plans page by page,
 * with filters. `start` builds the table headers and the default filter lists. It then loads
 * rooms, child statuses and pricing groups together, and only once all three arrive does it fill
 * the remaining filters and load the first page. `loadPlans` turns the current filter selections
 * into request parameters, maps the response, and posts it to one of two sets of LiveData. The
 * phone list LiveData or the tablet table LiveData is chosen by `isTablet` at the moment the
 * response arrives. The last response's pagination metadata is kept so that `loadMorePlans` can
 * request the following page.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.plans.LoadInstitutePlansParams
import com.soldebex.domain.entities.ChildStatus
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutePlansList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.PricingGroup
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.format
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CalculationMethodView
import eu.soldebex.android.app.entities.ChildPlansView
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.InstitutePlansItemView
import eu.soldebex.android.app.entities.InstitutePlansListView
import eu.soldebex.android.app.entities.InstitutionPlansTableData
import eu.soldebex.android.app.entities.PlanStatusView
import eu.soldebex.android.app.entities.PlanView
import eu.soldebex.android.app.entities.PricingGroupView
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

/**
 * The filter lists are public and mutable so the UI can flip `isSelected` on their entries;
 * `loadPlans` reads those flags at call time, so changes apply only to the next request.
 */
class InstitutePlansViewModel(
    app: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutePlans: SingleUseCase<InstitutePlansList, LoadInstitutePlansParams>,
    private val institutePlansModelMapper: AsyncUniModelMapper<InstitutePlansList, InstitutePlansListView>,
    private val loadChildStatuses: BaseSingleUseCase<List<ChildStatus>, Params>,
    private val statusesViewMapper: UniModelMapper<in ChildStatus, ChildStatusView>,
    private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
    private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
    private val loadPricingGroup: SingleUseCase<List<PricingGroup>, Params>,
    private val pricingGroupViewMapper: UniModelMapper<in PricingGroup, PricingGroupView>
) : BaseViewModel(app, sessionManager, permissionsManager, stringProvider) {
    /**
     * Read in `notifyItems` and `notifyMoreItems` when each response arrives, so `setTablet` must
     * be called before results come back to route them to the right LiveData.
     */
    private var isTablet: Boolean = false
    /**
     * Receives the full list for a first page, replacing what is shown; `moreItemsLiveData`
     * carries only the newly loaded page's items, to be appended.
     */
    val itemsLiveData: MutableLiveData<List<InstitutePlansItemView>> = MutableLiveData()
    val moreItemsLiveData: MutableLiveData<List<InstitutePlansItemView>> = MutableLiveData()
    val moreItemsAvailableLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val plansCountLiveData: MutableLiveData<String> = MutableLiveData()
    val childrenCountLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Tablet counterparts of the item LiveData: first-page tables go here, later pages to
     * `morePlansLiveData`.
     */
    val plansLiveData: MutableLiveData<InstitutionPlansTableData> = MutableLiveData()
    val morePlansLiveData: MutableLiveData<InstitutionPlansTableData> = MutableLiveData()
    /**
     * Null until the first successful load, and while null `loadMorePlans` does nothing.
     */
    private var paginationMeta: PaginationMeta? = null

    //Filter
    var planStatusesList: MutableList<PlanStatusView> = mutableListOf()
    /**
     * After `start`, the first entry is an "all" room with id "-1", which `getSelectedRooms`
     * leaves out of the request.
     */
    var roomsList: MutableList<ClassView> = mutableListOf()
    var childStatusesList: MutableList<ChildStatusView> = mutableListOf()
    var calculationMethodList: MutableList<CalculationMethodView> = mutableListOf()
    var pricingGroupsList: MutableList<PricingGroupView> = mutableListOf()
    /**
     * Set in `start`; its size fixes how many cells each table row gets in `notifyTableData`, so
     * before `start` the rows would be empty.
     */
    private var headerList: List<String> = emptyList()

    /**
     * An empty name means no name filter is sent.
     */
    var childName = ""

    fun isTablet() = isTablet

    fun setTablet(isTablet: Boolean) {
        this.isTablet = isTablet
    }

    /**
     * Headers and the two local filter lists are built synchronously before the asynchronous load,
     * which ends by calling `loadPlans`. Every call appends to the filter lists rather than
     * replacing them.
     */
    override fun start(args: Map<String, Any>) {
        headerList = listOf(
            getString(R.string.plan_period),
            getString(R.string.status),
            getString(R.string.calculation_method),
            getString(R.string.one_time_invoice),
            getString(R.string.recur_monthly)
        )

        buildCalculationMethodsList()
        buildPlanStatusesList()
        loadChildStatusesAndRoomsList()
    }

    fun loadPlans(page: Int = 1) {
        setLoadingVisible(true)

        // Each getter returns null when nothing beyond its "all" entry is selected, which leaves
        // that filter out of the request.
        val selectedStatuses: String? = getSelectedChildStatuses()
        val selectedPlanStatuses: String? = getSelectedPlanStatuses()
        val selectedCalculationMethod: String? = getSelectedCalculationMethod()
        val selectedRooms: String? = getSelectedRooms()
        val selectedChildName: String? = getChildNameText()
        val selectedPricingGroups = getSelectedPricingGroups()

        val loadParams = LoadInstitutePlansParams(
            page,
            selectedStatuses,
            selectedPlanStatuses,
            selectedCalculationMethod,
            selectedPricingGroups,
            selectedRooms,
            selectedChildName
        )

        // `flatMap` is used because the mapper itself returns a `Single`.
        val observable = loadInstitutePlans.getSingle(loadParams)
            .flatMap(institutePlansModelMapper::mapFrom)

        subscribeSingle(observable, {
            setLoadingVisible(false)

            // Only an explicit `true` counts as a first page. A response without pagination
            // metadata falls into the else branch and is treated as extra items to append.
            if(it.paginationMeta?.isFirstPage == true) {
                // The total from the pagination metadata feeds the children count, formatted with
                // zero decimals; `plansCount` is posted separately.
                childrenCountLiveData.postValue(it.paginationMeta?.total?.format(0))
                plansCountLiveData.postValue(it.plansCount.toString())
                notifyItems(it.items)
            } else {
                notifyMoreItems(it.items)
            }

            // A missing `hasNext` becomes false, so the UI stops offering more items.
            notifyMoreItemsAvailable(it.paginationMeta?.hasNext ?: false)

            // Stored after posting, so the next `loadMorePlans` works from this response.
            paginationMeta = it.paginationMeta
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Example: after a response with `hasNext` true and `nextPage` 3, this calls `loadPlans(3)`,
     * whose result goes to the "more" LiveData unless the server marks it as a first page.
     */
    fun loadMorePlans() {
        if(paginationMeta?.hasNext == true) {
            loadPlans(paginationMeta?.nextPage ?: 1)
        }
    }

    private fun notifyItems(items: List<InstitutePlansItemView>) {
        if(isTablet) {
            notifyTableData(items, true)
        } else {
            itemsLiveData.postValue(items)
        }
    }

    private fun notifyMoreItems(items: List<InstitutePlansItemView>) {
        if(isTablet) {
            notifyTableData(items)
        } else {
            moreItemsLiveData.postValue(items)
        }
    }

    /**
     * Each item becomes one row holding the same `ChildPlansView` once per header. With 5 headers
     * and 2 items, that gives 2 rows of 5 identical cells. A child with no plans gets a single
     * placeholder plan whose status is "not_placed", so its row is still drawn.
     */
    private fun notifyTableData(items: List<InstitutePlansItemView>, firstPage: Boolean = false) {
        val list = mutableListOf<List<ChildPlansView>>()
        items.forEach { itemView ->
            val currentList = mutableListOf<ChildPlansView>()
            val view = if(itemView.plans.isNotEmpty()) {
                ChildPlansView(itemView.plans)
            } else {
                ChildPlansView(listOf(PlanView(
                    status = "not_placed"
                )))
            }
            // one cell per table column
            headerList.forEach {
                currentList.add(view)
            }

            list.add(currentList)
        }

        val tableData = InstitutionPlansTableData(
            items = items,
            childPlansList = list,
            headerList = headerList
        )

        if(firstPage) {
            plansLiveData.postValue(tableData)
        } else {
            morePlansLiveData.postValue(tableData)
        }
    }

    private fun notifyMoreItemsAvailable(hasNext: Boolean) {
        moreItemsAvailableLiveData.postValue(hasNext)
    }

    /**
     * The "all" entries are added before the network results so they sit at the head of each list.
     * `zip` emits only when all three loads succeed, and fails as a whole if any one fails.
     */
    private fun loadChildStatusesAndRoomsList() {
            //Add 'all' option to the list
            val allRooms = ClassView.Builder()
                .isSelected(false)
                .name(getString(R.string.all))
                .id("-1")
                .build()
            roomsList.add(allRooms)

            val all = ChildStatusView.Builder()
                .isSelected(false)
                .name(getString(R.string.all))
                .code("all")
                .build()
            childStatusesList.add(all)

            val observableGetRooms = loadRoomsUseCase.getSingle()
            val observableGetStatuses = loadChildStatuses.getSingle()
            val pricingGroupUseCase = loadPricingGroup.getSingle()

            val observable = Single.zip(
                observableGetRooms,
                observableGetStatuses,
                pricingGroupUseCase
            ) { rooms, statuses, pricingGroupList -> Triple(rooms, statuses, pricingGroupList) }

            subscribeSingle(observable, {
                roomsList.addAll(mapFromWith(it.first, roomsModelMapper))

                childStatusesList.addAll(mapFromWith(it.second, statusesViewMapper))
                //all rooms are selected by default
                roomsList.onEach { room -> room.isSelected = true }

                val allPricingGroups = PricingGroupView.Builder()
                    .isSelected(true)
                    .name(getString(R.string.all))
                    .id("all")
                    .build()

                val general = PricingGroupView.Builder()
                    .isSelected(true)
                    .name(getString(R.string.general))
                    .id("-1")
                    .build()

                val pricingGroupList = mapFromWith(it.third, pricingGroupViewMapper)

                // When the server returns no pricing groups, the list stays empty, and
                // `getSelectedPricingGroups` then returns null. Otherwise "All" and "General" are
                // put first. Example: one mapped group with id "7" gives all, -1, 7, and ids -1
                // and 7 are sent.
                if (pricingGroupList.isNotEmpty()) {
                    pricingGroupsList.add(allPricingGroups)
                    pricingGroupsList.add(general)
                    pricingGroupsList.addAll(pricingGroupList)
                    // Every entry, mapped ones included, is forced to selected regardless of what
                    // the mapper set.
                    pricingGroupsList.onEach { pricingGroup -> pricingGroup.isSelected = true }
                }

                // The first plan load waits until the filter lists are filled; on failure only an
                // error is shown and no plans are loaded.
                loadPlans()
            }, {
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }

    /**
     * By default current, scheduled and no-plan are selected while "all" and expired are not, so
     * the first request filters on those three statuses.
     */
    private fun buildPlanStatusesList() {
        val all = PlanStatusView.Builder()
            .isSelected(false)
            .name(getString(R.string.all))
            .code("all")
            .build()
        val current = PlanStatusView.Builder()
            .isSelected(true)
            .name(getString(R.string.current))
            .code("current")
            .build()
        val scheduled = PlanStatusView.Builder()
            .isSelected(true)
            .name(getString(R.string.scheduled))
            .code("schedule_change")
            .build()
        val expired = PlanStatusView.Builder()
            .isSelected(false)
            .name(getString(R.string.expired))
            .code("expired")
            .build()
        val noPlan = PlanStatusView.Builder()
            .isSelected(true)
            .name(getString(R.string.no_plan))
            .code("not_planned")
            .build()

        val defaultList = listOf(all, current, scheduled, expired, noPlan)
        planStatusesList.addAll(defaultList)
    }

    /**
     * Build a list with the calculation methods, this methods are 'All', 'Actual' and 'Monthly'
     */
    private fun buildCalculationMethodsList() {
        // All three start selected, so `getSelectedCalculationMethod` returns null and the first
        // request has no method filter.
        val allCalculationMethod = CalculationMethodView.Builder()
            .isSelected(true)
            .name(getString(R.string.all))
            .method("all")
            .build()

        val actual = CalculationMethodView.Builder()
            .isSelected(true)
            .name(getString(R.string.actual))
            .method("actual")
            .build()

        val monthlyAverage = CalculationMethodView.Builder()
            .isSelected(true)
            .name(getString(R.string.monthly))
            .method("monthly")
            .build()

        val defaultList = listOf(allCalculationMethod, actual, monthlyAverage)
        calculationMethodList.addAll(defaultList)
    }

    /**
     * The room with id "-1" is the "all" entry and is never sent. If the server returned no rooms,
     * only that entry exists and the result is null.
     */
    private fun getSelectedRooms(): String? {
        val selectedRooms = roomsList.filter { room ->
            room.isSelected && room.id != "-1"
        }
        if (selectedRooms.isNotEmpty()) {
            return selectedRooms.map { room ->
                room.id
            }.toWithoutSpaceCommaSeparated()
        }
        return null
    }

    /**
     * The view objects themselves, minus the "all" code, are passed to
     * `toWithoutSpaceCommaSeparated`.
     */
    private fun getSelectedChildStatuses(): String? {
        val selectedStatuses = childStatusesList.filter { status ->
            status.isSelected && status.code != "all"
        }
        if (selectedStatuses.isNotEmpty()) return selectedStatuses.toWithoutSpaceCommaSeparated()
        return null
    }

    private fun getSelectedPlanStatuses(): String? {
        val selectedPlanStatuses = planStatusesList.filter { planStatus ->
            planStatus.isSelected && planStatus.code != "all"
        }
        if (selectedPlanStatuses.isNotEmpty()) return selectedPlanStatuses.toWithoutSpaceCommaSeparated()
        return null
    }

    /**
     * When every entry, "all" included, is selected, no filter is sent. Otherwise only the
     * selected entries other than "all" are passed. Example: with only actual selected, just that
     * method is passed. With none selected, the result is null, the same as no filter.
     */
    private fun getSelectedCalculationMethod(): String? {
        val allSelected = calculationMethodList.all { it.isSelected }
        val selectedMethod = if(allSelected) {
            null
        } else {
            calculationMethodList.filter { method -> method.isSelected && method.method != "all" }
        }

        if (selectedMethod != null && selectedMethod.isNotEmpty()) {
            return selectedMethod.toWithoutSpaceCommaSeparated()
        }

        return null
    }

    /**
     * Only the "all" id is dropped, so the "General" entry's "-1" is sent like any group id.
     */
    private fun getSelectedPricingGroups(): String? {
        val selectedPricingGroups = pricingGroupsList.filter {
            it.isSelected && it.id != "all"
        }.map { it.id }

        if (selectedPricingGroups.isNotEmpty()) return selectedPricingGroups.toWithoutSpaceCommaSeparated()

        return null
    }

    private fun getChildNameText(): String? {
        return if (childName.isEmpty()) null else childName
    }

    /**
     * Holds the view model's dependencies and passes them unchanged to its constructor.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInstitutePlans: SingleUseCase<InstitutePlansList, LoadInstitutePlansParams>,
        private val institutePlansModelMapper: AsyncUniModelMapper<InstitutePlansList, InstitutePlansListView>,
        private val loadChildStatuses: BaseSingleUseCase<List<ChildStatus>, Params>,
        private val statusesViewMapper: UniModelMapper<in ChildStatus, ChildStatusView>,
        private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
        private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
        private val loadPricingGroup: SingleUseCase<List<PricingGroup>, Params>,
        private val pricingGroupViewMapper: UniModelMapper<in PricingGroup, PricingGroupView>
    ): ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {

            // Accepts the view model class or any supertype of it; the cast to `T` is unchecked,
            // which is why the warning is suppressed.
            if (modelClass.isAssignableFrom(InstitutePlansViewModel::class.java)) {
                return InstitutePlansViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadInstitutePlans,
                    institutePlansModelMapper,
                    loadChildStatuses,
                    statusesViewMapper,
                    loadRoomsUseCase,
                    roomsModelMapper,
                    loadPricingGroup,
                    pricingGroupViewMapper
                ) as T
            } else {
                // Any class that `InstitutePlansViewModel` cannot be assigned to is rejected.
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
