/*
 * Holds the editing state for the sub-meals of one meal report and sends changes on through the
 * shared advanced meal state publisher. The report is either generic, for all children, or belongs
 * to one child. A setup call, onGenericReportWrapperSetup or onSpecificReportWrapperSetup, fills
 * the fields and LiveData from a wrapper and sets isGenericReport. That flag later decides which
 * report type notifyDataSetChanged builds. start subscribes to the state observer so that
 * selections, deletions and additions made elsewhere update selectedMealsList, and onCleared drops
 * those subscriptions.
 */
package eu.soldebex.android.app.status.meal.revamp.subMeals.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.GenericMealReportWrapper
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.meal.ChildrenMealReport
import com.soldebex.domain.status.meal.GenericMealReport
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.IAdvancedMealStatePublisher

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

class SubMealsListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val advancedMealStatePublisher: IAdvancedMealStatePublisher,
    private val advancedMealStateObserver: IAdvancedMealStateObserver,
    private val dateFormatter: DateFormatter
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {

    var genericReportWrapper: GenericMealReportWrapper? = null
    var childReportWrapper: ChildMealReportItemWrapper? = null

    /**
     * Set by whichever setup ran last. It stays false until then, so notifyDataSetChanged
     * publishes a child report with an empty child id if no setup has run.
     */
    var isGenericReport = false

    val onMealReportDetailsLiveData = MutableLiveData<TimeCommentInfoWrapper>()

    /**
     * Holds a default InstituteMeal until a setup call replaces it.
     */
    var selectedMainMeal: InstituteMeal = InstituteMeal()

    /**
     * The same list instance is posted to selectedMealsLiveDate, so an in-place add or remove also
     * changes what observers already hold.
     */
    var selectedMealsList: MutableList<SubMealModel> = mutableListOf()
    val selectedMealsLiveDate = MutableLiveData<List<SubMealModel>>()

    /**
     * Posted on each start from dateFormatter.is24Hours().
     */
    val onHours24HoursFormattedLiveData = MutableLiveData<Boolean>()

    var isCommentEnabled = true
    var isTimeEnabled = true
    var comment = ""
    var time: Long = now()
    /**
     * Keeps these defaults until a setup call copies the wrapper's values in; onResetAllClicked
     * does not restore amount.
     */
    var amount: Int = 7

    /**
     * Holds the observer subscriptions made in start.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first means a repeated start does not stack duplicate subscriptions.
        compositeDisposable.clear()
        compositeDisposable.add(advancedMealStateObserver.subscribeSelectedItemsChanged {
            notifySelectedMealUpdated(it)
        })
        // Deletions arrive as an Int id and are matched against the string ids in
        // removeMealFromSelectedList.
        compositeDisposable.add(advancedMealStateObserver.subscribeSubMealDeleted {
            removeMealFromSelectedList(it)
        })

        compositeDisposable.add(advancedMealStateObserver.subscribeSubMealAdded { onNewSubMealAdded(it) })

        onHours24HoursFormattedLiveData.postValue(dateFormatter.is24Hours())

    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun onNewSubMealAdded(item: SubMealModel) {
        // Uses SubMealModel equality, so a duplicate item is skipped and nothing is posted.
        if (!selectedMealsList.contains(item)) {
            selectedMealsList.add(item)
            selectedMealsLiveDate.postValue(selectedMealsList)
        }
    }

    fun onGenericReportWrapperSetup(reportWrapper: GenericMealReportWrapper) {
        this.genericReportWrapper = reportWrapper
        selectedMainMeal = reportWrapper.instituteMeal

        isCommentEnabled = reportWrapper.isCommentEnabled
        isTimeEnabled = reportWrapper.isTimeEnabled
        comment = reportWrapper.comment
        time = reportWrapper.time
        amount = reportWrapper.mainMealAmount

        // Builds a new list, so later edits leave the wrapper's own subMeals list untouched; a
        // null subMeals gives an empty list.
        selectedMealsList = genericReportWrapper?.subMeals?.toMutableList() ?: mutableListOf()
        selectedMealsLiveDate.postValue(selectedMealsList)

        onMealReportDetailsLiveData.postValue(
            TimeCommentInfoWrapper(
                reportWrapper.isTimeEnabled,
                reportWrapper.isCommentEnabled,
                reportWrapper.time,
                reportWrapper.comment
            )
        )

        isGenericReport = true
    }

    fun onSpecificReportWrapperSetup(childMealReportWrapper: ChildMealReportItemWrapper) {
        this.childReportWrapper = childMealReportWrapper.copy()
        this.childReportWrapper?.let {
            selectedMainMeal = it.institutionMeal

            isCommentEnabled = it.isCommentEnabled
            isTimeEnabled = it.isTimeEnabled
            comment = it.comment
            time = it.time
            amount = it.amount

            selectedMealsList = it.subMeals.toList().toMutableList()
            selectedMealsLiveDate.postValue(selectedMealsList)

            onMealReportDetailsLiveData.postValue(
                TimeCommentInfoWrapper(
                    it.isTimeEnabled,
                    it.isCommentEnabled,
                    it.time,
                    it.comment
                )
            )

            isGenericReport = false
        }

    }

    /**
     * Removes the first equal item and publishes the deletion even if the item was not in the
     * list.
     */
    fun onRemoveSelectedMeal(meal: SubMealModel) {
        selectedMealsList.remove(meal)
        selectedMealsLiveDate.postValue(selectedMealsList)

        advancedMealStatePublisher.notifySelectedSubMealDeleted(meal)
    }

    fun removeMealFromSelectedList(mealId: Int) {
        // Compares each string id with the decimal form of mealId, so 12 matches "12".
        val selectedMeal = selectedMealsList.firstOrNull {
            it.id == mealId.toString()
        }

        // Acts only when a match exists, so a deletion event for an id that is already gone stops
        // here.
        selectedMeal?.let {
            onRemoveSelectedMeal(it)
        }
    }

    fun notifySelectedMealUpdated(items: List<SubMealModel>) {
        // Replaces the whole list with a mutable copy of the published items.
        selectedMealsList = items.toMutableList()
        selectedMealsLiveDate.postValue(selectedMealsList)
    }

    fun changeSubMealProgress(subMeal: SubMealModel, progress: Int) {
        // Maps slider progress in steps of 20 to a quantity: 0 gives 0 and 60 gives 3. Any other
        // value, such as 50 or 100, gives 5.
        subMeal.quantity = when (progress) {
            0 -> 0
            20 -> 1
            40 -> 2
            60 -> 3
            80 -> 4
            else -> 5
        }
    }

    /**
     * Builds the report from the current field values, which setup or the user's edits have set.
     */
    fun notifyDataSetChanged() {
        if (isGenericReport) {
            advancedMealStatePublisher.notifyAllChildrenReportInfoChanged(
                GenericMealReport(
                    comment,
                    time,
                    isCommentEnabled,
                    isTimeEnabled,
                    selectedMealsList,
                    amount = amount
                )
            )
        } else if (!isGenericReport) {
            advancedMealStatePublisher.notifyChildrenReportInfoChanged(
                ChildrenMealReport(
                    childReportWrapper?.child?.id ?: "",
                    comment,
                    time,
                    isCommentEnabled,
                    isTimeEnabled,
                    selectedMealsList,
                    amount
                )
            )
        }
    }

    /**
     * Clears the comment, time, flags and list but keeps amount and selectedMainMeal, then
     * publishes the reset state.
     */
    fun onResetAllClicked() {
        comment = ""
        time = now()

        isCommentEnabled = true
        isTimeEnabled = true

        selectedMealsList = mutableListOf()
        selectedMealsLiveDate.postValue(selectedMealsList)
        notifyDataSetChanged()
    }
}
