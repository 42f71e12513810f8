/*
 * Callers set eventId, call start, and then call showAll or a filter; results go out through
 * eventClassListLiveData. Each filter starts again from the stored full list, so a new filter
 * replaces the previous one instead of narrowing it further.
 */
package eu.soldebex.android.app.events.admin.replies.presentations

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.EventClassReply
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.entities.EventClassReplyView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.EventClassTitleView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Loads an event's replies grouped by class and filters each class's rows by reply status.
 */
class EventRepliesAdminViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadEventAdminRepliesUseCase: BaseSingleUseCase<List<EventClassReply>>,
    private val eventClassReplyModelMapper: ModelMapper<EventClassReply, EventClassReplyView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * This is the key under which eventId is sent to the load use case.
         */
        const val PARAM_EVENT_ID = "event_id"
    }

    /**
     * Must be set before start, because start reads this field and ignores its args.
     */
    var eventId: String = ""
    val eventClassListLiveData = MutableLiveData<List<EventClassReplyView>>()
    /**
     * Filters read only this list, so a filter called before loading ends posts an empty list.
     */
    private var eventClasses: List<EventClassReplyView> = emptyList()

    override fun start(args: Map<String, Any>) {
        subscribeSingle(
            loadEventAdminRepliesUseCase.getSingle(Params(PARAM_EVENT_ID to eventId)),
            onSuccess = {
                eventClasses = it.mapFromWith(eventClassReplyModelMapper)
                eventClassListLiveData.postValue(eventClasses)
            },
            onError = { notifyErrorObserver(getErrorMessage(it), 0) }
        )
    }

    fun showAll() = eventClassListLiveData.postValue(eventClasses)

    /**
     * The three filters differ only in the item type they pass to filterBy.
     */
    fun filterEventsAttending() = filterBy(EventClassRepliesAdapter.TYPE_SECTION_ITEMS_ATTENDING_LEVEL)

    fun filterEventNotAttending() = filterBy(EventClassRepliesAdapter.TYPE_SECTION_ITEMS_NOT_ATTENDING_LEVEL)

    fun filterEventNoReplay() = filterBy(EventClassRepliesAdapter.TYPE_SECTION_ITEMS_NO_REPLY_LEVEL)

    /**
     * Keeps the rows of one reply status; a section title stays only when rows follow it.
     */
    private fun filterBy(itemType: Int) {
        eventClassListLiveData.postValue(eventClasses.map { eventClass ->
            val rows = mutableListOf<MultiItemEntity>()
            // Holds the latest section title until a matching row claims it; a title none of whose
            // rows match is dropped.
            var title: MultiItemEntity? = null
            eventClass.attendenceList.forEach { row ->
                if (row is EventClassTitleView) {
                    title = row
                } else if (row.itemType == itemType) {
                    // For example, with A and N as two item types, rows [T1, A, N, T2, N] filtered
                    // for A give [T1, A]; T2 has no A row after it, so it is left out.
                    title?.let { rows.add(it) }
                    // Cleared so that later matching rows in the same section don't add the title
                    // again.
                    title = null
                    rows.add(row)
                }
            }
            // The copy keeps the class's other fields, and eventClasses itself is never changed,
            // which is what lets showAll restore the full list.
            eventClass.copy(attendenceList = rows)
        })
    }
}
