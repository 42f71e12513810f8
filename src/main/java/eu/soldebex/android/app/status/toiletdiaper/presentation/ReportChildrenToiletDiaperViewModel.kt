/*
 * Keeps one report list per tab, toilet and diaper, both built from the same children, plus a
 * current tab whose list receives every edit. buildChildReportList fills both lists and opens the
 * toilet tab; loadTabItems switches tabs and re-emits the list and the button states. Single
 * toggles and group actions change item status in place, then emit row or list refresh events and
 * the state of the three group buttons. Sending gathers the set items from both tabs, so choices
 * on either tab are reported together.
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ReportToiletDiaperItem
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.toiletdiaper.ReportToiletDiaperParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ReportChildToiletDiaperItemModelView
import eu.soldebex.android.app.entities.TabModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Reports a toilet visit or a diaper change (the two tabs) with a result (0 BM, 1 wet, 2 dry) for
 * each chosen child. Each tab keeps its own choices; a child left unset (-1) is not reported.
 */
class ReportChildrenToiletDiaperViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callReportChildToiletDiaper: SingleUseCase<BaseResult, ReportToiletDiaperParams>,
    private val reportChildToiletDiaperViewModelMapper: UniModelMapper<ReportChildToiletDiaperItemModelView, ReportToiletDiaperItem>,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class InputField { EMPTY_LIST }

    /**
     * Emitted on each start with the two tabs, which share the same icon.
     */
    val reportTabsBuilduccessObservable: PublishSubject<List<TabModelView>> = PublishSubject.create()
    val reportItemsObservable: PublishSubject<List<ReportChildToiletDiaperItemModelView>> = PublishSubject.create()
    val updateChildItemStatus: PublishSubject<Int> = PublishSubject.create()
    val updateChildItems: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Pairs of a status type and whether its group button is on.
     */
    val updateGroupedActionButton: PublishSubject<Pair<Int, Boolean>> = PublishSubject.create()
    val normalizeGroupActionButtonsView: PublishSubject<Boolean> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    val reportChildrenSuccessObservable: PublishSubject<String> = PublishSubject.create()

    /**
     * Maps a tab type to its items. The lists are replaced only by buildChildReportList, while
     * item statuses change in place.
     */
    private val reportLists = mutableMapOf<Int, List<ReportChildToiletDiaperItemModelView>>()
    private var currentType = TYPE_TOILET

    /**
     * Empty while the current tab has not been built, so edits before buildChildReportList change
     * nothing.
     */
    private val currentList: List<ReportChildToiletDiaperItemModelView>
        get() = reportLists[currentType].orEmpty()

    override fun start(args: Map<String, Any>) {
        reportTabsBuilduccessObservable.onNext(
            listOf(
                TabModelView(TYPE_TOILET, R.string.toilet_visit, R.drawable.ic_status_toilet),
                TabModelView(TYPE_DIAPER, R.string.diaper_change, R.drawable.ic_status_toilet)
            )
        )
    }

    fun buildChildReportList(children: List<ClassChild>) {
        // Each tab gets its own item objects, so a status set on one tab leaves the other
        // untouched. Every item starts at NO_STATUS.
        listOf(TYPE_TOILET, TYPE_DIAPER).forEach { type ->
            reportLists[type] = children.map { ReportChildToiletDiaperItemModelView(it.id, NO_STATUS, type, true) }
        }
        loadTabItems(TYPE_TOILET)
    }

    fun loadTabItems(type: Int) {
        currentType = type
        reportItemsObservable.onNext(currentList)
        normalizeGroupActionButtonsView.onNext(false)
        emitGroupButtons()
    }

    /**
     * Ignores the tap when the position is out of range or belongs to another child, which guards
     * against a stale position. Tapping the current status clears it: status 1 on an item already
     * at 1 goes back to NO_STATUS.
     */
    fun toggleChildStatus(statusType: Int, classChild: ClassChild, position: Int) {
        val item = currentList.getOrNull(position)?.takeIf { it.childId == classChild.id } ?: return
        item.status = if (item.status == statusType) NO_STATUS else statusType
        updateChildItemStatus.onNext(position)
        emitGroupButtons()
    }

    /**
     * Sets or clears every item on the current tab. After a set, only the clicked button is
     * switched on rather than recomputing all three; this is consistent because every item now
     * shares that status.
     */
    fun groupedActionClicked(statusType: Int, remove: Boolean) {
        currentList.forEach { it.status = if (remove) NO_STATUS else statusType }
        updateChildItems.onNext(true)
        normalizeGroupActionButtonsView.onNext(false)
        if (!remove) updateGroupedActionButton.onNext(statusType to true)
    }

    /**
     * A button is on only when the list is non-empty and every item has its status. For example,
     * three children at statuses 0, 0 and 1 leave all three buttons off.
     */
    private fun emitGroupButtons() {
        (0 until STATUS_COUNT).forEach { type ->
            updateGroupedActionButton.onNext(type to (currentList.isNotEmpty() && currentList.all { it.status == type }))
        }
    }

    fun reportChildrenToiletDiapersList() {
        // Both tabs are flattened, so a child set on both tabs is sent twice, once per tab; unset
        // items are dropped.
        val items = reportLists.values.flatten().filter { it.status != NO_STATUS }
        if (items.isEmpty()) {
            validationErrorObservable.onNext(InputField.EMPTY_LIST to getString(R.string.required_message))
            return
        }
        setLoadingVisible(true)
        subscribeSingle(
            callReportChildToiletDiaper.getSingle(ReportToiletDiaperParams(items.mapFromWith(reportChildToiletDiaperViewModelMapper))),
            onSuccess = {
                setLoadingVisible(false)
                statusUpdatedPublisher.notifyStatusUpdatedRemotely(true)
                reportChildrenSuccessObservable.onNext(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    companion object {
        /**
         * NO_STATUS marks an unset item. STATUS_COUNT must match the number of group buttons,
         * whose types run from 0 to 2.
         */
        const val NO_STATUS = -1
        const val STATUS_COUNT = 3
        const val TYPE_TOILET = 0
        const val TYPE_DIAPER = 1
    }
}
