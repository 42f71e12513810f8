/*
 * Loads and shows, page by page, the classes of one holiday together with their children, split by
 * whether those children replied or not. start subscribes to reply changes and checks the edit
 * permission, and that check triggers the first load. loadHolidayReplies fetches a page and drops
 * responses to superseded requests. It flattens each class into a header row followed by child
 * rows in childrenReplyList, then rebuilds the two filter options with their counts. LiveData
 * fields tell the view when the list, the menu and the load-more state change. loadMore,
 * onOptionMenuSelected and the subscription set page before reloading, and loadFilteredList
 * searches the already loaded rows locally.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayComingGroupModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.LoadHolidayRepliesParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.holiday.details.entities.HolidayReplyChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable

class HolidayAdminClassRepliesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadHolidayAdminReplies: BaseSingleUseCase<PagedList<HolidayComingGroupModel>, LoadHolidayRepliesParams>,
    private val holidayStateObservable: IHolidayStateObservable
) :
    BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    private var canEditReply = false
    /**
     * Each load takes the next value, and its callbacks compare that value with this field, so
     * only the newest request updates state. For example, if page 1 is loading as id 1 and the
     * user switches option (id 2), a late answer for id 1 is ignored.
     */
    private var requestId = 0
    /**
     * Set while a request is in flight so that loadMore cannot start a second page at the same
     * time.
     */
    private var isLoadingPage = false
    var holidayId = ""
    var hasNext = false
    var isReplied = false
    var lastOptionIdSelected = 0
    /**
     * One-based. Page 1 replaces the list, and any higher page appends to it.
     */
    var page = 1
    /**
     * Flattened rows: a HEADER_VIEW row carrying classId, then CONTENT_VIEW rows whose
     * childClassId points back to that header.
     */
    val childrenReplyList = mutableListOf<HolidayReplyChildModelView>()
    var optionsList = mutableListOf<MenuItemModel>()

    val onOptionsLoadedLiveData = MutableLiveData<Boolean>()
    val onClassesPrimitiveLoadedLiveData = MutableLiveData<Boolean>()
    val onLoadMoreEndedLiveData = MutableLiveData<Boolean>()
    var totalReplied = 0
    var totalNotReplied = 0

    private var compositeDisposable = CompositeDisposable()



    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a repeated start from stacking a second subscription on the first.
        compositeDisposable.clear()
        compositeDisposable.add(
            holidayStateObservable.subscribeHolidayReplies {
                // Any change to holiday replies reloads from the first page, so the list is
                // rebuilt rather than appended to.
                page = 1
                loadHolidayReplies()
            }
        )
        // The first load happens inside the permission callback, so canEditReply is already known
        // when the rows are built.
        checkUserHolidayPermission()
        page = 1
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun checkUserHolidayPermission() {
        // A permission missing from the result map counts as not granted.
        isPermissionsGranted(getUserHolidaysPermissions()) { permissions ->
            canEditReply = permissions["edit_holiday_feedback_replies"] ?: false
            loadHolidayReplies()
        }
    }

    private fun getUserHolidaysPermissions(): List<String> = listOf("edit_holiday_feedback_replies")

    private fun loadHolidayReplies() {
        val params = LoadHolidayRepliesParams(
            holidayId, isReplied, page
        )
        val unionSingle = loadHolidayAdminReplies.getSingle(params)
        // The pre-increment gives this request a new id before any earlier callback can compare
        // against it.
        val currentRequestId = ++requestId
        isLoadingPage = true
        // A first page clears the rows and shows the spinner at once, while later pages keep the
        // existing rows and append to them.
        if (page == 1) {
            setLoadingVisible(true)
            childrenReplyList.clear()
        }
        subscribeSingle(unionSingle, {
            if (currentRequestId != requestId) return@subscribeSingle
            isLoadingPage = false
            setLoadingVisible(false)
            // A null nextPage is treated as having no further page.
            hasNext = it.paginationMeta.nextPage == true
            totalReplied = it.paginationMeta.repliedCount ?: 0
            totalNotReplied = it.paginationMeta.notRepliedCount ?: 0
            val classesList = arrayListOf<HolidayComingGroupModel>()
            classesList.addAll(it.data.toMutableList())
            // Replies to superseded requests are dropped above, so the page still matches the
            // request that produced this reply.
            loadChildrenReplyList(classesList, page == 1)
            loadOptions()
            onLoadMoreEndedLiveData.postValue(!hasNext)
        }, {
            if (currentRequestId != requestId) return@subscribeSingle
            isLoadingPage = false
            setLoadingVisible(false)
            val errorMessage = getErrorMessage(it)
            notifyError(errorMessage, 0)
        })
    }


    /**
     * With isPrimitive the rows are rebuilt from scratch. Otherwise the page is appended, and a
     * class split across two pages is joined. Say page 1 ended with header A and three children,
     * and page 2 starts with class A (two children) and then B. A's two children are added under
     * the existing header with no new header, then header B and its children follow. Nothing is
     * appended if either list is empty.
     */
    private fun loadChildrenReplyList(classesList: List<HolidayComingGroupModel>, isPrimitive: Boolean) {
        if (isPrimitive) {
            childrenReplyList.clear()
            loadClassWithChildren(classesList)
        } else {
            if (classesList.isNotEmpty() && childrenReplyList.isNotEmpty()) {
                // Picks the last row with a non-blank classId, which only header rows are built
                // with here, to find the class the previous page ended on.
                val lastClassModelId = childrenReplyList.last { it.classId.isNotBlank() }.classId.toString()
                val firstClassId = classesList.first().id
                if (firstClassId == lastClassModelId) {
                    classesList.forEachIndexed { index, classModel ->
                        if (index == 0) {
                            classModel.comingChildren.forEach { child ->
                                val childModelView = HolidayReplyChildModelView.Builder()
                                    .childId(child.id)
                                    .name(child.name)
                                    .childClassId(classModel.id)
                                    .description(child.age)
                                    .imageUrl(child.image)
                                    .type(HolidayReplyChildModelView.TYPE.CONTENT_VIEW)
                                    .canEdit(canEditReply)
                                    .build()
                                childrenReplyList.add(childModelView)
                            }
                        } else {
                            loadSingleClassWithChildren(classModel)
                        }
                    }
                } else {
                    loadClassWithChildren(classesList)
                }
            }
        }
        // Tells the view whether this result was a first page, so it can replace its rows instead
        // of appending.
        onClassesPrimitiveLoadedLiveData.postValue(page == 1)
    }

    private fun loadClassWithChildren(classesList: List<HolidayComingGroupModel>) {
        classesList.forEach { classModel ->
            loadSingleClassWithChildren(classModel)
        }
    }

    private fun loadSingleClassWithChildren(classModel: HolidayComingGroupModel) {
        val classModelView = HolidayReplyChildModelView.Builder()
            .classId(classModel.id)
            .name(classModel.name)
            .comingChildrenCount(if (isReplied) classModel.replyCount else classModel.notReplyCount)
            .type(HolidayReplyChildModelView.TYPE.HEADER_VIEW)
            .canEdit(canEditReply)
            .build()
        childrenReplyList.add(classModelView)
        classModel.comingChildren.forEach { child ->
            val childModelView = HolidayReplyChildModelView.Builder()
                .childId(child.id)
                .name(child.name)
                .childClassId(classModel.id)
                .description(child.age)
                .imageUrl(child.image)
                .type(HolidayReplyChildModelView.TYPE.CONTENT_VIEW)
                .canEdit(canEditReply)
                .build()
            childrenReplyList.add(childModelView)
        }
    }

    /**
     * Rebuilt after every successful page so the counts in the labels match the latest response.
     * optionID 0 means replied and 1 means not replied, and the selected flag follows isReplied.
     */
    private fun loadOptions() {
        optionsList.clear()
        // The label is the localized text followed by the count in parentheses; for example, a
        // totalReplied of 5 gives "( 5 )" after the text.
        val reply = "${stringProvider.getString(R.string.replied)} ( ${totalReplied} )"
        val dontReply = "${stringProvider.getString(R.string.did_not_reply)} ( ${totalNotReplied} )"
        if (isReplied) {
            optionsList.add(
                MenuItemModel(
                    label = reply,
                    optionID = 0,
                    iconRes = 0,
                    isSelected = true
                )
            )
            optionsList.add(
                MenuItemModel(
                    label = dontReply,
                    optionID = 1,
                    iconRes = 0,
                    isSelected = false
                )
            )
        } else {
            optionsList.add(
                MenuItemModel(
                    label = reply,
                    optionID = 0,
                    iconRes = 0,
                    isSelected = false
                )
            )
            optionsList.add(
                MenuItemModel(
                    label = dontReply,
                    optionID = 1,
                    iconRes = 0,
                    isSelected = true
                )
            )
        }
        onOptionsLoadedLiveData.postValue(true)
    }

    fun loadMore() {
        // Ignored when the server reported no next page or a request is already in flight.
        if (hasNext && !isLoadingPage) {
            // The page is advanced before the request, so the response is handled as an appended
            // page.
            page += 1
            loadHolidayReplies()
        }
    }


    /**
     * Matches the trimmed query case-insensitively as a substring. A matching header brings in the
     * header and all of its children. A matching child brings in itself plus its header if that
     * header is missing. Headers keep their list order because the scan runs in list order. For
     * example, with header Blue not matching and child Anna matching "an", the result is Blue and
     * then Anna.
     */
    fun loadFilteredList(newText: String): List<HolidayReplyChildModelView> {
        val filterList = mutableListOf<HolidayReplyChildModelView>()
        for (child in childrenReplyList) {
            if (child.type == HolidayReplyChildModelView.TYPE.HEADER_VIEW) {
                if (child.name.toLowerCase().contains(newText.trim().toLowerCase())) {
                    filterList.add(child)
                    val classChildList = childrenReplyList.filter {
                        it.type == HolidayReplyChildModelView.TYPE.CONTENT_VIEW && it.childClassId == child.classId
                    }
                    filterList.addAll(classChildList)
                }
            }
            if (child.type == HolidayReplyChildModelView.TYPE.CONTENT_VIEW) {
                // Skips children already added through a matching header, so no child appears
                // twice.
                val containChild = filterList.any { it.childId == child.childId }
                if (!containChild) {
                    if (child.name.toLowerCase().contains(newText.trim().toLowerCase())) {
                        // checking class header presence
                        val isHeaderAdded = filterList.any { it.classId == child.childClassId }
                        if (!isHeaderAdded) {
                            // The header is looked up in the full list because the filtered list
                            // may not contain it yet.
                            val headerClass = childrenReplyList.first { it.classId == child.childClassId }
                            filterList.add(headerClass)
                        }
                        filterList.add(child)
                    }
                }
            }
        }
        return filterList
    }

    fun onOptionMenuSelected(menuItemModel: MenuItemModel) {
        // Reselecting the active option does nothing, which avoids a reload; the active option
        // is the one that mirrors isReplied.
        if ((menuItemModel.optionID == 0) != isReplied) {
            // Kept so the view can read which option was chosen last.
            lastOptionIdSelected = menuItemModel.optionID
            isReplied = menuItemModel.optionID == 0
            // Switching tabs starts over at the first page, because the other tab's rows are
            // unrelated to those already loaded.
            page = 1
            loadHolidayReplies()
        }
    }

    /**
     * Builds the view model with its dependencies so that ViewModelProvider can create it and keep
     * it across configuration changes.
     */
    class HolidayAdminClassRepliesViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadHolidayAdminReplies: BaseSingleUseCase<PagedList<HolidayComingGroupModel>, LoadHolidayRepliesParams>,
        private val holidayStateObservable: IHolidayStateObservable
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Only this view model class, or a supertype of it, can be requested; any other class
            // is rejected with IllegalArgumentException.
            if (modelClass.isAssignableFrom(HolidayAdminClassRepliesViewModel::class.java)) {
                return HolidayAdminClassRepliesViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    loadHolidayAdminReplies,
                    holidayStateObservable
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }

    }
}
