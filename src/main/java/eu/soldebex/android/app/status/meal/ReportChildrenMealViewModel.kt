/*
 * Keeps one list of child rows per institution meal, keyed by meal id, and works on whichever list
 * currentMealId selects. start only fetches and emits the meals; buildChildReportList must then be
 * called with them and the children to create the lists and select the first meal. Toggles and
 * group actions change rows of the current list in place. They push row, list and group-button
 * updates through private subjects that the screen reads via the getters. reportChildrenMealsList
 * sends the set rows of every meal in one request.
 */
package eu.soldebex.android.app.status.meal

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.ReportChildMealItemModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ReportChildMealItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Reports how much each chosen child ate (0 full, 1 half, 2 some, 3 none) of each meal of the
 * institution; every meal tab keeps its own choices and a child left unset (-1) is not reported.
 */
class ReportChildrenMealViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callGetInstituteMeal: BaseSingleUseCase<List<InstituteMeal>>,
    private val callReportChildMeals: BaseSingleUseCase<String>,
    private val reportChildMealViewModelMapper: ModelMapper<ReportChildMealItemModelView, ReportChildMealItemModel>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val instituteMealSuccessObservable: PublishSubject<List<InstituteMeal>> = PublishSubject.create()
    val reportItemsObservable: PublishSubject<MutableList<ReportChildMealItemModelView>> = PublishSubject.create()
    val reportChildrenSuccessObservable: PublishSubject<String> = PublishSubject.create()
    private val updateChildItemStatus: PublishSubject<Int> = PublishSubject.create()
    private val updateChildItems: PublishSubject<Boolean> = PublishSubject.create()
    private val updateGroupedActionButton: PublishSubject<Pair<Int, Boolean>> = PublishSubject.create()
    private val normalizeGroupActionButtonsView: PublishSubject<Boolean> = PublishSubject.create()

    private var childrenList: List<ClassChild> = emptyList()
    /**
     * Rebuilt from scratch by buildChildReportList, so earlier choices are dropped when it is
     * called again.
     */
    private val reportLists = mutableMapOf<String, MutableList<ReportChildMealItemModelView>>()
    private var currentMealId = ""

    /**
     * With no list for currentMealId, e.g. before buildChildReportList or for an unknown tab id, a
     * new empty list comes back on each read, so changes made through it are not kept.
     */
    private val currentList: MutableList<ReportChildMealItemModelView>
        get() = reportLists[currentMealId] ?: mutableListOf()

    fun setChildrenListDate(children: List<ClassChild>) {
        childrenList = children
    }

    fun getChildrenList(): List<ClassChild> = childrenList

    fun getUpdateChildItemStatus(): Observable<Int> = updateChildItemStatus

    fun getUpdateChildItems(): Observable<Boolean> = updateChildItems

    fun getUpdateGroupedActionButton(): Observable<Pair<Int, Boolean>> = updateGroupedActionButton

    fun getNormalizeGroupActionButtonsView(): Observable<Boolean> = normalizeGroupActionButtonsView

    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        subscribeSingle(callGetInstituteMeal.getSingle(Params()),
            onSuccess = {
                setLoadingVisible(false)
                instituteMealSuccessObservable.onNext(it)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    fun buildChildReportList(meals: List<InstituteMeal>, children: List<ClassChild>) {
        reportLists.clear()
        // Each meal gets its own row per child, all starting at NO_STATUS; two meals and three
        // children give two lists of three rows.
        meals.forEach { meal ->
            reportLists[meal.id] = children.map { ReportChildMealItemModelView(it.id, NO_STATUS, true, false, meal.id) }.toMutableList()
        }
        // With no meals nothing is selected, and currentMealId keeps its old value, which no
        // longer matches a list.
        meals.firstOrNull()?.let { selectMeal(it.id) }
    }

    /**
     * The tab tag holds the meal id.
     */
    fun loadMealItems(mealId: Int) {
        // Meal ids are String keys, so tag 5 looks up "5".
        selectMeal(mealId.toString())
    }

    private fun selectMeal(mealId: String) {
        currentMealId = mealId
        reportItemsObservable.onNext(currentList)
        // Group buttons are reset first, then each status's button is set again from the newly
        // shown list.
        normalizeGroupActionButtonsView.onNext(false)
        emitGroupButtons()
    }

    fun toggleChildStatus(statusType: Int, position: Int) {
        val item = currentList.getOrNull(position) ?: return
        // Tapping the status a row already has clears it: a row at 1 tapped with 1 becomes -1,
        // while tapped with 2 it becomes 2.
        item.status = if (item.status == statusType) NO_STATUS else statusType
        item.isEdited = true
        updateChildItemStatus.onNext(position)
        emitGroupButtons()
    }

    fun groupedActionClicked(statusType: Int, remove: Boolean) {
        // Applies to the current meal only; remove clears every row, otherwise every row takes
        // statusType.
        currentList.forEach {
            it.status = if (remove) NO_STATUS else statusType
            it.isEdited = true
        }
        updateChildItems.onNext(true)
        normalizeGroupActionButtonsView.onNext(false)
        // After a remove, all buttons stay reset; otherwise only the chosen status's button is
        // marked on.
        if (!remove) updateGroupedActionButton.onNext(statusType to true)
    }

    /**
     * For each of the four statuses, the button is on only when the list is non-empty and every
     * row has that status; a single unset row turns all of them off.
     */
    private fun emitGroupButtons() {
        (0 until STATUS_COUNT).forEach { type ->
            updateGroupedActionButton.onNext(type to (currentList.isNotEmpty() && currentList.all { it.status == type }))
        }
    }

    fun reportChildrenMealsList() {
        // Collects set rows across all meals, not just the shown tab; with nothing set, the call
        // returns without a request or a message.
        val items = reportLists.values.flatten().filter { it.status != NO_STATUS }
        if (items.isEmpty()) return
        setLoadingVisible(true)
        subscribeSingle(callReportChildMeals.getSingle(Params(PARAM_ITEMS to items.mapFromWith(reportChildMealViewModelMapper))),
            onSuccess = {
                setLoadingVisible(false)
                reportChildrenSuccessObservable.onNext(it)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    companion object {
        const val NO_STATUS = -1
        const val STATUS_COUNT = 4
        const val PARAM_ITEMS = "items"
    }
}
