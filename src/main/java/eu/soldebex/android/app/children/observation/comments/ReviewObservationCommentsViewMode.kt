/*
 * Drives the comment list of one observation. setSelectedObservationId should be called before
 * start, because loading and adding both send the stored id, which starts empty. start fetches the
 * logged-in user, emits it and only then loads the comments. Adding and deleting report their
 * outcome through their own subjects. Deletion is confirmed by echoing the list position the
 * caller passed, so the screen can drop that row.
 */
package eu.soldebex.android.app.children.observation.comments

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.children.observation.AddObservationComment
import com.soldebex.domain.children.observation.DeleteObservationComment
import com.soldebex.domain.children.observation.GetObservationComments
import com.soldebex.domain.entities.AddObservationCommentRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ObservationCommentModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

/**
 * Loads, adds and deletes the comments of one observation. The current user is emitted before the
 * comments, so the screen can tell its own comments apart.
 */
class ReviewObservationCommentsViewMode(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val getCommentsUseCase: SingleUseCase<List<ObservationCommentModel>>,
    private val addCommentUseCase: SingleUseCase<ObservationCommentModel>,
    private val deleteObservationComment: SingleUseCase<BaseResult>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The only field that is validated; errors are paired with it so the screen knows which input
     * to mark.
     */
    enum class InputField { ADD_COMMENT }

    val onUserDetailsAvailable: PublishSubject<User> = PublishSubject.create()
    val observationCommentsObservable: PublishSubject<List<ObservationCommentModel>> = PublishSubject.create()
    val onAddedCommentObservable: PublishSubject<ObservationCommentModel> = PublishSubject.create()
    /**
     * Emits true with an empty text on success and false with the error message on failure, so one
     * subscriber can clear the input or report the problem.
     */
    val onAddCommentStatusObservable: PublishSubject<Pair<Boolean, String>> = PublishSubject.create()
    val observationValidationObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    val onObservationCommentDeleted: PublishSubject<Int> = PublishSubject.create()

    private var observationId = ""

    fun setSelectedObservationId(observationId: String) {
        this.observationId = observationId
    }

    override fun start(args: Map<String, Any>) {
        // Comments load only after the user arrives, so if the user lookup fails, no comments are
        // requested.
        getLoggedInUser().subscribeBy(onSuccess = { user ->
            onUserDetailsAvailable.onNext(user)
            loadComments()
        }, onError = { notifyError(getErrorMessage(it), 0) })
    }

    private fun loadComments() {
        // The indicator is hidden in both callbacks, so a failed load does not leave it showing.
        setLoadingVisible(true)
        subscribeSingle(
            getCommentsUseCase.getSingle(Params(GetObservationComments.PARAM_OBSERVATION_ID to observationId)),
            onSuccess = {
                setLoadingVisible(false)
                observationCommentsObservable.onNext(it)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    fun addComment(comment: String) {
        // Blank means empty or whitespace only, so a comment of just spaces is rejected locally
        // without any request.
        if (comment.isBlank()) {
            observationValidationObservable.onNext(InputField.ADD_COMMENT to getString(R.string.required_message))
            return
        }
        // Unlike loading and deleting, this shows no loading indicator; the status subject carries
        // the outcome instead.
        subscribeSingle(
            addCommentUseCase.getSingle(
                Params(
                    AddObservationComment.PARAM_OBSERVATION_ID to observationId,
                    AddObservationComment.PARAM_OBSERVATION_COMMENT to AddObservationCommentRequest(comment)
                )
            ),
            onSuccess = {
                onAddedCommentObservable.onNext(it)
                onAddCommentStatusObservable.onNext(true to "")
            },
            onError = { onAddCommentStatusObservable.onNext(false to getErrorMessage(it)) }
        )
    }

    /**
     * The position is passed through unchanged to onObservationCommentDeleted and is never checked
     * against commentId, so the caller must keep the two matching.
     */
    fun deleteComment(position: Int, commentId: String) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteObservationComment.getSingle(Params(DeleteObservationComment.PARAM_COMMENT_ID to commentId)),
            onSuccess = {
                setLoadingVisible(false)
                onObservationCommentDeleted.onNext(position)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }
}
