/*
 * Holds the state of an ouch report: the chosen children, one report item per child, a note and a
 * time. It sends the report once validation passes. The screen first passes the children to
 * setChildrenListDate, which builds the report items, then calls start to reset the time and fetch
 * today's opening hours; the note and time change through their setters. reportOuch needs at least
 * one active item and a non-blank note, and sends the request under the current institute. On
 * success it writes the reported children's ouch status to a local JSON file, notifies local and
 * remote status listeners, then emits the server's reply.
 */
package eu.soldebex.android.app.status.ouch.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.entities.ReportChildOuchRequestModel
import com.soldebex.domain.entities.Status
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ReportChildOuchItemModelView
import eu.soldebex.android.app.entities.ReportChildOuchRequestModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

import com.google.gson.Gson

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Reports an ouch (a small injury) with a note and a time for the chosen children. The time starts
 * at now and today's opening hours bound the time the user may pick.
 */
class ReportChildrenOuchViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callReportChildOuch: BaseSingleUseCase<String>,
    private val callGetServerTime: BaseSingleUseCase<String>,
    private val callGetTodayOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
    private val reportChildOuchModelMapper: ModelMapper<ReportChildOuchRequestModelView, ReportChildOuchRequestModel>,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Names the check that failed; it is emitted together with its message on
     * validationErrorObservable.
     */
    enum class InputField { EMPTY_LIST, EMPTY_NOTE }

    /**
     * A BehaviorSubject, so a subscriber that joins late still receives the last chosen time.
     */
    val onTimeUpdateObservable: BehaviorSubject<Long> = BehaviorSubject.create()
    val getTodayOpeningHoursObservable: PublishSubject<OpeningHourDayModelView> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    val reportChildrenSuccessObservable: PublishSubject<String> = PublishSubject.create()
    /**
     * Replays the latest report items to late subscribers. It is emitted only by
     * setChildrenListDate, so removeChild changes the emitted list without a new emission.
     */
    val childListGenereated: BehaviorSubject<List<ReportChildOuchItemModelView>> = BehaviorSubject.create()

    /**
     * children and reportItems are kept parallel: both are rebuilt together and both lose a child
     * on removal.
     */
    private var children: MutableList<ClassChild> = mutableListOf()
    private var reportItems: MutableList<ReportChildOuchItemModelView> = mutableListOf()
    private var note = ""
    /**
     * Set at construction; start resets it to now again.
     */
    private var ouchTime = now()

    /**
     * Every child starts active, so with 3 children the report covers all 3 until one is removed.
     */
    fun setChildrenListDate(children: List<ClassChild>) {
        this.children = children.toMutableList()
        reportItems = children.map { ReportChildOuchItemModelView(it.id, true) }.toMutableList()
        childListGenereated.onNext(reportItems)
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller change the report's children.
     */
    fun getChildrenList(): MutableList<ClassChild> = children

    /**
     * args are ignored. The time is reset before the opening-hours request, so the picker starts
     * from now whatever that request returns.
     */
    override fun start(args: Map<String, Any>) {
        setOuchTime(now())
        // Only success is handled here; the opening hours are published for the screen to use.
        subscribeSingle(callGetTodayOpeningHours.getSingle(Params()), onSuccess = {
            getTodayOpeningHoursObservable.onNext(it)
        })
    }

    fun setOuchTime(time: Long) {
        ouchTime = time
        onTimeUpdateObservable.onNext(time)
    }

    /**
     * Removes by id from both lists. An unknown id leaves both unchanged, and every entry with
     * that id is removed.
     */
    fun removeChild(childId: String) {
        children.removeAll { it.id == childId }
        reportItems.removeAll { it.childId == childId }
    }

    fun reportChildrenNote(note: String) {
        this.note = note
    }

    /**
     * Checks run in order and at most one error is emitted per call, so an empty selection is
     * reported before a blank note.
     */
    fun reportOuch() {
        // Filtered once and reused for both the request and the local status, so both cover the
        // same children.
        val items = reportItems.filter { it.active }
        when {
            items.isEmpty() -> validationErrorObservable.onNext(InputField.EMPTY_LIST to getString(R.string.required_message))
            note.isBlank() -> validationErrorObservable.onNext(InputField.EMPTY_NOTE to getString(R.string.required_message))
            else -> {
                setLoadingVisible(true)
                // The institute is fetched at send time and the request is built inside flatMap,
                // so the mapped request carries the note and ouchTime current at that moment.
                subscribeSingle(sessionManager.getCurrentInstitute().flatMap { institute ->
                    val request = ReportChildOuchRequestModelView(items, institute.id, note, ouchTime)
                    callReportChildOuch.getSingle(Params(PARAM_REQUEST to reportChildOuchModelMapper.mapFrom(request)))
                }, onSuccess = {
                    setLoadingVisible(false)
                    publishLocalStatus(items)
                    statusUpdatedPublisher.notifyStatusUpdatedRemotely(true)
                    reportChildrenSuccessObservable.onNext(it)
                }, onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                })
            }
        }
    }

    /**
     * Each active child becomes a (childId, ouch status, true) triple. The same list is written as
     * JSON to the local file and handed to local listeners, so both see identical data.
     */
    private fun publishLocalStatus(items: List<ReportChildOuchItemModelView>) {
        val childWithStatus = ArrayList(items.map { Triple(it.childId, Status.Builder().type(OUCH_STATUS_TYPE).build(), true) })
        fileHelper.writeToLocalJsonFile(STATUS_REPORT_FILE_NAME, Gson().toJson(childWithStatus))
        statusUpdatedPublisher.notifyStatusUpdatedLocally(childWithStatus)
    }

    /**
     * PARAM_REQUEST is the Params key for the mapped request; the other two constants name the
     * status type and the local file that publishLocalStatus writes.
     */
    companion object {
        const val PARAM_REQUEST = "report_ouch_request"
        const val OUCH_STATUS_TYPE = "ouch"
        const val STATUS_REPORT_FILE_NAME = "child_status_report.json"
    }
}
