/*
 * Loads a conversation's media page by page through the injected use case, maps each page into
 * month-grouped view entries and keeps the running result in monthlyMedia. The first page replaces
 * that cache and is posted to mediaItemsLiveData. Later pages are merged into it, and only the new
 * page is posted to moreMediaItemsLiveData. loadMoreEndLiveData says whether the last page was
 * reached. currentPage is the shared cursor: loadConversationMedia reads it to choose the next
 * page, the success handler overwrites it, and onSearchTextChanged resets both cursor and cache
 * before reloading.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ConversationMediaDocs
import com.soldebex.domain.entities.ConversationMonthlyMediaDocs
import com.soldebex.domain.messaging.LoadConversationMediaParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ConversationMonthlyMediaDocsView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ConversationMediaViewModel constructor(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadConversationMedia: BaseSingleUseCase<ConversationMediaDocs, LoadConversationMediaParams>,
        private val conversationMediaViewMapper: UniModelMapper<in ConversationMonthlyMediaDocs, ConversationMonthlyMediaDocsView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Last page number confirmed by a response; 0 means nothing is loaded yet, so the next request
     * asks for page 1.
     */
    private var currentPage: Int = 0

    /**
     * mediaType, searchKeyword and conversationId are sent as they stand in every request, so they
     * need their values before loadConversationMedia is called.
     */
    var mediaType: Int = 0
    var searchKeyword: String? = null

    val mediaItemsLiveData = MutableLiveData<List<ConversationMonthlyMediaDocsView>>()
    val moreMediaItemsLiveData = MutableLiveData<List<ConversationMonthlyMediaDocsView>>()
    val loadMoreEndLiveData = MutableLiveData<Boolean>()

    var conversationId: String = ""

    /**
     * Entries from every loaded page, one per month; cleared when page 1 arrives and on each new
     * search.
     */
    val monthlyMedia: MutableList<ConversationMonthlyMediaDocsView> = arrayListOf()

    val canDownloadMediaLiveData = MutableLiveData<Boolean>()

    /**
     * args is not read; the save_media result from the settings callback is posted, so observers
     * receive it asynchronously.
     */
    override fun start(args: Map<String, Any>) {
        isSettingsGranted("media_settings", listOf("save_media")) {
            canDownloadMediaLiveData.postValue(
                    isSettingEnabled(it, "save_media")
            )
        }
    }

    fun loadConversationMedia() {
        setLoadingVisible(true)

        // Example: with currentPage 0 this requests page 1; after a response that reports page 2,
        // the next call requests page 3.
        val pageNum = currentPage + 1

        subscribeSingle(loadConversationMedia.getSingle(LoadConversationMediaParams(conversationId, mediaType, pageNum, searchKeyword)),
                {
                    setLoadingVisible(false)

                    // The cursor takes the page number from the response, not the number that was
                    // requested.
                    currentPage = it.currentPage

                    // This local list shadows the property, so the cache is reached through
                    // this.monthlyMedia below.
                    val monthlyMedia = mapFromWith(it.monthlyMediaDocs, conversationMediaViewMapper)

                    // Page 1 means a fresh load or a new search, so the cache is replaced rather
                    // than merged.
                    if (currentPage == 1) {
                        this.monthlyMedia.clear()

                        this.monthlyMedia.addAll(monthlyMedia)

                        mediaItemsLiveData.postValue(monthlyMedia)
                    } else {
                        // A fetched month already in the cache has its items appended to the
                        // cached entry with the same date, so a month split across pages stays one
                        // entry; contains depends on the view entity's equality.
                        monthlyMedia.forEach { media ->
                            if (this.monthlyMedia.contains(media)) {
                                // Append the new items to the already loaded entry of the same date
                                this.monthlyMedia.find {
                                    it.date == media.date
                                }?.mediaList?.addAll(media.mediaList)
                            } else {
                                this.monthlyMedia.add(media)
                            }
                        }
                        // Observers get only this page's entries, not the merged cache.
                        moreMediaItemsLiveData.postValue(monthlyMedia)
                    }

                    // True once the page just loaded equals totalPages, e.g. page 3 of 3.
                    loadMoreEndLiveData.postValue(currentPage == it.totalPages)
                },
                {
                    setLoadingVisible(false)
                    // The cursor stays unchanged on error, so a repeated call requests the same
                    // page again.
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    fun onSearchTextChanged(searchQuery: String) {
        // Resetting to 0 makes the reload request page 1, which takes the replace branch.
        this.currentPage = 0
        // An empty query is sent as null rather than as an empty keyword.
        this.searchKeyword = if (searchQuery.isEmpty()) {
            null
        } else searchQuery

        this.monthlyMedia.clear()

        loadConversationMedia()
    }

    companion object

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadConversationMedia: BaseSingleUseCase<ConversationMediaDocs, LoadConversationMediaParams>,
                  private val conversationMediaViewMapper: UniModelMapper<in ConversationMonthlyMediaDocs, ConversationMonthlyMediaDocsView>)
        : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds a new instance when the requested class is ConversationMediaViewModel or a
            // supertype of it; any other class throws.
            if (modelClass.isAssignableFrom(ConversationMediaViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ConversationMediaViewModel(application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadConversationMedia,
                        conversationMediaViewMapper) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
