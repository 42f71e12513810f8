/*
 * Builds TaggedChildrenViewModel instances for the ViewModelProvider, passing on the application,
 * session, permission and string services, the four single-result use cases, the item mapper and
 * the tag attachment publisher and observable it got in its constructor. The same injected objects
 * go to every view model it creates, so all of them share those objects. Any other requested class
 * is rejected.
 */
package eu.soldebex.android.app.gallery.image.tag.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.gallery.ITagAttachmentObservable
import com.soldebex.domain.gallery.ITagAttachmentPublisher
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.ChildTagItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Each dependency is held only to be forwarded unchanged. The two list-loading use cases have the
 * same type, and so do the two String use cases, so their order here and in the view model call
 * must match, because swapping them would still compile.
 */
class TaggedChildrenViewModelFactory(private val application: Application,
                                     private val sessionManager: ISessionManager,
                                     private val permissionsManager: IPermissionsManager,
                                     private val stringProvider: IStringProvider,
                                     private val callLoadChildrenToTagByAdmin: BaseSingleUseCase<List<ChildTagItemModel>>,
                                     private val callLoadChildrenToTagByContact: BaseSingleUseCase<List<ChildTagItemModel>>,
                                     private val callTagChildInImage: BaseSingleUseCase<String>,
                                     private val callRemoveChildTagInImage: BaseSingleUseCase<String>,
                                     private val taggedChildrenItemViewModelMapper: ModelMapper<ChildTagItemModelView, ChildTagItemModel>,
                                     private val tagAttachmentPublisher: ITagAttachmentPublisher,
                                     private val tagAttachmentObservable: ITagAttachmentObservable) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom succeeds when the requested class is TaggedChildrenViewModel or one of
        // its supertypes, so asking for ViewModel::class.java also returns a
        // TaggedChildrenViewModel.
        if (modelClass.isAssignableFrom(TaggedChildrenViewModel::class.java)) {
            return TaggedChildrenViewModel(application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    callLoadChildrenToTagByAdmin,
                    callLoadChildrenToTagByContact,
                    callTagChildInImage,
                    callRemoveChildTagInImage,
                    taggedChildrenItemViewModelMapper,
                    tagAttachmentPublisher,
                    tagAttachmentObservable) as T

        }
        // Reached for any class that fails the check above.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
