/*
 * Backs a search-and-pick list for one child development filter: authors, rooms or children,
 * chosen by the filter type. The caller sets the filter type, and optionally a room, before
 * start() runs the first empty-keyword search and posts the title. Typed keywords go through
 * onSearchTextChanged to the search for the current type, which fills one shared result list and
 * posts it. Child results come in pages, and searchMoreChild appends further pages. A picked item
 * is turned back into its full entity and passed to the filter state publisher.
 */
package eu.soldebex.android.app.children.development.filter.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.filter.IChildDevelopmentFilterStatePublisher
import com.soldebex.domain.children.observation.LoadAuthorsParams
import com.soldebex.domain.children.search.SearchChildrenParams
import com.soldebex.domain.classes.LoadInstitutionClassesParams
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.IChildDevelopmentFilterItem
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable

/**
 * Takes three search use cases, one per filter type, and the publisher that receives the picked
 * value. The rest is passed to BaseViewModel.
 */
class ChildDevelopmentFilterViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadAuthors: SingleUseCase<List<ObservationAuthor>, LoadAuthorsParams>,
    private val loadInstitutionClasses: SingleUseCase<List<ClassModel>, LoadInstitutionClassesParams>,
    private val searchChild: SingleUseCase<PagedList<InstituteChild>, SearchChildrenParams>,
    private val childDevelopmentFilterStatePublish: IChildDevelopmentFilterStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    // 1 = author, 2 = room, 3 = child
    private var filterType = -1
    /**
     * One list object reused for every search: it is cleared and refilled in place, so the
     * LiveData always posts the same reference.
     */
    private var searchResultList = mutableListOf<IChildDevelopmentFilterItem>()
    /**
     * Holds the single request in flight; each search disposes it before starting its own.
     */
    private var disposable: Disposable? = null
    var onSearchResultListAvailableLiveData = MutableLiveData<List<IChildDevelopmentFilterItem>>()
    var onItemSelectedLiveData = MutableLiveData<Boolean>()
    /**
     * authorsList, roomsList and childList keep the full entities from the latest result.
     * onItemSelcted looks selections up here by id, because the posted list holds only
     * IChildDevelopmentFilterItem.
     */
    var authorsList = mutableListOf<ObservationAuthor>()
    var roomsList = mutableListOf<ClassModel>()
    var childList = mutableListOf<InstituteChild>()
    var filterTitleLiveData = MutableLiveData<String>()
    /**
     * Pagination data from the latest child response; the next page number is derived from its
     * currentPage.
     */
    private var paginationMetaData: PaginationMeta? = null
    /**
     * Keyword of the last child search, reused by searchMoreChild and compared to detect a new
     * query.
     */
    private var lastKeyWord = ""

    val notifyFilterDataSetChanged = MutableLiveData<Boolean>()
    val moreDataAvailableLiveData = MutableLiveData<Boolean>()
    /**
     * Set only by child searches, so it stays false while authors or rooms are shown.
     */
    private var canLoadMore = false
    var page = 1
    private var selectedRoom: ClassModel? = null

    /**
     * Does nothing while filterType is still -1, so setFilterType must be called first.
     */
    override fun start(args: Map<String, Any>) {
        when (filterType) {
            1 -> {
                searchAuthors("")
                filterTitleLiveData.postValue(getString(R.string.author))
            }
            2 -> {
                searchRooms("")
                filterTitleLiveData.postValue(getString(R.string.class_text))
            }
            3 -> {
                searchChild("")
                filterTitleLiveData.postValue(getString(R.string.child))
            }
        }
    }

    fun setFilterType(filterType: Int) {
        this.filterType = filterType
    }

    fun setSelectedRoom(room: ClassModel) {
        this.selectedRoom = room
    }

    /**
     * A filter type outside 1 to 3 triggers no search.
     */
    fun onSearchTextChanged(keyWord: String) {
        when (filterType) {
             1 -> {
                  searchAuthors(keyWord)
             }
            2 -> {
                searchRooms(keyWord)
            }
            3 -> {
                searchChild(keyWord)
            }
        }
    }

    private fun searchAuthors(keyWord: String) {
        setLoadingVisible(true)
        // Disposes the previous Disposable so that a faster, newer keyword keeps only its own
        // subscription.
        disposable?.dispose()
        disposable = subscribeSingle(loadAuthors.getSingle(LoadAuthorsParams(keyWord)), {
            setLoadingVisible(false)
            searchResultList.clear()
            authorsList = it.toMutableList()

            // The "All" entry is offered only for an unfiltered list, never for a keyword match.
            if(keyWord.isEmpty())
                searchResultList.add(getAllOptionItem())

            searchResultList.addAll(it)
            onSearchResultListAvailableLiveData.postValue(searchResultList)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    private fun searchRooms(keyWord: String) {
        setLoadingVisible(true)
        disposable?.dispose()
        disposable = subscribeSingle(loadInstitutionClasses.getSingle(LoadInstitutionClassesParams(keyWord)), {
            setLoadingVisible(false)
            searchResultList.clear()
            // Replaced wholesale, never merged: room lookups only ever see the latest search's
            // rooms.
            roomsList = it.toMutableList()

            if(keyWord.isEmpty())
                searchResultList.add(getAllOptionItem())

            searchResultList.addAll(it)
            onSearchResultListAvailableLiveData.postValue(searchResultList)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    private fun searchChild(keyWord: String) {
        setLoadingVisible(true)
        disposable?.dispose()
        // A changed keyword starts again at page 1. The same keyword keeps the page set by
        // searchMoreChild.
        if (lastKeyWord != keyWord) {
            page = 1
        }

        lastKeyWord = keyWord;

        // Sends the selected room's id, or null when setSelectedRoom was never called.
        disposable = subscribeSingle(searchChild.getSingle(SearchChildrenParams(keyWord, page, "", "", selectedRoom?.id)), { result ->
            setLoadingVisible(false)
            paginationMetaData = result.paginationMeta.pagination
            val currentPage = paginationMetaData?.currentPage ?: 1
            // A page 1 result, or a response without pagination data, replaces both lists and
            // reposts them. Later pages are appended to the same lists and only signalled with
            // true.
            if (currentPage == 1) {
                searchResultList.clear()
                childList.clear()
                childList = result.data.toMutableList()

                if(keyWord.isEmpty())
                    searchResultList.add(getAllOptionItem())

                searchResultList.addAll(childList)
                onSearchResultListAvailableLiveData.postValue(searchResultList)
            } else {
                childList.addAll(result.data.toMutableList())
                searchResultList.addAll(result.data.toMutableList())
                notifyFilterDataSetChanged.postValue(true)
            }
            paginationMetaData?.run {
                // With totalPages 3, page 2 gives true and page 3 gives false. Without pagination
                // data, canLoadMore keeps its old value and nothing is posted.
                canLoadMore = totalPages > currentPage
                moreDataAvailableLiveData.postValue(canLoadMore)
            }
        }, {
            setLoadingVisible(false)
            // A failed further page is reported as false, so the list offers to ask for it again.
            if (page > 1) notifyFilterDataSetChanged.postValue(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun searchMoreChild() {
        if (canLoadMore) {
            // The next page comes from the server's currentPage, not from the local page counter:
            // with currentPage 2 this asks for page 3.
            page = (paginationMetaData?.currentPage ?: 1) + 1
            searchChild(lastKeyWord)
        }
    }

    fun onItemSelcted(item: IChildDevelopmentFilterItem) {
        // The "-1" id marks the "All" entry. It resets the filter for the current type by passing
        // that type's number.
        if(item.getFilterItemId() == "-1"){
            when (filterType) {
                1 -> {
                    childDevelopmentFilterStatePublish.notifyResetFilterSelected(1)
                }
                2 -> {
                    childDevelopmentFilterStatePublish.notifyResetFilterSelected(2)
                }
                3 -> {
                    childDevelopmentFilterStatePublish.notifyResetFilterSelected(3)
                }
            }
        }else{
            when (filterType) {
                1 -> {
                    // If no stored entity matches the id, nothing is published, but
                    // onItemSelectedLiveData still posts true.
                    authorsList.find { it.id == item.getFilterItemId() }?.run {
                        childDevelopmentFilterStatePublish.notifyAuthorSelected(this)
                    }
                }
                2 -> {
                    roomsList.find { it.id == item.getFilterItemId() }?.run {
                        childDevelopmentFilterStatePublish.notifyRoomSelected(this)
                    }
                }
                3 -> {
                    childList.find { it.getId() == item.getFilterItemId() }?.run {
                        childDevelopmentFilterStatePublish.notifyChildSelected(this)
                    }
                }
            }
        }
        // Posted after every pick, reset or not, so the screen can react once the choice is
        // handled.
        onItemSelectedLiveData.postValue(true)
    }

    // "All" entry; its id "-1" resets the current filter when selected
    private fun getAllOptionItem(): IChildDevelopmentFilterItem {
        return object : IChildDevelopmentFilterItem{
            override fun getFilterItemName(): String = getString(R.string.all)
            override fun getFilterItemId(): String = "-1"
        }
    }
}
