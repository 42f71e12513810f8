/*
 * Builds GalleryViewModel for the lifecycle ViewModelProvider, holding every dependency the view
 * model's constructor needs and passing each one through unchanged. create returns a new instance
 * when the requested class accepts a GalleryViewModel and throws for any other class.
 */
package eu.soldebex.android.app.gallery.image.presentation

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

class GalleryViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val callLoadTaggedChildren: BaseSingleUseCase<List<ChildTagItemModel>>,
    private val callRemoveChildTagInImage: BaseSingleUseCase<String>,
    private val taggedChildrenItemViewModelMapper: ModelMapper<ChildTagItemModelView, ChildTagItemModel>,
    private val tagAttachmentPublisher: ITagAttachmentPublisher,
    private val tagAttachmentObservable: ITagAttachmentObservable
) : ViewModelProvider.Factory {

    /**
     * Because of type erasure the cast to T is not checked at runtime, so the isAssignableFrom
     * test below is what makes it hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes for GalleryViewModel itself and also for any supertype, such as ViewModel, so
        // asking for a supertype also gets a GalleryViewModel.
        if (modelClass.isAssignableFrom(GalleryViewModel::class.java)) {
            // The observable comes before the publisher here, unlike this factory's own field
            // order, because this follows GalleryViewModel's parameter order.
            return GalleryViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                callLoadTaggedChildren,
                callRemoveChildTagInImage,
                taggedChildrenItemViewModelMapper,
                tagAttachmentObservable,
                tagAttachmentPublisher
            )
                    as T
        }

        // Reached for any class a GalleryViewModel cannot be assigned to, for example an unrelated
        // ViewModel subclass.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
