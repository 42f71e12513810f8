/*
 * Drives the review of one observation or assessment. setObservationId has to come before start,
 * which loads the details and pushes them to PublishSubjects chosen by entry type. After a load,
 * the logged-in user and two permissions decide which review actions are enabled and whose details
 * to show. The status change, ownership and delete actions each send one request for the stored
 * id, toggle the loading indicator, and emit the server's message on success or an error on
 * failure.
 */
package eu.soldebex.android.app.children.observation.review

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.observation.ChangeObservationStatus
import com.soldebex.domain.children.observation.DeleteObservation
import com.soldebex.domain.children.observation.GetObservationDetails
import com.soldebex.domain.children.observation.TakeObservationOwnership
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChangeObservationStatusRemoteReuest
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

/**
 * Loads one observation or assessment for review and sends the reviewer's decision: approve ("2"),
 * request changes ("3"), take ownership or delete. A pending entry can be approved or sent back by
 * a reviewer who may publish observations; ownership can be taken by any other staff member who may
 * edit observations.
 */
class ObservationReviewViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val getObservationDetails: SingleUseCase<ObservationDetailsModel>,
    private val changeObservationStatus: SingleUseCase<BaseResult>,
    private val takeObservationOwnershipUseCase: SingleUseCase<BaseResult>,
    private val deleteObservationUseCase: SingleUseCase<BaseResult>,
    private val observationToChildJounryMapper: ModelMapper<ObservationDetailsModel, ChildJourneyModel>,
    childStatusObservable: IChildDevelopmentStatusObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * PublishSubjects keep no last value, so a subscriber that attaches after start has emitted
     * misses the details until the next load.
     */
    val observationDetailsObservable: PublishSubject<ObservationDetailsModel> = PublishSubject.create()
    val observationAssociatedPerson: PublishSubject<User> = PublishSubject.create()
    val onShowNormalObservation: PublishSubject<ObservationDetailsModel> = PublishSubject.create()
    val onShowAssessmentObservation: PublishSubject<ChildJourneyModel> = PublishSubject.create()
    val onShowTwoYearsObservation: PublishSubject<ChildJourneyModel> = PublishSubject.create()
    val changeAuthorEnabledObservable: PublishSubject<Boolean> = PublishSubject.create()
    val requestChangeEnabledObservable: PublishSubject<Boolean> = PublishSubject.create()
    val approveEnabledObservable: PublishSubject<Boolean> = PublishSubject.create()
    val changeObsrvationObservable: PublishSubject<String> = PublishSubject.create()
    val deleteObservationObservable: PublishSubject<String> = PublishSubject.create()
    val takeObservationOwnerShipObservable: PublishSubject<String> = PublishSubject.create()

    /**
     * Null until the first successful load; a failed reload leaves the previous value in place.
     */
    var observationDetails: ObservationDetailsModel? = null

    /**
     * Every request here uses this id, so setObservationId must run before start and before any
     * action.
     */
    private var observationId = ""

    // Edits saved from the hosted review screen reload the entry shown here.
    private val observationUpdatedDisposable: Disposable =
        childStatusObservable.subscribeOnObservationUpdated { start() }

    fun setObservationId(observationId: String) {
        this.observationId = observationId
    }

    /**
     * args is not read; the id comes from setObservationId.
     */
    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        subscribeSingle(
            getObservationDetails.getSingle(Params(GetObservationDetails.OBSERVATION_ID to observationId)),
            onSuccess = { details ->
                setLoadingVisible(false)
                observationDetails = details
                observationDetailsObservable.onNext(details)
                when (details.type) {
                    // Only a plain observation is passed on as it is; both assessment types go
                    // through the child journey mapper first.
                    ObservationDetailsModel.Type.OBSERVATION -> onShowNormalObservation.onNext(details)
                    ObservationDetailsModel.Type.ASSESSMENT ->
                        onShowAssessmentObservation.onNext(observationToChildJounryMapper.mapFrom(details))
                    ObservationDetailsModel.Type.TWO_YEARS_ASSESSMENT ->
                        onShowTwoYearsObservation.onNext(observationToChildJounryMapper.mapFrom(details))
                }
                notifyUserDetails(details)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * A contact sees who posted the entry, staff see who created it.
     */
    private fun notifyUserDetails(details: ObservationDetailsModel) {
        // Errors reading the user reach the same error channel, with the same code 0, as load
        // errors.
        getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }, onSuccess = { user ->
            observationAssociatedPerson.onNext(
                if (user.isContact) User(id = details.postedByUser.id, fullName = details.postedByUser.name, avatar = details.postedByUser.avatar)
                else User(id = details.createdByUser.id, fullName = details.createdByUser.name, avatar = details.createdByUser.avatar)
            )
            isPermissionsGranted(listOf("send_directly_observation", "edit_observation")) { permissions ->
                val canReview = permissions["send_directly_observation"] == true &&
                        details.status == ObservationDetailsModel.Status.PENDING
                // For example, send_directly_observation granted with status PENDING enables both
                // approve and request changes; any other status or a missing permission disables
                // both.
                approveEnabledObservable.onNext(canReview)
                requestChangeEnabledObservable.onNext(canReview)
                // Taking ownership needs a staff user, not a contact, holding edit_observation and
                // not already the creator.
                changeAuthorEnabledObservable.onNext(
                    !user.isContact && permissions["edit_observation"] == true && details.createdByUser.id != user.id
                )
            }
        })
    }

    /**
     * onChanged runs once the new status is stored, before the screen is told, so pending edits are
     * saved together with the decision.
     */
    fun changeObservationStatus(status: String, onChanged: () -> Unit = {}) {
        setLoadingVisible(true)
        // The status string is sent as given inside ChangeObservationStatusRemoteReuest; nothing
        // here checks its value.
        subscribeSingle(
            changeObservationStatus.getSingle(
                Params(
                    ChangeObservationStatus.PARAM_OBSERVATION_ID to observationId,
                    ChangeObservationStatus.PARAM_OBSERVATION_STATUS to ChangeObservationStatusRemoteReuest(status)
                )
            ),
            onSuccess = {
                setLoadingVisible(false)
                onChanged()
                changeObsrvationObservable.onNext(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Success emits the server's message for the screen; the entry is not reloaded here.
     */
    fun changeObservationOwnership() {
        setLoadingVisible(true)
        subscribeSingle(
            takeObservationOwnershipUseCase.getSingle(Params(TakeObservationOwnership.PARAM_OBSERVATION_ID to observationId)),
            onSuccess = {
                setLoadingVisible(false)
                takeObservationOwnerShipObservable.onNext(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Success emits the server's message for the screen; observationDetails keeps the old entry.
     */
    fun deleteObservation() {
        setLoadingVisible(true)
        subscribeSingle(
            deleteObservationUseCase.getSingle(Params(DeleteObservation.PARAM_OBSERVATION_ID to observationId)),
            onSuccess = {
                setLoadingVisible(false)
                deleteObservationObservable.onNext(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    override fun onCleared() {
        // Disposed before the base cleanup, so a later update notice no longer restarts a cleared
        // view model.
        observationUpdatedDisposable.dispose()
        super.onCleared()
    }
}
