/*
 * Serves timezones from local storage while the cache is valid and from the remote source
 * otherwise. A remote result is saved locally before it is emitted, and only a completed save
 * marks the cache valid; invalidateCache sends the next load to the remote source.
 */
package eu.soldebex.data.timezones

import com.soldebex.domain.base.BaseRepository
import com.soldebex.domain.entities.Timezone
import com.soldebex.domain.entities.exceptions.EmptyListException
import com.soldebex.domain.timezones.TimezonesDataSource
import io.reactivex.Completable
import io.reactivex.Single

class TimezonesRepository(
        private val remoteDataSource: TimezonesDataSource,
        private val localDataSource: TimezonesDataSource
) : BaseRepository(), TimezonesDataSource {

    override fun loadTimezones(): Single<List<Timezone>> {
        return if (isCacheInvalid()) loadRemoteTimezones() else loadLocalTimezones()
    }

    override fun saveTimezones(timezones: List<Timezone>): Completable {
        return localDataSource.saveTimezones(timezones)
    }

    override fun invalidateCache() {
        setCacheValid(false)
    }

    private fun loadRemoteTimezones(): Single<List<Timezone>> {
        // The save blocks the emitting thread; if it fails, blockingAwait throws, the Single
        // errors and the cache stays invalid.
        return remoteDataSource.loadTimezones().doOnSuccess { timezones ->
            saveTimezones(timezones)
                    .doOnComplete {
                        setCacheValid(true)
                    }
                    .blockingAwait()
        }
    }

    private fun loadLocalTimezones(): Single<List<Timezone>> {
        return localDataSource.loadTimezones()
                .onErrorResumeNext {
                    // An empty local store falls back to the remote source; any other local error
                    // is passed on.
                    if (it is EmptyListException) {
                        loadRemoteTimezones()
                    } else {
                        Single.error(it)
                    }
                }
    }
}
