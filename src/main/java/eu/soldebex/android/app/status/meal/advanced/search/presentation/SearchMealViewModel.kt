/*
 * Backs a sub-meal search screen: it runs the search use case for a keyword, marks results that
 * are already selected, and decides whether to offer creating a new sub meal named after the
 * keyword. It keeps two lists, the latest search results and the user's selection, and exposes
 * both through LiveData. Selection changes are forwarded through the advanced meal state
 * publisher, in some paths only when the tablet flag is set. start registers the deleted-item
 * listener and runs the first, empty search. setPreselectedSubMeals swaps the list object, so it
 * should run before start or selectedMealsLiveDate keeps the old list.
 */
package eu.soldebex.android.app.status.meal.advanced.search.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.meal.CreateInstitutionSubMealParams
import com.soldebex.domain.status.meal.DeleteSubMealParams
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.IAdvancedMealStatePublisher
import com.soldebex.domain.status.meal.SearchInstitutionSubMealsParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.Pair

class SearchMealViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val searchMeals: BaseSingleUseCase<List<SubMealModel>, SearchInstitutionSubMealsParams>,
    private val createMeals: BaseSingleUseCase<SubMealModel, CreateInstitutionSubMealParams>,
    private val deleteSubMeal: BaseSingleUseCase<BaseResult, DeleteSubMealParams>,
    private val advancedMealStatePublisher: IAdvancedMealStatePublisher,
    private val advancedMealStateObserver: IAdvancedMealStateObserver

) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val availableMealsListLiveData = MutableLiveData<MutableList<SubMealModel>>()
    /**
     * The Boolean says whether to show the create item; the String is its label, and it is empty
     * except when the search returned nothing for a non-blank keyword.
     */
    val showCreateSubMealLiveDate = MutableLiveData<Pair<Boolean, String>>()
    val onSubMealDeletedLiveData = MutableLiveData<String>()
    val onSubMealAddedLiveData = MutableLiveData<Boolean>()
    val selectedMealsLiveDate = MutableLiveData<MutableList<SubMealModel>>()
    val notifyDismissLiveData = MutableLiveData<Boolean>()

    /**
     * Kept apart from compositeDisposable so each new search can dispose the previous one, and
     * late results for an older keyword are then not delivered over newer ones.
     */
    private var searchDisposable: Disposable? = null
    /**
     * May be the caller's own list instance after setPreselectedSubMeals, since that method adopts
     * the list without copying it.
     */
    private var selectedMealsList = mutableListOf<SubMealModel>()
    private var availableSubMealsList = mutableListOf<SubMealModel>()

    /**
     * Read by createSubMeal as the new sub meal's name and by the deletion listener to repeat the
     * search.
     */
    private var lastQuery: String = ""
    /**
     * Gates the publisher notifications in createSubMeal and addMealToSelectedList, but not those
     * in removeSubMealFromAvailableList or publishSelectedMeals.
     */
    private var isTablet: Boolean = false

    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first means a repeated start replaces the deletion listener instead of stacking
        // a second one.
        compositeDisposable.clear()
        compositeDisposable.add(advancedMealStateObserver.subscribeSelectedSubMealDeleted { subMeal ->
            selectedMealsList.remove(subMeal)
            // Repeats the last keyword so the results and the create prompt are recomputed against
            // the smaller selection.
            searchSubMeals(lastQuery) // refresh list again
        })
        // Posts the list reference itself, so later in-place edits are not observed until
        // something posts again.
        selectedMealsLiveDate.postValue(selectedMealsList)
        // An empty keyword makes isExactMatch true, so the create prompt stays hidden.
        searchSubMeals("") // Return all available search results to start
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun setTabletFlag(flag: Boolean) {
        isTablet = flag
    }

    fun setPreselectedSubMeals(subMealsList: MutableList<SubMealModel>) {
        // An empty input is ignored and the current selection stays; otherwise the list is adopted
        // and every element is flagged selected.
        if (subMealsList.isNotEmpty()) {
            selectedMealsList = subMealsList
            subMealsList.forEach {
                it.isSelected = true
            }
        }
    }

    // ========================================================
    //  ====================== SEARCHING =====================
    // ========================================================

    /**
     * Search for a sub meal associated with the current institute
     */
    fun searchSubMeals(keyword: String) {
        // Stored before the request so createSubMeal uses the newest keyword even before results
        // arrive.
        lastQuery = keyword
        searchDisposable?.dispose()
        searchDisposable = subscribeSingle(
            searchMeals.getSingle(SearchInstitutionSubMealsParams(keyword)),
            {
                // Copying lets later add and remove calls change this list without touching the
                // one the use case returned.
                availableSubMealsList = it.toMutableList()
                var isExactMatch: Boolean = false
                // check if selected items already contains the current query ignoring case and if we have an exact match
                val existingSubMealContainingQuery =
                    selectedMealsList.firstOrNull { selectedItem ->
                        selectedItem.name.equals(lastQuery, ignoreCase = true)
                    }
                // && binds tighter than ||, so this reads: blank keyword, or a selected name equal
                // to the query ignoring case together with exactly one result. isExactMatch is
                // only read when the results are empty, and there only the blank case can make it
                // true.
                if (keyword.isBlank() || existingSubMealContainingQuery != null && availableSubMealsList.size == 1) {
                    isExactMatch = true
                }
                // Mark search results that are already in the selected list as checked
                if (selectedMealsList.isNotEmpty()) {
                    // Matching is by id across the two lists, and flags are only ever set to true
                    // here, never cleared.
                    availableSubMealsList.forEach { availableSubmealItem ->
                        val isAlreadySelected =
                            selectedMealsList.any { selectedMealItem -> selectedMealItem.id == availableSubmealItem.id } // check from two separate lists and mark the searchable sub meal to already be selected
                        if (isAlreadySelected) {
                            availableSubmealItem.isSelected = true
                        }
                    }
                }
                if (availableSubMealsList.size > 0) {
                    // The comparison is case-sensitive against the trimmed keyword. For example,
                    // "Soup " with a result "Soup" hides the prompt, while "soup" with the same
                    // result shows it with an empty label.
                    val isWholeExactMatch =
                        availableSubMealsList.firstOrNull { item -> item.name == keyword.trim() } // Search list contains an item named exactly like the keyword
                    showCreateSubMealLiveDate.postValue(Pair(isWholeExactMatch == null && keyword.isNotEmpty(),""))
                    availableMealsListLiveData.postValue(availableSubMealsList)
                } else if (isExactMatch) { // blank keyword or already selected match, so don't show the create section item
                    // An empty list is still posted so the screen clears the previous results.
                    showCreateSubMealLiveDate.postValue(Pair(false,""))
                    availableMealsListLiveData.postValue(availableSubMealsList)
                } else {
                    // In this branch the results LiveData is not posted, so the previously shown
                    // list stays. The label replaces {{mealItem}} with the keyword.
                    showCreateSubMealLiveDate.postValue(
                        Pair(
                            true,
                            replacePlaceHolderWithText(
                                getString(R.string.create_and_add_meal_item),
                                placeHolder = listOf("{{mealItem}}"),
                                text = listOf(keyword)
                            )
                        )
                    )
                }
            })
    }

    // ========================================================
    //  ======================= CREATING =====================
    // ========================================================

    /**
     *  Create and add a custom sub meal to the institute
     */
    fun createSubMeal() {
        // The new sub meal takes its name from the last searched keyword, not from a parameter.
        val single = createMeals.getSingle(CreateInstitutionSubMealParams(lastQuery))
        setLoadingVisible(true)
        subscribeSingle(single, {
            setLoadingVisible(false)
            // Flagged before it is added so both lists show it as checked.
            it.isSelected = true // since its created when selected from the list we need to mark it as such
            selectedMealsList.add(it)
            if (isTablet) {
                advancedMealStatePublisher.notifySubMealAdded(it)
            }
            onSubMealAddedLiveData.postValue(true)
            // Appended locally and posted without repeating the search.
            availableSubMealsList.add(it)
            availableMealsListLiveData.postValue(availableSubMealsList)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // ========================================================
    //  ======================= REMOVING =====================
    // ========================================================

    /**
     *  Delete a custom sub meal from the institute
     */
    fun deleteSubMealFromInstitute(subMealId: Int) {
        // The Int id is sent as a String, which matches how ids are compared in
        // removeSubMealFromAvailableList.
        val single = deleteSubMeal.getSingle(DeleteSubMealParams(subMealId.toString()))
        setLoadingVisible(true)
        subscribeSingle(single, {
            setLoadingVisible(false)
            onSubMealDeletedLiveData.postValue(it.message)
            removeSubMealFromAvailableList(subMealId)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * If remove is called we need to remove it from this and the other list as well
     */
    private fun removeSubMealFromAvailableList(subMealId: Int) {
        // Ids are compared as strings, so the Int is converted before matching.
        val availableItemToBeRemoved = availableSubMealsList.firstOrNull { it.id == subMealId.toString() }
        availableItemToBeRemoved?.let {
            availableSubMealsList.remove(it)
        }
        val selectedItemToBeRemoved = selectedMealsList.firstOrNull { it.id == subMealId.toString() }
        selectedItemToBeRemoved?.let {
            selectedMealsList.remove(it)
            // Notified regardless of isTablet, and only when the deleted item was in the
            // selection.
            advancedMealStatePublisher.notifySelectedItemDataSetChanged(selectedMealsList)
        }
        // Both lists are posted even when neither contained the id.
        availableMealsListLiveData.postValue(availableSubMealsList)
        selectedMealsLiveDate.postValue(selectedMealsList)
    }

    // ========================================================
    //  ========================= OTHER ======================
    // ========================================================

    /**
     * Add a meal to the selected list
     */
    fun addMealToSelectedList(meal: SubMealModel, isChecked: Boolean) {
        // The flag is written first, whether the meal ends up added or removed.
        meal.isSelected = isChecked
        if (isChecked) {
            // The contains check uses equality, so ticking the same meal twice does not add it
            // twice.
            if (!selectedMealsList.contains(meal)) {
                selectedMealsList.add(meal)
                if (isTablet) {
                    advancedMealStatePublisher.notifySubMealAdded(meal)
                }
            }
        } else {
            if (!isChecked) {
                // Removal uses equality; a meal that is absent leaves the list unchanged, but the
                // tablet notification still fires.
                selectedMealsList.remove(meal)
                if (isTablet) {
                    advancedMealStatePublisher.notifySelectedItemDataSetChanged(selectedMealsList)

                }
            }
        }
    }

    fun publishSelectedMeals() {
        // Sends the whole selection without checking isTablet, then asks the screen to close.
        advancedMealStatePublisher.notifySelectedItemDataSetChanged(selectedMealsList)
        notifyDismissLiveData.postValue(true)
    }

}
