/*
 * Backs a screen where charges are picked for one child, date by date, together with a pricing
 * group and a set of discounts. Selecting a date loads that day's charges and the active pricing
 * groups together. Picks are stored in childChargesModel as one ChargesDayItem per date, and
 * sameDay caches the item for the current date. Each click changes PlanCharge objects and that
 * model in place, then asks for a new summary and a conflict check, and results reach the UI
 * through LiveData. childId and childChargesModel should be set before start, because loading and
 * restoring selections read them.
 */
package eu.soldebex.android.app.billing.charges.add

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.AddChargesParams
import com.soldebex.domain.billing.charges.CalculateChargesSummaryParams
import com.soldebex.domain.billing.charges.CompareChargesParams
import com.soldebex.domain.billing.charges.IBillingPublisher
import com.soldebex.domain.billing.charges.LoadChargesParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddChargesModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChargesDayItem
import com.soldebex.domain.entities.ChargesModel
import com.soldebex.domain.entities.ChargesSummary
import com.soldebex.domain.entities.ChildChargesModel
import com.soldebex.domain.entities.PlanCharge
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PricingGroup
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChargesSummaryView
import eu.soldebex.android.app.entities.PlanDiscountView
import eu.soldebex.android.app.entities.PricingGroupView
import eu.soldebex.core.domain.date.nowDate
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class ManageChargesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val calculateChargesSummary: SingleUseCase<List<ChargesSummary>, CalculateChargesSummaryParams>,
    private val loadCharges: SingleUseCase<ChargesModel, LoadChargesParams>,
    private val loadPricingGroups: SingleUseCase<List<PricingGroup>, Params>,
    private val loadDiscounts: SingleUseCase<List<PlanDiscount>, Params>,
    private val addCharges: SingleUseCase<BaseResult, AddChargesParams>,
    private val compareCharges: SingleUseCase<Boolean, CompareChargesParams>,
    private val chargesSummaryViewMapper: UniModelMapper<ChargesSummary, ChargesSummaryView>,
    private val pricingGroupViewMapper: UniModelMapper<PricingGroup, PricingGroupView>,
    private val discountsViewMapper: ModelMapper<PlanDiscount, PlanDiscountView>,
    private val dateTimeFormatter: DateFormatter,
    private val currencyFormatter: CurrencyFormatter,
    private val billingPublisher: IBillingPublisher,
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Entry of childChargesModel.chargesDayItems whose dateString equals date, or null; getSameDay
     * refreshes it before each mutation because days are added and removed underneath it.
     */
    private var sameDay: ChargesDayItem? = null

    /**
     * Set after every load to the group whose id matches the server's selectedPricingGroup,
     * falling back to the "-1" General entry.
     */
    var selectedPricingGroup: PricingGroupView? = null

    val chargesLiveData = MutableLiveData<List<PlanCharge>>()

    val selectedDiscountsLiveData = MutableLiveData<String>()

    val discountsLiveData = MutableLiveData<List<PlanDiscountView>>()

    val notInvoicedChargesLiveData = MutableLiveData<List<ChargesSummaryView>>()

    /**
     * Adapter position of a charge row whose quantity or selection changed.
     */
    val itemChangedLiveData = MutableLiveData<Int>()

    val discountItemChanged = MutableLiveData<Int>()

    val dateLiveData = MutableLiveData<String>()

    val showPricingGroup = MutableLiveData<Boolean>()

    val onAddingChargesSuccess = MutableLiveData<Boolean>()

    val notifyConflict = MutableLiveData<Boolean>()

    val notifyDataChangedLiveData = MutableLiveData<Boolean>()

    val notifyNavigateBack = MutableLiveData<Boolean>()

    /**
     * Starts with the "all" entry added by loadDiscounts, followed by the active discounts; "all"
     * is a UI-only toggle and is filtered out before any discount leaves this class.
     */
    private var discountsList: MutableList<PlanDiscountView> = mutableListOf()

    /**
     * Assigned the same list object as chargesList, so later clear and remove calls on chargesList
     * show through here; search and mapCalculatedChargesData read it.
     */
    private var allCharges: List<PlanCharge> = emptyList()

    var childId: String = ""

    /**
     * Server-format string of dateMillis; it is the key matched against ChargesDayItem.dateString.
     */
    var date: String = ""

    var dateMillis: Long = nowDate()

    /**
     * "-1" is the id of the General pseudo group and is turned into null before loading.
     */
    var pricingOptionID: String? = null

    var pricingGroupList: MutableList<PricingGroupView> = mutableListOf()

    /**
     * Working selection across all days plus chosen discounts; this is what onSaveClicked sends.
     */
    var childChargesModel: ChildChargesModel = ChildChargesModel()

    /**
     * Baseline that checkDifference compares against.
     */
    var previousChargesModel: ChildChargesModel = ChildChargesModel()

    private var chargesList: MutableList<PlanCharge>? = mutableListOf()

    /**
     * Server pricing group id from the first successful load only, used by checkDifference.
     */
    var previousSelectedPricingGroup: String? = null

    private var isFirstTime = true

    override fun start(args: Map<String, Any>) {
        onDateSelected(dateMillis)
        loadChargesAndPricingGroups()
        loadDiscounts()
    }

    /**
     * Stores the millis, derives the server key and the display text, refreshes sameDay for the
     * new key and reloads that day's charges.
     */
    fun onDateSelected(dateMillis: Long) {
        this.dateMillis = dateMillis
        date = dateTimeFormatter.formatToServerDate(dateMillis)
        dateLiveData.postValue(dateTimeFormatter.formatDisplayDate(dateMillis))
        getSameDay()
        loadChargesAndPricingGroups()
    }

    fun loadChargesAndPricingGroups() {
        pricingOptionID = if (pricingOptionID == "-1") null else pricingOptionID
        val loadChargesSingle =
            loadCharges.getSingle(
                LoadChargesParams(
                    childId,
                    date = date,
                    pricingOptionID = pricingOptionID
                )
            )
        val pricingGroupsSingle = loadPricingGroups.getSingle()
        // Both requests must succeed; if either fails, the single error handler runs and nothing
        // is updated.
        val combined = Single.zip(loadChargesSingle, pricingGroupsSingle) { chargesModel, pricingGroups -> Pair(chargesModel, pricingGroups) }
        setLoadingVisible(true)
        subscribeSingle(combined, {
            setLoadingVisible(false)
            getSameDay()

            // The list is filled in place rather than replaced, so the object shared with
            // allCharges and chargesLiveData stays the same.
            chargesList?.clear()

            // Keeps charges that exist plus those already picked for this day even when isExist is
            // false, so earlier picks stay visible and later count as conflicts; contains relies
            // on PlanCharge equality.
            chargesList?.addAll(it.first.chargesList?.filter { charge ->
                charge.isExist || sameDay?.charges?.contains(charge) == true
            } ?: listOf())

            // Restores each stored pick onto the fresh object, e.g. a stored entry with quantity 3
            // makes the loaded charge selected with quantity 3. first cannot throw here because
            // contains was checked just above.
            chargesList?.forEach { charge ->
                if (sameDay?.charges?.contains(charge) == true) {
                    val newCharge = sameDay?.charges?.first { filter -> filter == charge }
                    charge.isSelected = true
                    charge.quantity = newCharge?.quantity ?: 0
                }

                charge.priceText = currencyFormatter.format(charge.price).toString()
            }

            // The General entry is always first, so showPricingGroup is true only when at least
            // one active real group came back.
            val none = PricingGroupView("-1", getString(R.string.general), true, false)
            pricingGroupList.clear()
            pricingGroupList.add(none)

            pricingGroupList.addAll(it.second.mapFromWith(pricingGroupViewMapper).filter { group -> group.isActive })

            selectedPricingGroup = pricingGroupList.firstOrNull { group -> group.id == it.first.selectedPricingGroup } ?: none
            // Only the first load records the baseline group; later date changes must not move it.
            if (isFirstTime) {
                previousSelectedPricingGroup = it.first.selectedPricingGroup
                isFirstTime = false
            }

            allCharges = chargesList ?: emptyList()

            chargesLiveData.postValue(chargesList)
            showPricingGroup.postValue(pricingGroupList.size > 1)

            updateSelectedItemsAndSummary()
        }, {
            setLoadingVisible(false)
            notifyError(it)
        })
    }

    /**
     * Discounts load once; setSelectedDiscounts then marks every entry whose id is already in
     * childChargesModel.discounts.
     */
    private fun loadDiscounts() {
        subscribeSingle(
            loadDiscounts.getSingle(),
            onSuccess = { discounts ->
                setLoadingVisible(false)
                val all = PlanDiscountView("all", getString(R.string.all))
                discountsList.add(all)
                discountsList.addAll(discounts.filter { it.isActive }.mapFromWith(discountsViewMapper))
                setSelectedDiscounts()
            },
            onError = {
                setLoadingVisible(false)
                notifyError(it)
            }
        )
    }

    /**
     * Flags are synced first so that the conflict check and the summary see the isExist values of
     * the charges just loaded.
     */
    private fun updateSelectedItemsAndSummary() {
        mapCalculatedChargesData()
        checkIfThereIsConflicts()
        calculateSummary(childChargesModel)
    }

    private fun getSameDay() {
        sameDay = childChargesModel.chargesDayItems.firstOrNull { it.dateString == date }
    }

    private fun setSelectedDiscounts() {
        discountsList.forEach { planDiscount ->
            val selectedDiscount = childChargesModel.discounts.firstOrNull { it.id == planDiscount.id }
            planDiscount.isSelected = selectedDiscount != null
        }
        checkIfAllDiscountsSelected()
        notifyDiscountsLoaded()
    }

    /**
     * With no real discounts, all on an empty list is true, so "all" shows as selected. Otherwise
     * "all" is unchecked and the text lists only the real selected entries.
     */
    private fun checkIfAllDiscountsSelected() {
        val isAllSelected = discountsList.filter { it.id != "all" }.all { it.isSelected }
        discountsList.first { it.id == "all" }.isSelected = isAllSelected
        val text = if (isAllSelected) {
            getString(R.string.all)
        } else {
            discountsList.filter { it.isSelected }.toCommaSeparated()
        }
        selectedDiscountsLiveData.postValue(text)
    }

    private fun notifyDiscountsLoaded() {
        discountsLiveData.postValue(discountsList)
    }

    /**
     * The new quantity is copied into the stored day entry by updateSummaryData.
     */
    fun onPlusClicked(charge: PlanCharge, position: Int) {
        charge.quantity += 1
        itemChangedLiveData.postValue(position)
        updateSummaryData(charge)
    }

    /**
     * A quantity above 1 just drops by one, e.g. 2 becomes 1 and stays selected; at 1 the charge
     * is deselected, reset to 1 for the next pick and removed from the day.
     */
    fun onMinusClicked(charge: PlanCharge, position: Int) {
        getSameDay()
        if (charge.quantity > 1) {
            charge.quantity -= 1
            updateSummaryData(charge)
        } else {
            charge.isSelected = false
            charge.quantity = 1
            sameDay?.isUpdated = true

            removeItem(charge)

            calculateSummary(childChargesModel)
        }
        checkIfThereIsConflicts()
        itemChangedLiveData.postValue(position)
    }

    /**
     * Finds the stored entry equal to this charge and copies its quantity, then marks the day as
     * updated so the summary reflects it.
     */
    private fun updateSummaryData(charge: PlanCharge) {
        getSameDay()
        val existingItem = sameDay?.charges?.firstOrNull { it == charge }
        existingItem?.quantity = charge.quantity
        sameDay?.isUpdated = true

        calculateSummary(childChargesModel)
    }

    /**
     * Toggles selection with quantity always reset to 1; a pick goes into the current day item, or
     * a new ChargesDayItem is created when the date has none yet.
     */
    fun onItemClicked(charge: PlanCharge, position: Int) {
        getSameDay()
        charge.quantity = 1
        charge.isSelected = !charge.isSelected

        when {
            charge.isSelected -> {
                val existingItem = sameDay
                if (existingItem != null) {
                    existingItem.charges?.add(charge)
                } else {
                    val item = ChargesDayItem(dateMillis, date, mutableListOf(charge))
                    childChargesModel.chargesDayItems.add(item)
                }
            }
            else -> removeItem(charge)
        }

        sameDay?.isUpdated = true

        calculateSummary(childChargesModel)
        checkIfThereIsConflicts()

        itemChangedLiveData.postValue(position)
    }

    /**
     * Removes the charge from the current day and drops the day once it has no charges. A charge
     * with isExist false is also taken off the visible list, since it was shown only because it
     * had been picked.
     */
    private fun removeItem(charge: PlanCharge) {
        if (sameDay?.charges?.contains(charge) == true) {
            sameDay?.charges?.remove(charge)
        }
        if (sameDay?.charges?.isEmpty() == true) {
            sameDay?.let { childChargesModel.chargesDayItems.remove(it) }
        }
        if (!charge.isExist) {
            chargesList?.remove(charge)
            chargesLiveData.postValue(chargesList)
        }
    }

    /**
     * Tapping "all" sets every entry, "all" included, to the opposite of its own current state;
     * the model's discounts are then rebuilt from the real selected entries.
     */
    fun onDiscountSelected(planDiscountView: PlanDiscountView, position: Int) {
        val isSelected = !planDiscountView.isSelected

        when (planDiscountView.id) {
            "all" -> discountsList.forEach { it.isSelected = isSelected }
            else -> planDiscountView.isSelected = isSelected
        }

        childChargesModel.discounts.clear()
        childChargesModel.discounts.addAll(discountsList.filter { it.isSelected && it.id != "all" }
            .mapToWith(discountsViewMapper))

        calculateSummary(childChargesModel)

        discountItemChanged.postValue(position)
        checkIfAllDiscountsSelected()
    }

    /**
     * Days are sorted by dateString, newest first, before the request. Errors are ignored, so the
     * last summary stays on screen.
     */
    private fun calculateSummary(chargesModel: ChildChargesModel) {
        childChargesModel.chargesDayItems.sortByDescending { it.dateString }
        subscribeSingle(calculateChargesSummary.getSingle(CalculateChargesSummaryParams(chargesModel, false)), {
            val list = it.mapFromWith(chargesSummaryViewMapper)
            notifyNotInvoicedCharges(list)
        }, {})
    }

    private fun notifyNotInvoicedCharges(charges: List<ChargesSummaryView>) {
        notInvoicedChargesLiveData.postValue(charges)
    }

    /**
     * Saving is blocked while any picked charge has isExist false; the General group is sent as
     * null and "all" is never sent as a discount id.
     */
    fun onSaveClicked() {
        if (!checkIfThereIsConflicts()) {
            setLoadingVisible(true)

            val discounts = discountsList.filter { it.isSelected && it.id != "all" }.map { it.id }
            val pricingGroup = if (selectedPricingGroup?.id == "-1") null else selectedPricingGroup?.id

            subscribeSingle(addCharges.getSingle(
                AddChargesParams(
                    addChargesModel = AddChargesModel(pricingGroup, discounts, childChargesModel.chargesDayItems),
                    childId = childId
                )
            ), onSuccess = {
                setLoadingVisible(false)
                onAddingChargesSuccess.postValue(true)
                billingPublisher.notifyChargesAdded()
            }, onError = {
                setLoadingVisible(false)
                notifyError(it)
            })
        }
    }

    /**
     * Case-sensitive substring match on title over the loaded charges; an empty text matches every
     * charge.
     */
    fun search(searchText: String) {
        val filtered = allCharges.filter { it.title.contains(searchText) }
        chargesLiveData.postValue(filtered)
    }

    /**
     * A conflict is a selected charge with isExist false on any stored day; the result is both
     * posted and returned.
     */
    private fun checkIfThereIsConflicts(): Boolean {
        val hasConflict = childChargesModel.chargesDayItems.any { item -> item.charges.any { it.isSelected && !it.isExist } }
        notifyConflict.postValue(hasConflict)
        logDebug("hasConflict: $hasConflict")

        return hasConflict
    }

    /**
     * Matches by id against the charges just loaded, so a stored charge with no loaded match gets
     * isExist and isSelected false.
     */
    private fun mapCalculatedChargesData() {
        childChargesModel.chargesDayItems.forEach { item ->
            item.charges.forEach { charge ->
                val calculatedCharge = allCharges.firstOrNull { it.id == charge.id }
                charge.isExist = calculatedCharge?.isExist ?: false
                charge.isSelected = calculatedCharge?.isSelected ?: false
            }
        }
    }

    private fun notifyError(throwable: Throwable) {
        notifyErrorObserver(getErrorMessage(throwable), 0)
    }

    /**
     * Drops conflicting picks from every stored day and unselects the matching rows in the given
     * list, then redraws and recomputes.
     */
    fun removeAllConflicts(chargesList: List<PlanCharge>) {
        childChargesModel.chargesDayItems.forEach { item ->
            item.charges.removeAll { charge -> !charge.isExist && charge.isSelected }
        }
        chargesList.filter { it.isSelected && !it.isExist }.forEach { it.isSelected = false }

        notifyDataChangedLiveData.postValue(true)
        calculateSummary(childChargesModel)
        checkIfThereIsConflicts()
    }

    /**
     * A true result from compareCharges counts as a change, as does a differing discount list or
     * pricing group, with General compared as null. notifyNavigateBack receives true only when
     * none of these differ.
     */
    fun checkDifference() {
        subscribeSingle(compareCharges.getSingle(CompareChargesParams(childChargesModel, previousChargesModel)),
            onSuccess = {
                val discountsSame = childChargesModel.discounts == previousChargesModel.discounts
                val pricingGroupSame = previousSelectedPricingGroup == (selectedPricingGroup?.id?.takeIf { id -> id != "-1" })
                val hasDifference = !(!it && discountsSame && pricingGroupSame)
                notifyNavigateBack.postValue(!hasDifference)
                logDebug("isChargesEqualUseCase:$hasDifference  discountDisffers: $discountsSame pricingGroupEquals: $pricingGroupSame")
            }, {}
        )
    }

    /**
     * Holds every dependency so the ViewModelProvider can build the view model with constructor
     * arguments.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val calculateChargesSummary: SingleUseCase<List<ChargesSummary>, CalculateChargesSummaryParams>,
        private val loadCharges: SingleUseCase<ChargesModel, LoadChargesParams>,
        private val loadPricingGroups: SingleUseCase<List<PricingGroup>, Params>,
        private val loadDiscounts: SingleUseCase<List<PlanDiscount>, Params>,
        private val addCharges: SingleUseCase<BaseResult, AddChargesParams>,
        private val compareCharges: SingleUseCase<Boolean, CompareChargesParams>,
        private val chargesSummaryViewMapper: UniModelMapper<ChargesSummary, ChargesSummaryView>,
        private val pricingGroupViewMapper: UniModelMapper<PricingGroup, PricingGroupView>,
        private val discountsViewMapper: ModelMapper<PlanDiscount, PlanDiscountView>,
        private val dateTimeFormatter: DateFormatter,
        private val currencyFormatter: CurrencyFormatter,
        private val billingPublisher: IBillingPublisher,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Only ManageChargesViewModel or a supertype of it can be requested; any other class
            // throws.
            return if (modelClass.isAssignableFrom(ManageChargesViewModel::class.java)) {
                ManageChargesViewModel(application, sessionManager, permissionsManager, stringProvider, calculateChargesSummary, loadCharges,
                    loadPricingGroups, loadDiscounts, addCharges, compareCharges, chargesSummaryViewMapper, pricingGroupViewMapper, discountsViewMapper,
                    dateTimeFormatter, currencyFormatter, billingPublisher) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
