/*
 * Applies the same asynchronous wrapper pattern as the contact mapper, here around a ModelMapper
 * between Relation and ContactRelationView. Every build method defers the injected mapper's work
 * into an RxJava source that runs only when subscribed.
 */
package eu.soldebex.android.app.domain.children

import com.soldebex.domain.base.mappers.BaseAsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.android.app.entities.ContactRelationView

import io.reactivex.Flowable
import io.reactivex.Single

class RelationViewAsyncModelMapper(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val modelMapper: ModelMapper<Relation, ContactRelationView>) : BaseAsyncModelMapper<Relation, ContactRelationView>(threadExecutor, postThreadExecutor) {
    override fun buildMapFrom(from: Relation): Single<ContactRelationView> {
        // Nothing is mapped until something subscribes, and each new subscription runs the mapping
        // again.
        return Single.fromCallable {
            from.mapFromWith(modelMapper)
        }
    }

    override fun buildMapFrom(list: List<Relation>): Flowable<List<ContactRelationView>> {
        // Emits one list holding all mapped relations, or emits no item and signals onError if the
        // mapper throws.
        return Flowable.fromCallable {
            list.mapFromWith(modelMapper)
        }
    }

    override fun buildMapTo(to: ContactRelationView): Single<Relation> {
        return Single.fromCallable {
            to.mapToWith(modelMapper)
        }
    }

    override fun buildMapTo(list: List<ContactRelationView>): Flowable<List<Relation>> {
        return Flowable.fromCallable {
            list.mapToWith(modelMapper)
        }
    }
}
