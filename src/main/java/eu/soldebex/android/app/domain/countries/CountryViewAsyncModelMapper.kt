/*
 * Converts Country entities to CountryView objects and back on demand, wrapping the synchronous
 * ModelMapper it is given in RxJava sources for the asynchronous base mapper. Both executors go to
 * BaseAsyncModelMapper, and each build method only describes the work.
 */
package eu.soldebex.android.app.domain.countries

import com.soldebex.domain.base.mappers.BaseAsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Country
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.android.app.entities.CountryView

import io.reactivex.Flowable
import io.reactivex.Single

class CountryViewAsyncModelMapper(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                                  private val modelMapper: ModelMapper<Country, CountryView>) :
        BaseAsyncModelMapper<Country, CountryView>(threadExecutor, postThreadExecutor) {

    override fun buildMapFrom(from: Country): Single<CountryView> {
        // fromCallable defers the mapping until subscription, and any exception thrown by the
        // mapper reaches the subscriber as an error signal.
        return Single.fromCallable { mapFromWith(from, modelMapper) }

    }

    override fun buildMapFrom(list: List<Country>): Flowable<List<CountryView>> {
        // A list is mapped as one unit and emitted once as a single list, not item by item.
        return Flowable.fromCallable { mapFromWith(list as List<Country>?, modelMapper) }
    }

    override fun buildMapTo(to: CountryView): Single<Country> {
        return Single.fromCallable { mapToWith(to, modelMapper) }

    }

    override fun buildMapTo(list: List<CountryView>): Flowable<List<Country>> {
        return  Flowable.fromCallable { mapToWith(list as List<CountryView>?, modelMapper) }

    }


}
