package eu.soldebex.android.app.status.mood.presentation

import android.app.Application

import com.google.gson.Gson
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ReportChildMoodItemModel
import com.soldebex.domain.entities.Status
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ReportChildMoodItemModelView
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Reports one mood (0 happy, 1 content, 2 fussy, 3 sleepy) for each chosen child. A child whose
 * mood is left unset (-1) is not reported.
 */
class ReportChildrenMoodViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callReportChildMood: BaseSingleUseCase<String>,
    private val reportChildMoodViewModelMapper: ModelMapper<ReportChildMoodItemModelView, ReportChildMoodItemModel>,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class InputField { EMPTY_LIST }

    var childrenList: MutableList<ClassChild> = mutableListOf()
    private var reportList: MutableList<ReportChildMoodItemModelView> = mutableListOf()

    val childListGenereated: PublishSubject<Pair<List<ReportChildMoodItemModelView>, List<ClassChild>>> = PublishSubject.create()
    val updateChildItemStatus: PublishSubject<Int> = PublishSubject.create()
    val updateChildItems: PublishSubject<Boolean> = PublishSubject.create()
    val updateGroupedActionButton: PublishSubject<Pair<Int, Boolean>> = PublishSubject.create()
    val normalizeGroupActionButtonsView: PublishSubject<Boolean> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    val reportChildrenSuccessObservable: PublishSubject<String> = PublishSubject.create()

    fun setChildrenListDate(children: List<ClassChild>) {
        childrenList = children.toMutableList()
    }

    override fun start(args: Map<String, Any>) {
        normalizeGroupActionButtonsView.onNext(false)
    }

    fun validateChildrenListToReport(children: List<ClassChild>) {
        if (children.isEmpty()) {
            validationErrorObservable.onNext(InputField.EMPTY_LIST to getString(R.string.required_message))
            return
        }
        reportList = children.map { ReportChildMoodItemModelView(it.id, NO_STATUS, true) }.toMutableList()
        childListGenereated.onNext(reportList to children)
    }

    fun clearChildReportsList() {
        reportList.clear()
    }

    fun toggleChildStatus(statusType: Int, classChild: ClassChild, position: Int) {
        val item = reportList.getOrNull(position)?.takeIf { it.childId == classChild.id } ?: return
        item.status = if (item.status == statusType) NO_STATUS else statusType
        updateChildItemStatus.onNext(position)
        (0 until STATUS_COUNT).forEach { type ->
            updateGroupedActionButton.onNext(type to reportList.all { it.status == type })
        }
    }

    /**
     * With remove every child loses its mood; otherwise every child gets the mood of statusType.
     */
    fun groupedActionClicked(statusType: Int, remove: Boolean) {
        reportList.forEach { it.status = if (remove) NO_STATUS else statusType }
        updateChildItems.onNext(true)
        normalizeGroupActionButtonsView.onNext(false)
        if (!remove) updateGroupedActionButton.onNext(statusType to true)
    }

    fun reportChildrenMood() {
        val items = reportList.filter { it.status != NO_STATUS }
        if (items.isEmpty()) {
            validationErrorObservable.onNext(InputField.EMPTY_LIST to getString(R.string.required_message))
            return
        }
        val childWithStatus = ArrayList(items.map { Triple(it.childId, Status.Builder().type(MOOD_STATUS_TYPE).build(), true) })
        fileHelper.writeToLocalJsonFile(STATUS_REPORT_FILE_NAME, Gson().toJson(childWithStatus))
        statusUpdatedPublisher.notifyStatusUpdatedLocally(childWithStatus)
        setLoadingVisible(true)
        subscribeSingle(
            callReportChildMood.getSingle(Params(PARAM_ITEMS to items.mapFromWith(reportChildMoodViewModelMapper))),
            onSuccess = {
                setLoadingVisible(false)
                statusUpdatedPublisher.notifyStatusUpdatedRemotely(true)
                reportChildrenSuccessObservable.onNext(it)
            },
            onError = {
                setLoadingVisible(false)
                statusUpdatedPublisher.notifyStatusUpdatedRemotely(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    companion object {
        const val NO_STATUS = -1
        const val STATUS_COUNT = 4
        const val MOOD_STATUS_TYPE = "moode"
        const val PARAM_ITEMS = "items"
        const val STATUS_REPORT_FILE_NAME = "child_status_report.json"
    }
}
