/*
 * createReplysList prepares the rows the screen edits. replyOnEvent maps the edited reply to the
 * domain model and sends it through one of two use cases, then reports success followed by a
 * calendar navigation, or reports an error.
 */
package eu.soldebex.android.app.events.details.user.replyevent.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.UserReplyModel
import com.soldebex.domain.events.ReplyOnEvent
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.AttendingChildrenView
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.UserReplyViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

/**
 * Sends a user's reply to an event: which children attend and how many extra adults and children
 * come. A user who replied before edits that reply.
 */
class ReplyToEventViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val replyOnEvent: BaseSingleUseCase<BaseResult>,
    private val editReplyOnEvent: BaseSingleUseCase<BaseResult>,
    private val userReplyModelMapper: ModelMapper<UserReplyModel, UserReplyViewModel>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The only navigation target, emitted after every successful send.
     */
    enum class NavigationEvent {
        CALENDAR
    }

    /**
     * These subjects replay nothing, so observers must subscribe before replyOnEvent completes.
     */
    val replyOnEventSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val editReplyOnEventSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val navigationEventObservable: PublishSubject<NavigationEvent> = PublishSubject.create()

    override fun start(args: Map<String, Any>) {
    }

    /**
     * One row per child the user may reply for, keeping the child's earlier answer.
     */
    fun createReplysList(event: EventView, replies: MutableList<AttendingChildrenView>) {
        // The caller's list is emptied and refilled in recipientsCanReply order.
        replies.clear()
        // An earlier answer is the same object taken from event.replies, so editing the row edits
        // that reply too; a child with no answer gets a fresh row with default answers.
        event.recipientsCanReply.forEach { child ->
            replies.add(event.replies.firstOrNull { it.childId == child.id }
                ?: AttendingChildrenView(childId = child.id, childName = child.name))
        }
    }

    /**
     * userReplied picks the edit use case instead of the create one, and both get the same params
     * keys.
     */
    fun replyOnEvent(eventId: String, reply: UserReplyViewModel, userReplied: Boolean) {
        setLoadingVisible(true)
        val params = Params(ReplyOnEvent.PARAM_EVENT_ID to eventId, ReplyOnEvent.PARAM_REPLY to userReplyModelMapper.mapTo(reply))
        // For example, with userReplied true, success emits on editReplyOnEventSuccessObservable
        // and then CALENDAR; with false, it emits on replyOnEventSuccessObservable and then
        // CALENDAR. On error no navigation happens and the message goes to loadingErrorObservable.
        subscribeSingle(
            (if (userReplied) editReplyOnEvent else replyOnEvent).getSingle(params),
            onSuccess = {
                setLoadingVisible(false)
                if (userReplied) editReplyOnEventSuccessObservable.onNext(it.message)
                else replyOnEventSuccessObservable.onNext(it.message)
                navigationEventObservable.onNext(NavigationEvent.CALENDAR)
            },
            onError = {
                setLoadingVisible(false)
                loadingErrorObservable.onNext(getErrorMessage(it))
            }
        )
    }
}
