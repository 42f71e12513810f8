/*
 * ViewModel that loads a child's gallery items of type "document" one page at a time and exposes
 * them through LiveData for a fragment. loadChildDocs passes childID, institutionID and the next
 * page number to the gallery use case, maps each result item to a view model, and posts the first
 * page and later pages to separate LiveData, plus an end-of-list flag. childID and institutionID
 * must be set before loading. start separately works out whether saving media is allowed. Factory
 * builds the ViewModel from the same dependencies.
 */
package eu.soldebex.android.app.children.profile.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.gallery.LoadChildGalleryParams
import com.soldebex.domain.entities.ChildGalleryModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Handles actions and state of documents fragment
 */
class ChildGalleryDocumentsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildGallery: BaseSingleUseCase<ChildGalleryModel, LoadChildGalleryParams>,
    private val mediaModelMapper: ModelMapper<MediaModelView, MediaModel>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Observes documents to be viewed
     */
    val mediaItemsLiveData = MutableLiveData<List<MediaModelView>>()

    /**
     * Observes more documents items when paging
     */
    val moreMediaItemsLiveData = MutableLiveData<List<MediaModelView>>()

    /**
     * Observes last page
     */
    val loadMoreEndLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The child to load its media
     */
    var childID: String = ""

    /**
     * Observes whether media download is allowed or not
     */
    val canDownloadMediaLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The current page being loaded, used for paging
     */
    private var currentPage = 0

    /**
     * The institution the media is loaded for
     */
    var institutionID: String = ""

    /**
     * Whether or not, the media downloading is allowed
     */
    var canDownloadMedia = false

    override fun start(args: Map<String, Any>) {
        // canDownloadMedia keeps its initial false value until this block runs, so observers get
        // no value before then.
        isSettingsGranted("media_settings", listOf("save_media")) {
            canDownloadMedia = isSettingEnabled(it, "save_media")
            canDownloadMediaLiveData.postValue(canDownloadMedia)
        }
    }

    fun loadChildDocs() {
        // currentPage starts at 0, so the first call asks for page 1. currentPage only changes on
        // success, so after a failure the next call asks for the same page again.
        val page = currentPage + 1
        // The helper turns the list into a comma-separated string without spaces. With this single
        // entry the filter is just "document".
        val types = listOf("document")
        subscribeSingle(
            loadChildGallery.getSingle(
                LoadChildGalleryParams(childID, types.toWithoutSpaceCommaSeparated(), page, institutionID)
            ),
            {
                // The page number comes from the response, not from the requested value. Later
                // calls continue from whatever page the server reported.
                currentPage = it.currentPage
                val list = it.mediaList.mapToWith(mediaModelMapper)
                // The first page replaces the list, later pages are appended
                if (currentPage == 1) {
                    mediaItemsLiveData.postValue(list)
                } else {
                    moreMediaItemsLiveData.postValue(list)
                }
                // The end flag is true when the returned page is the last one. For example, page 3
                // with lastPage 3 posts true and page 2 posts false.
                loadMoreEndLiveData.postValue(it.currentPage == it.lastPage)
            },
            {
                // Failures are passed to the base error observer as a message from
                // getErrorMessage, with 0 as the second argument.
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * The when expression has the concrete ViewModel type, so it is cast to T. This suppression
     * hides the unchecked-cast warning.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildGallery: BaseSingleUseCase<ChildGalleryModel, LoadChildGalleryParams>,
        private val mediaModelMapper: ModelMapper<MediaModelView, MediaModel>
    ) : ViewModelProvider.Factory {
        /**
         * Only a requested class assignable from ChildGalleryDocumentsViewModel is built. Any
         * other class throws IllegalArgumentException.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>) = when {
            modelClass.isAssignableFrom(ChildGalleryDocumentsViewModel::class.java) ->
                ChildGalleryDocumentsViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadChildGallery,
                    mediaModelMapper
                )
            else ->
                throw IllegalArgumentException("Unknown view model class")
        } as T
    }
}
