/*
 * Nationality repository that chooses between a remote and a local source by the base class's
 * cache flag. On an invalid cache it fetches remotely, replaces the local copy and marks the cache
 * valid. Otherwise it reads locally. invalidateCache clears the flag, so the next load goes
 * remote.
 */
package eu.soldebex.data.nationality

import com.soldebex.domain.base.BaseRepository
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.nationality.NationalityDataSource

import io.reactivex.Completable
import io.reactivex.Single

class NationalityRepository(
    private val remoteDataSource: NationalityDataSource,
    private val localDataSource: NationalityDataSource
) : BaseRepository(), NationalityDataSource {

    override fun loadNationality(): Single<List<Nationality>> {


        return if (isCacheInvalid()) {
            loadRemoteNationality()
        } else {
            loadLocalNationality()
        }


    }

    /**
     * Deleting first keeps only the newly given list in storage, for example three saved entries
     * followed by a save of two leave two.
     */
    override fun saveNationality(nationality: List<Nationality>): Completable {
        return deleteNationality().andThen(localDataSource.saveNationality(nationality))
    }

    override fun deleteNationality(): Completable {
        return localDataSource.deleteNationality()
    }

    override fun invalidateCache() {
        setCacheValid(false)
    }

    /**
     * load the data from the remote data source and store it locally
     */

    private fun loadRemoteNationality(): Single<List<Nationality>> {
        // The save finishes before the list is emitted, and the flag turns valid only once the
        // save completes; an exception thrown by the save fails the returned Single and leaves the
        // cache invalid.
        return remoteDataSource.loadNationality()
            .doOnSuccess { saveNationality(it).doOnComplete { setCacheValid(true) }.blockingAwait() }
    }

    /**
     * load data from the local database/room
     */
    private fun loadLocalNationality(): Single<List<Nationality>> {
        return localDataSource.loadNationality()
    }
}
