/*
 * Loads the child tags attached to one image attachment and removes single tags, handing results
 * to the view through two PublishSubjects. loadTaggedChildren records the attachment id and runs
 * the load use case with an "attachment_id" param. On success it passes the raw models to the tag
 * attachment publisher and emits them mapped to view models. removeChildTagInImage runs the remove
 * use case and, on success, reloads the tags for the last recorded id before it emits the
 * response. start also subscribes to outside attachment events, and onCleared ends that
 * subscription, so reloads can be triggered from elsewhere while the view model lives.
 */
package eu.soldebex.android.app.gallery.image.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.gallery.ITagAttachmentObservable
import com.soldebex.domain.gallery.ITagAttachmentPublisher
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildTagItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class GalleryViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callLoadTaggedChildren: BaseSingleUseCase<List<ChildTagItemModel>>,
    private val callRemoveChildTagInImage: BaseSingleUseCase<String>,
    private val taggedChildrenItemViewModelMapper: ModelMapper<ChildTagItemModelView, ChildTagItemModel>,
    private val tagAttachmentObservable: ITagAttachmentObservable,
    private val tagAttachmentPublisher: ITagAttachmentPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class NavigationEvent {
        COMMENTS,
        MAKE_COMMENT,
    }

    /**
     * Kept so that a repeated start or onCleared can dispose the previous subscription to
     * attachment events.
     */
    private var tagAttachmentDisposable: Disposable? = null
    /**
     * Set by loadTaggedChildren and read by the event filter in start and by removeChildTagInImage
     * when it reloads, so it always names the attachment whose tags were last requested.
     */
    private var attachmentID: String = ""
    /**
     * A PublishSubject delivers only items emitted after subscription, so a view that subscribes
     * after a load finishes does not receive that list.
     */
    val loadTaggedChildrenObservable = PublishSubject.create<List<ChildTagItemModelView>>()
    val onRemoveChildTagSuccessObservable = PublishSubject.create<String>()

    override fun start(args: Map<String, Any>) {
        // Without this dispose, calling start twice would leave two listeners, and each matching
        // event would start two reloads.
        tagAttachmentDisposable?.dispose()
        // Reload the tags when the currently shown attachment is reported as changed
        tagAttachmentDisposable = tagAttachmentObservable.observable.subscribe {
            // Events for any other attachment are ignored, so only the attachment currently shown
            // is refreshed.
            if (it == attachmentID)
                loadTaggedChildren(it)
        }
    }

    override fun onCleared() {
        // Disposing before super.onCleared stops attachment events from starting a reload on a
        // cleared view model.
        tagAttachmentDisposable?.dispose()
        super.onCleared()
    }

    fun loadTaggedChildren(attachmentId: String) {
        setLoadingVisible(visible = true)
        // Stored before the request starts, so an event for this id arriving while the load is
        // running still matches the filter in start.
        attachmentID = attachmentId
        subscribeSingle(
            single = callLoadTaggedChildren.getSingle(
                Params("attachment_id" to attachmentId)
            ),
            onSuccess = {
                setLoadingVisible(visible = false)
                tagAttachmentPublisher.notifyTagUpdated(it)
                onLoadTaggedChildren(
                    it.mapToWith(taggedChildrenItemViewModelMapper)
                )
            },
            onError = {
                setLoadingVisible(visible = false)
                loadingErrorObservable.onNext(
                    it.message ?: getString(R.string.an_error_has_occured_please_try_again)
                )
            }
        )
    }

    /**
     * Spinner handling and error handling match loadTaggedChildren. On success the list is
     * reloaded first and the use case's response string is emitted afterwards.
     */
    fun removeChildTagInImage(tagId: String) {
        setLoadingVisible(visible = true)
        subscribeSingle(
            single = callRemoveChildTagInImage.getSingle(
                Params("tag_id" to tagId)
            ),
            onSuccess = {
                setLoadingVisible(visible = false)
                loadTaggedChildren(attachmentID)
                onRemoveChildTagSuccess(it)
            },
            onError = {
                setLoadingVisible(visible = false)
                loadingErrorObservable.onNext(
                    it.message ?: getString(R.string.an_error_has_occured_please_try_again)
                )
            }
        )
    }

    private fun onLoadTaggedChildren(list: List<ChildTagItemModelView>) {
        loadTaggedChildrenObservable.onNext(list)
    }

    private fun onRemoveChildTagSuccess(response: String) {
        onRemoveChildTagSuccessObservable.onNext(response)
    }
}
