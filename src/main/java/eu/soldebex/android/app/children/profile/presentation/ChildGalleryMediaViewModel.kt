/*
 * Loads a child's photos and videos page by page and reports whether media may be saved. childID
 * and institutionID are read when each request is built, so the host sets them before calling
 * loadChildMedia. Each success stores the page the server returned, which makes the next call ask
 * for the following page. Page one and later pages go to separate LiveData, and
 * loadMoreEndLiveData reports when the last page has arrived.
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

class ChildGalleryMediaViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadChildGallery: BaseSingleUseCase<ChildGalleryModel, LoadChildGalleryParams>,
        private val mediaModelMapper: ModelMapper<MediaModelView, MediaModel>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val mediaItemsLiveData = MutableLiveData<List<MediaModelView>>()
    val moreMediaItemsLiveData = MutableLiveData<List<MediaModelView>>()
    val loadMoreEndLiveData = MutableLiveData<Boolean>()
    var childID = ""

    /**
     * This is the last page the server confirmed. It starts at 0, so the first request asks for
     * page 1.
     */
    private var currentPage = 0

    var institutionID = ""

    val canDownloadMediaLiveData = MutableLiveData<Boolean>()

    /**
     * args is unused. The callback's settings are checked for the "save_media" key, and the result
     * is posted so the view can enable downloads.
     */
    override fun start(args: Map<String, Any>) {
        isSettingsGranted(
                settingsKey = "media_settings",
                settings = listOf("save_media")
        ) {
            canDownloadMediaLiveData.postValue(isSettingEnabled(it, "save_media"))
        }
    }

    fun loadChildMedia() {
        // For example, with currentPage at 0 this asks for page 1. After a success that reports
        // page 1, the next call asks for page 2.
        val page = currentPage + 1

        val types = listOf("photo", "video")

        val paramsList = LoadChildGalleryParams(
                childId = childID,
                mediaTypes = types.toWithoutSpaceCommaSeparated(),
                page = page,
                institution_id = institutionID
        )

        subscribeSingle(loadChildGallery.getSingle(paramsList),
                { result ->
                    currentPage = result.currentPage

                    result.mediaList.mapToWith(mediaModelMapper).apply {
                        // Page 1 replaces the list. Any later page is posted to
                        // moreMediaItemsLiveData instead.
                        if (currentPage == 1) mediaItemsLiveData.postValue(this)
                        else moreMediaItemsLiveData.postValue(this)
                    }
                    // This is true once the returned page equals lastPage, for example page 3 of
                    // 3.
                    loadMoreEndLiveData.postValue(result.currentPage == result.lastPage)

                }, {
            val errorMsg = getErrorMessage(it)
            // On failure, currentPage is left unchanged, so the next call requests the same page
            // again.
            notifyErrorObserver(errorMsg, 0)
        })
    }

    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val loadChildGallery: BaseSingleUseCase<ChildGalleryModel, LoadChildGalleryParams>,
            private val mediaModelMapper: ModelMapper<MediaModelView, MediaModel>
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Only this view model type, or a supertype of it, is accepted. That check makes the
            // unchecked cast below sound.
            if (!modelClass.isAssignableFrom(ChildGalleryMediaViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            @Suppress("UNCHECKED_CAST")
            return ChildGalleryMediaViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    loadChildGallery,
                    mediaModelMapper
            )
                    as T
        }

    }
}
