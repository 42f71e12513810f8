/*
 * Drives a screen where staff record meal reports for a class of children, one tab per institution
 * meal. start() subscribes to generic and per-child report edits and loads meals and food plans,
 * which flow through setupFoodPlanWithMealList into initTabsReportWrapper and then
 * onMealTabSelected. mealsMapWrapper holds every meal's generic wrapper with its child report
 * list, and reportChildList plus genericReportItemWrapper point at the currently selected tab.
 * User edits change those wrappers in place and post LiveData events, and submitMeals walks the
 * whole map to serialise reports and statuses and hand them to a background worker.
 */
package eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.GenericMealReportWrapper
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.InstituteMealAndPlan
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.meal.ChildrenMealReport
import com.soldebex.domain.status.meal.GenericMealReport
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.LoadMealTabsParams
import com.soldebex.domain.status.meal.MealPlanDateParams
import com.soldebex.domain.status.meal.ReportChildMealParams
import com.soldebex.domain.status.meal.ReportMealInfoItem
import com.soldebex.domain.status.meal.ReportSubMealInfoItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.workers.StatusMealWorker
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.ably.lib.util.Serialisation
import io.reactivex.disposables.CompositeDisposable

class ReportChildMealsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstituteMealsPlan: BaseSingleUseCase<List<InstituteMeal>, MealPlanDateParams>,
    private val loadCombineInstitutionMealAndPlan: BaseSingleUseCase<InstituteMealAndPlan, MealPlanDateParams>,
    private val advancedMealStateObserver: IAdvancedMealStateObserver,
    private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser,
    private val reportMealUseCase: BaseSingleUseCase<BaseResult, ReportChildMealParams>,
    private val statusPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper,
    private val loadMealTabs: BaseSingleUseCase<Map<GenericMealReportWrapper, List<ChildMealReportItemWrapper>>, LoadMealTabsParams>

) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the full meal list once tabs have loaded, after onMealTabSelected(0) has run.
     */
    val institutionMealLiveData = MutableLiveData<List<InstituteMeal>>()
    val onReportItemsDataSetChangedLiveData = MutableLiveData<Boolean>()

    /**
     * Carries the index in reportChildList of a single child row that changed, so the view can
     * refresh just that row.
     */
    val onReportOneItemChangedLiveData = MutableLiveData<Int>()
    /**
     * Pairs the generic wrapper's isCustomised flag with a GenericMealReport rebuilt from the
     * current generic wrapper.
     */
    val onGenericMealInfoChangedLiveData = MutableLiveData<Pair<Boolean, GenericMealReport>>()

    val onLoadInitialDetailsLiveData = MutableLiveData<Boolean>()
    val onFoodPlanRetrievedLiveData = MutableLiveData<Boolean>()

    /**
     * A copy of the list held in mealsMapWrapper for genericReportItemWrapper, rebuilt on each tab
     * switch. Only the list is copied; its elements are the same objects as in the map, so edits
     * made here are what submitMeals and checkIsSubmitEnabled later read from the map.
     */
    var reportChildList: MutableList<ChildMealReportItemWrapper> = mutableListOf()

    var reportChildListLiveData = MutableLiveData<List<ChildMealReportItemWrapper>>()
    /**
     * Meals shown as tabs, in tab order; onMealTabSelected indexes it by tab position. Their items
     * are filled from mealsPlanList by setupFoodPlanWithMealList.
     */
    var mealsList: List<InstituteMeal> = mutableListOf()

    /**
     * Food plan entries for the selected date, matched to mealsList by id.
     */
    var mealsPlanList: List<InstituteMeal> = mutableListOf()

    /**
     * The meal of the current tab, set from mealsList in onMealTabSelected.
     */
    var selectedMeal: InstituteMeal = InstituteMeal()

    /**
     * Read here only to build LoadMealTabsParams, as a copied list.
     */
    var childrenList: List<ClassChild> = mutableListOf()

    /**
     * Generic report of the current tab. Before tabs load it is a default instance whose
     * selectedDate feeds the first meal and plan request.
     */
    var genericReportItemWrapper: GenericMealReportWrapper = GenericMealReportWrapper()

    val onSubMealsSubmittedLiveData = MutableLiveData<String>()
    val onGenericReportMealAmountItemLiveData = MutableLiveData<Int>()


    /**
     * Key of the map @{code GenericReportItemWrapper} : GenericReportItemWrapper is a
     * wrapper object that holds all generic meal information for this specific meal
     * Value of the map @{code MutableList<ChildReportItemWrapper} : ChildReportItemWrapper is a wrapper
     * object that holds reported information for specific children for this meal
     **/
    var mealsMapWrapper: Map<GenericMealReportWrapper, List<ChildMealReportItemWrapper>> =
        mutableMapOf()

    var onNoMealAvailableLiveData = MutableLiveData<String>()

    /**
     * Each entry is (child id, meal Status, true). It is built during submitMeals and then both
     * published and written to a local JSON file.
     */
    var childWithStatus: ArrayList<Triple<String, Status, Boolean>> = arrayListOf()
    /**
     * Holds the two observer subscriptions; cleared on every start() and in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a repeated start() from leaving duplicate listeners, which would
        // otherwise apply each edit twice.
        compositeDisposable.clear()
        compositeDisposable.add(advancedMealStateObserver.subscribeGenericMealsReport {
            onGenericMealInfoReceived(it)
        })
        compositeDisposable.add(advancedMealStateObserver.subscribeMealReportChanged {
            onChildMealInfoReceived(it)
        })
        loadInstitutionMeals()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Applies a generic meal edit to the current tab. Comment is blanked when disabled and time
     * falls back to now() when disabled. The generic wrapper is marked customised.
     */
    private fun onGenericMealInfoReceived(genericMealReport: GenericMealReport) {
        genericReportItemWrapper.let { reportItem ->
            reportItem.isCommentEnabled = genericMealReport.isCommentEnabled
            reportItem.isTimeEnabled = genericMealReport.isTimeEnabled
            reportItem.isCustomised = true
            val comment = if (genericMealReport.isCommentEnabled) genericMealReport.comment else ""
            val time = if (genericMealReport.isTimeEnabled) genericMealReport.time else now()
            reportItem.comment = comment
            reportItem.time = time
            reportItem.subMeals = genericMealReport.subMeals.toList()
            reportItem.mainMealAmount = genericMealReport.amount

            /*****
             *    update all child meals rows
             * *Currently only if meal was not previously updated for this child (For children not selected only)
             */
            reportChildList.forEach { child: ChildMealReportItemWrapper ->
                if (!child.isCustom) {
                    child.isParentCustom = true
                    child.comment = comment
                    child.time = time
                    child.isCommentEnabled = genericMealReport.isCommentEnabled
                    child.isTimeEnabled = genericMealReport.isTimeEnabled
                    child.subMeals = copySubMealsList(reportItem.subMeals)
                    child.amount = genericMealReport.amount

                    // Display time follows the generic time only when time is enabled; otherwise
                    // it shows the current time even though child.time got the value computed
                    // above.
                    if (reportItem.isTimeEnabled) {
                        child.timeDisplay = dateFormatter.formatTimeInInstituteTime(reportItem.time)
                    } else {
                        child.timeDisplay = dateFormatter.formatTimeInInstituteTime(now())
                    }
                }
            }

            onGenericMealInfoChangedLiveData.postValue(
                Pair(
                    reportItem.isCustomised, genericMealReport
                )
            )
            onReportItemsDataSetChangedLiveData.postValue(true)
        }
    }

    /**
     * Applies a single child edit, matched by child id within the current tab only. If no row
     * matches, nothing is changed or posted.
     */
    private fun onChildMealInfoReceived(childMealReport: ChildrenMealReport) {
        val child = reportChildList.firstOrNull {
            it.child.id == childMealReport.childId
        }
        child?.run {
            // isCustom marks the row as owned by the child, so later generic edits and food plan
            // reloads leave it alone.
            isCustom = true
            isParentCustom = false
            isTimeEnabled = childMealReport.isTimeEnabled
            isCommentEnabled = childMealReport.isCommentEnabled
            time = childMealReport.time
            comment = childMealReport.comment
            subMeals = copySubMealsList(childMealReport.subMeals)
            timeDisplay = dateFormatter.formatTimeInInstituteTime(childMealReport.time)
            amount = childMealReport.amount
            onReportOneItemChangedLiveData.postValue(reportChildList.indexOf(child))
        }
    }

    /**
     * Rebuilds each SubMealModel through its Builder so the returned list holds new objects with
     * the same id, name, quantity, selection and food plan flag.
     */
    private fun copySubMealsList(list: List<SubMealModel>): List<SubMealModel> {
        val subMeals = mutableListOf<SubMealModel>()
        list.forEach {
            val subMeal: SubMealModel =
                SubMealModel.Builder().id(it.id).name(it.name).quantity(it.quantity)
                    .isSelected(it.isSelected).isFoodPlan(it.isFoodPlan).build()
            subMeals.add(subMeal)
        }
        return subMeals
    }

    /**
     * First load. The date comes from the default generic wrapper; if conversion gives null an
     * empty server date is sent. Loading stays visible on success with meals, until
     * initTabsReportWrapper finishes.
     */
    private fun loadInstitutionMeals() {
        setLoadingVisible(true)
        onLoadInitialDetailsLiveData.postValue(true)
        subscribeSingle(single = loadCombineInstitutionMealAndPlan.getSingle(
            MealPlanDateParams(serverDate = dateTimeParser.convertToServerDashedDate(genericReportItemWrapper.selectedDate) ?: "")
        ), onSuccess = {
            onLoadInitialDetailsLiveData.postValue(false)
            if (it.instituteMealList.isNotEmpty()) {
                // Both lists are copied into new lists. Their meal objects stay shared, and
                // setupFoodPlanWithMealList then mutates them.
                mealsList = it.instituteMealList.toMutableList()
                mealsPlanList = it.instituteMealPlanList.toMutableList()
                setupFoodPlanWithMealList()
            } else {
                setLoadingVisible(false)
                onNoMealAvailableLiveData.postValue(getString(R.string.there_are_no_meals_for_this_institution))
            }
        }, onError = {
            onLoadInitialDetailsLiveData.postValue(false)
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Sets each meal's items to the items of the plan entry with the same id, or an empty list
     * when there is none. For example, meals [1, 2] with plan [2 with items X, Y] leave meal 1
     * empty and give meal 2 [X, Y]. It always ends by reloading the tabs.
     */
    private fun setupFoodPlanWithMealList() {
        if (mealsPlanList.isNotEmpty()) {
            mealsList.forEach { meal ->
                meal.items = mealsPlanList.firstOrNull {
                    meal.id.equals(it.id)
                }?.items ?: emptyList()
            }
        } else {
            mealsList.forEach { meal ->
                meal.items = emptyList()
            }
        }
        // Load tabs with the meals retrieved from the endpoint
        initTabsReportWrapper()
    }

    /**
     *  Injects the food plan items of the given meal as sub meals into the
     *  child reports and the generic meal report.
     */
    private fun setupFoodPlanSubMeals(
        institutionMeal: InstituteMeal, isDateChanged: Boolean,
    ) {
        // Each plan item becomes a sub meal with quantity 4, unselected and flagged isFoodPlan, so
        // it can be told apart from sub meals the user added.
        val subMeals = mutableListOf<SubMealModel>()
        institutionMeal.items?.let { items: List<InstituteMeal> ->
            if (items.isNotEmpty()) {
                items.forEach { item ->
                    subMeals.add(
                        SubMealModel(
                            item.id, item.name ?: "", 4, false, isFoodPlan = true
                        )
                    )
                }
            }
        }

        // add submeals from planItems for all children
        reportChildList.forEach { child ->
            val subMealModels = mutableListOf<SubMealModel>()
            // After a date change every child gets exactly the new plan sub meals, whatever its
            // flags.
            if (isDateChanged) {
                subMealModels.addAll(subMeals)
            } else {
                // For an untouched child, old plan entries are dropped and new ones put first,
                // while added entries are kept. For example, plan [A, B] with the child at
                // [X(plan), Y] becomes [A, B, Y]. Customised children keep their list unchanged.
                if (!child.isCustom && !child.isParentCustom) {
                    subMealModels.addAll(subMeals)
                    child.subMeals.forEach {
                        if (!it.isFoodPlan) {
                            subMealModels.add(it)
                        }
                    }
                } else {
                    subMealModels.addAll(child.subMeals)
                }
            }
            child.subMeals = subMealModels
        }

        // add submeals from planItems for generic meal meals
        val genericSubMeals = mutableListOf<SubMealModel>()
        if (isDateChanged) {
            genericSubMeals.addAll(subMeals)
        } else {
            // The same merge applies to the generic wrapper, keyed on isCustomised instead of the
            // child flags.
            if (!genericReportItemWrapper.isCustomised) {
                genericSubMeals.addAll(subMeals)
                genericReportItemWrapper.subMeals.forEach {
                    if (!it.isFoodPlan) {
                        genericSubMeals.add(it)
                    }
                }
            } else {
                genericSubMeals.addAll(genericReportItemWrapper.subMeals)
            }
        }
        genericReportItemWrapper.subMeals = genericSubMeals


        // update generic meal meals
        val isCustomised = genericReportItemWrapper.isCustomised
        // The GenericMealReport sent to the view omits mainMealAmount, which goes out on its own
        // LiveData below.
        val genericMeal = GenericMealReport(
            genericReportItemWrapper.comment,
            genericReportItemWrapper.time,
            genericReportItemWrapper.isCommentEnabled,
            genericReportItemWrapper.isTimeEnabled,
            genericReportItemWrapper.subMeals,
            genericReportItemWrapper.selectedDate
        )
        onGenericMealInfoChangedLiveData.postValue(Pair(isCustomised, genericMeal))
        onGenericReportMealAmountItemLiveData.postValue(
            genericReportItemWrapper.mainMealAmount
        )
        reportChildListLiveData.postValue(reportChildList)
    }

    /**
     * Switches tabs. Before switching, every report in every meal is reset with reset(), except
     * those still at amount 7 with no sub meals. This drops custom flags and sub meals across all
     * tabs, not only the one being left.
     */
    fun onMealTabSelected(pos: Int) {
        // set all children as not custom before changing the tabs
        mealsMapWrapper.keys.forEach {
            mealsMapWrapper[it]?.forEach { report: ChildMealReportItemWrapper ->
                if (!(report.amount == 7 && report.subMeals.isEmpty())) {
                    reset(report)
                }
            }
        }
        // The value 7 here matches what reset() writes. It is applied to the outgoing generic
        // wrapper, before genericReportItemWrapper is reassigned.
        genericReportItemWrapper.mainMealAmount = 7
        onReportItemsDataSetChangedLiveData.postValue(true)

        // pos must be a valid index into mealsList. If no map key matches the selected meal's id,
        // the previous generic wrapper is kept.
        selectedMeal = mealsList[pos]
        genericReportItemWrapper = mealsMapWrapper.keys.firstOrNull {
            it.instituteMeal.id == selectedMeal.id
        } ?: genericReportItemWrapper
        // clear() empties only the old copy; the map's list is untouched, and a fresh copy of the
        // new tab's list replaces it.
        reportChildList.clear()
        reportChildList = mealsMapWrapper[genericReportItemWrapper]?.toMutableList() ?: mutableListOf()
        // isDateChanged false keeps the sub meals of customised rows while refreshing plan items
        // for the rest.
        setupFoodPlanSubMeals(selectedMeal, isDateChanged = false)
    }

    private fun initReportMealChildList() {
        reportChildList = mealsMapWrapper[genericReportItemWrapper]?.toMutableList() ?: mutableListOf()
        reportChildListLiveData.postValue(reportChildList)
    }

    /**
     * Passes copies of the meals, the current map and the children to loadMealTabs, then replaces
     * the whole map with the result. first() needs at least one key, and onMealTabSelected(0)
     * needs mealsList to be non-empty.
     */
    private fun initTabsReportWrapper() {
        subscribeSingle(
            single = loadMealTabs.getSingle(
                LoadMealTabsParams(
                    mealsList,
                    mealsMapWrapper.mapValues { it.value.toMutableList() }.toMutableMap(),
                    childrenList.toMutableList()
                )
            ),
            onSuccess = {
                mealsMapWrapper = it
                genericReportItemWrapper = mealsMapWrapper.keys.first()
                initReportMealChildList()
                onMealTabSelected(0)
                institutionMealLiveData.postValue(mealsList)
                setLoadingVisible(false)
            },
            onError = { error ->
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(error), 0)
            })
    }


    /**
     * Puts a report back to the state that submitMeals and checkIsSubmitEnabled ignore: amount 7,
     * no sub meals, and no custom flags. Comment and time are not touched.
     */
    private fun reset(childMealReportItemWrapper: ChildMealReportItemWrapper) {
        childMealReportItemWrapper.isCustom = false
        childMealReportItemWrapper.isParentCustom = false
        childMealReportItemWrapper.isSelfCustom = false
        childMealReportItemWrapper.amount = 7
        childMealReportItemWrapper.subMeals = listOf()
    }

    fun onChildResetClicked(childMealReportItemWrapper: ChildMealReportItemWrapper) {
        reset(childMealReportItemWrapper)
        onReportItemsDataSetChangedLiveData.postValue(true)
    }

    /**
     * Restores the generic wrapper to defaults: comment and time enabled, empty comment, current
     * time, no sub meals. It then copies these defaults into every row of the current tab that is
     * not isCustom.
     */
    fun onAllChildrenMainMealReportReset() {
        genericReportItemWrapper.run {
            isCustomised = false
            isCommentEnabled = true
            isTimeEnabled = true
            comment = ""
            time = now()
            subMeals = mutableListOf()
        }

        mealsMapWrapper[genericReportItemWrapper]?.forEach {
            if (!it.isCustom) {
                it.run {
                    isParentCustom = false
                    comment = genericReportItemWrapper.comment
                    isCommentEnabled = genericReportItemWrapper.isCommentEnabled
                    time = genericReportItemWrapper.time
                    isTimeEnabled = genericReportItemWrapper.isTimeEnabled
                    // Rows receive the generic wrapper's list instance itself, not a copy as
                    // onGenericMealInfoReceived makes.
                    subMeals = genericReportItemWrapper.subMeals
                    if (genericReportItemWrapper.isTimeEnabled) {
                        timeDisplay =
                            dateFormatter.formatTimeInInstituteTime(genericReportItemWrapper.time)
                    } else {
                        timeDisplay = dateFormatter.formatTimeInInstituteTime(now())
                    }
                }
            }
        }
        // Takes a fresh copy of the map's list for the current tab; if the map has no entry, the
        // existing list is kept.
        reportChildList = mealsMapWrapper[genericReportItemWrapper]?.toMutableList() ?: reportChildList
        onReportItemsDataSetChangedLiveData.postValue(true)
    }

    /**
     * Children whose amount was set on their own row, marked isSelfCustom, keep their amount. All
     * others take the new main amount.
     */
    fun onMainMealAmountChanged(amount: Int) {
        genericReportItemWrapper.mainMealAmount = amount
        reportChildList.forEach {
            if (!it.isSelfCustom) {
                it.amount = genericReportItemWrapper.mainMealAmount
            }
        }
        onReportItemsDataSetChangedLiveData.postValue(true)
    }

    /**
     * isSelfCustom protects this amount from later onMainMealAmountChanged calls until reset()
     * clears the flag.
     */
    fun onChildMainMealReportChanged(
        childMealReportItemWrapper: ChildMealReportItemWrapper, amount: Int,
    ) {
        childMealReportItemWrapper.isParentCustom = false
        childMealReportItemWrapper.isSelfCustom = true
        childMealReportItemWrapper.amount = amount
        onReportItemsDataSetChangedLiveData.postValue(true)
    }

    /**
     * Walks every meal in mealsMapWrapper, not just the current tab. A report is sent when it has
     * sub meals or an amount other than 7.
     */
    fun submitMeals() {
        setLoadingVisible(true)
        childWithStatus.clear()
        val reportsObjectList = mutableListOf<ReportMealInfoItem>()
        var tmpChildId: String? = null
        mealsMapWrapper.keys.forEach { reportWrapperGeneric ->
            mealsMapWrapper[reportWrapperGeneric]?.forEach { childMealReportItemWrapper: ChildMealReportItemWrapper ->
                if (childMealReportItemWrapper.subMeals.isNotEmpty() ||
                    childMealReportItemWrapper.amount != 7) {
                    /**
                     * AMOUNT WILL NOT BE SUBMITTED WHEN SUBMEALS ARE PRESENT IN THE JSON OBJECT
                     * **/
                    val subMealList = mutableListOf<ReportSubMealInfoItem>()
                    // Sub meal quantities are sent as strings.
                    childMealReportItemWrapper.subMeals.forEach {
                        subMealList.add(ReportSubMealInfoItem(it.id, it.quantity.toString()))
                    }
                    // The time sent joins the meal's selectedDate in server date form, a space,
                    // and the child's time in server time form.
                    val serverTime =
                        dateTimeParser.convertToServerTime(childMealReportItemWrapper.time)
                    var serDateTime =
                        dateTimeParser.convertToServerDate(reportWrapperGeneric.selectedDate)
                    serDateTime = "$serDateTime $serverTime"
                    logDebug(this, serDateTime)

                    reportsObjectList.add(
                        ReportMealInfoItem(
                            mealId = childMealReportItemWrapper.institutionMeal.id,
                            amount = if (subMealList.isEmpty()) childMealReportItemWrapper.amount.toString() else
                                null,
                            childId = childMealReportItemWrapper.child.id,
                            time = serDateTime,
                            subMeals = if (subMealList.isNotEmpty()) subMealList else null,
                            comment = if (childMealReportItemWrapper.comment.isNotEmpty())
                                childMealReportItemWrapper.comment else null
                        )
                    )
                }

                // Only the first reported wrapper of each run of consecutive entries for the same
                // child makes a status. A child appearing in several meals gets one status per run,
                // not one per report.
                if ((childMealReportItemWrapper.subMeals.isNotEmpty() ||
                        childMealReportItemWrapper.amount != 7) &&
                    tmpChildId != childMealReportItemWrapper.child.id) {
                    // tmpChildId only remembers the previous entry, so the same child id can
                    // produce another status after a different child appears in between.
                    tmpChildId = childMealReportItemWrapper.child.id
                    val serverTime =
                        dateTimeParser.convertToServerTime(childMealReportItemWrapper.time)
                    var serDateTime =
                        dateTimeParser.convertToServerDate(reportWrapperGeneric.selectedDate)
                    serDateTime = "$serDateTime $serverTime"
                    logDebug(this, serDateTime)

                    val statusTrip: Triple<String, Status, Boolean> = Triple(
                        childMealReportItemWrapper.child.id,
                        Status.Builder()
                            .name(getString(R.string.meal))
                            .type("meal")
                            .time(serDateTime)
                            .build(),
                        true
                    )
                    // childWithStatus is cleared at the start of each submit. The whole list is
                    // republished and written to the JSON
                    // file.
                    childWithStatus.add(statusTrip)
                    // The growing list is published again after each addition, so listeners see it
                    // grow one entry at a time.
                    statusPublisher.notifyStatusUpdatedLocally(childWithStatus)
                }
            }
        }

        // Reports go to the worker as one JSON string under the key "paramsObj". Statuses are
        // written to child_status_report.json before the work is enqueued.
        val objectType = object : TypeToken<List<ReportMealInfoItem?>?>() {}.type
        val jsonObject = Serialisation.gson.toJson(reportsObjectList, objectType)
        val listOfStatusObject = object : TypeToken<List<Triple<String, Status, Boolean>?>?>() {}.type
        val jsonStatusObject =
            Serialisation.gson.toJson(childWithStatus, listOfStatusObject)
        fileHelper.writeToLocalJsonFile("child_status_report.json", jsonStatusObject)

        val builder = OneTimeWorkRequest.Builder(StatusMealWorker::class.java)
        val data = Data.Builder().put("paramsObj", jsonObject).build()
        builder.setInputData(data)

        // The work runs on its own. The submitted event is posted right after enqueueing, without
        // waiting for the worker's result.
        val workManager = WorkManager.getInstance()
        workManager.beginWith(builder.build()).enqueue()

        onSubMealsSubmittedLiveData.postValue("")
    }

    /**
     * when generic report date is changed,
     * reset all child generic meal report fields to default
     */
    fun setAllChildrenReportDate(date: Long) {
        // Amounts are reset to 7 at once, before the plan request for the new date returns.
        setLoadingVisible(true)
        genericReportItemWrapper.mainMealAmount = 7
        reportChildList.forEach {
            it.amount = 7
        }
        reportChildListLiveData.postValue(reportChildList)
        subscribeSingle(single = loadInstituteMealsPlan.getSingle(
            MealPlanDateParams(serverDate = dateTimeParser.convertToServerDashedDate(date) ?: "")
        ),
            onSuccess = {

                /*****
                 * 1.1: update the institute plans
                 * 1.2: reset generic meal customisation
                 * 1.3: reset all child custom flags
                 * 1.4: reset generic meal submeal objects
                 * 1.5: reset meal items
                 *
                 * 2.0: Add the plan items to the main meal and child minor meal objects
                 **/

                mealsPlanList = it.toMutableList()

                genericReportItemWrapper.isCustomised = false

                reportChildList.forEach {
                    it.isCustom = false
                }

                genericReportItemWrapper.subMeals = emptyList()

                mealsList.forEach {
                    it.items = emptyList()
                }

                setupFoodPlanWithMealList()
                setupFoodPlanSubMeals(it.firstOrNull {
                    it.id.equals(selectedMeal.id)
                } ?: InstituteMeal(), isDateChanged = true
                )


                onFoodPlanRetrievedLiveData.postValue(true)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
        // The new date is stored right after the request is made. That is the selectedDate
        // submitMeals later uses for this meal.
        genericReportItemWrapper.selectedDate = date
        mealsMapWrapper.keys.firstOrNull {
            it == genericReportItemWrapper
        }?.let {
            it.selectedDate = date
        }
    }

    /**
     * Gives the selected meal's plan items joined by commas, or an empty string when items is
     * null.
     */
    fun collectPlanItems(): String {
        return selectedMeal.items?.toCommaSeparated() ?: ""
    }

    /**
     * Removes the current tab's food plan. Untouched children and a non-customised generic wrapper
     * lose all their sub meals, including ones added by hand, while customised ones keep theirs.
     */
    fun resetFoodPlanReport() {
        selectedMeal.items = emptyList()

        // reset food plan subMeals for all children
        reportChildList.forEach { child ->
            // reset submeals only if not custom
            if (!child.isCustom && !child.isParentCustom) {
                child.subMeals = emptyList()
            }
        }

        // reset food plan subMeals for generic meal meals
        if (!genericReportItemWrapper.isCustomised) {
            genericReportItemWrapper.subMeals = emptyList()
        }

        genericReportItemWrapper.run {
            val isCustomised = isCustomised
            val genericMeal = GenericMealReport(
                comment,
                time,
                isCommentEnabled,
                isTimeEnabled,
                subMeals,
                selectedDate
            )
            onGenericMealInfoChangedLiveData.postValue(Pair(isCustomised, genericMeal))
        }

        // update generic meal amount
        onGenericReportMealAmountItemLiveData.postValue(genericReportItemWrapper.mainMealAmount)
        reportChildListLiveData.postValue(reportChildList)
        onFoodPlanRetrievedLiveData.postValue(true)
    }

    /**
     * Uses the same test as submitMeals, over all meals. It returns true as soon as any report has
     * sub meals or an amount other than 7; with an empty map it returns false.
     */
    fun checkIsSubmitEnabled(): Boolean {
        var isEnabled = false
        mealsMapWrapper.keys.forEach {
            mealsMapWrapper[it]?.forEach { report ->
                if (report.amount != 7 || report.subMeals.isNotEmpty()) {
                    isEnabled = true
                }
            }
        }
        return isEnabled
    }


}
