/*
 * Holds the meal, children, chosen sub meals, date and time for one registration; the screen fills
 * them through the save and set methods before start. start subscribes to the shared sub-meal
 * state so picks made elsewhere flow back into selectedMeals, and onRemoveSelectedMeal publishes
 * removals back out. registerMealStatus checks date and time, sends one request per child in
 * order, and reports the last result's message. LiveData is set with postValue, so observers get
 * the values later on the main thread.
 */
package eu.soldebex.android.app.status.meal.advanced.add.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.RegisterAdvancedMealModel
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.IAdvancedMealStatePublisher
import com.soldebex.domain.status.meal.RegisterAdvancedSubMealParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Registers what the chosen children ate of one meal: the sub meals with their eaten amount, the
 * date, time and a comment. Each child is registered with its own request.
 */
class AddMealAdvancedViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val registerMealStatus: BaseSingleUseCase<BaseResult, RegisterAdvancedSubMealParams>,
    private val advancedMealStatePublisher: IAdvancedMealStatePublisher,
    private val advancedMealStateObserver: IAdvancedMealStateObserver
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val selectedChildsLiveData = MutableLiveData<MutableList<ClassChild>>()
    val selectedMealsLiveDate = MutableLiveData<MutableList<SubMealModel>>()
    val notifyChildsAdapterDataSetChanged = MutableLiveData<Boolean>()
    val notifySelectedMealDataSetChanged = MutableLiveData<Boolean>()
    val notifyDismissLiveData = MutableLiveData<Boolean>()
    val onStatusRegisteredSuccessfullyLiveData = MutableLiveData<String>()

    private var meal = InstituteMeal()
    /**
     * saveChilds stores the caller's list itself, so removeChild also shrinks that list.
     */
    private var children: MutableList<ClassChild> = mutableListOf()
    private var selectedMeals: MutableList<SubMealModel> = mutableListOf()
    /**
     * Both default to now(); validation fails only if a setter later gives a negative value, e.g.
     * -1.
     */
    private var reportDate = now()
    private var reportTime = now()
    private val compositeDisposable = CompositeDisposable()

    fun saveSelectedMeal(meal: InstituteMeal) {
        this.meal = meal
    }

    fun saveChilds(children: MutableList<ClassChild>) {
        this.children = children
    }

    /**
     * Returns the current list object; a later selected-items event replaces it, and the returned
     * list then no longer follows.
     */
    fun getSelectedMealsList(): MutableList<SubMealModel> = selectedMeals

    override fun start(args: Map<String, Any>) {
        // Clearing first means a second start call does not leave two subscriptions of each kind.
        compositeDisposable.clear()
        compositeDisposable.add(advancedMealStateObserver.subscribeSelectedItemsChanged {
            // The copy replaces the list, so the publisher's list and this one are separate
            // objects afterwards.
            selectedMeals = it.toMutableList()
            selectedMealsLiveDate.postValue(selectedMeals)
        })
        compositeDisposable.add(advancedMealStateObserver.subscribeSubMealAdded {
            // Duplicates are decided by equality, so an equal sub meal added twice appears once.
            if (!selectedMeals.contains(it)) selectedMeals.add(it)
            selectedMealsLiveDate.postValue(selectedMeals)
        })
        selectedChildsLiveData.postValue(children)
        selectedMealsLiveDate.postValue(selectedMeals)
    }

    fun setReportDate(date: Long) {
        reportDate = date
    }

    fun setReportTime(time: Long) {
        reportTime = time
    }

    /**
     * Maps slider steps of 20 to quantities 0 to 5, e.g. 60 gives 3.
     */
    fun changeSubMealProgress(subMeal: SubMealModel, progress: Int) {
        // Integer division rounds down, so 59 gives 2 and 100 gives 5.
        subMeal.quantity = progress / PROGRESS_STEP
        notifySelectedMealDataSetChanged.postValue(true)
    }

    fun onRemoveSelectedMeal(subMeal: SubMealModel) {
        selectedMeals.remove(subMeal)
        selectedMealsLiveDate.postValue(selectedMeals)
        // The removal is also published to the shared state, not only applied here.
        advancedMealStatePublisher.notifySelectedSubMealDeleted(subMeal)
    }

    /**
     * Removing the last child leaves nothing to register, so the screen closes.
     */
    fun removeChild(child: ClassChild) {
        children.remove(child)
        if (children.isEmpty()) notifyDismissLiveData.postValue(true) else notifyChildsAdapterDataSetChanged.postValue(true)
    }

    fun registerMealStatus(comment: String) {
        val errors = mutableListOf<ValidationError>()
        // Both checks run before returning, so all errors are reported together.
        if (reportDate < 0) errors.add(ValidationError(INPUT_DATE, getString(R.string.required_message)))
        if (reportTime < 0) errors.add(ValidationError(INPUT_TIME, getString(R.string.required_message)))
        if (errors.isNotEmpty()) {
            notifyValidationErrorsObservers(errors)
            return
        }
        // concatMapSingle sends the requests one at a time in children order and collects the
        // results. The first error ends the chain and skips the remaining children; registrations
        // already done are not undone here. selectedMeals is copied for each child when that
        // child's request is built.
        val registrations = Observable.fromIterable(children.toList()).concatMapSingle { child ->
            registerMealStatus.getSingle(
                RegisterAdvancedSubMealParams(
                    RegisterAdvancedMealModel(child.id, meal.id, reportDate, reportTime, comment, selectedMeals.toList())
                )
            )
        }.toList()
        setLoadingVisible(true)
        subscribeSingle(registrations,
            onSuccess = { results ->
                setLoadingVisible(false)
                onStatusRegisteredSuccessfullyLiveData.postValue(results.lastOrNull()?.message.orEmpty())
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }

    override fun onCleared() {
        // Disposes the state subscriptions so the shared state no longer updates this cleared view
        // model.
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        const val INPUT_DATE = "date"
        const val INPUT_TIME = "time"
        /**
         * Slider units per quantity step.
         */
        private const val PROGRESS_STEP = 20
    }
}
