/*
 * Wraps a synchronous Contact-to-ContactView ModelMapper in RxJava sources, using one Single per
 * item and one single-emission Flowable per list, so conversions run only when subscribed. The two
 * executors are just handed on to BaseAsyncModelMapper.
 */
package eu.soldebex.android.app.domain.children

import com.soldebex.domain.base.mappers.BaseAsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.android.app.entities.ContactView

import io.reactivex.Flowable
import io.reactivex.Single

class ChildContactAsyncModelMapper(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val modelMapper: ModelMapper<Contact, ContactView>) : BaseAsyncModelMapper<Contact, ContactView>(threadExecutor, postThreadExecutor) {
    override fun buildMapFrom(from: Contact): Single<ContactView> {
        // fromCallable delays the mapping until subscription, and any exception the mapper throws
        // reaches the subscriber as onError instead of being thrown here.
        return Single.fromCallable {
            from.mapFromWith(modelMapper)
        }
    }

    override fun buildMapFrom(list: List<Contact>): Flowable<List<ContactView>> {
        // The whole list is converted in one call and emitted as one item, after which the
        // Flowable completes.
        return Flowable.fromCallable {
            list.mapFromWith(modelMapper)
        }
    }

    override fun buildMapTo(to: ContactView): Single<Contact> {
        return Single.fromCallable {
            to.mapToWith(modelMapper)
        }
    }

    override fun buildMapTo(list: List<ContactView>): Flowable<List<Contact>> {
        return Flowable.fromCallable {
            list.mapToWith(modelMapper)
        }
    }
}
