/*
 * Kodein bindings for the gallery. A single state object serves as both the tag publisher and the
 * tag observable, so a change published through one is seen by subscribers of the other. The data
 * source is a singleton, while the mappers and the video player are new on each request. The three
 * view models are bound as factories that take an activity and are fetched through
 * ViewModelProvider. Repeated lookups with the same activity therefore return the same instance,
 * and the factory built on a later lookup goes unused.
 */
package eu.soldebex.android.app.gallery.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.gallery.GalleryDataSource
import com.soldebex.domain.gallery.ITagAttachmentObservable
import com.soldebex.domain.gallery.ITagAttachmentPublisher
import com.soldebex.domain.gallery.LoadChildrenToTagByAdmin
import com.soldebex.domain.gallery.LoadChildrenToTagByContact
import com.soldebex.domain.gallery.LoadTaggedChildren
import com.soldebex.domain.gallery.RemoveChildTagInImage
import com.soldebex.domain.gallery.TagAttachmentStateManager
import com.soldebex.domain.gallery.TagChildInImage

import eu.soldebex.android.app.children.gallery.presentation.viewer.video.presentation.ChildProfileGalleryVideoPlayer
import eu.soldebex.android.app.children.model.mapper.ClassViewModelMapper
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ChildTagItemModelView
import eu.soldebex.android.app.gallery.image.presentation.GalleryViewModel
import eu.soldebex.android.app.gallery.image.presentation.GalleryViewModelFactory
import eu.soldebex.android.app.gallery.image.tag.presentation.TaggedChildrenViewModel
import eu.soldebex.android.app.gallery.image.tag.presentation.TaggedChildrenViewModelFactory
import eu.soldebex.android.app.gallery.mappers.ChildTagItemModelViewMapper
import eu.soldebex.android.app.gallery.presentation.GalleryActivityViewModel
import eu.soldebex.android.app.gallery.presentation.GalleryActivityViewModelFactory
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.gallery.GalleryRemoteDataSource
import eu.soldebex.data.gallery.mapper.ChildTagItemRemoteModelMapper
import eu.soldebex.data.gallery.mapper.ChildrenListRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The media gallery (viewer activity, image tags and video player). The view models are held by
 * the gallery activity, so the tag dialog shares them with it.
 */
val galleryModule = Kodein.Module(name = "galleryModule") {
    // Both interfaces are bound to the same TagAttachmentStateManager object, which is what links
    // publishing and observing.
    bind<ITagAttachmentPublisher>() with instance(TagAttachmentStateManager)
    bind<ITagAttachmentObservable>() with instance(TagAttachmentStateManager)

    // Built on first request and then reused. One child mapper is shared by the item mapper and
    // the list mapper.
    bind<GalleryDataSource>() with singleton {
        val childMapper = ChildTagItemRemoteModelMapper(ClassRemoteModelMapper())
        GalleryRemoteDataSource(instance(), childMapper, ChildrenListRemoteModelMapper(childMapper))
    }
    // provider: every injection gets a new mapper.
    bind<ModelMapper<ChildTagItemModelView, ChildTagItemModel>>() with provider {
        ChildTagItemModelViewMapper(ClassViewModelMapper())
    }
    // provider: every injection gets a new player built from two injected dependencies.
    bind<ChildProfileGalleryVideoPlayer>() with provider { ChildProfileGalleryVideoPlayer(instance(), instance()) }

    // The activity argument scopes the view model. ViewModelProvider calls the factory only when
    // it has no GalleryActivityViewModel stored for that activity yet.
    bind<GalleryActivityViewModel>() with factory { activity: BaseActivity ->
        val factory = GalleryActivityViewModelFactory(instance(), instance(), instance(), instance())
        ViewModelProvider(activity, factory).get(GalleryActivityViewModel::class.java)
    }
    // The use cases are built inline from injected dependencies. This RemoveChildTagInImage is
    // separate from the one given to TaggedChildrenViewModel below.
    bind<GalleryViewModel>() with factory { activity: BaseActivity ->
        val factory = GalleryViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadTaggedChildren(instance(), instance(), instance()),
            RemoveChildTagInImage(instance(), instance(), instance(), instance()),
            instance(), instance(), instance()
        )
        ViewModelProvider(activity, factory).get(GalleryViewModel::class.java)
    }
    // The use cases are passed in the order admin, contact, tag, remove. That is also the order of
    // TaggedChildrenViewModel's constructor parameters.
    bind<TaggedChildrenViewModel>() with factory { activity: BaseActivity ->
        val factory = TaggedChildrenViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadChildrenToTagByAdmin(instance(), instance(), instance(), instance()),
            LoadChildrenToTagByContact(instance(), instance(), instance(), instance()),
            TagChildInImage(instance(), instance(), instance(), instance()),
            RemoveChildTagInImage(instance(), instance(), instance(), instance()),
            instance(), instance(), instance()
        )
        ViewModelProvider(activity, factory).get(TaggedChildrenViewModel::class.java)
    }
}
