/*
 * Loads staff status comments one page at a time through a single-use case, maps them to UI models
 * and posts them to LiveData streams that the screen observes. loadStaffStatusComments builds the
 * request from the current page and filters. First pages go to one stream and later pages to
 * another; after that, the paging state and a running count are updated, and the count is sent to
 * the comments publisher. loadMoreStaffStatusComments only fetches while the last response
 * reported a next page. reset clears the page, paging flag, status filter and count, but keeps the
 * staff selection.
 */
package eu.soldebex.android.app.classes.details.comments.staff.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import com.soldebex.domain.classes.comments.params.LoadStaffStatusCommentsParams
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.classes.details.comments.common.UserStatusCommentModel
import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsPublisher
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ClassCommentsStaffViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadStaffStatusCommentsUseCase: BaseSingleUseCase<PagedList<StaffStatusCommentModel>, LoadStaffStatusCommentsParams>,
    private val staffStatusCommentModelMapper: UniModelMapper<StaffStatusCommentModel, UserStatusCommentModel>,
    private val commentsPublisher: ICommentsPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the mapped list only when the response says it is the first page, so observers can
     * replace what they show.
     */
    val userStatusCommentsLiveData = MutableLiveData<List<UserStatusCommentModel>>()
    /**
     * Receives every page after the first, so observers can append it to the list already shown.
     */
    val userStatusCommentsLordMoreLiveData = MutableLiveData<List<UserStatusCommentModel>>()
    val userStatusCommentsEmptyLiveData = MutableLiveData<Boolean>()
    /**
     * Starts false and only changes while it is still false, so after any non-empty page it stays
     * true, even if later results are empty.
     */
    val shouldShowFilterWidget = MutableLiveData(false)

    /**
     * Page number sent on the next request; it only moves forward when the server reports a
     * following page.
     */
    private var pageNumber = 1
    private var canLoadMore = false
    /**
     * Total number of comments loaded across pages, for example pages of 20 and then 5 give 25.
     */
    private var commentsCount = 0

    /**
     * Joined into a comma-separated string without spaces when the request is built.
     */
    var selectedStaffIds: List<String> = emptyList()
    var selectedStatusesIds = ""

    override fun start(args: Map<String, Any>) {}

    fun loadStaffStatusComments() {
        val single = loadStaffStatusCommentsUseCase.getSingle(
            LoadStaffStatusCommentsParams(
                page = pageNumber,
                staffIds = selectedStaffIds.toWithoutSpaceCommaSeparated(),
                statusesIds = selectedStatusesIds
            )
        )

        // Loading is shown before subscribing and hidden in both the success and the error
        // callback.
        setLoadingVisible(true)
        subscribeSingle(
            single,
            {
                setLoadingVisible(false)
                // Transform data to user list for ui
                val stateUserList = it.data.mapFromWith(staffStatusCommentModelMapper)
                // Push newly loaded values
                if (it.paginationMeta.pagination.isFirstPage) {
                    userStatusCommentsLiveData.postValue(stateUserList)
                } else {
                    userStatusCommentsLordMoreLiveData.postValue(stateUserList)
                }

                // Update empty list
                userStatusCommentsEmptyLiveData.postValue(stateUserList.isEmpty())

                // The check runs against the current value, so a pending postValue from an earlier
                // response is not seen until it is delivered.
                if (shouldShowFilterWidget.value == false) {
                    shouldShowFilterWidget.postValue(stateUserList.isNotEmpty())
                }

                // Handle paging
                handlePaging(it.paginationMeta)

                updateCounter(stateUserList.size)
            },
            {
                setLoadingVisible(false)
                // On failure the page number, paging flag and counter are left unchanged, so a
                // retry asks for the same page again.
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    private fun updateCounter(updatedCount: Int) {
        // Adds this page's size to the running total and sends the total, not the page size, to
        // the publisher.
        commentsCount += updatedCount
        commentsPublisher.notifyOnStaffCount(commentsCount)
    }





    /**
     * --------PAGING-----------
     */


    private fun handlePaging(paginationMeta: MetaModel) {
        // When there is no next page, pageNumber keeps the last page requested.
        canLoadMore = paginationMeta.pagination.hasNext
        if (canLoadMore) {
            pageNumber = paginationMeta.pagination.nextPage
        }
    }

    fun loadMoreStaffStatusComments() {
        // Without this guard, a call after the last page would fetch that page again and add its
        // size to the counter a second time.
        if (canLoadMore) {
            loadStaffStatusComments()
        }
    }

    fun reset() {
        // Must be called before a filtered reload so the next request starts at page 1 and the
        // count starts again from zero.
        pageNumber = 1
        canLoadMore = false
        selectedStatusesIds = ""
        commentsCount = 0
    }

    /**
     * --------VIEWMODEL FACTORY-----------
     */

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadStaffStatusCommentsUseCase: BaseSingleUseCase<PagedList<StaffStatusCommentModel>, LoadStaffStatusCommentsParams>,
        private val staffStatusCommentModelMapper: UniModelMapper<StaffStatusCommentModel, UserStatusCommentModel>,
        private val commentsPublisher: ICommentsPublisher
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                // Accepts the requested class or any supertype of it, and passes every injected
                // dependency to the constructor in the same order as declared.
                modelClass.isAssignableFrom(ClassCommentsStaffViewModel::class.java) -> ClassCommentsStaffViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadStaffStatusCommentsUseCase,
                    staffStatusCommentModelMapper, commentsPublisher
                ) as T
                else -> throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
