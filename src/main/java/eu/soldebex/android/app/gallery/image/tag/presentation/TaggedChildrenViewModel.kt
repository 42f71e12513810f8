/*
 * Loads the children that can be tagged for the current user, and tags or untags them on an image,
 * reporting results on Rx subjects. Each load first fetches the logged-in user. A contact's
 * children come from a single call keyed by the user id, while anyone else searches by keyword and
 * page; the role is recorded in galleryUserTypeType. Page 1 goes to loadChildrenObservable and
 * later pages to loadMoreChildrenObservable. Tag changes are published to the shared tag state,
 * and start re-emits its tagged-children stream as mapped lists.
 */
package eu.soldebex.android.app.gallery.image.tag.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.gallery.ITagAttachmentObservable
import com.soldebex.domain.gallery.ITagAttachmentPublisher
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildTagItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

/**
 * The children that can be tagged in an image: staff search the institute's children page by
 * page, a contact gets only their own children.
 */
class TaggedChildrenViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val callLoadChildrenToTagByAdmin: BaseSingleUseCase<List<ChildTagItemModel>>,
    private val callLoadChildrenToTagByContact: BaseSingleUseCase<List<ChildTagItemModel>>,
    private val callTagChildInImage: BaseSingleUseCase<String>,
    private val callRemoveChildTagInImage: BaseSingleUseCase<String>,
    private val taggedChildrenItemViewModelMapper: ModelMapper<ChildTagItemModelView, ChildTagItemModel>,
    private val tagAttachmentPublisher: ITagAttachmentPublisher,
    private val tagAttachmentObservable: ITagAttachmentObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class GalleryUserTypeTypes { ADMIN, STAFF, CONTACT }

    /**
     * PublishSubject keeps no value, so a subscriber added after an emission misses it. Subscribe
     * before loading.
     */
    val loadChildrenObservable = PublishSubject.create<List<ChildTagItemModelView>>()
    val loadMoreChildrenObservable = PublishSubject.create<List<ChildTagItemModelView>>()
    val loadTaggedChildrenUpdatedObservable = PublishSubject.create<List<ChildTagItemModelView>>()
    val onTagChildrenSuccessObservable = PublishSubject.create<String>()
    val onRemoveChildTagSuccessObservable = PublishSubject.create<String>()

    /**
     * Null until a user lookup succeeds. For non-contacts, ADMIN or STAFF is set by the
     * isCompanyAdmin callback, independently of the load request.
     */
    var galleryUserTypeType: GalleryUserTypeTypes? = null
    /**
     * Set on each load. For a contact it is sent as "inst_id".
     */
    private var userId = ""
    private val disposables = CompositeDisposable()

    /**
     * Kept so that a second start disposes the first subscription instead of adding another.
     */
    private var taggedChildrenDisposable: io.reactivex.disposables.Disposable? = null

    override fun start(args: Map<String, Any>) {
        taggedChildrenDisposable?.dispose()
        // The subscription is also added to disposables, so onCleared ends it too.
        taggedChildrenDisposable = (tagAttachmentObservable.taggedChildrenObservable.subscribe {
            loadTaggedChildrenUpdatedObservable.onNext(it.mapToWith(taggedChildrenItemViewModelMapper))
        }).also { disposables.add(it) }
    }

    /**
     * Always page 1, so the result goes to loadChildrenObservable.
     */
    fun loadChildrenToTag(keyword: String) = loadChildren(keyword, 1)

    /**
     * The next page follows the page of the last loaded child; a contact's children come in one
     * page.
     */
    fun loadChildrenTagePage(children: List<ChildTagItemModelView>, keyword: String) {
        // An empty list or a non-numeric currentPage loads nothing.
        val last = children.lastOrNull() ?: return
        val currentPage = last.currentPage.toIntOrNull() ?: return
        // Example: with currentPage "2" and lastPage "5", page 3 is loaded. With lastPage "2", or
        // a non-numeric value read as 0, nothing is loaded. A null role, before any load, is
        // treated as non-contact.
        if (galleryUserTypeType != GalleryUserTypeTypes.CONTACT && currentPage < (last.lastPage.toIntOrNull() ?: 0)) {
            loadChildren(keyword, currentPage + 1)
        }
    }

    /**
     * Loading is switched off in load's callbacks or on a failed user lookup.
     */
    private fun loadChildren(keyword: String, page: Int) {
        setLoadingVisible(true)
        disposables.add(getLoggedInUser().subscribeBy(onSuccess = { user ->
            userId = user.id
            if (user.isContact) {
                galleryUserTypeType = GalleryUserTypeTypes.CONTACT
                // The keyword is not sent for a contact.
                load(callLoadChildrenToTagByContact.getSingle(Params("inst_id" to userId)), page)
            } else {
                isCompanyAdmin { galleryUserTypeType = if (it) GalleryUserTypeTypes.ADMIN else GalleryUserTypeTypes.STAFF }
                load(callLoadChildrenToTagByAdmin.getSingle(Params("keyword" to keyword, "page" to page)), page)
            }
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        }))
    }

    private fun load(single: io.reactivex.Single<List<ChildTagItemModel>>, page: Int) {
        subscribeSingle(single, {
            setLoadingVisible(false)
            val children = it.mapToWith(taggedChildrenItemViewModelMapper)
            // The requested page decides the target subject, not the page reported in the results.
            if (page == 1) loadChildrenObservable.onNext(children) else loadMoreChildrenObservable.onNext(children)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun tagChildInImage(imageId: String, children: List<ChildTagItemModelView>) {
        setLoadingVisible(true)
        // The selected children are mapped back to domain models and sent in one request.
        subscribeSingle(callTagChildInImage.getSingle(Params(
            "attachment_id" to imageId,
            "children" to children.map { taggedChildrenItemViewModelMapper.mapFrom(it) }
        )), {
            setLoadingVisible(false)
            // Published before the success subject, so listeners on the shared tag state learn
            // that this image's tags changed.
            tagAttachmentPublisher.notifyAttachmentTagsChanged(imageId)
            onTagChildrenSuccessObservable.onNext(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun removeChildTagInImage(imageId: String, tagId: String) {
        setLoadingVisible(true)
        // Removes a single tag from the image by its id.
        subscribeSingle(callRemoveChildTagInImage.getSingle(Params("tag_id" to tagId, "attachment_id" to imageId)), {
            setLoadingVisible(false)
            tagAttachmentPublisher.notifyAttachmentTagsChanged(imageId)
            onRemoveChildTagSuccessObservable.onNext(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        // clear ends the subscriptions still held, including the tag-state stream and pending user
        // lookups.
        disposables.clear()
        super.onCleared()
    }
}
